/*
 * Shows one user's name, number and avatar above a paged list of that user's tasks, loaded from
 * the makeMoney endpoint with the viewed user's uid. A pull-to-refresh sets pageIndex to 0 and
 * calls loadTaskList, and the adapter's load-more calls it with the current pageIndex. onResponse
 * replaces the list on page 0, appends on later pages, and ends load-more once a page returns
 * fewer than pageLimit items. initListeners uses taskAdapter, which setupContent creates, so
 * setupContent must run first.
 */
package com.nornevel.component_home.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.MoneyTaskListAdpater;
import com.nornevel.component_home.bean.MakeMoneyBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.CircleImageView;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@Route(path = "/home/UserTaskActivity",extras = 110110)
public class UserTaskActivity extends BaseActivity {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netContainer;
    private CircleImageView avatarView;
    private TextView idText;

    /**
     * Moved forward after each response, so it always names the page the next request asks for.
     */
    protected int pageIndex = 0;
    protected int pageLimit = 10;
    private int taskId;
    private  String userId,userName,userFace,userNumber;
    private  List<MakeMoneyBean.ListBean> taskList;
    private MoneyTaskListAdpater taskAdapter;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_uasetask;
    }

    @Override
    protected void readIntent() {
        super.readIntent();
        userId=extras.getString("uid");
        userName=extras.getString("user");
        userFace=extras.getString("userface");
        userNumber=extras.getString("usernumber");
        // The task id is handed to the adapter in setupContent.
        taskId=extras.getInt("tid");
    }

    @Override
    public void findViews() {
        refreshLayout=findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netContainer= findViewById(R.id.fra_net);
        avatarView = findViewById(R.id.iv_pic);
        idText = findViewById(R.id.tv_id);

    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        // The loading, error and empty views are shown inside netContainer.
        return netContainer;
    }

    @Override
    protected void initListeners() {
        // taskAdapter is created in setupContent; if this ran first, taskAdapter would be null
        // here.
        taskAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTaskList();
            }
        });
    }

    @Override
    protected void setupContent() {
        refreshLayout.setEnabled(true);
        // A refresh goes back to page 0, so onResponse takes the branch that replaces the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex=0;
                loadTaskList();
            }
        });

        // For example, name "A" and number "7" give "A (ID：7)".
        idText.setText(userName + " (ID：" + userNumber + ")");
        AppInitializer.loadImage(userFace, avatarView);

        taskAdapter = new MoneyTaskListAdpater();
        Divider divider = Divider.builder()
                .color(context.getResources().getColor(R.color.app_background))
                .height(AppUtil.dipToPxRounded(1f))
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(taskAdapter);
        // Gives the adapter this activity and the task id read from the intent.
        taskAdapter.init(this, taskId);


    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadTaskList();
    }


    private void loadTaskList() {
        Map<String, String> map = new HashMap<>();
        // "userid" is the logged-in user, while "uid" is the user whose tasks are listed.
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        map.put("uid", userId + "");
        map.put("index", pageIndex + "");
        map.put("limit", pageLimit + " ");

        ActionDialog.request("http://www.api-host.example/Api/Index/makeMoney", map, context, new ActionDialog.ActionCallback<HttpResult<MakeMoneyBean>>() {
            @Override
            public void onBefore() {
                showLoading("");

            }

            @Override
            public void onAfter() {
                // Runs after both success and error, so the refresh spinner always stops.
                refreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
                // pageIndex is not changed on error, so the reload asks for the same page again.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadTaskList();
                    }
                });

            }

            @Override
            public void onResponse(HttpResult<MakeMoneyBean> result) {
                // A null result shows the empty view and returns early, leaving pageIndex as it
                // is.
                if (result == null) {
                    showEmpty("");
                    return;
                }
                // The first page replaces the list, and an empty first page shows the empty view
                // instead.
                if (pageIndex == 0) {
                    if (result.data.getList() == null || result.data.getList().size() == 0) {
                        showEmpty("");
                    } else {
                        taskList = result.data.getList();
                        if (result.data.getList() != null && result.data.getList().size() > 0) {
                            taskAdapter.setNewData(result.data.getList());
                        } else {
                            taskAdapter.setNewData(null);
                        }
                        // A page shorter than pageLimit, e.g. 7 of 10, is the last one, so
                        // load-more is turned off.
                        if (result.data.getList() == null || result.data.getList().size() < pageLimit) {
                            taskAdapter.loadMoreEnd();
                        }

                        taskAdapter.setNewData(result.data.getList());
                    }

                } else {
                    // Later pages stop the load-more spinner, then add their items to the end of
                    // the list.
                    taskAdapter.loadMoreComplete();
                    if (result.data.getList() != null) {
                        taskAdapter.addData(result.data.getList());
                    }
                    if (result.data.getList() == null || result.data.getList().size() < pageLimit) {
                        taskAdapter.loadMoreEnd();
                    }
                }
                // Each answer moves on to the next page, which the next load-more asks for.
                pageIndex++;


            }
        });

    }

    @Override
    protected String getTitleText() {
        return "任务主详情";
    }
}
