/*
 * Binds each FindBean.DataBean row of item_find: its picture URL is loaded into iv_pic, and iv_pic
 * is registered as a child click target, so taps reach the adapter's item-child click listener.
 */
package com.nornevel.component_home.adapter;

import android.widget.ImageView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.FindBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppInitializer;

public class FindAdapter extends BaseQuickAdapter {


    private ImageView picView;

    public FindAdapter() {
        super(R.layout.item_find);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be FindBean.DataBean; any other type in the data list throws
        // ClassCastException here.
        bindItem(helper, (FindBean.DataBean) item);
    }

    protected void bindItem(BaseViewHolder holder, FindBean.DataBean item) {
        picView = holder.getView(R.id.iv_pic);
        // The loading is left to AppInitializer.loadImage, and the field keeps only the most
        // recently bound view.
        AppInitializer.loadImage(item.getPic(), picView);
        holder.addOnClickListener(R.id.iv_pic);

    }

}
