/*
 * Shows complaint entries, one row per ComplaintBean.DataBean, with topic, message and date.
 * convert casts each raw item and passes it to bindItem, which looks the three text views up again
 * on every bind, so the adapter keeps no view state between rows.
 */
package com.nornevel.component_mine.adapter;

import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.ComplaintBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ComplaintAdapter extends BaseQuickAdapter{


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (ComplaintBean.DataBean) o);
    }

    public ComplaintAdapter() {
        super(R.layout.item_complaint);
    }

    protected void bindItem(BaseViewHolder holder, ComplaintBean.DataBean bean) {
        TextView topicView = holder.getView(R.id.tv_topic);
        TextView msgView = holder.getView(R.id.tv_msg);
        TextView timeView = holder.getView(R.id.tv_time);
        topicView.setText(bean.getTopic());
        msgView.setText(bean.getMsg());
        timeView.setText(bean.getDate());
    }

}
