/*
 * Shows top-up options as checkable rows, where a tap selects one row, reports its position to an
 * OnChangeListener and redraws the list. Selection lives in selectedPositions, which starts with
 * position 0, and each bind sets the row's checkbox from whether its adapter position is in that
 * list.
 */
package com.nornevel.component_mine.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.bean.BaseBean;

import java.util.ArrayList;

public class TopUpAdapter extends BaseQuickAdapter {

    private CheckBox checkBox;
    private LinearLayout itemLayout;
    private TextView moneyView;

    public TopUpAdapter() {
        super(R.layout.item_topup);
        // Field initializers run before the constructor body, so the list below already exists
        // here; row 0 starts selected.
        selectedPositions.add(0);
    }

    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    private OnChangeListener listener;

    /**
     * 获取checkBox事件
     */
    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    //定义一个接口
    public interface OnChangeListener {
        void onChecked(int position);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (BaseBean) o);
    }

    protected void bindItem(BaseViewHolder holder, BaseBean bean) {
        moneyView = holder.getView(R.id.tv_money);
        checkBox = holder.getView(R.id.ck_check);
        itemLayout = holder.getView(R.id.ll_item);
        // Every row shows the same fixed amount text; the bean is not read.
        moneyView.setText("￥5200");
        final int position = holder.getAdapterPosition();
        if (checkBox != null && itemLayout != null) {
            if (selectedPositions.contains(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击整个Item触发事件
                    if (selectedPositions.contains(position)) {
                        checkBox.setChecked(false);
                    } else {
                        // Clearing first keeps the list to one position, e.g. tapping row 2 while
                        // row 0 is selected turns [0] into [2].
                        selectedPositions.clear();
                        selectedPositions.add(position);
                        checkBox.setChecked(true);
                    }
                    // setOnChangeListener must be called before any row is tapped; with no
                    // listener set, this call throws NullPointerException.
                    listener.onChecked(position);
                    notifyDataSetChanged();//刷新全部数据
                }
            });
        }

    }


}
