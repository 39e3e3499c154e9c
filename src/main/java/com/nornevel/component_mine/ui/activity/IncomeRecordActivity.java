/*
 * Shows the signed-in user's four income totals and lets each total open a detailed record list.
 * findViews binds four clickable rows and their four value labels, and initListeners then gives
 * each row a route to the same record screen with its own integer status. initData posts the user
 * id once and fills the labels from the reply, with the base class loading indicator shown around
 * the request. The labels keep their layout text until a reply that carries data arrives.
 */
package com.nornevel.component_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.RecordBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Describe:收入记录
 */
@Route(path = "/mine/IncomeRecordActivity")
public class IncomeRecordActivity extends BaseActivity {
    /**
     * Each row is paired, by position, with the label in the next field. findViews assigns them
     * and initListeners attaches click handlers to them, so findViews must run first or the
     * handlers hit null views.
     */
    private LinearLayout taskIncomeLayout,underRewardLayout,underIncomeLayout,signRewardLayout;
    private TextView taskIncomeText,underRewardText,underIncomeText,signRewardText;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_incomerecord;
    }

    @Override
    protected void initListeners() {
        // All four rows open the same record route and differ only in the integer passed as the
        // "status" extra: 5, 3, 6 and 2 in field order.
        taskIncomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/RecordActivity").withInt("status", 5).navigation();
            }
        });
        underRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/RecordActivity").withInt("status", 3).navigation();
            }
        });
        underIncomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/RecordActivity").withInt("status", 6).navigation();
            }
        });
        signRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/RecordActivity").withInt("status", 2).navigation();
            }
        });
    }

    @Override
    protected void setupContent() {

    }

    @Override
    public void findViews() {
        taskIncomeLayout=findViewById(R.id.ll_rwsy);
        underRewardLayout=findViewById(R.id.ll_stjl);
        underIncomeLayout=findViewById(R.id.ll_tdtc);
        signRewardLayout=findViewById(R.id.ll_qdsy);
        taskIncomeText=findViewById(R.id.tv_rwsy);
        underRewardText=findViewById(R.id.tv_stjl);
        underIncomeText=findViewById(R.id.tv_tdtc);
        signRewardText=findViewById(R.id.tv_qdsy);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The user id is turned into a string by concatenating it with an empty string, so a uid
        // of 42 is sent as "42".
        Map<String, Object> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        ActionDialog.request("http://www.app-server.example/Api/User/incomeRecord", params, context,
                new ActionDialog.ActionCallback<HttpResult<RecordBean>>() {
                    @Override
                    public void onBefore() {
                        // onBefore and onAfter bracket the request, so the loading indicator is
                        // hidden again whether the request succeeds or fails.
                        showLoading("");
                    }

                    @Override
                    public void onAfter() {
                        hideLoading();
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        // On a failed request only the exception message is toasted. The labels
                        // are left unchanged.
                        AppUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(HttpResult<RecordBean> data) {
                        // Both the reply envelope and its data payload must be present. Otherwise
                        // the empty state is shown and all four labels keep their layout text.
                        if (data != null && data.data !=null) {
                            // Each value gets a unit suffix: the task and team totals read in yuan
                            // and the other two in coins. For example, a task income of 12.5 shows
                            // as "12.5元".
                            taskIncomeText.setText(data.data.getTaskIncome() + "元");
                            underRewardText.setText(data.data.getUnderReward() +"金币");
                            underIncomeText.setText(data.data.getUnderIncome() + "元");
                            signRewardText.setText(data.data.getSignReward() +"金币");
                        } else {
                            showEmpty("");
                        }
                    }
                });
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return "收入记录";
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }
}
