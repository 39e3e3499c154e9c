/*
 * Shows selectable amounts as radio buttons, one per BalanceBean.BrokerListBean, with at most one
 * checked at a time. Binding stores each row's amount and isnew flag by position. The
 * checked-change listener records the chosen position, reports its amount and flag to an
 * OnRadioChangeListener and refreshes the list so other rows uncheck. The updating flag marks the
 * stretch where bind code itself sets the checked state, so no refresh is requested then.
 */
package com.nornevel.component_mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.BalanceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class MyBalanceAdapter extends BaseQuickAdapter {

    private RadioButton radioButton;
    private int defaultIndex = 0;
    private Map<Integer, String> amounts = new HashMap<>();
    private Map<Integer, Integer> newFlags = new HashMap<>();
    /**
     * After any check this holds exactly one entry: the position of the checked row.
     */
    private Map<Integer, Boolean> checkedPositions = new HashMap<>();
    private int checkedPosition = -1;// -1 表示没有选中项
    private boolean updating;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (BalanceBean.BrokerListBean) o);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this signature; forwarding to the BaseViewHolder overload makes the
        // selection code below run for every row.
        onBindViewHolder((BaseViewHolder) holder, position);
    }


    public MyBalanceAdapter() {
        super(R.layout.item_balance);
    }

    protected void bindItem(BaseViewHolder holder, BalanceBean.BrokerListBean bean) {

        radioButton = holder.getView(R.id.rb);
        radioButton.setText(bean.getAmount() + "元");
        // One entry per row position, replaced when that row is bound again.
        amounts.put(holder.getLayoutPosition(), bean.getAmount());
        newFlags.put(holder.getLayoutPosition(), bean.getIsnew());
        //获取默认的条目索引值
        if (bean.getIsnew() == 1) {
            defaultIndex = 1;
            radioButton.setBackgroundResource(R.drawable.radiobutton_01_background);
        }
    }

    OnRadioChangeListener listener;

    //定义一个接口
    public interface OnRadioChangeListener {
        void onRadioChange(String amount, int isNew);
    }

    //获取RadioButton事件
    public void setOnRadioChangeListener(OnRadioChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final RadioButton rb = holder.getView(R.id.rb);
        // A new listener is attached on each bind so it captures this row's position, not the one
        // a recycled button was last bound to.
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedPositions.clear();
                    // Example: row 0 checked and the user taps row 2: the map goes from {0} to
                    // {2}, checkedPosition becomes 2, and the refresh rebinds row 0 unchecked.
                    checkedPositions.put(position, true);
                    checkedPosition = position;
                    //回调事件,将被选中RadioButton的amount放入
                    if (listener != null) {
                        listener.onRadioChange(amounts.get(position), newFlags.get(position));
                    }
                } else {
                    checkedPositions.remove(position);
                    if (checkedPositions.size() == 0) { // 当前选项被取消，同时没有其他选项被选中
                        checkedPosition = -1;
                    }
                }
                if (!updating) {
                    notifyDataSetChanged();
                }
            }
        });
        // The listener above is already attached, so these setChecked calls run it too; updating
        // keeps it from refreshing the list in the middle of a bind.
        updating = true;
        if (null != checkedPositions && checkedPositions.containsKey(position)) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }
        updating = false;
    }

}
