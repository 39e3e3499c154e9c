/*
 * Wraps a pickerview time picker dialog that lets the user choose a date between two fixed bounds
 * and reports it as text. The picker is built by the first show and reused afterwards.
 * enabledFields decides both which of year, month, day, hour, minute and second get wheels and
 * which parts go into the output text; the builder gets the array at build time, so
 * setEnabledFields must come before the first show for the two to agree. On selection the callback
 * splits the Date into fields, joins the enabled ones, keeps the result in formattedDate and
 * passes it to the OnDateListener. A custom layout adds a finish button and two views that switch
 * between lunar and solar calendars.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.prinelio.base_code.R;

import java.util.Calendar;
import java.util.Date;

public class OptionDateWrapper {

    private Context context;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private String formattedDate = "";
    /**
     * Index order is year, month, day, hour, minute, second; by default only the three date fields
     * are on.
     */
    public boolean[] enabledFields = {true, true, true,false,false,false };
    private TimePickerView picker;

    public OptionDateWrapper(Context context){
        this.context = context;
    }

    public void createPicker(){
        // Each Calendar starts at the current time; selectedDate keeps it as the initial wheel
        // position, and the bounds below change only year, month and day.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so writing 2-1 and 3-1 keeps the usual month number
        // visible while passing 1 and 2.
        startDate.set(1929,2-1,23);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2069,3-1,28);
        //时间选择器
        picker = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Date.getYear counts from 1900 and getMonth from 0, so these offsets give the
                // usual year and a month from 1 to 12.
                year = date.getYear()+1900;
                month=date.getMonth()+1;
                day=date.getDate();

                hour = date.getHours();
                minute = date.getMinutes();
                second = date.getSeconds();

                StringBuffer datePickerInfo = new StringBuffer();
                // Each enabled field appends its value and a separator, with no zero padding: with
                // only hour and minute on, 9:05 builds "9:5:".
                for (int i = 0; i < enabledFields.length; i++) {
                    switch (i) {
                        case 0:
                            if (enabledFields[i]) {
                                datePickerInfo.append(year + "-");
                            }
                            break;
                        case 1:
                            if (enabledFields[i]) {
                                datePickerInfo.append(month + "-");
                            }
                            break;
                        case 2:
                            if (enabledFields[i]) {
                                datePickerInfo.append(day + " ");
                            }
                            break;
                        case 3:
                            if (enabledFields[i]) {
                                datePickerInfo.append(hour + ":");
                            }
                            break;
                        case 4:
                            if (enabledFields[i]) {
                                datePickerInfo.append(minute + ":");
                            }
                            break;
                        case 5:
                            if (enabledFields[i]) {
                                datePickerInfo.append(second + " ");
                            }
                            break;
                    }
                }
                // Dropping the last character removes the trailing separator, turning "9:5:" into
                // "9:5"; at least one field must be enabled, since an empty buffer makes
                // substring(0, -1) throw StringIndexOutOfBoundsException.
                formattedDate = datePickerInfo.substring(0, datePickerInfo.length()-1);
                if(dateListener!=null){
                    dateListener.onCheck(formattedDate);
                }
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        final TextView tv_yang = v.findViewById(R.id.tv_yang);
                        final TextView tv_yin = v.findViewById(R.id.tv_yin);

                        TextView tv_finish = v.findViewById(R.id.tv_finish);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData passes the wheels' current value to the select
                                // callback above before the dialog closes.
                                picker.returnData();
                                picker.dismiss();
                            }
                        });
                        View ll_back = v.findViewById(R.id.ll_back);
                        // Setting a null listener still marks the view clickable, so taps on it
                        // are consumed without any action.
                        ll_back.setOnClickListener(null);

                        tv_yin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The check skips the switch when the picker is already in lunar
                                // mode; the equal column weights are reapplied either way.
                                if(!picker.isLunarCalendar()){
                                    picker.setLunarCalendar(true);
                                }
                                applyWeights(v, 1,1);
                            }
                        });

                        tv_yang.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(picker.isLunarCalendar()){
                                    picker.setLunarCalendar(false);
                                }
                                applyWeights(v, 1,1);
                            }
                        });
                    }

                    // The first child of R.id.timepicker gets weight firstWeight and every other
                    // child gets otherWeight. Every child must use LinearLayout.LayoutParams or the cast
                    // throws. Both callers pass 1,1, so all columns share the width equally.
                    private void applyWeights(View root, float firstWeight, float otherWeight) {
                        ViewGroup timeWrapper = root.findViewById(R.id.timepicker);
                        View prefix = timeWrapper.getChildAt(0);
                        LinearLayout.LayoutParams prefixlp = (LinearLayout.LayoutParams) prefix.getLayoutParams();
                        prefixlp.weight = firstWeight;
                        prefix.setLayoutParams(prefixlp);

                        for (int i = 1; i < timeWrapper.getChildCount(); i++) {
                            View child = timeWrapper.getChildAt(i);
                            LinearLayout.LayoutParams childLayoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                            childLayoutParams.weight = otherWeight;
                            child.setLayoutParams(childLayoutParams);
                        }
                    }
                })
                .setType(enabledFields)
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();

    }

    public void setEnabledFields(boolean showYear, boolean showMonth, boolean showDay, boolean showHour, boolean showMinute,boolean showSecond) {
        this.enabledFields = new boolean[]{showYear, showMonth, showDay, showHour, showMinute, showSecond};
    }

    /**
     * Once built, the picker is kept, so changes to enabledFields after the first show reach only
     * the output text, not the wheels.
     */
    public void show() {
        if (picker != null) {
            picker.show();
        } else {
            createPicker();
            picker.show();
        }
    }

    /**
     * Optional; with none set, a selection only updates formattedDate.
     */
    private OnDateListener dateListener;

    public void setOnCheckListener(OnDateListener dateListener){
        this.dateListener = dateListener;
    }

    public interface OnDateListener{
        void onCheck(String date);
    }
}
