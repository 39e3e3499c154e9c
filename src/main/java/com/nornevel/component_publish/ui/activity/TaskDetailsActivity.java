/*
 * Shows the details of one task and lets the user share it or start doing it. readIntent takes the
 * task id and an optional sharer number from the extras, or from the query when the screen is
 * opened as a VIEW link, and may close the screen and route to login instead. initData posts the
 * user id and task id to the task-intro endpoint. Its response fills the views and is kept in
 * task, which the share dialog and the publisher row later read. Share completion arrives as a
 * ShareEvent through EventBus, registered in setupContent, and makes reportShare notify the
 * server.
 */
package com.nornevel.component_publish.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.bean.TaskBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.ShareEvent;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.CircleImageView;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.prinelio.lib_sharelogin.widget.ShareLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Other screens reach this activity through ARouter by this path, passing "tid" and, when present,
 * "usernumber".
 */
@Route(path = "/publish/TaskDetailsActivity")
public class TaskDetailsActivity extends BaseActivity {


    private RelativeLayout backLayout;
    private Banner banner;
    private TextView nameText;
    private TextView moneyText;
    private TextView remainText;
    private TextView deadlineText;
    private TextView auditText;
    private TextView timeText;
    private TextView introText;
    private ImageView finishImage;
    private LinearLayout buttonLayout;
    private QMUIRoundButton shareButton;
    private QMUIRoundButton doTaskButton;
    private CircleImageView userAvatar;
    private TextView idText;
    private LinearLayout userTaskLayout;

    /**
     * Kept as a string, but parsed with Integer.parseInt for the LoginActivity and
     * UserTaskActivity routes, so it must hold a decimal integer there.
     */
    private String taskId;
    /**
     * Number of the user who shared the link. When it is not blank it is forwarded to
     * DoTaskActivity.
     */
    private String userNumber;
    /**
     * Null until the taskIntro response arrives. The share dialog and the publisher-row handler
     * dereference it.
     */
    private TaskBean task;

    @Override
    protected void readIntent() {
        super.readIntent();
        // These extras are only defaults. A VIEW intent with data overwrites both, with null for
        // any query parameter the link lacks.
        taskId = extras.getString("tid");
        userNumber = extras.getString("usernumber");
        Intent intent = getIntent();
        String action = intent.getAction();
        // Opened from a shared deep link: task id and sharer number come from the query
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();

            if (uri != null) {
                taskId = uri.getQueryParameter("tid");
                userNumber = uri.getQueryParameter("usernumber");
                // String.valueOf turns a missing parameter into the text "null", so the equals
                // call below always gets a non-null argument.
                String number = String.valueOf(userNumber);
                if (BaseApplication.getInstance().getUserStorage().getUser() != null) {
                    // A match means the current user opened their own shared link. A toast says
                    // they cannot do their own task, and the activity finishes.
                    if (BaseApplication.getInstance().getUserStorage().getUser().getUsernumber().equals(number)) {
                        AppUtil.showToast("自己分享的任务不能自己做哦！");
                        this.finish();
                    }
                } else {
                    // No stored user: the screen closes and login opens, receiving the task id as
                    // an int and the sharer number.
                    this.finish();
                    ARouter.getInstance().build("/app/LoginActivity")
                            .withInt("tid", Integer.parseInt(taskId))
                            .withString("usernumber", userNumber)
                            .navigation();
                    AppUtil.showToast("未登录，请先登录！");
                }
            }
        }
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_task_details;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }


    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        finishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a bottom dialog with the share layout, tagged "1". The share content is
                // bound once the dialog view exists.
                DialogHelper.showDialog(getSupportFragmentManager(), "1",
                        R.layout.layout_sharedialog, Gravity.BOTTOM,
                        R.style.bottomPop, 0, 0, 0.5f, true)
                        .setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                            @Override
                            public void getBindView(View view) {
                                ShareLayout shareLayout = view.findViewById(R.id.sharelayout);
                                shareLayout.setCanShare(true);
                                // The link carries the task id and the current user's own number,
                                // so whoever opens it arrives with this user as the sharer. The
                                // description is built from the prices and intro, e.g. shareprice
                                // 0.5 and price 2 give "分享任务赚0.5元,做任务赚2元," followed by the intro.
                                // The image URL appends task.getPic() to the uploads path.
                                shareLayout.setShareContent("http://www.taskhub.example/Mobile/Task/detail?tid=" + taskId + "&usernumber=" + BaseApplication.getInstance().getUserStorage().getUser().getUsernumber(), task.getTopic(),  "分享任务赚"+task.getShareprice()+"元,做任务赚"+task.getPrice()+"元,"+task.getIntro(), "http://www.taskhub.example/uploads/images/" + task.getPic());
                            }
                        });
            }
        });
        doTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sharer number is forwarded only when AppUtil.isBlank reports it non-blank.
                // Otherwise only the task id is passed.
                if (!AppUtil.isBlank(userNumber)) {
                    ARouter.getInstance().build("/publish/DoTaskActivity")
                            .withString("tid", taskId)
                            .withString("usernumber", userNumber)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/publish/DoTaskActivity")
                            .withString("tid", taskId)
                            .navigation();
                }
            }
        });
        userTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publisher's task list with the uid, name, avatar and number taken from
                // the loaded task.
                ARouter.getInstance().build("/home/UserTaskActivity")
                        .withInt("tid", Integer.parseInt(taskId))
                        .withString("uid", task.getUid())
                        .withString("user", task.getUser())
                        .withString("userface", task.getUserface())
                        .withString("usernumber", task.getUsernumber())
                        .navigation();
            }
        });
        introText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtil.copyToClipboard(introText.getText().toString());
                // Returning false leaves the long click unconsumed after the text is copied.
                return false;
            }
        });
        nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtil.copyToClipboard(nameText.getText().toString());
                return false;
            }
        });
    }


    @Override
    @SuppressLint("WrongViewCast")
    public void findViews() {
        backLayout = findViewById(R.id.rl_back);
        banner = findViewById(R.id.banner);
        nameText = findViewById(R.id.tv_name);
        moneyText = findViewById(R.id.tv_money);
        remainText = findViewById(R.id.tv_sy);
        deadlineText = findViewById(R.id.tv_sj);
        auditText = findViewById(R.id.tv_sh);
        timeText = findViewById(R.id.tv_time);
        introText = findViewById(R.id.tv_rwjs);
        finishImage = findViewById(R.id.iv_finish);
        buttonLayout = findViewById(R.id.ll_btn);
        shareButton = findViewById(R.id.bt_fx);
        doTaskButton = findViewById(R.id.bt_zrw);
        userAvatar = findViewById(R.id.iv_pic);
        idText = findViewById(R.id.tv_id);
        userTaskLayout = findViewById(R.id.ll_rwz);
    }

    @Override
    protected View getLoadingTarget() {
        // Loading and error states from BaseActivity are shown over the root rl_back layout.
        return findViewById(R.id.rl_back);
    }

    @Override
    protected void setupContent() {
        // Registering here is what routes ShareEvent posts to onResult on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResult(ShareEvent event) {
        // Every ShareEvent is reported with type 1.
        reportShare(1);
    }

    private void reportShare(final int type) {
        Map map = new HashMap();
        // Prefixing "" makes each value a string for the form map. A null uid would become "null".
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("type", "" + type);
        ActionDialog.request("http://www.taskhub.example/Api/User/sharePoint", map, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {

            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
                // After the toast, the error view's reload retries the same report with the same
                // type.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        reportShare(type);
                    }
                });
            }

            @Override
            public void onResponse(HttpResult<BaseBean> result) {
                // Only success == 1 produces the toast. Any other code passes silently.
                if (result.success == 1) {
                    AppUtil.showToast("分享成功");
                }
            }
        });
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Map map = new HashMap();
        // Redirects to login only when a user object exists but isLogin() is false. With no user
        // object at all, the request still goes out.
        if (BaseApplication.getInstance().getUserStorage().getUser() != null && !BaseApplication.getInstance().getUserStorage().isLogin()) {
            this.finish();
            ARouter.getInstance().build("/app/LoginActivity")
                    .withInt("tid", Integer.parseInt(taskId))
                    .withString("usernumber", userNumber)
                    .navigation();
            AppUtil.showToast("未登录，请先登录！");
            return;
        }
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        // The task-intro request sends the current user id and task id.
        map.put("tid", "" + taskId);
        ActionDialog.request("http://www.taskhub.example/Api/Task/taskIntro", map, context, new ActionDialog.ActionCallback<HttpResult<TaskBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        // The retry passes a null bundle. This method never reads
                        // savedInstanceState, so nothing is lost.
                        initData(null);
                    }
                });
            }

            @Override
            public void onResponse(HttpResult<TaskBean> result) {
                // The stored task feeds the later share and publisher-row handlers, and its fields
                // fill the views below.
                task = result.data;
                nameText.setText(task.getTopic());
                moneyText.setText("¥" + task.getPrice());
                remainText.setText("剩余" + task.getNum() + "次");
                deadlineText.setText(task.getDuetime() + "截止");
                auditText.setText("审核时间" + task.getCycle() + "天");
                introText.setText(task.getIntro());
                doTaskButton.setText("做任务赚" + task.getPrice() + "元");
                // A null share price or exactly "0" hides the share button. A price such as "1.5"
                // shows "分享任务赚1.5元" instead.
                if (task.getShareprice() == null || task.getShareprice().equals("0")){
                    shareButton.setVisibility(View.GONE);
                }else {
                    shareButton.setText("分享任务赚" + task.getShareprice() + "元");
                }
                AppInitializer.loadImage(task.getUserface(),userAvatar);
                // The label joins name and number, e.g. user "abc" with number 1001 gives "abc
                // (ID：1001)".
                idText.setText(task.getUser()+" (ID："+task.getUsernumber()+")");
            }
        });
    }

    @Override
    protected void onStart() {
        // Only calls the superclass. Nothing extra happens on start.
        super.onStart();
    }

}
