/*
 * Loads the stored fields of a task (topic, intro, condition, cycle) into edit boxes, lets the
 * user change them and posts them back. It then continues to the next release screen with the task
 * id the server returns. The category tags, optional task id and release type come from the
 * intent. A taskId of -1 means no id was given, and both requests then leave out "tid". A failed
 * load shows an error view whose reload button calls initData again.
 */
package com.nornevel.component_release.ui.releasetime;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_release.R;
import com.nornevel.component_release.bean.AddTaskBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@Route(path = "/rele/ReleaseTimeActivity",extras = 110110 )
public class ReleaseTimeActivity extends BaseActivity {


    private LinearLayout contentLayout;
    private EditText titleEdit;
    private EditText introEdit;
    private TextView sizeView;
    private EditText conditionEdit;
    private EditText dayEdit;
    private QMUIRoundButton submitButton;
    private int categoryTag;
    private int mainTag;
    private int taskId;
    private int releaseType;

    @Override
    protected void readIntent() {
        categoryTag = extras.getInt("ctag");
        mainTag = extras.getInt("mtag");
        // The -1 default lets both requests tell a missing id from a real one.
        taskId = extras.getInt("tid", -1);
        // Not sent to the server, only forwarded to the next screen after a successful submit.
        releaseType= extras.getInt("type");
    }

    @Override
    protected String getTitleText() {
        return "发布任务";
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_releasetime;
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url", "http://www.release-app.example/Mobile/Index/publish.html")
                        .withString("title", "发布须知")
                        .navigation();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTask();
            }
        });
    }

    @Override
    public void findViews() {
        contentLayout = findViewById(R.id.Lin_self);
        titleEdit = findViewById(R.id.ed_title);
        introEdit = findViewById(R.id.ed_context);
        sizeView = findViewById(R.id.tv_size);
        conditionEdit = findViewById(R.id.ed_condition);
        dayEdit = findViewById(R.id.ed_day);
        submitButton = findViewById(R.id.qmui_submit);
    }

    @Override
    protected View getLoadingTarget() {
        return contentLayout;
    }

    @Override
    protected void setupContent() {
        rightText.setText("发布须知");
        LayoutInflater.from(context).inflate(R.layout.holder_addrelease, null);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Runs on entry to fill the form. With no "tid", the server gets only the user and the two
        // tags.
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("ctag", "" + categoryTag);
        map.put("mtag", "" + mainTag);
        if (taskId != -1) {
            map.put("tid", "" + taskId);
        }
        ActionDialog.request("http://www.release-app.example/Api/Task/goTask", map, context, new ActionDialog.ActionCallback<HttpResult<AddTaskBean>>() {
            @Override
            public void onStart() {
                ReleaseTimeActivity.this.showLoading("");
            }

            @Override
            public void onFinish() {
                ReleaseTimeActivity.this.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                ReleaseTimeActivity.this.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        // Retries the same load. The null state argument is unused by this method.
                        ReleaseTimeActivity.this.initData(null);
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<AddTaskBean> result) {
                AddTaskBean bean = result.data;
                titleEdit.setText(bean.getTopic());
                introEdit.setText(bean.getIntro());
                conditionEdit.setText(bean.getCondition());
                // The server's cycle value fills the day field, and submitTask sends it back as
                // "cycle".
                dayEdit.setText(bean.getCycle());
            }
        });
    }

    private void submitTask() {
        String title = titleEdit.getText().toString();
        String intro = introEdit.getText().toString();
        String condition = conditionEdit.getText().toString();
        String day = dayEdit.getText().toString();
        // Title, intro and day must be non-blank after trimming. Condition may be empty but is
        // still sent.
        if (!AppUtil.isBlank(title.trim()) && !AppUtil.isBlank(intro.trim())
                && !AppUtil.isBlank(day.trim())) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
            map.put("ctag", "" + categoryTag);
            map.put("mtag", "" + mainTag);
            map.put("topic", "" + title);
            map.put("intro", "" + intro);
            map.put("condition", "" + condition);
            map.put("cycle", "" + day);
            if (taskId != -1) {
                map.put("tid", "" + taskId);
            }
            ActionDialog.request("http://www.release-app.example/Api/Task/addTask", map, ReleaseTimeActivity.this.context, new ActionDialog.ActionCallback<HttpResult<AddTaskBean>>() {
                @Override
                public void onStart() {
                    ReleaseTimeActivity.this.showLoading("");
                }

                @Override
                public void onFinish() {
                    ReleaseTimeActivity.this.hideLoading();
                }

                @Override
                public void onError(Call call, Exception e) {
                    AppUtil.showToast(e.getMessage());
                }

                @Override
                public void onSuccess(HttpResult<AddTaskBean> result) {
                    // Uses the task id from the response, not the local taskId, so a task created
                    // by this request is passed on too.
                    ARouter.getInstance().build("/rele/AddReleaseActivity")
                            .withInt("tid", result.data.getTaskid())
                            .withInt("type",releaseType)
                            .navigation();
                    // Finishing means Back from the next screen skips this form.
                    ReleaseTimeActivity.this.finish();
                }
            });
        } else {
            AppUtil.showToast("请填写完必填选项");
        }
    }
}
