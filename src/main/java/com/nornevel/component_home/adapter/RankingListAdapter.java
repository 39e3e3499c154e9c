/*
 * Binds invite ranking rows from InviteBean.RankListBean: user name, broker amount, invite count
 * and rank money, each amount with a "元" suffix. The row position picks a medal image for the top
 * three or a number text beyond them. Each bound row is also appended to the private rankings
 * list.
 */
package com.nornevel.component_home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.InviteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter {



    private ImageView rankIcon;
    private TextView rankView;
    private TextView nameView;
    private TextView countView;
    private TextView moneyView;
    private TextView rewardView;

    /**
     * Filled only by bindItem, one entry per bind, and not read anywhere in this class.
     */
    private List<InviteBean.RankListBean> rankings = new ArrayList<>();

    public RankingListAdapter() {
        super(R.layout.item_ranking);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (InviteBean.RankListBean) item);
    }

    protected void bindItem(BaseViewHolder holder, final InviteBean.RankListBean data) {
        rankIcon = holder.getView(R.id.iv_pm);
        rankView = holder.getView(R.id.tv_pm);
        nameView = holder.getView(R.id.tv_name);
        countView = holder.getView(R.id.tv_count);
        moneyView = holder.getView(R.id.tv_money);
        rewardView = holder.getView(R.id.tv_jl);


        nameView.setText(data.getUser());
        moneyView.setText(data.getBroker() + "元");
        countView.setText(data.getInviteNum());
        rewardView.setText(data.getRankMoney() + "元");
        Integer.parseInt(data.getId());
        rankings.add(data);
        // The number text takes its value from getAdapterPosition, while the branch below tests
        // getPosition; the two are the same when no change to the adapter is pending.
        int adapterPosition = holder.getAdapterPosition();
        // Positions 1 to 3 get medal icons, and above 3 the number is shown. Position 0 is the
        // header that InviteFragment adds, which is not bound here.
        int rank = holder.getPosition();
        // A recycled holder may have shown a number: the medal shows unless the branch below
        // shows the number.
        rankView.setVisibility(View.GONE);
        rankIcon.setVisibility(View.VISIBLE);

        // Example: position 2 shows the dier image, and position 7 hides the icon and shows "7".
        if (rank == 1) {
            rankIcon.setImageResource(R.mipmap.diyi);
        } else if (rank == 2) {
            rankIcon.setImageResource(R.mipmap.dier);
        } else if (rank == 3) {
            rankIcon.setImageResource(R.mipmap.disan);
        } else if (rank > 3) {
            rankView.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.GONE);
            rankView.setText(adapterPosition + "");
        }
    }

    /**
     * Routes the framework's call through the BaseViewHolder overload, which defers to the
     * library's binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

}
