/*
 * Shows HomeListBean.TaskBean rows as task cards. convert hands each item to bindItem, which
 * writes the title, counts, price, due time and image, and shows a top marker only for pinned
 * tasks. Nothing is stored between binds.
 */
package com.nornevel.component_home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.HomeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppInitializer;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * The view fields are reassigned on each bind, so they refer to the row bound last.
 */
public class TaskListAdapter extends BaseQuickAdapter {
    private ImageView picView;
    private TextView timeView;
    private TextView pickCountView;
    private QMUIRoundButton topButton;
    private TextView priceView;
    private TextView cancelView;
    private TextView pickView;
    private TextView titleView;
    private TextView contentView;

    public TaskListAdapter() {
        super(R.layout.item_tasklist);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (HomeListBean.TaskBean) item);
    }

    protected void bindItem(BaseViewHolder holder, HomeListBean.TaskBean item) {
        titleView = holder.getView(R.id.tv_title);
        pickView = holder.getView(R.id.tv_lq);
        cancelView = holder.getView(R.id.tv_cancle);
        priceView = holder.getView(R.id.tv_price);
        pickCountView = holder.getView(R.id.tv_lqcs);
        topButton = holder.getView(R.id.bt_zd);
        timeView = holder.getView(R.id.tv_time);
        picView = holder.getView(R.id.img_pic);
        contentView = holder.getView(R.id.tv_content);

        titleView.setText(item.getTopic());
        // The counts and the price are joined with fixed text around them; for example, a price of
        // 5 shows as "¥5".
        pickView.setText(item.getPick()+"人已领取");
        contentView.setText("剩余"+item.getNum()+"次");
        priceView.setText("¥"+item.getPrice());
        timeView.setText(item.getDuetime());
        pickCountView.setText("可领"+item.getCanpick()+"次");
        // Image loading is passed to AppInitializer with the picture value and the target view.
        AppInitializer.loadImage(item.getPic(), picView);
        // getIstop() must not be null. Only "1" shows the top button, and every other value hides
        // it, which also clears the marker on a recycled row.
        if (item.getIstop().equals("1")) {
            topButton.setVisibility(View.VISIBLE);
        } else {
            topButton.setVisibility(View.GONE);
        }
    }
}
