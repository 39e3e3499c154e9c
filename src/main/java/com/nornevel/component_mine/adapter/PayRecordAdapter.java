/*
 * Lists payment records from RecordBean.PayRecord.DataBean, reusing the item_golddetail row layout
 * to show name, price and date. convert casts each raw item and delegates to bindItem.
 */
package com.nornevel.component_mine.adapter;

import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.RecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PayRecordAdapter extends BaseQuickAdapter {
    private TextView nameView;
    private TextView goldView;
    private TextView timeView;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (RecordBean.PayRecord.DataBean) o);
    }

    public PayRecordAdapter() {
        super(R.layout.item_golddetail);
    }

    protected void bindItem(BaseViewHolder holder, RecordBean.PayRecord.DataBean bean) {
        nameView = holder.getView(R.id.tv_name);
        goldView = holder.getView(R.id.tv_gold);
        timeView = holder.getView(R.id.tv_time);
        TextView view = holder.getView(R.id.textView9);
        // The shared layout's textView9 label is overwritten with 元 so each row shows a currency
        // unit beside the price in tv_gold.
        view.setText("元");
        nameView.setText(bean.getName());
        goldView.setText(bean.getPrice());
        timeView.setText(bean.getDate());
    }


}
