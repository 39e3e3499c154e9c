/*
 * Shows HomeListBean.RecTaskBean rows as recommended tasks, each with an image and a title.
 * convert hands each item to bindItem, which sets the text and passes the image to AppInitializer.
 */
package com.nornevel.component_home.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.HomeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppInitializer;

public class TuiJianTaskAdapter extends BaseQuickAdapter {
    /**
     * Reassigned on every bind, so these refer to the last bound row.
     */
    private ImageView picView;
    private TextView titleView;
    public TuiJianTaskAdapter() {
        super(R.layout.item_tuijiantask);
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (HomeListBean.RecTaskBean) item);
    }
    /**
     * The topic becomes the title text, and the picture value and target view are passed to
     * AppInitializer.loadImage.
     */
    protected void bindItem(BaseViewHolder holder, HomeListBean.RecTaskBean item) {
        picView=holder.getView(R.id.imageView);
        titleView = holder.getView(R.id.tv_text);
        titleView.setText(item.getTopic());
        AppInitializer.loadImage(item.getPic(), picView);
    }

    @Override
    public LinearLayout getHeaderLayout() {
        return super.getHeaderLayout();
    }
}
