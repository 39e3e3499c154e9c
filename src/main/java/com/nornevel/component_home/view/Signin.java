/*
 * A horizontal row of equal-width day cells that is rebuilt from scratch whenever rewards, day
 * labels or the signed count change. Each setter stores its value and then calls build, so the
 * setters may be called in any order. The number of cells follows the rewards list, and the first
 * current cells are drawn as signed.
 */
package com.nornevel.component_home.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 七天签到日历: 每格上面是第几天, 下面是奖励, 已签的天显示"已签"
 */
public class Signin extends LinearLayout {
    /**
     * Both lists start empty so build can run before data arrives; the setters store the caller's
     * list itself.
     */
    private List<String> rewards = new ArrayList<>();
    private List<String> days = new ArrayList<>();
    /**
     * For example, current 3 with seven rewards marks cells 0 to 2 as signed.
     */
    private int current;

    public Signin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSignInData(List<String> rewards) {
        this.rewards = rewards;
        build();
    }

    public void setSignTopData(List<String> days) {
        this.days = days;
        build();
    }

    /**
     * 已连续签到的天数
     */
    public void setCurretn(int current) {
        this.current = current;
        build();
    }

    /**
     * There is no upper bound; once current reaches the rewards size, every cell shows as signed.
     */
    public void nextDay() {
        current++;
        build();
    }

    private void build() {
        // Old cells must go first, or each rebuild would append a second set.
        removeAllViews();
        for (int i = 0; i < rewards.size(); i++) {
            TextView day = new TextView(getContext());
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 12, 0, 12);
            // A missing day label leaves the top line empty, and a signed cell shows its signed
            // text instead of the reward.
            day.setText((i < days.size() ? days.get(i) : "") + "\n" + (i < current ? "已签" : rewards.get(i)));
            day.setTextColor(i < current ? Color.WHITE : Color.parseColor("#666666"));
            day.setBackgroundColor(i < current ? Color.parseColor("#FF8C00") : Color.parseColor("#F5F5F5"));
            // Width 0 with weight 1 splits the row evenly among the cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(4, 0, 4, 0);
            addView(day, params);
        }
    }
}
