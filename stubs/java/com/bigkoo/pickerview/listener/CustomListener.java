// Stand-in for PickerView's listener (see view/BasePickerView.java).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
