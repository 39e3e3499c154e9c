/*
 * Edits the ordered step list of one task, identified by tid from the intent, and saves it before
 * preview, save or payment. loadSteps fetches the steps into a draggable list and records their
 * JSON in stepJson. EventBus events from the add and edit screens append or update steps, and a
 * confirmed long-press deletes a step on the server first. saveSteps serialises the current list
 * and posts it, always for action 2 and otherwise only when it differs from stepJson. It then
 * continues: action 1 opens a preview, action 2 toasts and closes, and action 0 opens payment.
 */
package com.nornevel.component_release.ui.releasheedit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_release.R;
import com.nornevel.component_release.bean.StepBean;
import com.nornevel.component_release.bean.event.AgainCompileEvent;
import com.nornevel.component_release.bean.event.EdreleaseCompileEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.http.JsonUtil;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.DialogUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建任务
 */
@Route(
        path = "/rele/AddReleaseActivity",
        extras = 110110
)
public class AddReleaseActivity extends BaseActivity {

    private RelativeLayout backLayout;

    private RelativeLayout contentLayout;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private FrameLayout netLayout;
    private QMUIRoundButton previewButton;//预览
    private QMUIRoundButton submitButton;

    private AddReleaseAdapter adapter;

    /**
     * Task id from the intent extras, sent with every step request. A missing key yields 0 from
     * Bundle.getInt.
     */
    private int tid;
    /**
     * Task type from the intent. The value 1 makes submit save directly, without the confirm
     * dialog or payment.
     */
    private int type;

    /**
     * JSON of the step list as last loaded or uploaded. saveSteps compares against it to skip an
     * unchanged upload for actions 0 and 1.
     */
    String stepJson = "";

    private RelativeLayout addLayout;

    @Override
    protected void readIntent() {
        tid = extras.getInt("tid");
        type = extras.getInt("type");
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_release;
    }

    @Override
    protected void initListeners() {
        // rightText comes from the base activity. Here it opens the publish notice page in the
        // shared web view activity.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url", "http://www.taskhub.example/Mobile/Index/publish.html")
                        .withString("title", "发布须知").navigation();
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSteps(1);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Type 1 saves with action 2 at once. Other types confirm first and then use
                // action 0, which leads to the payment screen.
                if (type == 1)
                    saveSteps(2);
                else
                    DialogUtil.showConfirm(context, "提示", "是否确定发布任务去预付赏金？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveSteps(0);
                        }
                    });
            }
        });

        // addLayout is assigned only in setupContent, so that must have run before this listener
        // is attached.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/rele/AddReleaseListActivity").navigation();
            }
        });
    }

    @Override
    public void findViews() {
        backLayout = findViewById(R.id.rl_back);

        contentLayout = findViewById(R.id.rl_contview);
        swipeLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netLayout = findViewById(R.id.fra_net);

        // addLayout is not looked up here because it lives in the footer view inflated in
        // setupContent, not in the activity layout.
        submitButton = findViewById(R.id.qmui_submit);
        previewButton = findViewById(R.id.qmui_preview);
    }

    @Override
    protected View getLoadingTarget() {
        // Loading, error and empty views from the base activity are shown inside netLayout.
        return netLayout;
    }

    @Override
    protected void setupContent() {

        // Registers this activity for the EventMainThread handlers below. They receive new steps,
        // edited steps and the reload signal.
        EventBus.getDefault().register(this);

        rightText.setText("发布须知");

        // The footer is inflated without a parent because it is attached to the adapter as a
        // footer, where it holds the add-step button.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_addrelease, null);
        addLayout = view.findViewById(R.id.rl_add);

        // Pull-to-refresh is turned off, so the swipe layout only wraps the list.
        swipeLayout.setEnabled(false);

        ArrayList<StepBean> dataBeans = new ArrayList<>();
        // The list starts empty. loadSteps later replaces it through setNewData.
        adapter = new AddReleaseAdapter(dataBeans);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background)).height(AppUtil.dipToPxRounded(10.0F)).build());
        recyclerView.setAdapter(adapter);

        // BaseQuickAdapter keeps footers out of getData(), so the add button never reaches
        // serializeSteps or the position-based lookups below.
        adapter.addFooterView(view);

        // The drag callback reorders the adapter's data list as items move, so the new order is
        // what serializeSteps sends on the next save.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // 开启拖拽
        adapter.enableDragItem(itemTouchHelper, R.id.img_itme, true);
        // The drag callbacks only log positions. dragStart records where the current drag began.
        adapter.setOnItemDragListener(new OnItemDragListener() {
            int dragStart = 0;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
                Log.i("滑动start", "" + position);
                dragStart = position;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder target, int to) {
                Log.i("滑动", "" + from + ":" + to);


            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {

                Log.i("滑动end", "" + position);

                adapter.getData();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapterChild, View view, int position) {
                StepBean bean = (StepBean) adapterChild.getData().get(position);
                if (view.getId() == R.id.ll_back) {
                    // Steps with stepid 8 are not opened for editing. Other steps go to the edit
                    // screen with the bean and its list position, and that position comes back in
                    // AgainCompileEvent.
                    if (bean.getStepid() == 8)
                        return;
                    ARouter.getInstance().build("/rele/AgainEditReleaseActivity")
                            .withSerializable("bean", (StepBean) adapterChild.getData().get(position)).withInt("position", position).navigation();
                }
            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(final BaseQuickAdapter adapterChild, View view, final int position) {
                // Only long-presses on ll_back ask for deletion. Returning false leaves the event
                // unconsumed.
                if (view.getId() == R.id.ll_back) {
                    DialogUtil.showConfirm(context, "提示", "是否删除该步骤？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The bean is read when the user confirms, using the position captured
                            // at the long-press, so its server id is what gets deleted.
                            StepBean bean = (StepBean) adapterChild.getData().get(position);
                            deleteStep(bean.getId(), position);
                        }
                    });
                }
                return false;
            }
        });


    }

    @Override
    protected void initData(@Nullable Bundle saveInstanceState) {
        loadSteps();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(EdreleaseCompileEvent event) {
        // A step from the add screen is appended at the end. Its id is not set here, only intro,
        // stepid, picture and title.
        StepBean bean = new StepBean();
        bean.setIntro(event.getIntro());
        bean.setStepid(event.getStepid());
        bean.setPic(event.getPic());
        bean.setStepname(event.getTitle());


        adapter.addData(bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(AgainCompileEvent event) {

        // Updates the step in place at the position the edit screen was given, then redraws only
        // that row.
        StepBean item = (StepBean) adapter.getItem(event.getPionsition());

        item.setIntro(event.getIntro());
        item.setStepid(event.getStepid());
        item.setPic(event.getPic());
        item.setStepname(event.getTitle());


        adapter.notifyItemChanged(event.getPionsition());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(String event) {
        // Only the "AddTaskF5" string triggers a reload. It is then removed as a sticky event so
        // later registrations do not receive it again.
        if (event.equals("AddTaskF5")) {
            loadSteps();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void loadSteps() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        // userid and tid together select the steps of this user's task.
        params.put("tid", tid + "");

        ActionDialog.request("http://www.taskhub.example/Api/Task/goStep", params, context, new ActionDialog.ActionCallback<HttpResult<ArrayList<StepBean>>>() {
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
                        // A retry goes through initData, which just calls loadSteps again.
                        initData(null);
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<ArrayList<StepBean>> result) {
                // A null or empty result leaves the current list and stepJson untouched.
                if (result.data == null || result.data.size() == 0) {
                    return;
                }
                adapter.setNewData(result.data);

                // Records the loaded list so saveSteps can tell whether anything changed before
                // uploading.
                stepJson = serializeSteps();
            }
        });


    }


    /**
     * Deletes on the server first and removes the row only on success, using the position captured
     * when the dialog opened.
     */
    private void deleteStep(int id, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        params.put("tid", tid + "");
        params.put("id", id + "");
        ActionDialog.request("http://www.taskhub.example/Api/Task/delStep", params, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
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
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {

                adapter.remove(position);
            }
        });

    }

    /**
     * Shared userid and tid params are built first. Action 2 then takes its own upload path, while
     * actions 0 and 1 upload only changed data.
     */
    private void saveSteps(final int action) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        params.put("tid", tid + "");

        //发布类任务直接保存
        if (action == 2) {
            // Action 2 always uploads the current list, even when it matches stepJson. check is
            // sent empty.
            params.put("json", serializeSteps());
            params.put("check", "");

            ActionDialog.request("http://www.taskhub.example/Api/Task/addStep", params, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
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
                    AppUtil.showToast(e.getMessage());
                }

                @Override
                public void onSuccess(HttpResult<BaseBean> result) {
                    // The success branch picks the next screen by action, in the same way as the
                    // unchanged-list branch further down.
                    if (action == 1) {
                        ARouter.getInstance().build("/publish/DoTaskActivity")
                                .withString("tid", tid + "").withInt("mType", 1).navigation();
                    } else if (action == 2) {
                        AppUtil.showToast("保存成功");
                        finish();
                    } else {
                        ARouter.getInstance().build("/rele/ReleasePayActivity").withInt("tid", tid).navigation();
                    }
                }
            });
            return;
        }

        // For actions 0 and 1 the upload happens only when the serialised list differs from
        // stepJson. For example, after loading three steps and dragging the third to the top, the
        // JSON differs and is sent, while an untouched list goes straight to navigation.
        if (!stepJson.equals(serializeSteps())) {
            // stepJson takes the new JSON before the request is sent, so a later call with the
            // same list goes straight to navigation.
            stepJson = serializeSteps();
            params.put("json", stepJson + "");
            params.put("check", "");

            ActionDialog.request("http://www.taskhub.example/Api/Task/addStep", params, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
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
                    AppUtil.showToast(e.getMessage());
                }

                @Override
                public void onSuccess(HttpResult<BaseBean> result) {
                    if (action == 1) {
                        ARouter.getInstance().build("/publish/DoTaskActivity")
                                .withString("tid", tid + "").withInt("mType", 1).navigation();
                    } else if (action == 2) {
                        AppUtil.showToast("保存成功");
                        finish();
                    } else {
                        ARouter.getInstance().build("/rele/ReleasePayActivity").withInt("tid", tid).navigation();
                    }
                }
            });

        } else {
            // The list is unchanged since the last load or upload, so the next step runs without a
            // request.
            if (action == 1) {
                // The preview screen receives tid as a string and mType 1.
                ARouter.getInstance().build("/publish/DoTaskActivity").withString("tid", tid + "").withInt("mType", 1).navigation();
            } else if (action == 2) {
                AppUtil.showToast("保存成功");
                finish();
            } else {
                // The payment screen receives tid as an int.
                ARouter.getInstance().build("/rele/ReleasePayActivity").withInt("tid", tid).navigation();
            }
        }


    }


    /**
     * Serialises the adapter's data in current display order, without the footer, and logs the
     * JSON at error level.
     */
    private String serializeSteps() {
        String json = JsonUtil.toJson(this.adapter.getData());
        Log.e("TAG", json);
        return json;
    }


    @Override
    protected String getTitleText() {
        // Title shown in the base activity's title bar.
        return "发布任务";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }
}
