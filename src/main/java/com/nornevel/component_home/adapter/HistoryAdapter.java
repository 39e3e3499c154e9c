/*
 * Shows each HistoryBean's text in tv_history and makes both iv_gb and the text child click
 * targets. The click handler can tell them apart by view id.
 */
package com.nornevel.component_home.adapter;

import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.HistoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HistoryAdapter extends BaseQuickAdapter {


    private TextView textView;

    public HistoryAdapter() {
        super(R.layout.item_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be HistoryBean, otherwise the cast throws.
        bindItem(helper, (HistoryBean) item);
    }

    protected void bindItem(BaseViewHolder holder, HistoryBean item) {
        textView = holder.getView(R.id.tv_history);
        textView.setText(item.getText());
        // Both ids go to the same item-child click listener, so its code must branch on the
        // clicked view's id.
        holder.addOnClickListener(R.id.iv_gb);
        holder.addOnClickListener(R.id.tv_history);

    }

}
