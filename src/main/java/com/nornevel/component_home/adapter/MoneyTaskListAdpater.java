/*
 * Lists money-making tasks from MakeMoneyBean.ListBean. Each row shows the name, due time, claim
 * counts, price and picture, with a pin button visible only for pinned tasks. A row tap either
 * finishes the host Activity or routes through ARouter to the task detail screen, depending on the
 * task id passed to init(). The ids of bound items are collected in the public taskIds list.
 */
package com.nornevel.component_home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.MakeMoneyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppInitializer;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚钱的任务列表的适配器
 */

public class MoneyTaskListAdpater extends BaseQuickAdapter {


    private Activity activity;
    private TextView pickedView;
    private TextView pickCountView;
    private TextView nameView;
    private ImageView picView;
    private QMUIRoundButton topButton;
    public List<Integer> taskIds = new ArrayList<>();
    /**
     * -1 until init() runs, so every tap navigates unless an item's id is -1.
     */
    private int taskId = -1;

    /**
     * Call this before rows can be tapped: the click handler reads both fields, and activity is
     * used when an id matches.
     */
    public void init(Activity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    public MoneyTaskListAdpater() {
        super(R.layout.item_money_task_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MakeMoneyBean.ListBean) item);
    }

    protected void bindItem(BaseViewHolder holder, MakeMoneyBean.ListBean item) {
        nameView = holder.getView(R.id.tv_name);
        TextView moneyView = holder.getView(R.id.tv_money);
        picView = holder.getView(R.id.iv_pic);
        TextView timeView = holder.getView(R.id.tv_time);
        pickedView = holder.getView(R.id.tv_lq);
        pickCountView = holder.getView(R.id.tv_lqcs);
        topButton = holder.getView(R.id.bt_zd);


        nameView.setText(item.getTopic());
        timeView.setText(item.getDuetime());
        // Example: pick 12 and num 5 give "12人已领取 | 剩余5次".
        pickedView.setText(item.getPick() + "人已领取 | 剩余" + item.getNum() + "次");
        pickCountView.setText("可领" + item.getCanpick() + "次");
        moneyView.setText("￥" + item.getPrice());
        AppInitializer.loadImage(item.getPic(), picView);

        // Only the exact string "1" shows the button; null or any other value hides it. GONE is
        // set explicitly in every branch so a recycled row that showed the pin doesn't keep it.
        if (item.getIstop() != null) {
            if (item.getIstop().equals("1")) {
                topButton.setVisibility(View.VISIBLE);
            } else {
                topButton.setVisibility(View.GONE);
            }
        } else {
            topButton.setVisibility(View.GONE);

        }

        // Appends on every bind, so taskIds grows as rows are bound and rebound.
        taskIds.add(item.getId());

        // The listener captures this row's item, so a recycled holder gets a new listener with the
        // new item on each bind.
        holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: after init(activity, 42), tapping task 42 finishes the Activity, and
                // tapping task 7 opens TaskDetailsActivity with tid "7".
                if (taskId == item.getId()) {
                    activity.finish();
                    return;
                }
                ARouter.getInstance().build("/publish/TaskDetailsActivity").withString("tid", item.getId() + "").navigation();
            }
        });

    }

    /**
     * Casts to BaseViewHolder and hands off to the typed overload, which only calls the library's
     * binding, so rows bind as the library does by default.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    public interface OnTaskClickListener {
        void onTaskClick(int id);
    }

}
