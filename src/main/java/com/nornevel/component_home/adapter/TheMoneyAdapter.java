/*
 * Binds MakeMoneyBean.InftypeBean rows as radio buttons. convert sets each row's text and records
 * its id under the row's layout position. The overridden bind installs a checked-change listener
 * and then restores the button from the map of checked positions. A check clears the other
 * entries, reports the row's id, and rebinds all rows so only that button stays checked.
 */
package com.nornevel.component_home.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.MakeMoneyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-choice radio list of InftypeBean rows; the selected row's id is passed to
 * OnRadioChangeListener.
 */
public class TheMoneyAdapter extends BaseQuickAdapter {
    int initialIndex = 0;
    private RadioButton radioButton;
    private Map<Integer, String> ids = new HashMap<>();
    /**
     * True only while onBindViewHolder restores the button state; the listener skips
     * notifyDataSetChanged while it is set.
     */
    private boolean binding;
    /**
     * Keyed by bound position; a check clears it first, so it holds at most one entry.
     */
    private Map<Integer, Boolean> checkedItems = new HashMap<>();
    /**
     * The checked position, or -1 when the map is empty.
     */
    private int checkedPosition = -1;

    public TheMoneyAdapter() {
        super(R.layout.item_themoney);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MakeMoneyBean.InftypeBean) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes the generic bind to the BaseViewHolder overload; the cast needs every holder to
        // be a BaseViewHolder.
        this.onBindViewHolder((BaseViewHolder) holder, position);
    }

    protected void bindItem(BaseViewHolder holder, MakeMoneyBean.InftypeBean item) {
        radioButton = holder.getView(R.id.rb);
        radioButton.setText(item.getTopic());
        // One id per row position, replaced when the row is bound again; the listener below reads
        // it by adapter position.
        ids.put(holder.getLayoutPosition(), item.getId());

    }

    //自定义一个回调接口来实现Click事件
    public interface OnRadioChangeListener {
        void onRadioChange(String id);
    }

    OnRadioChangeListener listener;

    public void setOnRadioChangeListener(OnRadioChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final RadioButton radioButton = holder.getView(R.id.rb);
        // The listener is replaced before the state is restored below, so a change fired by
        // setChecked uses this row's position and not the one the holder showed before.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: checking row 1 leaves {1=true} and checkedPosition 1, turns its text
                // white, reports ids.get(1), and rebinds, so every other row is set unchecked and
                // grey.
                if (isChecked) {
                    checkedItems.clear();
                    checkedItems.put(position, true);
                    checkedPosition = position;
                    radioButton.setTextColor(Color.parseColor("#ffffff"));
                    if (listener != null) {
                        // The id is only reported when a listener is set; a missing id in ids
                        // gives null.
                        listener.onRadioChange(ids.get(position));
                    }
                } else {
                    checkedItems.remove(position);
                    radioButton.setTextColor(Color.parseColor("#666666"));
                    if (checkedItems.size() == 0) {
                        checkedPosition = -1;
                    }
                }
                if (!binding) {
                    notifyDataSetChanged();
                }
            }
        });
//        加锁 防止重复触发listener  进而避免快速滑动时的重复添加
        binding = true;
        // If setChecked changes the state here, the listener runs with binding true and does not
        // notify a second time.
        if (checkedItems != null && checkedItems.containsKey(position)) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
        binding = false;
    }


}
