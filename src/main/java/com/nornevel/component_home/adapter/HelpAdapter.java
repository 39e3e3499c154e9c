/*
 * Fills each item_help row from a HelpBean.DataBean: the picture URL goes to img_pic, and topic,
 * intro, date and author go into their text views. There are no click targets.
 */
package com.nornevel.component_home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.HelpBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppInitializer;

public class HelpAdapter extends BaseQuickAdapter {


    private TextView titleView;
    private TextView authorView;
    private ImageView picView;
    private TextView contentView;
    private TextView timeView;

    public HelpAdapter() {
        super(R.layout.item_help);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // The data list must hold only HelpBean.DataBean; anything else fails this cast.
        bindItem(holder, (HelpBean.DataBean) item);
    }

    protected void bindItem(BaseViewHolder holder, HelpBean.DataBean item) {
        picView = holder.getView(R.id.img_pic);
        titleView = holder.getView(R.id.tv_title);
        contentView = holder.getView(R.id.tv_content);
        timeView = holder.getView(R.id.tv_time);
        authorView = holder.getView(R.id.tv_author);

        // Every view is set on each bind, so a recycled row never keeps text from the item it
        // showed before.
        AppInitializer.loadImage(item.getPic(), picView);
        titleView.setText(item.getTopic());
        contentView.setText(item.getIntro());
        timeView.setText(item.getDate());
        authorView.setText(item.getAuthor());

    }

}
