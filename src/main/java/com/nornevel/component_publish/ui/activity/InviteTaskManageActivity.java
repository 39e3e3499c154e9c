/*
 * Hub screen for managing published tasks: a three-column grid of eight tiles, a rules link and a
 * publish button. initData builds the tiles from three parallel lists of names, descriptions and
 * icons. setupContent creates the adapter and maps each tile position to a destination. The
 * publish button first asks the server whether the user is real-name verified. Depending on the
 * answer it prompts for verification, reports the pending state, or posts an event and closes.
 */
package com.nornevel.component_publish.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.adapter.TaskManageAdapter;
import com.nornevel.component_publish.bean.TaskManageBean;
import com.nornevel.component_publish.bean.IsAuthBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.IndexItemEvent;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.dialogfragment.DialogFragmentHelper;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/invite/InviteTaskManageActivity")
public class InviteTaskManageActivity extends BaseActivity {


    private LinearLayout llResourceFilter;
    private RecyclerView rvTaskGrid;
    private TaskManageAdapter adapter;
    /**
     * Tile models in display order; each entry's position decides where its click goes.
     */
    private ArrayList<TaskManageBean> list;
    private LinearLayout llPublish;
    private UserStorage userStorage;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_invitetaskmanage;
    }

    /**
     * Uses adapter, so setupContent must already have run; otherwise setNewData would be called on
     * a null adapter.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        list = new ArrayList<>();

        ArrayList<String> name = new ArrayList<>();
        name.add("待审核");
        name.add("展示中");
        name.add("已暂停");
        name.add("审核失败");
        name.add("退款任务");
        name.add("其他状态");
        name.add("搜索入口");
        name.add("任务审核");
        ArrayList<String> text = new ArrayList<>();
        text.add("待人工审核");
        text.add("正在展示的任务");
        text.add("暂停、到期、已满");
        text.add("任务被审核失败");
        text.add("退款中、退款失败");
        text.add("未付款、已结束等");
        text.add("搜索任务人、任务");
        text.add("任务管理");
        ArrayList<Integer> pic = new ArrayList<>();
        pic.add(R.mipmap.daishenhe);
        pic.add(R.mipmap.zhanshi);
        pic.add(R.mipmap.zanting);
        pic.add(R.mipmap.shibai);
        pic.add(R.mipmap.tuikan);
        pic.add(R.mipmap.qita);
        pic.add(R.mipmap.ss);
        pic.add(R.mipmap.fus);
        // Loops over the icon list, so the name and description lists need at least as many
        // entries. All three hold eight, and the shared index pairs them, e.g. index 6 is the
        // search tile.
        for (int i = 0; i < pic.size(); i++) {
            TaskManageBean taskManageBean = new TaskManageBean();
            taskManageBean.setName(name.get(i));
            taskManageBean.setPic(pic.get(i));
            taskManageBean.setDescribe(text.get(i));
            list.add(taskManageBean);
        }
        adapter.setNewData(list);
    }

    @Override
    protected String getTitleText() {
        return "发布任务管理";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        llResourceFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared web view on the publishing rules page with a fixed title.
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url", "http://www.taskapp.example/Mobile/Index/standard.html")
                        .withString("title", "发布任务规则/赏金标准注意事项").navigation();


            }
        });
        llPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAuth();

            }
        });
    }


    private void checkAuth() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        // The response is parsed as HttpResult wrapping IsAuthBean, and the isauth value of its
        // data chooses the branch below.
        ActionDialog.request("http://www.taskapp.example/Api/User/isAuth", paramsMap, context, new ActionDialog.ActionCallback<HttpResult<IsAuthBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onResponse(HttpResult<IsAuthBean> bean) {

                // isauth 0 means the user is unverified, so a dialog offers to start verification.
                if (bean.data.getIsauth() == 0) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // One listener serves both buttons and tells them apart by which:
                            // positive opens the real-name page, negative only dismisses.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ARouter.getInstance().build("/mine/RelnameActivity").navigation();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:

                                    dialogInterface.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    // Arguments are tag "1", title, message, a false flag, then the negative label
                    // with its listener and the positive label with its listener.
                    DialogFragmentHelper.showDialog(getSupportFragmentManager(),
                            "1", "未实名认证!", "发布任务需先实名认证，请先实名认证！",
                            false, "我再想想", listener, "去实名认证", listener);
                    hideLoading();
                } else if (bean.data.getIsauth() == 1) {
                    // isauth 1 means verified. If isgoLogin returns false, the method returns here
                    // without calling hideLoading.
                    if (!BaseApplication.getInstance().getUserStorage().isgoLogin()) {

                        return;
                    }
                    hideLoading();

                    // Posts IndexItemEvent(2) on the default bus and closes this screen; whichever
                    // subscriber receives the event handles what comes next.
                    EventBus.getDefault().post(new IndexItemEvent(2));
                    finish();
                } else if (bean.data.getIsauth() == 2) {
                    // isauth 2 means verification is pending; a toast says so and the real-name
                    // page opens anyway.
                    hideLoading();
                    AppUtil.showToast("审核中..");
                    ARouter.getInstance().build("/mine/RelnameActivity").navigation();

                }
            }


            // Left empty, so the branches above hide the loading view themselves.
            @Override
            public void onAfter() {

            }
        });
    }


    @Override
    public void findViews() {
        llResourceFilter = findViewById(R.id.ll_zysx);
        rvTaskGrid = findViewById(R.id.rv_rwgl);
        llPublish = findViewById(R.id.ll_fb);
    }

    @Override
    protected void setupContent() {
        userStorage = BaseApplication.getInstance().getUserStorage();

        // Created here and given list, which initData fills afterwards and passes to the adapter
        // again.
        adapter = new TaskManageAdapter();
        rvTaskGrid.addItemDecoration(Divider.builder()
                .color(getResources().getColor(R.color.app_view_line))
                .widthAndHeight(AppUtil.dipToPx(1.0F))
                .build());
        // With three columns the eight tiles form rows of 3, 3 and 2, separated by 1dp divider
        // lines.
        rvTaskGrid.setLayoutManager(new GridLayoutManager(context, 3));
        adapter.setNewData(list);
        rvTaskGrid.setAdapter(adapter);

        // Navigation is triggered by clicks on registered child views, not by whole-item clicks.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Positions 0 to 5 open the status page with status equal to position plus one,
                // e.g. tile 3 opens status 4. Position 6 opens search, 7 opens a web page, and any
                // other position does nothing.
                if (position == 0) {
                    ARouter.getInstance().build("/invite/TaskStatusManageActivity").withInt("status", 1).navigation();
                } else if (position == 1) {
                    ARouter.getInstance().build("/invite/TaskStatusManageActivity").withInt("status", 2).navigation();
                } else if (position == 2) {

                    ARouter.getInstance().build("/invite/TaskStatusManageActivity").withInt("status", 3).navigation();
                } else if (position == 3) {

                    ARouter.getInstance().build("/invite/TaskStatusManageActivity").withInt("status", 4).navigation();

                } else if (position == 4) {
                    ARouter.getInstance().build("/invite/TaskStatusManageActivity").withInt("status", 5).navigation();
                } else if (position == 5) {
                    ARouter.getInstance().build("/invite/TaskStatusManageActivity").withInt("status", 6).navigation();
                } else if (position == 6) {
                    ARouter.getInstance().build("/home/SearchActivity").navigation();
                } else if (position == 7) {
                    String phone = AppUtil.getPref("phone");
                    String password = AppUtil.getPref("pass");
                    ARouter.getInstance().build("/code/BaseWebViewActivity")
                            .withString("url", "https://www.taskapp.example/Mobile/login/index.html?user=" + phone + "&pass=" + password + "&type=" + 1)
                            .withString("title", "任务管理").navigation();

                }
            }
        });
    }


    @Override
    protected View getLoadingTarget() {
        return null;
    }

}
