/*
 * Changes the login password. The user enters the old password, a new one and a confirmation.
 * submitForm validates them and encrypts both passwords, and changePassword posts them with the
 * user id. setupContent makes the old-password field visible and sets hints, text-password input
 * types and the button label. On success a toast is shown and the activity finishes.
 */
package com.nornevel.component_mine.ui.payPass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.AccountBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 设置修改密码  修改登录密码
 */
@Route(path = "/mine/ModPassActivity")
public class ModPassActivity extends BaseActivity {
    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText confirmEdit;
    private TextView submitButton;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_setpass;
    }

    @Override
    protected void initListeners() {
        // Relies on findViews having already assigned submitButton.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    private void submitForm() {

        String oldPass = "" + oldPassEdit.getText().toString();
        String newPass = "" + newPassEdit.getText().toString();
        String confirmPass = "" + confirmEdit.getText().toString();
        // Checks run in order: the old password must be non-empty, the confirmation must be
        // non-empty, and the confirmation must equal the new password. With the equality check, an
        // empty new password is rejected too. No length rule applies here, unlike the
        // payment-password screens.
        if (TextUtils.isEmpty(oldPass)) {
            AppUtil.showToast("请输入原始密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPass)) {
            AppUtil.showToast("请输入密码");
            return;
        }
        if (!confirmPass.equals(newPass)) {

            AppUtil.showToast("请确认两次输入的密码是否一致");
            return;
        }
        // Both values are encrypted here, so changePassword receives strings ready to post.
        changePassword(EncryptUtil.encrypt(oldPass), EncryptUtil.encrypt(newPass));

    }

    private void changePassword(String oldPass, String newPass) {

        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("oldpass", "" + oldPass);
        map.put("newpass", "" + newPass);
        ActionDialog.post("https://www.api-server.example/Api/User/ModPass", map, context, new ActionDialog.ActionCallback<HttpResult<AccountBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<AccountBean> result) {
                AppUtil.showToast("修改成功");
                // The screen closes only after a successful response.
                activityFinish();
            }

            @Override
            public void onFailure(Call call, Exception exception) {
            }
        });
    }

    @Override
    public void findViews() {
        // ed_phone and ed_password hold the new password and its confirmation on this screen;
        // their ids do not describe that role.
        oldPassEdit = findViewById(R.id.ed_forPass);
        newPassEdit = findViewById(R.id.ed_phone);
        confirmEdit = findViewById(R.id.ed_password);
        submitButton = findViewById(R.id.btn_reg);
    }

    @Override
    protected String getTitleText() {
        return "修改登录密码";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        // No loading target view is supplied for this screen.
        return null;
    }

    @Override
    protected void setupContent() {
        oldPassEdit.setVisibility(View.VISIBLE);
        oldPassEdit.setHint("请输入原始密码");
        oldPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassEdit.setHint("请输入密码");
        confirmEdit.setHint("请确认密码");
        submitButton.setText("立即修改密码");
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }
}
