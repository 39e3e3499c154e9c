/*
 * Sets a first payment password or changes an existing one, depending on isSetPass. The flag
 * starts from the "isChage" intent extra and is applied by isSetpass. setupContent calls
 * isSetpass, and as a SetPayPassView method it is also open to the presenter, whose
 * loadPayPassState runs in initData. Change mode shows the old-password field, the forgot link and
 * the change labels. On submit the fields are validated and the encrypted passwords go to the
 * presenter's modifyPayPass in change mode, or to setPayPass otherwise. The presenter is created
 * in onPreInit and released in onDestroy.
 */
package com.nornevel.component_mine.ui.payPass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码 修改支付密码
 */
@Route(path = "/mine/SetPayPassActivity")
public class SetPayPassActivity extends BaseActivity implements View.OnClickListener, SetPayPassView {
    private EditText oldPayEdit;
    private EditText confirmEdit;
    private EditText newPayEdit;
    private TextView submitButton;
    private TextView forgetText;
    PayPassPresenter presenter;
    UserStorage userStorage;
    /**
     * True when a payment password already exists; it selects both the visible fields and the
     * submit path in onClick.
     */
    private boolean isSetPass = false;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_setpaypass;
    }

    @Override
    public void onPreInit() {
        presenter = new PayPassPresenter(context, this);
    }

    @Override
    protected void readIntent() {
        Bundle bundle = new Bundle();
        // getExtras() is dereferenced directly, so the activity must be started with extras; the
        // flag is false when the key is missing.
        isSetPass = getIntent().getExtras().getBoolean("isChage", false);
    }

    @Override
    public void findViews() {
        oldPayEdit = findViewById(R.id.ed_forPass);
        confirmEdit = findViewById(R.id.ed_phone);
        newPayEdit = findViewById(R.id.ed_password);
        submitButton = findViewById(R.id.btn_reg);
        forgetText = findViewById(R.id.tv_forgetpass);
        forgetText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    @Override
    protected View getLoadingTarget() {
        return findViewById(R.id.rl_back);
    }

    @Override
    protected void setupContent() {
        userStorage = BaseApplication.getInstance().getUserStorage();
        isSetpass(isSetPass);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadPayPassState();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        // The submit path follows the current flag, so a later isSetpass call switches it.
        if (view.getId() == R.id.btn_reg) {
            if (isSetPass) {
                changePayPassword();
            } else {
                setPayPassword();
            }
        }
        if (view.getId() == R.id.tv_forgetpass) {
            // Opens the forgot-password screen; the link is visible only in change mode.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mine/ForGetPayPassworldActivity").navigation();
        }
    }

    @Override
    public void isSetpass(boolean isSetPass) {
        this.isSetPass = isSetPass;
        // Change mode shows the old-password field and the forgot link. Set mode sets its title
        // and hides the forgot link, leaving the other views as they are.
        if (this.isSetPass) {
            oldPayEdit.setVisibility(View.VISIBLE);
            titleView.setText("修改支付密码");
            forgetText.setVisibility(View.VISIBLE);
            submitButton.setText("修改支付密码");
        } else {
            titleView.setText("设置支付密码");
            forgetText.setVisibility(View.GONE);

        }
    }

    //设置支付密码
    private void setPayPassword() {

        String newPass = "" + newPayEdit.getText().toString();
        String confirmPass = "" + confirmEdit.getText().toString();
        // Only the confirmation is length-checked (exactly 6); the equality check that follows
        // holds the new password to the same length. Example: new "12345" with confirm "123456"
        // passes the length check and fails on equality.
        if (TextUtils.isEmpty(confirmPass) || confirmPass.length() != 6) {
            AppUtil.showToast("请输入6位长度的数字密码");
            return;
        }
        if (!confirmPass.equals(newPass)) {

            AppUtil.showToast("请确认两次输入的密码是否一致");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", userStorage.getUid() + "");
        map.put("pass", EncryptUtil.encrypt(newPass));
       // The presenter receives the encrypted password only.
       presenter.setPayPass(EncryptUtil.encrypt(newPass));
    }

    /**
     * 修改支付密码
     */
    private void changePayPassword() {
        String oldPass = "" + oldPayEdit.getText().toString();
        String newPass = "" + newPayEdit.getText().toString();
        String confirmPass = "" + confirmEdit.getText().toString();
        // The old password only has to be non-empty; the new password and its confirmation follow
        // the same six-character and equality rules as setPayPassword.
        if (TextUtils.isEmpty(oldPass)) {
            AppUtil.showToast("请输入原支付密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPass) || confirmPass.length() != 6) {
            AppUtil.showToast("请输入6位长度的数字密码");
            return;
        }
        if (!confirmPass.equals(newPass)) {

            AppUtil.showToast("请确认两次输入的密码是否一致");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", userStorage.getUid() + "");
        map.put("oldpass", EncryptUtil.encrypt(oldPass));
        map.put("newpass", EncryptUtil.encrypt(newPass));
        presenter.modifyPayPass(EncryptUtil.encrypt(oldPass), EncryptUtil.encrypt(newPass));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onPreInit.
        presenter.release();
    }

    @Override
    protected String getTitleText() {
        // Default title; setupContent calls isSetpass, which sets titleView's text for the current
        // mode.
        return "设置支付密码";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }
}
