/*
 * Binds each task in a personal task list to the item_task_wtj row, filling in topic, date, price
 * and an optional remark. Which action buttons appear depends on one taskState value set through
 * setTaskState for the whole list, and an ended task hides both buttons. Taps on the two buttons
 * go to the adapter's child-click listener.
 */
package com.nornevel.component_publish.adapter;

import android.view.View;
import android.widget.TextView;

import com.nornevel.component_invite.R;
import com.nornevel.component_publish.bean.MyTaskBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppUtil;

/**
 * 任务列表Adapter
 */

public class MyTaskAdapter extends BaseQuickAdapter<MyTaskBean.DataBean, BaseViewHolder> {

    /**
     * Reassigned on every bind, so these fields only point at the views of the row bound most
     * recently.
     */
    private TextView topicView, timeView, priceView, statusView,remarkView,editView,cancelView;
    /**
     * One value shared by every row; set it with setTaskState before the list is bound or
     * refreshed.
     */
    private int taskState;

    public MyTaskAdapter() {
        super(R.layout.item_task_wtj);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyTaskBean.DataBean item) {
        bindItem(holder, item);
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    protected void bindItem(BaseViewHolder holder, MyTaskBean.DataBean bean) {
        topicView = holder.getView(R.id.tv_name);
        timeView = holder.getView(R.id.tv_time);
        priceView = holder.getView(R.id.tv_price);
        statusView = holder.getView(R.id.tv_status);
        remarkView = holder.getView(R.id.tv_describe);
        editView = holder.getView(R.id.tv_sqwk);
        cancelView = holder.getView(R.id.tv_qxzt);

        // Registering tv_sqwk and tv_qxzt passes their taps to the adapter's item-child click
        // listener instead of handling them here.
        holder.addOnClickListener(R.id.tv_sqwk);
        holder.addOnClickListener(R.id.tv_qxzt);

        topicView.setText(bean.getTopic() + "");
        timeView.setText(bean.getDate() + "");
        // The price gets a yen sign in front, e.g. a price of 12.5 shows as ￥12.5.
        priceView.setText("￥" + bean.getPrice());
        // The remark line is shown only when the remark is not blank, and it collapses with GONE
        // otherwise.
        if(!AppUtil.isBlank(bean.getRemark())&&bean.getRemark()!=null){
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(bean.getRemark());
        }else{
            remarkView.setVisibility(View.GONE);
        }

        // State 0 shows only tv_qxzt, labelled 取消报名. States 1 and 2 hide every button. State 3
        // shows both, with 客服介入 on tv_qxzt and 去修改 on tv_sqwk.
        if (taskState == 0) {
            statusView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText("取消报名");
        } else if (taskState == 1) {
            statusView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else if (taskState == 2) {
            statusView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }else if(taskState==3){
            statusView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText("客服介入");
            editView.setText("  去修改  ");
        }
        // An isend of "1" overrides the state branches above, so a state 3 task that has ended
        // shows neither button.
        if(bean.getIsend().equals("1")){
            editView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
    }
}
