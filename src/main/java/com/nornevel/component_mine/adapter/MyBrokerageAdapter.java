package com.nornevel.component_mine.adapter;

import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MyShareBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Rows from MyShareBean.ListBean in item_mybrokerage: price, topic, coins and date.
 */
public class MyBrokerageAdapter extends BaseQuickAdapter {
    private TextView moneyView;
    private TextView topicView;
    private TextView goldView;
    private TextView timeView;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (MyShareBean.ListBean) o);
    }

    public MyBrokerageAdapter() {
        super(R.layout.item_mybrokerage);
    }

    protected void bindItem(BaseViewHolder holder, MyShareBean.ListBean bean) {
        moneyView = holder.getView(R.id.tv_money);
        topicView = holder.getView(R.id.textView);
        goldView = holder.getView(R.id.tv_gold);
        timeView = holder.getView(R.id.tv_time);
        // Example: price 9.9 and coin 10 show as "￥9.9" and "+10".
        moneyView.setText("￥" + bean.getPrice());
        topicView.setText(bean.getTopic());
        goldView.setText("+" + bean.getCoin());
        timeView.setText(bean.getDate());
    }

}
