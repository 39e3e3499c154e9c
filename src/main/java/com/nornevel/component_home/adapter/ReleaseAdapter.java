/*
 * Shows ReleaseBean rows as a single-choice list. The library's bind calls convert, which fills
 * the title, and then the overridden bind adds a row click handler and restores each row's
 * checkbox from the map of checked positions. A click either makes its row the only checked one or
 * unchecks it. It then rebinds every row so the checkboxes follow the map, and reports the
 * position to the registered OnItemClickListener.
 */
package com.nornevel.component_home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.ReleaseBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ReleaseAdapter extends BaseQuickAdapter {
    /**
     * Reassigned on every bind, so these refer to the views of the row bound last; the click
     * handling uses local views instead.
     */
    private TextView titleView;
    private CheckBox checkBox;

    /**
     * True only while onBindViewHolder sets the checkbox from checkedItems; the click handler
     * skips notifyDataSetChanged while it is set.
     */
    private boolean binding;
    /**
     * Keyed by bound position; a click that checks a row clears the map first, so at most one row
     * shows as checked.
     */
    private Map<Integer, Boolean> checkedItems = new HashMap<>();
    /**
     * Last checked position, or -1 when no row is checked.
     */
    private int checkedPosition = -1;

    public ReleaseAdapter() {
        super(R.layout.item_release);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ReleaseBean) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes the generic bind to the BaseViewHolder overload, so every row gets the click
        // handler and checkbox restore; the cast needs this adapter's holders to be BaseViewHolder
        // instances.
        this.onBindViewHolder((BaseViewHolder) holder, position);
    }

    protected void bindItem(BaseViewHolder holder, ReleaseBean item) {
        checkBox = holder.getView(R.id.checkBox);
        titleView = holder.getView(R.id.tv_task_name);
        titleView.setText(item.getText());
        holder.getLayoutPosition();
        // Clicks on the row container are also registered with the library's child click handling.
        holder.addOnClickListener(R.id.ll_item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);


        final CheckBox checkBox = holder.getView(R.id.checkBox);
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 unchecked, a click leaves {2=true} and checkedPosition 2;
                // clicking row 2 again empties the map and resets checkedPosition to -1.
                if (!checkBox.isChecked()) {
                    checkedItems.clear();
                    checkedItems.put(position, true);
                    checkedPosition = position;
                } else {
                    checkedItems.remove(position);
                    if (checkedItems.size() == 0) {
                        checkedPosition = -1;
                    }
                }
                if (!binding) {
                    notifyDataSetChanged();
                }
                // Runs on every click, after the checked state changes; register a listener
                // through setOnItemClickListener before rows can be clicked.
                itemClickListener.onItemClick(position);
            }
        });
        //加锁 防止重复触发listener  进而避免快速滑动时的重复添加
        binding = true;
        // The checkbox is set on every bind, so a recycled holder does not keep the checked state
        // of the row it showed before.
        if (checkedItems != null && checkedItems.containsKey(position)) {

            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        binding = false;

    }

    //自定义一个回调接口来实现Click事件
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //声明自定义的接口
    private OnItemClickListener itemClickListener;

    //定义方法传入监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


}
