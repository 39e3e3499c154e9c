/*
 * Shows VIP price plans with a name, current price and struck-through original price, and lets one
 * plan be picked by tapping anywhere on its row. bindItem records each plan's id by layout
 * position. The BaseViewHolder overload of onBindViewHolder attaches a click handler that marks
 * the row in checkedIds, reports the id to an OnChangeListener and refreshes the list. Each rebind
 * then paints checked rows orange and the rest grey from checkedIds, with updating held true
 * around that step.
 */
package com.nornevel.component_mine.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.VipInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class OpenVipAdapter extends BaseQuickAdapter {

    private CheckBox checkBox;
    private LinearLayout itemLayout;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView nameView;
    /**
     * The id of each row position, replaced when that row is bound again.
     */
    private Map<Integer, String> ids = new HashMap<>();
    /**
     * After any click this holds exactly one entry: the position of the selected plan.
     */
    private Map<Integer, Boolean> checkedIds = new HashMap<>();
    private int checkedPosition = -1;// -1 表示没有选中项
    private boolean updating;


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (VipInfoBean.PriceArrBean) o);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this signature; the cast forwards it to the overload below so row
        // selection gets wired up.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public OpenVipAdapter() {
        super(R.layout.item_openvip);
    }

    protected void bindItem(BaseViewHolder holder, VipInfoBean.PriceArrBean bean) {
        priceView = holder.getView(R.id.tv_price);
        oldPriceView = holder.getView(R.id.tv_old_price);
        nameView = holder.getView(R.id.tv_name);
        checkBox = holder.getView(R.id.ck_check);
        itemLayout = holder.getView(R.id.ll_back);

        nameView.setText(bean.getTopic());
        priceView.setText("￥" + bean.getPrice());
        oldPriceView.setText("原价" + bean.getOriginprice() + "元");
        // setFlags replaces all paint flags with strike-through plus anti-aliasing rather than
        // adding to the flags already set.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
        //获取ID
        ids.put(holder.getLayoutPosition(), bean.getId());
    }

    OnChangeListener listener;

    //定义一个接口
    public interface OnChangeListener {
        void onChecked(String vipId);
    }

    /**
     * 获取checkBox事件
     */
    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The library binding runs first and, for item rows, reaches convert and bindItem, so ids
        // holds this position's id before the click handler reads it.
        super.onBindViewHolder(holder, position);
        final CheckBox cb_check = holder.getView(R.id.ck_check);
        final TextView tv_price = holder.getView(R.id.tv_price);
        final TextView tv_old_price = holder.getView(R.id.tv_old_price);
        final TextView tv_name = holder.getView(R.id.tv_name);
        LinearLayout ll_back = holder.getView(R.id.ll_back);
        // A tap only ever selects; tapping the selected row again keeps it selected and reports
        // its id once more.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击整个Item触发事件
                cb_check.setChecked(true);//状态设置为选中
                // 改变文字颜色
                tv_price.setTextColor(mContext.getResources().getColor(R.color.orange));
                tv_old_price.setTextColor(mContext.getResources().getColor(R.color.orange));
                tv_name.setTextColor(mContext.getResources().getColor(R.color.orange));
                checkedIds.clear();
                // Example: plan 1 selected and the user taps plan 3: checkedIds becomes {3}, the
                // listener gets ids.get(3), and the refresh repaints plan 1 grey and unchecked.
                checkedIds.put(position, true);
                checkedPosition = position;
                //回调事件,将被选中项的ID放入
                if (listener != null) {
                    listener.onChecked(ids.get(position));
                }
                if (!updating) {
                    notifyDataSetChanged();//刷新全部数据
                }
            }
        });
        // updating is true only during this block, and a click runs outside any bind, so every
        // click refreshes the list.
        updating = true;
        if (null != checkedIds && checkedIds.containsKey(position)) {
            cb_check.setChecked(true);
            // 改变文字颜色
            tv_price.setTextColor(mContext.getResources().getColor(R.color.orange));
            tv_old_price.setTextColor(mContext.getResources().getColor(R.color.orange));
            tv_name.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            cb_check.setChecked(false);
            // 改变文字颜色
            tv_price.setTextColor(Color.parseColor("#999999"));
            tv_old_price.setTextColor(Color.parseColor("#999999"));
            tv_name.setTextColor(Color.parseColor("#999999"));
        }
        updating = false;
    }


}
