/*
 * Lists TopInfoBean.DataBean rows, each with a checkbox, keeping at most one row checked and
 * reporting that row's id and price to an OnChangeListener. The library's onBindViewHolder first
 * runs convert and bindItem, which record id and price by position. The override then attaches a
 * checkbox listener and restores the checked state from map. Checking a row resets map to that
 * position and calls notifyDataSetChanged, so the other rows are rebound and unchecked;
 * suppressNotify keeps that rebinding from starting another refresh.
 */
package com.nornevel.component_publish.adapter;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.component_invite.R;
import com.nornevel.component_publish.bean.TopInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class TopInfoAdapter extends BaseQuickAdapter<TopInfoBean.DataBean, BaseViewHolder> {


    /**
     * The checkbox listener reads the id and price for a row from these maps, by the row's adapter
     * position; binding a row again replaces its entries.
     */
    private Map<Integer, String> idList = new HashMap<>();
    private Map<Integer, String> priceList = new HashMap<>();
    /**
     * These fields point at the last bound row's views; the checkbox listener uses its own
     * captured views, not these.
     */
    private LinearLayout backLayout;
    private TextView topicText, priceText;
    private CheckBox checkBox;

    public TopInfoAdapter() {
        super(R.layout.item_topinfo);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopInfoBean.DataBean item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, TopInfoBean.DataBean bean) {
        backLayout = holder.getView(R.id.ll_back);
        topicText = holder.getView(R.id.tv_topic);
        priceText = holder.getView(R.id.tv_price);
        checkBox = holder.getView(R.id.ck_check);

        topicText.setText(bean.getTopic());
        priceText.setText("¥" + bean.getPrice());

        idList.put(holder.getLayoutPosition(), bean.getId());
        priceList.put(holder.getLayoutPosition(), bean.getPrice());
    }

    /**
     * Keys are checked positions; checking clears the map before putting, so it never holds more
     * than one entry.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    OnChangeListener changeListener;

    public static interface OnChangeListener {
        void onChecked(String id, String price);
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * This is true only while onBindViewHolder sets the checkbox, so the listener that fires there
     * skips notifyDataSetChanged; RecyclerView can throw if notified while it is binding.
     */
    private boolean suppressNotify;
    /**
     * A value of -1 means nothing is checked; it is reset only once map is empty.
     */
    private int checkedPosition = -1;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final CheckBox checkBox = holder.getView(R.id.ck_check);
        final TextView priceText = holder.getView(R.id.tv_price);
        final TextView topicText = holder.getView(R.id.tv_topic);
        // The listener is attached before setChecked below, so setChecked during binding also runs
        // it whenever the state changes, with suppressNotify true.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    priceText.setTextColor(mContext.getResources().getColor(R.color.orange));
                    topicText.setTextColor(mContext.getResources().getColor(R.color.orange));
                    // Example: with row 0 checked, tapping row 2 turns map {0} into {2}, sets
                    // checkedPosition to 2, reports row 2's id and price, and refreshes. Row 0 is
                    // then rebound as unchecked and turns grey.
                    map.clear();
                    map.put(position, true);
                    checkedPosition = position;
                    if (changeListener != null) {
                        // The values come from the maps bindItem fills; a position never bound
                        // yields null for both.
                        changeListener.onChecked(idList.get(position), priceList.get(position));
                    }

                } else {
                    priceText.setTextColor(Color.parseColor("#999999"));
                    topicText.setTextColor(Color.parseColor("#999999"));
                    map.remove(position);
                    if (map.size() == 0) {
                        checkedPosition = -1;
                    }
                }
                if (!suppressNotify) {
                    notifyDataSetChanged();
                }
            }
        });
        // 在每次重新绑定view的时候先把suppressNotify置为true。表示先不要刷新数据
        suppressNotify = true;
        // The checked state is restored from map, not from the recycled view, so a holder reused
        // from another position does not keep that position's tick.
        if (map != null && map.containsKey(position)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // 代码块执行之后，才可以进行刷新数据操作
        suppressNotify = false;
    }

}
