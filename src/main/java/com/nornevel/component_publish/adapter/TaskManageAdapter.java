/*
 * Fills each item_taskmanage row with an icon, name and description from a TaskManageBean. Taps
 * anywhere on the row's ll_item are passed to the adapter's child-click listener.
 */
package com.nornevel.component_publish.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_invite.R;
import com.nornevel.component_publish.bean.TaskManageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TaskManageAdapter extends BaseQuickAdapter<TaskManageBean, BaseViewHolder> {
    /**
     * Reassigned on every bind, these fields only point at the most recently bound row's views.
     */
    private ImageView iconView;
    private TextView nameView,describeView;

    public TaskManageAdapter() {
        super(R.layout.item_taskmanage);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskManageBean item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder holder, TaskManageBean bean){
        iconView=holder.getView(R.id.iv_pic);
        nameView=holder.getView(R.id.tv_name);
        describeView=holder.getView(R.id.tv_describe);

        // getPic supplies a drawable resource id rather than an image address, since it goes
        // straight to setImageResource.
        iconView.setImageResource(bean.getPic());
        nameView.setText(bean.getName());
        describeView.setText(bean.getDescribe());

        holder.addOnClickListener(R.id.ll_item);

    }
}
