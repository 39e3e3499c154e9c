/*
 * Builds a date-only picker on each show call. The range always starts at 1 January 1900 and ends
 * either now or at 31 December 2100. The picked date is clamped to that end and then formatted as
 * text for the Result callback.
 */
package com.prinelio.base_code.widget.pickerselect;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择(如生日), 结果为yyyy-MM-dd
 */
public class TimePicker {
    private final Context context;

    public TimePicker(Context context) {
        this.context = context;
    }

    /**
     * @param untilToday 为true时只能选到今天
     */
    public void show(boolean untilToday, final Result result) {
        Calendar start = Calendar.getInstance();
        // Only year, month and day are set here, so the time of day stays at the moment of the
        // call.
        start.set(1900, Calendar.JANUARY, 1);
        Calendar end = Calendar.getInstance();
        // When untilToday is true, end stays at Calendar.getInstance(), which is the current
        // instant.
        if (!untilToday) end.set(2100, Calendar.DECEMBER, 31);
        new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The selection is clamped to end. For example, with untilToday true, a date after
                // the current moment becomes the current moment.
                if (date.after(end.getTime())) date = end.getTime();
                // A new formatter is created for each selection, and the fixed locale keeps the
                // digits and separators the same on every device.
                result.getResult(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
            }
        }).setRangDate(start, end).setType(new boolean[]{true, true, true, false, false, false}).build().show();
    }

    public interface Result {
        void getResult(String day);
    }
}
