// Stand-in for PickerView's TimePickerBuilder (see ../view/BasePickerView.java), named as the app calls it.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.e.b;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class a {
    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar date, start, end;
    private int layoutRes;
    private CustomListener customListener;
    private boolean[] type = {true, true, true, false, false, false};

    public a(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setDate */
    public a a(Calendar date) {
        this.date = date;
        return this;
    }

    /** setRangDate */
    public a a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /** setLayoutRes: a layout holding a ViewGroup with id "timepicker" for the wheels */
    public a a(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /** setType: which of year, month, day, hour, minute, second are shown */
    public a a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** isCenterLabel */
    public a a(boolean centerLabel) {
        return this;
    }

    /** setDividerColor */
    public a a(int color) {
        return this;
    }

    /** build */
    public b a() {
        return new b(context, listener, date, start, end, type, layoutRes, customListener);
    }
}
