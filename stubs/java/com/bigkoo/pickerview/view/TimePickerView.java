// Stand-in for PickerView's TimePickerView (see BasePickerView.java). The lunar switch is kept as a flag only: the
// wheels always show the solar calendar.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private boolean lunar;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar start, Calendar end, boolean[] type,
             int layoutRes, CustomListener customListener) {
        super(context);
        this.listener = listener;
        if (date == null) date = Calendar.getInstance();
        ViewGroup wheelParent;
        if (layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            wheelParent = contentView.findViewById(context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
        } else {
            wheelParent = defaultLayout(this::returnData);
        }
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        int[] min = {start != null ? start.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        int[] max = {end != null ? end.get(Calendar.YEAR) : 2100, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            wheels[i] = wheel(wheelParent, min[i], max[i], date.get(fields[i]) + (i == 1 ? 1 : 0));
            wheels[i].setVisibility(type[i] ? NumberPicker.VISIBLE : NumberPicker.GONE);
        }
        if (customListener != null) customListener.customLayout(contentView);
    }

    /** Hands the wheels' date to the listener. */
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1, wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        listener.onTimeSelect(c.getTime(), contentView);
    }

    public boolean isLunarCalendar() {
        return lunar;
    }

    public void setLunarCalendar(boolean lunar) {
        this.lunar = lunar;
    }
}
