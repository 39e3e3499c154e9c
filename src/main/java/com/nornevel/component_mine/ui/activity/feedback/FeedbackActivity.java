/*
 * Lets the signed-in user send a typed message to the server's feedback endpoint. The click
 * handler set in initListeners reads submitButton and contentEdit, so findViews must have assigned
 * both first. Each tap posts the user id and the text through ActionDialog. The request's onBefore
 * and onAfter callbacks show and hide this activity's loading state around it, and a toast reports
 * success or the exception message.
 */
package com.nornevel.component_mine.ui.activity.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@Route(path = "/mine/FeedbackActivity", extras = 110110)
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private QMUIRoundButton submitButton;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> paramsMap = new HashMap<>();
                // The uid is turned into a string by concatenating it with an empty string,
                // whatever numeric type getUid returns, because the form map only holds strings.
                paramsMap.put("userid", BaseApplication.getInstance().getUserStorage().getUid()+"");
                // The text is sent exactly as typed; nothing here checks it for emptiness or
                // length before posting.
                paramsMap.put("content", contentEdit.getText().toString());
                // Each tap builds a fresh map and sends a separate request, so tapping twice posts
                // the feedback twice.
                ActionDialog.post("http://www.service.example/Api/User/Feedback", paramsMap, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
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
                        // A transport failure shows only the exception message; the typed text
                        // stays in the field so the user can submit again.
                        AppUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> data) {
                        AppUtil.showToast("留言成功");
                    }
                });
            }
        });
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    protected void setupContent() {

    }

    @Override
    @SuppressLint("WrongViewCast")
    public void findViews() {
        contentEdit = findViewById(R.id.ed_content);
        submitButton = findViewById(R.id.button);
    }

    @Override
    protected String getTitleText() {
        return "留言反馈";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

}
