/*
 * Binds a draggable list of StepBean items to the item_releasetitle row. Each row shows the step
 * name and sends taps and long presses on ll_back to the adapter's child click listeners, so the
 * hosting screen decides what they do.
 */
package com.nornevel.component_release.ui.releasheedit;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.component_release.R;
import com.nornevel.component_release.bean.StepBean;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddReleaseAdapter extends BaseItemDraggableAdapter {
    private TextView titleText;
    private ImageView forwardImage, imgTip;
    private LinearLayout llBack;

    public AddReleaseAdapter(List data) {
        super(R.layout.item_releasetitle, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {


        // The cast needs every item in data to be a StepBean; an item of any other type throws
        // ClassCastException here.
        bindStep(holder, (StepBean) item);

    }


    protected void bindStep(BaseViewHolder holder, StepBean stepBean) {
        llBack = holder.getView(R.id.ll_back);
        imgTip = holder.getView(R.id.img_tip);
        titleText = holder.getView(R.id.fortune_News_Title);

        forwardImage = holder.getView(R.id.fortune_News_Forward);
        holder.addOnClickListener(R.id.ll_back);
        holder.addOnLongClickListener(R.id.ll_back);
        titleText.setText(stepBean.getStepname());

    }


}
