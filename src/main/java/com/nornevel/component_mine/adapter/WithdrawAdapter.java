/*
 * Lists withdrawal records from CashbackBean.DataBean with date, amount, status and type. bindItem
 * fills the four text views and shows the failure-reason view only when AppUtil.isBlank reports
 * the record's failmark as not blank, hiding it otherwise.
 */
package com.nornevel.component_mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.CashbackBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppUtil;

public class WithdrawAdapter extends BaseQuickAdapter {
    private TextView dateView;
    private TextView priceView;
    private TextView statusView;
    private TextView typeView;
    private TextView failReasonView;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (CashbackBean.DataBean) o);
    }

    public WithdrawAdapter() {
        super(R.layout.item_withdraw);
    }

    protected void bindItem(BaseViewHolder holder, CashbackBean.DataBean bean) {
        dateView = holder.getView(R.id.tv_date);
        priceView = holder.getView(R.id.tv_price);
        statusView = holder.getView(R.id.tv_status);
        typeView = holder.getView(R.id.tv_type);
        failReasonView = holder.getView(R.id.tv_failmark);

        dateView.setText(bean.getDate());
        // An amount of 50 shows as 50元.
        priceView.setText(bean.getPrice() + "元");
        statusView.setText(bean.getStatus());
        typeView.setText(bean.getType());
        // Both branches set visibility because row views are recycled: without the GONE branch, a
        // reason shown for one record would stay visible on a later record bound to the same view.
        if (!AppUtil.isBlank(bean.getFailmark())) {
            failReasonView.setVisibility(View.VISIBLE);
            failReasonView.setText(bean.getFailmark());
        } else {
            failReasonView.setVisibility(View.GONE);
        }
    }

}
