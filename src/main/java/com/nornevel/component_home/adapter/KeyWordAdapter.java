/*
 * Renders each KeywordBean.DataBean as a button labelled with its topic, and registers the button
 * as a child click target.
 */
package com.nornevel.component_home.adapter;

import android.widget.Button;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.KeywordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class KeyWordAdapter extends BaseQuickAdapter {


    private Button button;

    public KeyWordAdapter() {
        super(R.layout.item_keyword);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (KeywordBean.DataBean) item);
    }

    protected void bindItem(BaseViewHolder holder, KeywordBean.DataBean item) {
        button = holder.getView(R.id.bt);
        button.setText(item.getTopic());

        // Without this registration the button would take the touch itself, and no item-child
        // click would reach the adapter's listener.
        holder.addOnClickListener(R.id.bt);

    }

}
