// Stand-in for PickerView's OptionsPickerView (see BasePickerView.java): one column of options.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener) {
        super(context);
        LinearLayout row = defaultLayout(() -> listener.onOptionsSelect(getWheel().getValue(), 0, 0, contentView));
        wheel = wheel(row, 0, 0, 0);
    }

    private NumberPicker getWheel() {
        return wheel;
    }

    public void setPicker(List<T> options) {
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(options.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
    }

    public void setSelectOptions(int option) {
        wheel.setValue(option);
    }
}
