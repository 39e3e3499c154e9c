package com.nornevel.component_mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MyGoldBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Gold exchange offers from MyGoldBean.IntegralListBean. Each row has a price, a point cost and an
 * exchange button.
 */
public class MyGoldAdapter extends BaseQuickAdapter {

    private TextView moneyView;
    private TextView goldView;
    private TextView expiryView;
    private QMUIRoundButton exchangeButton;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (MyGoldBean.IntegralListBean) o);
    }

    public MyGoldAdapter() {
        super(R.layout.item_mygold);
    }

    protected void bindItem(BaseViewHolder holder, MyGoldBean.IntegralListBean bean) {
        moneyView = holder.getView(R.id.tv_money);
        goldView = holder.getView(R.id.tv_gold);
        expiryView = holder.getView(R.id.tv_xrzs);
        exchangeButton = holder.getView(R.id.bt_ljdh);

        moneyView.setText("￥" + bean.getPrice());
        // Example: integral 500 shows as "需500金币".
        goldView.setText("需" + bean.getIntegral() + "金币");
        // Only the exact string "1" shows tv_xrzs. A null isnew throws NullPointerException here.
        if (bean.getIsnew().equals("1")) {
            expiryView.setVisibility(View.VISIBLE);
        } else {
            expiryView.setVisibility(View.GONE);
        }
        // Sends taps on bt_ljdh to the adapter's item-child click listener. The row adds no
        // handler of its own.
        holder.addOnClickListener(R.id.bt_ljdh);
    }

}
