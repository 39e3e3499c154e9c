/*
 * Binds top-up record rows with the item_topup_record layout. convert casts each item to BaseBean,
 * and bindItem writes nothing into the row, so rows show only what the layout itself holds.
 */
package com.nornevel.component_mine.adapter;

import com.nornevel.component_mine.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.bean.BaseBean;

public class TopUpRecordAdapter extends BaseQuickAdapter{


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (BaseBean) o);
    }

    public TopUpRecordAdapter() {
        super(R.layout.item_topup_record);
    }

    protected void bindItem(BaseViewHolder holder, BaseBean bean) {

    }

}
