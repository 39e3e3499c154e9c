/*
 * Reuses the item_home layout of HomeAdapter but binds HomeListBean.CateBean, whose picture is a
 * URL loaded through AppInitializer, with its topic as the text. ll_item is registered as the
 * click target.
 */
package com.nornevel.component_home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.HomeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppInitializer;

public class HomeBanAdapter extends BaseQuickAdapter {


    private ImageView imageView;
    private TextView textView;

    public HomeBanAdapter() {
        super(R.layout.item_home);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The data list must hold CateBean items only; other types throw ClassCastException.
        bindItem(helper, (HomeListBean.CateBean) item);
    }

    protected void bindItem(BaseViewHolder holder, HomeListBean.CateBean item) {
        imageView = holder.getView(R.id.imageView);
        textView = holder.getView(R.id.tv_text);
        holder.addOnClickListener(R.id.ll_item);
        AppInitializer.loadImage(item.getPic(), imageView);
        textView.setText(item.getTopic());
    }

}
