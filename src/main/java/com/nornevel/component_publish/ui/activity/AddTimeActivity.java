/*
 * Extends a task's due time. The user picks a new time in a date picker, and tapping submit posts
 * the task id, the user id and that time. setupContent creates the picker, whose callback stores
 * the choice in dueTime, and submitAddTime later reads it. On success the activity sets result
 * code 2 and closes, so the caller can react in its result handler.
 */
package com.nornevel.component_publish.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.nornevel.component_invite.R;
import com.nornevel.component_publish.bean.AddNumBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.OptionDateWrapper;

import java.util.HashMap;

import okhttp3.Call;

public class AddTimeActivity extends BaseActivity {
    private TextView tvOutTime;
    /**
     * Stays empty until a time is picked; submit does not check it, so an empty "duetime" can be
     * posted.
     */
    String dueTime = "";
    private OptionDateWrapper dateWrapper;
    private TextView tvSubmit;
    private String tid;
    private double money;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_add_time;
    }

    @Override
    protected void readIntent() {
        super.readIntent();
        // Read from the launching intent directly, while money comes through the base class
        // extras.
        tid = getIntent().getStringExtra("tid");
        money = extras.getDouble("m");
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected String getTitleText() {
        return "增加时间";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        tvOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.hideKeyboard(tvOutTime);
                dateWrapper.show();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddTime();
            }
        });
    }

    @Override
    public void findViews() {
        tvOutTime = findViewById(R.id.tv_outtime);
        tvSubmit = findViewById(R.id.sumit);
    }

    @Override
    protected void setupContent() {
        dateWrapper = new OptionDateWrapper(context);
        // Same picker setup as the slot screen: five fields enabled, the last one disabled.
        dateWrapper.setEnabledFields(true, true, true, true, true, false);
        dateWrapper.setOnCheckListener(new OptionDateWrapper.OnDateListener() {
            @Override
            public void onCheck(String time) {
                dueTime = time;
                if (tvOutTime != null) {
                    tvOutTime.setText(dueTime);
                }
            }
        });
    }

    private void submitAddTime() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        map.put("tid", tid);
        map.put("duetime", dueTime);
        ActionDialog.request("http://www.taskapp.example/Api/Task/addTaskTime", map, context, new ActionDialog.ActionCallback<AddNumBean>() {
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
            }

            @Override
            public void onResponse(AddNumBean addNumBean) {
                if (addNumBean == null) {
                    showEmpty("");
                    return;
                }
                // Only 0 and 1 are handled. A 0 shows the server message and leaves the screen
                // open, a 1 returns result 2 and finishes, and any other value does nothing.
                int success = addNumBean.getSuccess();
                if (success == 0) {
                    AppUtil.showToast(addNumBean.getMsg());

                }
                if (success == 1) {
                    // The intent only carries the result back; setResult does not start the target
                    // activity.
                    Intent intent = new Intent(AddTimeActivity.this, TaskStatusManageActivity.class);
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
