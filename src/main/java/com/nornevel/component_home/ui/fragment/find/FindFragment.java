/*
 * Shows a single list of entries fetched from one endpoint, with a toolbar added above it, and
 * opens a web page for the tapped entry. initViews finds the layout's views and adds the toolbar,
 * initListeners reads the user store and wires the adapter, and the lazyLoad override calls
 * loadData. loadData sends the user id and drives the loading, error and empty states through the
 * base fragment. On success it keeps the returned list in dataList and also hands it to the
 * adapter. Because loadData reads userStorage, initListeners has to have run before it.
 */
package com.nornevel.component_home.ui.fragment.find;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.FindAdapter;
import com.nornevel.component_home.bean.FindBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.StatusBarUtils;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * FileName: FindFragment
 * @Description :   发现
 */
@Route(path = "/home/FindFragment")
public class FindFragment extends LazyFragment {

    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netLayout;
    private QMUIFontFitTextView titleText;
    private ImageView backImage;
    private ImageView moreImage;
    private FindAdapter findAdapter;
    private UserStorage userStorage;
    /**
     * Holds the same list the adapter shows; the click handler reads url and title from it by
     * position, so it is set only together with the adapter's data on success.
     */
    private List<FindBean.DataBean> dataList;

    @Override
    protected void lazyLoad() {
        // Each lazy load fetches the whole list again; there is no paging here.
        loadData();
    }

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns a layout id rather than a View; the ids looked up in initViews (swipe layout,
        // list and network-state frame) come from this layout.
        return R.layout.layout_recycle;
    }

    @Override
    protected void initViews(View view) {
        contentLayout = view.findViewById(R.id.rl_contview);
        refreshLayout = view.findViewById(R.id.swip);
        recyclerView = view.findViewById(R.id.recycler_view);
        netLayout = view.findViewById(R.id.fra_net);

        // Inflated with a null parent, so it is attached only later by contentLayout.addView.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_toolbar, null);
        View head_state = linearLayout.findViewById(R.id.head_state);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The spacer at the top of the toolbar gets the status bar height, replacing the
        // MATCH_PARENT height set just above, so the title sits below the status bar.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(activity);
        head_state.setLayoutParams(layoutParams);
        head_state.setBackgroundResource(R.color.white);
        titleText = linearLayout.findViewById(R.id.tv_title);
        backImage = linearLayout.findViewById(R.id.im_back);
        moreImage = linearLayout.findViewById(R.id.im_more);
        titleText.setTextColor(getResources().getColor(R.color.black));
        titleText.setText("发现");
        backImage.setVisibility(View.GONE);
        moreImage.setVisibility(View.GONE);
        // The toolbar is added to the content RelativeLayout at run time rather than coming from
        // layout_recycle.
        contentLayout.addView(linearLayout);
    }

    @Override
    protected void initListeners() {
        userStorage=BaseApplication.getInstance().getUserStorage();
        // Pull-to-refresh is switched off, so reloads happen only through lazyLoad or the error
        // view's reload button.
        refreshLayout.setEnabled(false);

        findAdapter = new FindAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(findAdapter);

        findAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes dataList, which onSuccess fills with the same list given to
                // the adapter, so the tapped entry and its link stay aligned.
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url", dataList.get(position).getUrl())
                        .withString("title", dataList.get(position).getTopic())
                        .navigation();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View getTargetView() {
        // Hands netLayout to the base fragment as its target view.
        return netLayout;
    }

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        // The uid is turned into a string by concatenating it with an empty string, because the
        // params map holds only strings.
        params.put("userid",userStorage.getUid()+"");
        ActionDialog.request("https://www.taskhub.example/Api/Index/getFind", params, context, new ActionDialog.ActionCallback<FindBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadData();
                    }
                });
            }

            @Override
            public void onSuccess(FindBean data) {
                // A null body shows the empty state and leaves the previous dataList and adapter
                // contents as they were.
                if (data==null){
                    showEmpty("");
                    return;
                }
                dataList=data.getData();
                findAdapter.setNewData(data.getData());
            }
        });
    }
}
