/*
 * Binds TaskStatusBean.DataBean rows into one item layout and shows or hides parts of it according
 * to a single adapter-wide stateType, set through setStateType. Each bind looks up the row's views
 * and wires six of them to OnShowingListener with a numeric flag. Five more go through the
 * library's child-click mechanism. The shared texts are then filled in and the branch for
 * stateType 1 to 6 runs. Because stateType applies to every row, rows already bound keep their old
 * look until they are bound again.
 */
package com.nornevel.component_publish.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.component_invite.R;
import com.nornevel.component_publish.bean.TaskStatusBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppUtil;

public class TaskStatusManageAdapter extends BaseQuickAdapter {
    /**
     * These fields hold the views of the row bound most recently; bindItem reassigns all of them
     * on each bind, so they only describe that row while the call runs.
     */
    private LinearLayout copyShowingLayout,zjLayout;
    private TextView nameText,shengyuText,timeEndText,timeText,jialiangText,jiashiText,zsText,stopText,jiajiaText,zhidingText,xg1Text,describeText, statusText, sqwkText, qxztText, priceText, syText, zjText, zjPriceText, xgText, price1Text;
    private OnShowingListener listener;
    /**
     * Selects the branch in bindItem; 1 to 6 each choose a layout variant, and any other value,
     * including the default 0, only hides the status text.
     */
    private int stateType;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // The raw BaseQuickAdapter hands over Object, so every item in the data list must be a
        // TaskStatusBean.DataBean or this cast throws ClassCastException.
        bindItem(holder, (TaskStatusBean.DataBean) item);
    }

    public TaskStatusManageAdapter() {
        super(R.layout.item_task_wtj1);
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    protected void bindItem(BaseViewHolder holder, TaskStatusBean.DataBean bean) {
        nameText = holder.getView(R.id.tv_name);
        timeText = holder.getView(R.id.tv_time);
        priceText = holder.getView(R.id.tv_price);
        statusText = holder.getView(R.id.tv_status);
        describeText = holder.getView(R.id.tv_describe);
        sqwkText = holder.getView(R.id.tv_sqwk);
        qxztText = holder.getView(R.id.tv_qxzt);
        zjLayout = holder.getView(R.id.ll_zj);
        syText = holder.getView(R.id.tv_sy);
        zjText = holder.getView(R.id.tv_zj);
        xgText = holder.getView(R.id.tv_xg);
        zjPriceText = holder.getView(R.id.tv_zj_price);
        jiajiaText = holder.getView(R.id.tv_jiajia);
        zsText = holder.getView(R.id.tv_zs);
        stopText = holder.getView(R.id.tv_stop);
        jialiangText = holder.getView(R.id.tv_jialiang);
        jiashiText = holder.getView(R.id.tv_jiashi1);
        zhidingText = holder.getView(R.id.tv_zhiding1);
        xg1Text = holder.getView(R.id.tv_xg1);
        copyShowingLayout = holder.getView(R.id.copy_showing);
        shengyuText = holder.getView(R.id.tv_shengyu);
        timeEndText = holder.getView(R.id.tv_time_end);
        price1Text = holder.getView(R.id.tv_price_1);
        // Flags sent to ItemClickPos are 5 for tv_zj_price, 0 for tv_xg1, 1 for tv_zhiding1, 2 for
        // tv_jiashi1, 3 for tv_jialiang and 4 for tv_stop. The position is read at click time, so
        // it follows moved rows but is -1 (RecyclerView.NO_POSITION) once the row is gone.
        zjPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click does nothing; the field is read at click time, so
                // setListener works whether it is called before or after binding.
                if (listener != null) {
                    listener.ItemClickPos(holder.getAdapterPosition(),5);
                }
            }
        });
        xg1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ItemClickPos(holder.getAdapterPosition(),0);
                }
            }
        });
        zhidingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ItemClickPos(holder.getAdapterPosition(),1);
                }
            }
        });
        jiashiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ItemClickPos(holder.getAdapterPosition(),2);
                }
            }
        });
        jialiangText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ItemClickPos(holder.getAdapterPosition(),3);
                }
            }
        });
        stopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ItemClickPos(holder.getAdapterPosition(),4);
                }
            }
        });
        jiajiaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a centred toast asking to pause the task before raising the price;
                // this click never reaches OnShowingListener.
                AppUtil.showToastWithGravity("请先暂停任务，再加价!", Gravity.CENTER);
            }
        });
        //申请退款
        holder.addOnClickListener(R.id.tv_sqwk);
        // These ids are reported to the BaseQuickAdapter child-click listener, not to
        // OnShowingListener.
        holder.addOnClickListener(R.id.tv_qxzt);
        holder.addOnClickListener(R.id.tv_zj);
        holder.addOnClickListener(R.id.tv_zs);
        holder.addOnClickListener(R.id.tv_xg);

        // Concatenating with the empty string turns a null topic into the text "null" instead of
        // throwing.
        nameText.setText("" + bean.getTopic());
        timeText.setText("发布:" + bean.getDate());
        priceText.setText("￥" + bean.getPrice());

        // Each branch only switches the views it names; views it leaves alone keep what the
        // layout, or an earlier bind of the same recycled holder, gave them.
        if (stateType == 1) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(bean.getState());
            xgText.setVisibility(View.VISIBLE);
            xgText.setText("    修改    ");

            // A disabled view ignores touches, so the status label stays display-only.
            statusText.setEnabled(false);
        }
        else if (stateType == 2) {
            // The price and tv_sy texts are hidden here; the copy_showing block shows the due
            // time, the remaining count and the price in tv_price_1 instead.
            copyShowingLayout.setVisibility(View.VISIBLE);
            syText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

            shengyuText.setVisibility(View.VISIBLE);
            timeEndText.setVisibility(View.VISIBLE);
            timeEndText.setText("截止:"+bean.getDuetime());
            shengyuText.setText("剩余"+bean.getNum()+"次");
            price1Text.setVisibility(View.VISIBLE);
            price1Text.setText("￥"+bean.getPrice());
        }
        else if (stateType == 3) {
            copyShowingLayout.setVisibility(View.GONE);
            zjLayout.setVisibility(View.VISIBLE);
            syText.setText("剩余" + bean.getNum() + "次");
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(bean.getState());
            // For "已暂停" (paused) the refund button shows only when the count is above zero, e.g.
            // num "3" shows it and "0" hides it. getState must be non-null, and getNum must be an
            // integer string or parseInt throws NumberFormatException.
            if (bean.getState().equals("已暂停")) {
                if(Integer.parseInt(bean.getNum())<=0){
                    sqwkText.setVisibility(View.GONE);
                }else{
                    sqwkText.setVisibility(View.VISIBLE);
                }
                qxztText.setVisibility(View.VISIBLE);
                qxztText.setText("取消暂停");
            } else if (bean.getState().equals("已到期")) {
                sqwkText.setVisibility(View.VISIBLE);
                qxztText.setVisibility(View.GONE);
                qxztText.setText("去退款");
            } else {
                sqwkText.setVisibility(View.GONE);
                qxztText.setVisibility(View.GONE);
            }
        } else if (stateType == 4) {
            describeText.setVisibility(View.VISIBLE);
            describeText.setText(bean.getMark());
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("失败原因");
            // Code 10 is the only value that offers the refund action on tv_qxzt.
            if (bean.getCode() == 10) {
                qxztText.setVisibility(View.VISIBLE);
                qxztText.setText("去退款");
            } else {
                qxztText.setVisibility(View.GONE);
            }
        }
        else if (stateType == 5) {
            // "退款失败" (refund failed) rows show the apply-for-refund button and put the remark in
            // tv_describe; other states hide both.
            if (bean.getState().equals("退款失败")) {
                qxztText.setVisibility(View.GONE);
                sqwkText.setVisibility(View.VISIBLE);
                sqwkText.setText("申请退款");
                describeText.setVisibility(View.VISIBLE);
                describeText.setText(bean.getMark());
            } else {
                sqwkText.setVisibility(View.GONE);
                describeText.setVisibility(View.GONE);
            }
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(bean.getState());
            statusText.setEnabled(false);
        }
        else if (stateType == 6) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(bean.getState());
            // "未付款" (unpaid) rows get a pay action on tv_qxzt; every other state hides it.
            if (bean.getState().equals("未付款")) {
                qxztText.setVisibility(View.VISIBLE);
                qxztText.setText("去付款");
            } else {
                qxztText.setVisibility(View.GONE);
            }
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    public interface OnShowingListener {
        void ItemClickPos(int position,int flag);
    }

    /**
     * Replaces any earlier listener; passing null turns the six flagged clicks off.
     */
    public void setListener(OnShowingListener mOnShowingListener) {
        listener = mOnShowingListener;
    }
}
