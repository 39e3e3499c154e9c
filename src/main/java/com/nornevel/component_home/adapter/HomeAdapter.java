/*
 * Binds item_home rows from HomeBean, where the picture is a drawable resource id set directly,
 * with no network load. The whole ll_item is the click target.
 */
package com.nornevel.component_home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.HomeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeAdapter extends BaseQuickAdapter {


    private ImageView imageView;
    private TextView textView;

    public HomeAdapter() {
        super(R.layout.item_home);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (HomeBean) item);
    }

    protected void bindItem(BaseViewHolder holder, HomeBean item) {
        imageView = holder.getView(R.id.imageView);
        textView = holder.getView(R.id.tv_text);
        holder.addOnClickListener(R.id.ll_item);
        textView.setText(item.getText());
        // getPic() must return a valid drawable resource id; setImageResource cannot take a URL.
        imageView.setImageResource(item.getPic());
    }

}
