/*
 * Lets the user reset the payment password by requesting an SMS verification code and then
 * submitting that code with a new six-digit numeric password. setupContent binds a TimerUtil
 * countdown to the code button and restores any countdown still running, so the button stays
 * disabled until the countdown ends. Tapping the code button posts the user id and starts the
 * countdown once the server accepts the request. Tapping submit runs validateInputs. Only when
 * validateInputs returns a non-null map does resetPassword post the user id, the trimmed code and
 * the encrypted password; on success it shows a toast and closes the activity.
 */
package com.nornevel.component_mine.ui.payPass;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.AccountBean;
import com.nornevel.component_mine.bean.CodeBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.utils.TimerUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 解决支付密码忘记发送验证码
 */

@Route(path = "/mine/ForGetPayPassworldActivity")
public class ForGetPayPassworldActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private QMUIRoundButton codeButton;
    private TextView submitButton;
    private EditText phoneEdit;
    private String placeholder = "";
    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText codeEdit;
    /**
     * Countdown helper bound to codeButton; it is created in setupContent and started only after
     * the server accepts a code request.
     */
    private TimerUtil timer;
    /**
     * Cached in setupContent; requestSmsCode reads the uid from it.
     */
    private UserStorage userStorage;

    @Override
    public void onPreInit() {
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_forpaypassword;
    }


    @Override
    public void onClick(View view) {
        // tv_yzm is the code button and tv_re is the submit text, the only two views wired to this
        // listener in findViews.
        if (view.getId() == R.id.tv_yzm) {
            requestSmsCode();

        } else if (view.getId() == R.id.tv_re) {
            resetPassword();
        }
    }

    @Override
    public void findViews() {
        backLayout = findViewById(R.id.ll_back);
        codeButton = findViewById(R.id.tv_yzm);
        submitButton = findViewById(R.id.tv_re);
        phoneEdit = findViewById(R.id.ed_phone);
        passwordEdit = findViewById(R.id.ed_password);
        confirmEdit = findViewById(R.id.ed_agragainPassword);
        codeEdit = findViewById(R.id.ed_yzm);
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected View getLoadingTarget() {
        return findViewById(R.id.ll_back);
    }

    @Override
    protected void setupContent() {
        userStorage = BaseApplication.getInstance().getUserStorage();
        timer = new TimerUtil(this);
        timer.bindButton(codeButton);
        // restoreCountdown can set timer.running, which the check below reads to decide whether
        // the button may be tapped.
        timer.restoreCountdown();
        // While a countdown runs the button is disabled and unselected; otherwise it is enabled
        // and selected, the selected state that onSuccess clears when a new countdown begins.
        if (timer.running) {
            codeButton.setSelected(false);
            codeButton.setEnabled(false);
        } else {
            codeButton.setSelected(true);
            codeButton.setEnabled(true);
        }

        // The phone field is hidden; both requests identify the user by the stored uid, not by a
        // typed number.
        phoneEdit.setVisibility(View.GONE);
        // Both password fields accept at most 6 characters on a numeric password keyboard,
        // matching the length check in validateInputs.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入6位数字的密码");
        confirmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        confirmEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        titleView.setText("忘记支付密码");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "忘记支付密码";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void readIntent() {

    }

    //发送验证码
    private void requestSmsCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", "" + userStorage.getUid());
        // The request is built and sent by requestPayPassCode.
        requestPayPassCode();

    }

    //获取支付验证码接口
    private void requestPayPassCode() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        ActionDialog.post("https://www.api-server.example/Api/User/getPayPassCode", map, context, new ActionDialog.ActionCallback<HttpResult<CodeBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<CodeBean> result) {
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable.
                timer.startCountdown();
                codeButton.setSelected(false);
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                // Shows the server's message for status failures after the base handling.
                AppUtil.showToast(msg);
            }

            @Override
            public void onFailure(Call call, Exception exception) {
            }
        });
    }


    //重置密码
    private void resetPassword() {

        // A null result means a check failed and its toast was already shown; the request
        // parameters are built below from the fields themselves.
        Map<String, String> param = validateInputs();
        if (param == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();

        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        // The code is trimmed, while the password is encrypted exactly as typed.
        map.put("code", "" + codeEdit.getText().toString().trim());
        map.put("pass", "" + EncryptUtil.encrypt(passwordEdit.getText().toString()));
        ActionDialog.post("https://www.api-server.example/Api/User/ResetPass", map, context, new ActionDialog.ActionCallback<HttpResult<AccountBean>>() {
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
                // Closes the screen only after the server confirms the reset.
                activityFinish();
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                AppUtil.showToast(msg);
            }

            @Override
            public void onFailure(Call call, Exception exception) {
            }
        });
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns null: a code shorter
     * than 4 characters, then a password that is empty or shorter than 6, then a password that
     * differs from its confirmation. Example: the code "123" fails at the first check even if both
     * passwords match.
     */
    private Map<String, String> validateInputs() {

        String newPass = "" + passwordEdit.getText().toString();
        String code = "" + codeEdit.getText().toString();
        String confirmPass = "" + confirmEdit.getText().toString();
        if (codeEdit.getText().toString().length() < 4) {
            AppUtil.showToast("请输入正确的验证码");
            return null;
        }
        if (TextUtils.isEmpty(newPass) || newPass.length() < 6) {
            AppUtil.showToast("请输入6位长度的密码");
            return null;
        }
        if (!newPass.equals(confirmPass)) {
            AppUtil.showToast("请确认密码是否保持一致");
            return null;
        }
        return new HashMap<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
