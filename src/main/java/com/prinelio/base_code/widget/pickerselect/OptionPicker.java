/*
 * Wraps a one-column OptionsPickerView over the given list of strings. The builder's select
 * listener maps the chosen index back to the list and passes the string to the subclass's
 * onSelected. setSelected should be called before show so the wheel opens on that entry.
 */
package com.prinelio.base_code.widget.pickerselect;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.List;

/**
 * 单列选项选择(如性别), 选中项交给onSelected
 */
public abstract class OptionPicker {
    private final List<String> items;
    private final OptionsPickerView<String> picker;

    public OptionPicker(Context context, final List<String> items) {
        this.items = items;
        picker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into items; the other two columns are unused because
                // setPicker receives only one list.
                onSelected(items.get(options1));
            }
        }).build();
        picker.setPicker(items);
    }

    public abstract void onSelected(String item);

    /**
     * 打开时停在这一项(不在列表中则不变)
     */
    public void setSelected(String item) {
        // contains and indexOf both use equals. With duplicate entries the wheel stops on the
        // first match, and an item not in the list is ignored.
        if (items.contains(item)) picker.setSelectOptions(items.indexOf(item));
    }

    public void show() {
        picker.show();
    }
}
