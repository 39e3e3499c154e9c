/*
 * Checks that three wheel pickers return what was dialed: the date-time wrapper, the day picker
 * and a two-item option picker. wheels collects a dialog's visible NumberPickers in view-tree
 * order, and turn sets them in that order. The values passed must therefore follow the wheels'
 * order in the layout.
 */
package com.prinelio.base_code;

import android.app.Activity;
import com.nornevel.quanminzb.Screens;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.prinelio.base_code.widget.OptionDateWrapper;
import com.prinelio.base_code.widget.pickerselect.OptionPicker;
import com.prinelio.base_code.widget.pickerselect.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * Depth-first walk over the view tree; hidden wheels are skipped, so a field turned off does
     * not take a value.
     */
    static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            if (view.getVisibility() == View.VISIBLE) found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    static void turn(Dialog dialog, int... values) {
        List<NumberPicker> wheels = wheels(dialog.getWindow().getDecorView(), new ArrayList<>());
        // Fails at once if the number of values differs from the number of visible wheels.
        assertEquals(values.length, wheels.size());
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
    }

    @Test
    public void pickersReturnTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = new String[3];

        OptionDateWrapper date = new OptionDateWrapper(activity);
        date.setEnabledFields(true, true, true, true, true, false);
        date.setOnCheckListener(d -> picked[0] = d);
        date.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Five values for the five enabled fields; the callback text below shows month, day and
        // minute without zero padding.
        turn(dialog, 2024, 3, 5, 14, 7);
        dialog.findViewById(R.id.tv_finish).performClick();
        assertEquals("2024-3-5 14:7", picked[0]);
        assertFalse(dialog.isShowing());

        new TimePicker(activity).show(true, day -> picked[1] = day);
        dialog = ShadowDialog.getLatestDialog();
        // February 31 is asked for, and the answer is 1990-02-28, so the day is clamped to the
        // month's last day (1990 is not a leap year).
        turn(dialog, 1990, 2, 31);
        Screens.click(dialog.getWindow().getDecorView(), "确定");
        assertEquals("1990-02-28", picked[1]);

        OptionPicker sex = new OptionPicker(activity, Arrays.asList("男", "女")) {
            @Override
            public void onSelected(String item) {
                picked[2] = item;
            }
        };
        // Preselects the second item, so pressing confirm without turning the wheel returns it.
        sex.setSelected("女");
        sex.show();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("女", picked[2]);
    }
}
