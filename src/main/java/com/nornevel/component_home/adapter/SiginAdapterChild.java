/*
 * Shows SigninListBean.DataBean.MdataBean rows with a topic, a description and an action button,
 * and each row can expand its description. convert fills the texts and picks the button label from
 * a type code. The overridden bind restores the row's expanded state from a set of items and
 * installs a toggle on the arrow. After a toggle, every row is rebound.
 */
package com.nornevel.component_home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.SigninListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

public class SiginAdapterChild extends BaseQuickAdapter {
    private Button shareButton;
    private TextView topicView;
    private ImageButton expandButton;
    private TextView describeView;
    // The items whose description is expanded, so a rebound holder shows its own item's state.
    private Set<Object> expandedItems = new HashSet<>();

    public SiginAdapterChild() {
        super(R.layout.item_siginlist);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (SigninListBean.DataBean.MdataBean) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.onBindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Fills one row's text and label. Type codes "1" to "4" each select a fixed label, and any
     * other code leaves the button text unchanged. getType() must not be null. Only the action
     * button is registered for the library's child click handling.
     */
    protected void bindItem(BaseViewHolder holder, SigninListBean.DataBean.MdataBean mdataBean) {
        expandButton = holder.getView(R.id.iv_xiala);
        describeView = holder.getView(R.id.tv_describe);
        topicView = holder.getView(R.id.textView);
        shareButton = holder.getView(R.id.btn_qfx);
        topicView.setText(mdataBean.getTopic());
        describeView.setText(mdataBean.getDescribe());
        holder.addOnClickListener(R.id.btn_qfx);
        if (mdataBean.getType().equals("1")) {
            shareButton.setText("去分享");
        } else if (mdataBean.getType().equals("2")) {
            shareButton.setText("晒收入");
        } else if (mdataBean.getType().equals("3")) {
            shareButton.setText("去阅读");
        } else if (mdataBean.getType().equals("4")) {
            shareButton.setText("去邀请");
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super binds the row through convert first, so the texts are set before the expanded
        // state is applied.
        super.onBindViewHolder(holder, position);
        final ImageButton expandButton = holder.getView(R.id.iv_xiala);
        final TextView describeView = holder.getView(R.id.tv_describe);
        // The bind position includes header rows, so the header count is subtracted; with two
        // headers, position 5 reads item 3.
        final Object item = getItem(position - getHeaderLayoutCount());
        // The arrow image and the description visibility are both taken from expandedItems, so a
        // recycled holder shows the state of its current item.
        expandButton.setImageResource(expandedItems.contains(item) ? R.mipmap.shuangla : R.mipmap.xiala);
        describeView.setVisibility(expandedItems.contains(item) ? View.VISIBLE : View.GONE);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored set is updated here, before the rebind below, so the rebind keeps the
                // new state; membership follows the bean's equals and hashCode.
                if (describeView.getVisibility() == View.GONE) {
                    expandedItems.add(item);
                    expandButton.setImageResource(R.mipmap.shuangla);
                    describeView.setVisibility(View.VISIBLE);
                } else if (describeView.getVisibility() == View.VISIBLE) {
                    expandedItems.remove(item);
                    expandButton.setImageResource(R.mipmap.xiala);
                    describeView.setVisibility(View.GONE);
                }
                // Every row is bound again and shows the state stored for its item.
                notifyDataSetChanged();
            }
        });
    }
}
