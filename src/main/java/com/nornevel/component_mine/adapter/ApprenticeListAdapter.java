/*
 * Fills each row of an apprentice list from an ApprenticeListBean.ListBean with avatar, phone
 * number, name, date and earned commission. The list library calls convert once per row, which
 * casts the raw item and hands it to bindItem.
 */
package com.nornevel.component_mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.ApprenticeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppInitializer;

public class ApprenticeListAdapter extends BaseQuickAdapter {
    private ImageView avatarView;
    private TextView phoneView;
    private TextView nameView;
    private TextView timeView;
    private TextView earningsView;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The adapter is declared raw, so items arrive as Object; any item that is not an
        // ApprenticeListBean.ListBean fails this cast with ClassCastException.
        bindItem(baseViewHolder, (ApprenticeListBean.ListBean) o);
    }

    public ApprenticeListAdapter() {
        super(R.layout.item_apprenticelist);
    }

    protected void bindItem(BaseViewHolder holder, ApprenticeListBean.ListBean bean) {
        avatarView = holder.getView(R.id.img_pic);
        phoneView = holder.getView(R.id.tv_phone);
        nameView = holder.getView(R.id.tv_name);
        timeView = holder.getView(R.id.tv_time);
        earningsView = holder.getView(R.id.tv_yj);

        AppInitializer.loadImage(bean.getUserface(), avatarView);
        phoneView.setText(bean.getUsernumber());
        nameView.setText(bean.getUser());
        // Wraps the broker value in fixed text, so a broker of 12.5 shows as 已赚佣金12.5元.
        earningsView.setText("已赚佣金" + bean.getBroker() + "元");
        timeView.setText(bean.getDate());
    }

}
