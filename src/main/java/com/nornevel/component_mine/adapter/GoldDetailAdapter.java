/*
 * Lists gold point records from GoldDetailBean.ListBean, putting name, sign_point value and date
 * into an item_golddetail row. convert casts each raw item and delegates to bindItem, and the
 * fields hold only the views of the row bound most recently.
 */
package com.nornevel.component_mine.adapter;

import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.GoldDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class GoldDetailAdapter extends BaseQuickAdapter {
    private TextView nameView;
    private TextView goldView;
    private TextView timeView;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Items of any other type fail this cast with ClassCastException.
        bindItem(baseViewHolder, (GoldDetailBean.ListBean) o);
    }

    public GoldDetailAdapter() {
        super(R.layout.item_golddetail);
    }

    protected void bindItem(BaseViewHolder holder, GoldDetailBean.ListBean bean) {
        nameView = holder.getView(R.id.tv_name);
        goldView = holder.getView(R.id.tv_gold);
        timeView = holder.getView(R.id.tv_time);
        bean.getSty();
        nameView.setText(bean.getName());
        goldView.setText(bean.getSign_point());
        timeView.setText(bean.getDate());
    }

}
