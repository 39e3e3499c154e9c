/*
 * Shows the signed-in user's own tasks for one status as a paged list, with pull-to-refresh,
 * load-more, and per-row actions to edit a task, cancel a sign-up or request a recheck with a
 * written note. Every list fetch goes through loadTasks, which posts the user id, the status from
 * the "type" argument, the page index and the page size. It then either replaces the adapter's
 * data on page 0 or appends to it on later pages. The pageIndex counter is shared by refresh,
 * load-more, the two row actions and the DotaskEvent handler. Each of these except load-more
 * resets it to 0 before reloading.
 */
package com.nornevel.component_publish.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.adapter.MyTaskAdapter;
import com.nornevel.component_publish.bean.MyTaskBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.event.DotaskEvent;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.ScreenUtil;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so other modules can obtain the fragment by its path
 * instead of its class.
 */
@Route(path = "/invite/MyTaskFragment", extras = 110110)
public class MyTaskFragment extends LazyFragment{
    private  RecyclerView recyclerView;
    private MyTaskAdapter taskAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private FrameLayout netFrameLayout;
    /**
     * Status code sent as "status" with every list request. It comes from the "type" argument
     * (default 0), and only 0 makes a whole row clickable.
     */
    private int taskType = 0;
    /**
     * Rows from the most recent first-page response. Click handlers index into it by adapter
     * position to read a row's id and tid.
     */
    private List<MyTaskBean.DataBean> taskList;

    @Override
    protected void initData() {
        // Reads the status before any request is made, so loadTasks always sends the value this
        // fragment was created with.
        taskType = args.getInt("type",0);
    }

    @Override
    protected void lazyLoad() {
        loadTasks();
    }

    @Override
    protected Object createContentView(LayoutInflater localInflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initViews(View root) {
        swipeRefresh = root.findViewById(R.id.swip);
        recyclerView = root.findViewById(R.id.recycler_view);
        netFrameLayout = root.findViewById(R.id.fra_net);
    }

    @Override
    protected void initListeners() {
        // Subscribes this fragment so onEventMain receives DotaskEvent posts.
        EventBus.getDefault().register(this);
        taskAdapter = new MyTaskAdapter();

        // Draws a 1dp line in the app background colour between rows.
        recyclerView.addItemDecoration(Divider.builder()
                .color(context.getResources().getColor(R.color.app_background))
                .height(AppUtil.dipToPxRounded(1.0F))
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(taskAdapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, so the response replaces the list
                // instead of appending to it.
                pageIndex = 0;
                loadTasks();
            }
        });
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only for status 0 does tapping a row open the task screen, passing the row's id
                // as "signid" and its tid. Other statuses ignore row taps.
                if (taskType == 0) {
                    ARouter.getInstance().build("/publish/DoTaskActivity")
                            .withString("signid", taskList.get(position).getId())
                            .withString("tid", taskList.get(position).getTid())
                            .navigation();
                }
            }
        });

        // Fires when the list nears its end. pageIndex already points at the next page, because
        // loadTasks increments it after each response.
        taskAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTasks();
            }
        });

        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // findViewById on the clicked child returns the child itself when its id matches,
                // so only the label matching the clicked id is read in the branch below.
                TextView tvXiugai = view.findViewById(R.id.tv_sqwk);
                TextView tvQuxiao = view.findViewById(R.id.tv_qxzt);
                // Both ids are parsed before the branch check. A non-numeric id or tid throws
                // NumberFormatException for either child click.
                int sid = Integer.parseInt(taskList.get(position).getId());
                int tId = Integer.parseInt(taskList.get(position).getTid());
                if (view.getId() == R.id.tv_sqwk) {
                    // The label must equal this exact text, including its surrounding spaces, to
                    // open the task screen in edit mode (mType 3).
                    if (tvXiugai.getText().equals("  去修改  ")) {
                        ARouter.getInstance().build("/publish/DoTaskActivity")
                                .withString("signid", taskList.get(position).getId())
                                .withString("tid", tId + "")
                                .withInt("mType", 3)
                                .navigation();
                    }
                } else if (view.getId() == R.id.tv_qxzt) {
                    // The action depends on the label's current text. One text cancels the
                    // sign-up, another opens the recheck dialog, and any other text does nothing.
                    if (tvQuxiao.getText().equals("取消报名")) {
                        cancelSignUp(sid + "");
                    } else if (tvQuxiao.getText().equals("客服介入")) {
                        // Opens a bottom-gravity dialog from the dialog_edtask layout. Its input
                        // and button are wired only once the dialog binds its view.
                        final CustomDialog dialog = DialogUtil.showDialog(getFragmentManager(),
                                "1",
                                R.layout.dialog_edtask,
                                Gravity.BOTTOM,
                                0,
                                ScreenUtil.getScreenWidth(context),
                                0,
                                0.5f,
                                false);
                        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                            @Override
                            public void getBindView(View view) {
                                final EditText edTContent = view.findViewById(R.id.ed_content);
                                QMUIRoundButton roundButton = view.findViewById(R.id.button);
                                edTContent.setHint("请输入建议和意见");
                                roundButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A blank note only shows a toast and leaves the dialog
                                        // open. A non-blank one sends the recheck request and then
                                        // closes the dialog.
                                        if (!AppUtil.isBlank(edTContent.getText().toString())) {
                                            recheckTask(taskList.get(position).getId(), edTContent.getText().toString());
                                            dialog.dismiss();
                                        } else {
                                            AppUtil.showToast("内容不能为空!");
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts the user id, the row's sid and the note to the recheck endpoint. On success it reloads
     * from page 0 so the row reflects its new state.
     */
    private void recheckTask(String sid, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("sid", sid);
        map.put("content", content);
        ActionDialog.request("http://www.taskhub.example/Api/User/appRecheck", map, MyTaskFragment.this.context, new ActionDialog.ActionCallback<BaseBean>() {
            @Override
            public void onBefore() {
                MyTaskFragment.this.showLoading("");
            }

            @Override
            public void onAfter() {
                MyTaskFragment.this.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null response switches the fragment to its empty state and skips the toast and
                // the reload.
                if (response == null) {
                    MyTaskFragment.this.showEmpty("");
                    return;
                }
                // A success value of 1 is the only one that triggers a reload. Both outcomes show
                // the server's message.
                if (response.getSuccess() == 1) {
                    AppUtil.showToast(response.getMsg());
                    MyTaskFragment.this.pageIndex = 0;
                    MyTaskFragment.this.loadTasks();
                } else {
                    AppUtil.showToast(response.getMsg());
                }
            }
        });
    }

    /**
     * Posts the user id and the sign-up id to the cancel endpoint. On success it resets to page 0
     * and reloads, so the cancelled row's new state comes from the server.
     */
    private void cancelSignUp(String sid) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("sid", sid);
        ActionDialog.request("http://www.taskhub.example/Api/User/cancleSignUp", map, MyTaskFragment.this.context, new ActionDialog.ActionCallback<BaseBean>() {
            @Override
            public void onBefore() {
                MyTaskFragment.this.showLoading("");
            }

            @Override
            public void onAfter() {
                MyTaskFragment.this.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response == null) {
                    MyTaskFragment.this.showEmpty("");
                    return;
                }
                if (response.getSuccess() == 1) {
                    AppUtil.showToast(response.getMsg());
                    MyTaskFragment.this.pageIndex = 0;
                    MyTaskFragment.this.loadTasks();
                } else {
                    AppUtil.showToast(response.getMsg());
                }
            }
        });
    }

    @Override
    protected View getTargetView() {
        // Hands the base class the fra_net frame as its target view.
        return netFrameLayout;
    }

    /**
     * Zero-based page number of the next request. It is reset to 0 for a full reload and
     * incremented after every non-null response.
     */
    protected int pageIndex = 0;
    /**
     * Page size. A page returning fewer rows than this ends load-more.
     */
    protected int pageLimit = 10;

    /**
     * Fetches one page of this user's tasks for taskType. Example with pageLimit 10: page 0
     * returns 10 rows, which are shown, and pageIndex becomes 1. Load-more then requests index 1,
     * gets 4 rows, appends them and calls loadMoreEnd.
     */
    private void loadTasks() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("status", taskType + "");
        map.put("index", pageIndex + "");
        map.put("limit", pageLimit + " ");
        ActionDialog.request("http://www.taskhub.example/Api/User/myorder", map, MyTaskFragment.this.context, new ActionDialog.ActionCallback<MyTaskBean>() {
            @Override
            public void onBefore() {
                MyTaskFragment.this.showLoading("");
            }

            @Override
            public void onAfter() {
                // Stops the pull-to-refresh indicator as well as the loader, because a refresh is
                // also routed through this request.
                MyTaskFragment.this.swipeRefresh.setRefreshing(false);
                MyTaskFragment.this.hideLoading();

            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
            }

            @Override
            public void onResponse(MyTaskBean response) {
                if (response == null) {
                    MyTaskFragment.this.showEmpty("");
                    return;
                }
                // Gives the adapter the status before it receives rows, so the new rows are drawn
                // for the current status.
                taskAdapter.setTaskState(taskType);
                // The first page replaces both taskList and the adapter data. Later pages only
                // append to the adapter.
                if (pageIndex == 0) {
                    taskList = response.getData();
                    if (response.getData() != null && response.getData().size() > 0) {
                        taskAdapter.setNewData(response.getData());
                    } else {
                        // An empty or missing first page clears the old rows and shows the empty
                        // state.
                        taskAdapter.setNewData(null);
                        MyTaskFragment.this.showEmpty("");
                    }
                    // a short first page means there is nothing more to load
                    if (response.getData() == null || response.getData().size() < pageLimit) {
                        taskAdapter.loadMoreEnd();
                    }

                } else {
                    // Ends the load-more spinner before appending. A null page appends nothing but
                    // still ends load-more below.
                    taskAdapter.loadMoreComplete();
                    if (response.getData() != null) {
                        taskAdapter.addData(response.getData());
                    }
                    if (response.getData() == null || response.getData().size() < pageLimit) {
                        taskAdapter.loadMoreEnd();
                    }
                }
                // Runs after page 0 as well, even when it was empty, so the next load-more asks
                // for index 1.
                pageIndex++;


            }
        });


    }

    /**
     * Delivered on the main thread, so it can reload the list directly. Any DotaskEvent restarts
     * the list from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DotaskEvent event) {
        pageIndex = 0;
        loadTasks();
    }

}
