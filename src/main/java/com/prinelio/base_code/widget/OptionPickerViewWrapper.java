/*
 * Holds one OnCheckListener taking a single string; each setOnCheckListener call replaces the
 * previous one.
 */
package com.prinelio.base_code.widget;

public class OptionPickerViewWrapper {

    private OnCheckListener listener;

    public void setOnCheckListener(OnCheckListener listener){
        this.listener = listener;
    }

    public interface OnCheckListener{
        void onCheck(String addr);
    }
}
