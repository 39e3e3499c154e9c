/*
 * Renders each ReleaseDataBean as a titled row that holds a nested four-column grid of its
 * sub-items. convert hands every row to bindItem. bindItem sets the title, then attaches a new
 * AdapterReleaseChild to the row's inner RecyclerView, passing it the sub-item list, the row id as
 * category tag, the type value and the fragment. The fragment is copied into each child adapter at
 * bind time, so setFragment should be called before rows are bound.
 */
package com.nornevel.component_release.ui.releashe;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_release.R;
import com.nornevel.component_release.bean.ReleaseDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.AppUtil;
import com.zrq.divider.Divider;

public class AdapterRelease extends BaseQuickAdapter<ReleaseDataBean, BaseViewHolder> {

    private ImageView tipImage;
    private TextView titleView;
    private ImageView forwardImage;

    private int type;

    /**
     * Points at the inner list of the most recently bound row and is overwritten on every bind.
     */
    RecyclerView recyclerView;
    private ReleaseFragment fragment;

    @Override
    protected void convert(BaseViewHolder helper, ReleaseDataBean item) {
        bindItem(helper, item);
    }

    public void setFragment(ReleaseFragment fragment) {
        this.fragment = fragment ;
    }

    public AdapterRelease() {
        super(R.layout.item_release_titlelist);
    }

    protected void bindItem(BaseViewHolder helper, ReleaseDataBean item) {

        tipImage = helper.getView(R.id.img_tip);

        titleView = helper.getView(R.id.fortune_News_Title);
        forwardImage = helper.getView(R.id.fortune_News_Forward);

        titleView.setText(item.getTopic());

        recyclerView = helper.getView(R.id.recycler_view);
        // Recycled row views keep their decorations, so a zero count marks a view that was never
        // set up. Without this check each rebind would stack another divider and reset the layout
        // manager.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridLayoutManager manager = new GridLayoutManager(mContext, 4);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(Divider.builder().width(AppUtil.dipToPxRounded(1.0F)).color(mContext.getResources().getColor(R.color.app_background)).height(2).build());
        }

        // A fresh child adapter is made on every bind, so a recycled grid always shows the current
        // row's sub-items and tag.
        AdapterReleaseChild adapter = new AdapterReleaseChild();
        adapter.setNewData(item.getMdata());
        adapter.setCtag(item.getId());
        adapter.setType(type);
        adapter.setFragment(fragment);
        recyclerView.setAdapter(adapter);

    }

}
