/*
 * Registration screen that signs a user up with phone, verification code and password, or, when
 * the "from" extra is "wx", binds a third-party login to a phone number. The base activity's hooks
 * run in order: readIntent reads the extras, onPreInit creates the presenter, findViews binds the
 * widgets, and setupContent and initListeners prepare the screen. Clicks go to RegisterPresenter,
 * which calls the account API and reports back through the RegisterView callbacks returnCode,
 * canSetPass and fromActivity. A TimerUtil bound to the code button runs the resend countdown, and
 * two dialogs show the service agreement and privacy policy.
 */
package com.nornevel.quanminzb.ui.register;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.quanminzb.R;
import com.nornevel.quanminzb.bean.WXLoginBean;
import com.nornevel.quanminzb.ui.login.LoginActivity;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.utils.TimerUtil;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Registered with ARouter so other modules can open this screen by path; the from, bundle, tid and
 * usernumber extras decide how it behaves.
 */
@Route(path = "/app/RegisterActivity")
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterView {
    private EditText phoneEdit;
    private LinearLayout buttonLayout;
    private EditText codeEdit;
    private QMUIRoundButton codeButton;
    private EditText inviteCodeEdit;
    private FrameLayout inviteCodeFrame;
    /**
     * Starts false, so the password field begins masked and the first toggle tap reveals it.
     */
    private boolean passwordVisible = false;
    private EditText passwordEdit;
    private ImageView passwordToggle;
    private TextView agreementText;
    private QMUIRoundButton registerButton;
    private TextView returnLoginText;
    private RegisterPresenter presenter;
    private TextView privacyText;
    private TimerUtil timerUtil;
    /**
     * Defaults to an empty string, which means the normal phone registration flow; only "wx"
     * switches to the binding flow.
     */
    private String sourceFrom = "";
    /**
     * Zero means no task is attached; a non-zero value is carried back to the login screen or on
     * to task details after login.
     */
    private int tid = 0;
    private String userNumber = "";
    /**
     * Login data from the earlier third-party authorisation, used only in "wx" mode; if it is
     * null, registerWX shows a toast and sends nothing.
     */
    private WXLoginBean wxLoginBean;
    private CheckBox agreeCheckBox;
    private ImageView loadingImage;

    @Override
    protected void readIntent() {
        // The empty default gives the later sourceFrom.equals calls a non-null receiver when the
        // extra is absent.
        sourceFrom=extras.getString("from", "");
        wxLoginBean =(WXLoginBean)extras.getSerializable("bundle");
        // getInt yields 0 when the key is missing, which lands in the "no task" branches.
        tid=extras.getInt("tid");
        userNumber=extras.getString("usernumber");
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // Created before findViews, so the presenter exists before any view is bound; it keeps
        // this activity as its RegisterView.
        presenter=new RegisterPresenter(context,this);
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
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void initListeners() {
        passwordToggle.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        returnLoginText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        returnLoginText.setOnClickListener(this);
        returnLoginText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void findViews() {
        // This id comes from the component_home module's R class, not this app's.
        phoneEdit = findViewById(com.nornevel.component_home.R.id.ed_phone);
        buttonLayout = findViewById(R.id.button6);
        codeEdit = findViewById(R.id.ed_yzm);
        codeButton= findViewById(R.id.tv_yzm);
        inviteCodeEdit= findViewById(R.id.ed_pleaseCode);
        inviteCodeFrame= findViewById(R.id.frame_1);
        passwordEdit= findViewById(R.id.ed_pass);
        passwordToggle= findViewById(R.id.iv_pass);
        agreementText= findViewById(R.id.tv_xieyi);
        privacyText= findViewById(R.id.tv_xieyi_2);
        registerButton= findViewById(R.id.btn_register);
        returnLoginText= findViewById(R.id.tv_return_login);
        agreeCheckBox= findViewById(R.id.cb_tongyi);
        loadingImage= findViewById(R.id.iv_loading);
    }

    @Override
    protected void setupContent() {
        rootLayout.setFitsSystemWindows(false);
        // The two-argument fromHtml overload exists only from API 24 (N); older devices fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            agreementText.setText(Html.fromHtml("同意星河帮<font color=\"#ff5757\">《平台服务协议》</font> ", Html.FROM_HTML_MODE_LEGACY));

        }else{
            agreementText.setText(Html.fromHtml("同意星河帮<font color=\"#ff5757\">《平台服务协议》</font> "));
        }

        // The timer is bound to the code button before restoreCountdown, so a countdown carried
        // over from an earlier visit can drive the same button.
        timerUtil = new TimerUtil(this);
        timerUtil.bindButton(codeButton);
        timerUtil.restoreCountdown();
        // A running countdown leaves the button disabled and unselected; otherwise it is
        // selectable, so a user cannot request a second code mid-countdown.
        if(timerUtil.running){
            codeButton.setSelected(false);
            codeButton.setEnabled(false);
        }else{
            codeButton.setSelected(true);
            codeButton.setEnabled(true);
        }

        // Prefills the invite code from the usernumber extra, so the user does not have to type
        // it.
        if(!AppUtil.isBlank(userNumber)){
            inviteCodeEdit.setText(""+userNumber);
        }

        // Binding mode relabels the submit button and hides the invite-code row; the presenter can
        // show it again through canSetPass.
        if(sourceFrom.equals("wx")){
            registerButton.setText("绑定微信");
            setInviteCodeVisible(false);
        }


        // The loading image's drawable is started only when one is set.
        AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pass:
                // Each tap flips the flag; the selected state of the eye icon mirrors it, so its
                // look stays in step with the field.
                passwordVisible = !passwordVisible;
                passwordToggle.setSelected(passwordVisible);
                TransformationMethod transformationMethod;
                if (passwordVisible) {
                    transformationMethod=HideReturnsTransformationMethod.getInstance();
                } else {
                    transformationMethod=PasswordTransformationMethod.getInstance();
                }
                passwordEdit.setTransformationMethod(transformationMethod);
                passwordEdit.setSelection(passwordEdit.getText().length()); // Move cursor to the end of the text
                break;
            case R.id.tv_yzm:
                // Only emptiness is checked here; any non-blank text is sent, and the server's
                // reply arrives as a toast through onApiMsg or onError.
                if(AppUtil.isBlank(phoneEdit.getText().toString())){
                    AppUtil.showToast("请输入正确的手机号码");
                    return;
                }
                // The send-code endpoint follows the mode, so a code requested in binding mode
                // goes through sendCodeWX.
                if(sourceFrom.equals("wx")){
                    presenter.sendCodeWX(phoneEdit.getText().toString());
                }else{
                    presenter.sendCode(phoneEdit.getText().toString());
                }


                break;
            case R.id.tv_return_login:

                // With a task id, this screen closes and the login route is opened with the same
                // tid; without one, LoginActivity is started and AppManager handles finishing.
                if(tid!=0){
                    finish();
                    ARouter.getInstance().build("/app/LoginActivity").withInt("tid",tid).navigation();
                }else{
                    Intent intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                    AppManager.getInstance().finishActivity();
                }

                break;
            case R.id.btn_register:

                // validate shows its own toast and returns false on the first failed check, so
                // nothing is sent then; in "wx" mode it skips the password and agreement checks.
                if(presenter.validate(phoneEdit.getText().toString(),codeEdit.getText().toString(),passwordEdit.getText().toString(),agreeCheckBox.isChecked())){

                    if(sourceFrom.equals("wx")){
                        // The password is encrypted before it leaves the screen, and the flag is
                        // always an empty string.
                        presenter.registerWX(phoneEdit.getText().toString(),inviteCodeEdit.getText().toString(),codeEdit.getText().toString(),EncryptUtil.encrypt(passwordEdit.getText().toString()),"",wxLoginBean);
                    }else{
                        presenter.register(phoneEdit.getText().toString(),inviteCodeEdit.getText().toString(),codeEdit.getText().toString(),EncryptUtil.encrypt(passwordEdit.getText().toString()),"",tid);
                    }
                }
                break;
            case R.id.tv_xieyi:
                // Both dialogs reuse the same tag and layout; their content is loaded in the bind
                // callback, once the dialog's views exist.
                CustomDialog dialog=DialogHelper.show(getSupportFragmentManager(), "1", R.layout.dialog_xieyi_layout, 0, 0, 0, 0, 0.5f, false);
                dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void getBindView(View v) {
                        WebView webView=v.findViewById(R.id.webview);
                        QMUIRoundButton button=v.findViewById(R.id.bt_close);
                        webView.loadUrl("http://www.portal.example/Mobile/Index/service.html");
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the agreement dialog also ticks the consent box, so
                                // reading the text counts as agreeing.
                                agreeCheckBox.setChecked(true);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                break;
            case R.id.tv_xieyi_2:
                CustomDialog privacyDialog=DialogHelper.show(getSupportFragmentManager(), "1", R.layout.dialog_xieyi_layout, 0, 0, 0, 0, 0.5f, false);
                privacyDialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void getBindView(View v) {
                        WebView webView=v.findViewById(R.id.webview);
                        // The privacy page loads online when a network is available, otherwise
                        // from a copy bundled in the app's assets.
                        if (com.common.android.lib.net.util.NetworkUtil.isNetworkAvailable(context)){
                            webView.loadUrl("http://m.portal.example/Mobile/Index/about.html?id=11");
                        }else{
                            webView.loadUrl("file:///android_asset/PrivacyProtocol.html");
                        }

                        QMUIRoundButton button=v.findViewById(R.id.bt_close);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                agreeCheckBox.setChecked(true);
                                privacyDialog.dismiss();
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public void returnCode() {
        // Called by the presenter after a code request succeeds; starting the countdown and
        // deselecting the button block repeat requests.
        timerUtil.startCountdown();
        codeButton.setSelected(false);
    }

    @Override
    public void canSetPass(boolean isSetPass) {
        // The presenter's flag directly controls whether the invite-code row is shown.
        setInviteCodeVisible(isSetPass);
    }


    /**
     * The edit field and its frame always change together, so the row never shows half-hidden.
     */
    public void setInviteCodeVisible(boolean visible){
        // 设置 inviteCodeEdit 的可见性
        if(visible){
            inviteCodeEdit.setVisibility(View.VISIBLE);
            // 设置 inviteCodeFrame 的可见性
            inviteCodeFrame.setVisibility(View.VISIBLE);
        }else{
            inviteCodeEdit.setVisibility(View.GONE);
            // 设置 inviteCodeFrame 的可见性
            inviteCodeFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public String fromActivity() {
        // The presenter reads this in validate to skip the password and agreement checks in "wx"
        // mode.
        return sourceFrom;
    }
}
