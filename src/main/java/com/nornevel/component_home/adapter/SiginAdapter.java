/*
 * Shows SigninBean.ShareListBean rows, each with a topic, a description and an action button,
 * where each row's description can be expanded. convert fills the texts and picks the button label
 * from the topic. The overridden bind then looks up the row's item, restores its expanded state
 * from a set of items, and installs a toggle on the arrow button. A toggle changes only that row's
 * views and the stored set; no rebind is requested.
 */
package com.nornevel.component_home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.SigninBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

public class SiginAdapter extends BaseQuickAdapter {
    private Button shareButton;
    private TextView topicView;
    private ImageButton expandButton;
    private TextView describeView;
    // The items whose description is expanded, so a rebound holder shows its own item's state.
    private Set<Object> expandedItems = new HashSet<>();

    public SiginAdapter() {
        super(R.layout.item_siginlist);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (SigninBean.ShareListBean) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.onBindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Fills one row's text. The button label is chosen by an exact match on the topic text, and
     * several topics share one label. Any other topic leaves the button text as it already was.
     * Clicks on the action button and the arrow are registered with the library's child click
     * handling.
     */
    protected void bindItem(BaseViewHolder holder, SigninBean.ShareListBean shareListBean) {
        topicView = holder.getView(R.id.textView);
        shareButton = holder.getView(R.id.btn_qfx);
        expandButton = holder.getView(R.id.iv_xiala);
        describeView = holder.getView(R.id.tv_describe);
        holder.addOnClickListener(R.id.btn_qfx);
        holder.addOnClickListener(R.id.iv_xiala);
        topicView.setText(shareListBean.getTopic());
        describeView.setText(shareListBean.getContent());

        // getTopic() must not be null, since equals is called on it.
        if (shareListBean.getTopic().equals("分享海报")) {
            shareButton.setText("去分享");
        } else if (shareListBean.getTopic().equals("分享新闻")) {
            shareButton.setText("去分享");
        } else if (shareListBean.getTopic().equals("晒晒收入")) {
            shareButton.setText("晒收入");
        } else if (shareListBean.getTopic().equals("邀请活动")) {
            shareButton.setText("去分享");
        } else if (shareListBean.getTopic().equals("阅读资讯")) {
            shareButton.setText("去阅读");
        } else if (shareListBean.getTopic().equals("邀请收徒")) {
            shareButton.setText("去邀请");
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super binds the row through convert first, so the texts are set before the expanded
        // state is applied.
        super.onBindViewHolder(holder, position);
        // Each bind shows the expanded state stored for its item.
        final ImageButton expandButton = holder.getView(R.id.iv_xiala);
        final TextView describeView = holder.getView(R.id.tv_describe);
        // The bind position counts header rows, so the header count is subtracted to reach the
        // data item; with one header, position 3 reads item 2.
        final Object item = getItem(position - getHeaderLayoutCount());
        // Both the arrow image and the description visibility come from expandedItems, so a
        // recycled holder does not keep another item's state.
        expandButton.setImageResource(expandedItems.contains(item) ? R.mipmap.shuangla : R.mipmap.xiala);
        describeView.setVisibility(expandedItems.contains(item) ? View.VISIBLE : View.GONE);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current visibility and stores the item in or out of
                // expandedItems. Set membership uses the bean's equals and hashCode.
                if (describeView.getVisibility() == View.GONE) {
                    expandedItems.add(item);
                    expandButton.setImageResource(R.mipmap.shuangla);
                    describeView.setVisibility(View.VISIBLE);
                } else if (describeView.getVisibility() == View.VISIBLE) {
                    expandedItems.remove(item);
                    expandButton.setImageResource(R.mipmap.xiala);
                    describeView.setVisibility(View.GONE);
                }
            }
        });
    }
}
