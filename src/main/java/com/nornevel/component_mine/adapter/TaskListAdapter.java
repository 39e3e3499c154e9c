/*
 * Lists share tasks from ToShareBean.ListBean with topic, price and coin reward. bindItem formats
 * the values and registers the bt_fxzq button with the library, so its clicks go to the adapter's
 * child-click listener along with the row's position.
 */
package com.nornevel.component_mine.adapter;

import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.ToShareBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TaskListAdapter extends BaseQuickAdapter {

    private TextView nameView;
    private TextView moneyView;
    private TextView goldView;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (ToShareBean.ListBean) o);
    }

    public TaskListAdapter() {
        super(R.layout.item_task);
    }

    protected void bindItem(BaseViewHolder holder, ToShareBean.ListBean bean) {
        nameView = holder.getView(R.id.tv_name);
        moneyView = holder.getView(R.id.tv_money);
        goldView = holder.getView(R.id.tv_gold);

        nameView.setText(bean.getTopic());
        // A price of 3 and a coin value of 10 show as ￥3 and +10.
        moneyView.setText("￥" + bean.getPrice());
        goldView.setText("+" + bean.getCoin());
        holder.addOnClickListener(R.id.bt_fxzq);
    }

}
