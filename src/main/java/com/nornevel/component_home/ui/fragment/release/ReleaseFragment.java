/*
 * Shows a fixed list of five task categories under a custom title bar, and opens one screen route
 * when any row is tapped. initViews finds the content layout and the list and builds the toolbar.
 * initListeners creates the adapter and wires up the list. lazyLoad then fills the adapter with
 * the labels, so it depends on initListeners having run first, or adapter would still be null.
 */
package com.nornevel.component_home.ui.fragment.release;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.ReleaseAdapter;
import com.nornevel.component_home.bean.ReleaseBean;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.StatusBarUtil;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;
import com.zrq.divider.Divider;

import java.util.ArrayList;

/**
 * Registered under this route path so other modules can reach the fragment through ARouter without
 * a compile-time reference to it.
 */
@Route(path = "/home/ReleaseFragment")
public class ReleaseFragment extends LazyFragment {
    private RelativeLayout contentLayout;
    private RecyclerView releaseList;
    /**
     * Created in initListeners rather than at declaration, so it is null until that method runs.
     */
    private ReleaseAdapter adapter;
    private ArrayList<ReleaseBean> releaseBeans;

    private ImageView backButton, moreButton;
    private QMUIFontFitTextView titleView;
    TextView rightText;

    @Override
    protected void lazyLoad() {
        // Builds a fresh list on every call, so a repeated lazy load replaces the rows instead of
        // appending to them; each label becomes one bean, in insertion order.
        releaseBeans = new ArrayList<>();
        ArrayList<String> texts = new ArrayList<>();
        texts.add("全民赚钱");
        texts.add("数据采集");
        texts.add("数据标注");
        texts.add("城市兼职");
        texts.add("手工活");
        for (int i = 0; i < texts.size(); i++) {
            ReleaseBean bean = new ReleaseBean();
            bean.setText(texts.get(i));
            releaseBeans.add(bean);
        }
        adapter.setNewData(releaseBeans);
    }

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the layout resource id rather than an inflated view, which the Object return
        // type allows.
        return R.layout.fragment_release;
    }

    @Override
    protected void initViews(View view) {
        contentLayout = view.findViewById(R.id.rl_contview);
        releaseList = view.findViewById(R.id.rv_release);

        // Inflated with a null parent, so the root's own layout params from XML are not applied;
        // addView below gives it default params from contentLayout.
        LinearLayout toolbar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_toolbar, null);
        View headState = toolbar.findViewById(R.id.head_state);
        // Both MATCH_PARENT. Only the height is then replaced, with the status bar height, so the
        // title row sits below the status bar.
        LinearLayout.LayoutParams stateParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stateParams.height = StatusBarUtil.getStatusBarHeight(activity);
        headState.setLayoutParams(stateParams);
        headState.setBackgroundResource(R.color.white);
        titleView = toolbar.findViewById(R.id.tv_title);
        backButton = toolbar.findViewById(R.id.im_back);
        moreButton = toolbar.findViewById(R.id.im_more);
        rightText = toolbar.findViewById(R.id.tv_right);
        titleView.setTextColor(getResources().getColor(R.color.black));
        titleView.setText("发布任务");
        backButton.setImageResource(R.mipmap.fx);
        // The more icon is removed and the right-hand text is shown in its place.
        moreButton.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(Color.parseColor("#999999"));
        rightText.setText("发布须知");

        contentLayout.addView(toolbar);
    }

    @Override
    protected void initListeners() {
        adapter = new ReleaseAdapter();
        // Draws a one-dp divider between rows in the app background colour.
        releaseList.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background)).height(AppUtil.dipToPx(1.0F)).build());
        releaseList.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener(new ReleaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position is ignored, so every row opens the same route.
                ARouter.getInstance().build("/home/ReleaseActivity").navigation();
            }
        });
        releaseList.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View getTargetView() {
        return null;
    }
}
