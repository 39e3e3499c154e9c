package com.nornevel.quanminzb.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.R;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.bean.WXLoginBean;
import com.nornevel.quanminzb.ui.forgetpass.ForgetPassActivity;
import com.nornevel.quanminzb.ui.login.LoginActivity;
import com.nornevel.quanminzb.ui.login.LoginPresenter;
import com.nornevel.quanminzb.ui.main.MainActivity;
import com.nornevel.quanminzb.ui.register.RegisterActivity;
import com.nornevel.quanminzb.util.Interceptor;
import com.prinelio.base_code.base.BaseConstants;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.AppUtils;
import com.prinelio.base_code.utils.EncryptUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The toast record is cleared first so an earlier toast can't end the wait; if the exact text
     * never shows, waitFor fails by timeout.
     */
    static void toastAfterClick(Activity screen, int id, String toast) throws Exception {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String data(String json, String key) throws Exception {
        return new JSONObject(json).getJSONObject("data").getString(key);
    }

    static String lastCode(String phone) throws Exception {
        return new JSONObject(Backend.admin("lastCode", "phone", phone)).getString("data");
    }

    static boolean loggedIn() {
        return BaseApplication.getInstance().getUserStorage().isLogin();
    }

    /** Logs in through the login screen; a refused login leaves its message as the latest toast. */
    static LoginActivity logIn(String phone, String pass) throws Exception {
        // A fresh login screen is built on each call, so earlier typing or toasts on another
        // instance can't leak in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.button2, phone);
        type(login, R.id.button3, pass);
        // Cleared just before the tap so the wait below ends only on this attempt's refusal toast
        // or on login.
        ShadowToast.reset();
        login.findViewById(R.id.bt_login).performClick();
        Screens.waitFor(() -> loggedIn() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Backend.admin("addUser", "phone", "13900000301", "pass", EncryptUtil.encrypt("abc123"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the phone-number prompt is what the tap gives.
        toastAfterClick(login, R.id.bt_login, "请输入正确的手机号码");
        // The eye toggle switches the password field to HideReturnsTransformationMethod, that is,
        // shown as plain text.
        login.findViewById(R.id.img_lookpass).performClick();
        assertTrue(((EditText) login.findViewById(R.id.button3)).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Wrong password: logIn returns once the refusal toast is in, and the user must stay
        // logged out.
        logIn("13900000301", "wrong1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());

        login = logIn("13900000301", "abc123");
        assertTrue(loggedIn());
        assertEquals("13900000301", BaseApplication.getInstance().getUserStorage().getUser().getPhone());
        // A successful login also stores the phone as the saved account that AppUtils.getAccount
        // reads.
        assertEquals("13900000301", AppUtils.getAccount(login));
        assertEquals(MainActivity.class, shadowOf(Screens.started()).getIntentClass());
        assertTrue(login.isFinishing());
        assertTrue(Backend.overHttps("/Api/Login/login"));
    }

    @Test
    public void registerWithCodeAndInviteCodeThenLogIn() throws Exception {
        // The inviter's usernumber, not its phone, is what goes into the invite field and what the
        // new user's inviter must equal.
        String inviter = data(Backend.admin("addUser", "phone", "13900000302", "pass", EncryptUtil.encrypt("abc123")), "usernumber");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.ed_phone, "13900000303");
        reg.findViewById(R.id.tv_yzm).performClick();
        // The code button turning disabled is taken as the sign the code was sent, so lastCode
        // reads it only after that.
        Screens.waitFor(() -> !reg.findViewById(R.id.tv_yzm).isEnabled());
        String code = lastCode("13900000303");
        type(reg, R.id.ed_pleaseCode, inviter);
        type(reg, R.id.ed_pass, "pass123");

        // Opening the agreement adds a fragment tagged "1"; idling the looper commits it so its
        // view exists, and closing it must leave the agree box ticked.
        reg.findViewById(R.id.tv_xieyi).performClick();
        ShadowLooper.idleMainLooper();
        reg.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.bt_close).performClick();
        assertTrue(((CheckBox) reg.findViewById(R.id.cb_tongyi)).isChecked());

        // Appending a digit gives a code that can't match, so the wrong-code path runs before the
        // real code is typed.
        type(reg, R.id.ed_yzm, code + "9");
        toastAfterClick(reg, R.id.btn_register, "验证码错误");
        type(reg, R.id.ed_yzm, code);
        reg.findViewById(R.id.btn_register).performClick();
        Screens.waitFor(AccountTest::loggedIn);
        assertEquals(MainActivity.class, shadowOf(Screens.started()).getIntentClass());
        // Reads the stored user back to check the invite link and that the password arrived in its
        // encrypted form.
        String user = Backend.admin("user", "phone", "13900000303");
        assertEquals(inviter, data(user, "inviter"));
        assertEquals(EncryptUtil.encrypt("pass123"), data(user, "pass"));
    }

    @Test
    public void forgotPasswordSendsCodeResetsThenLogsInWithTheNewPassword() throws Exception {
        Backend.admin("addUser", "phone", "13900000304", "pass", EncryptUtil.encrypt("old123"));
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(forget, R.id.ed_phone, "13900000304");
        forget.findViewById(R.id.bt_code).performClick();
        // Two taps before the first reply must still leave a single countdown, which the
        // one-second check below proves.
        forget.findViewById(R.id.bt_code).performClick(); // tapped twice before the first answer
        Screens.waitFor(() -> !forget.findViewById(R.id.bt_code).isEnabled());
        TextView countdown = forget.findViewById(R.id.bt_code);
        // Waiting until the shown number is 57 or less gives both replies time to land, so a
        // second countdown, had one started, would already run.
        Screens.waitFor(() -> Integer.parseInt(countdown.getText().toString()) <= 57); // both answers are in by then
        int seconds = Integer.parseInt(countdown.getText().toString());
        // Moving the looper clock exactly one second must lower the number by exactly one, e.g. 57
        // to 56.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(seconds - 1, Integer.parseInt(countdown.getText().toString()));
        type(forget, R.id.ed_code, lastCode("13900000304"));
        type(forget, R.id.ed_newpass, "new123");
        type(forget, R.id.ed_affirm, "new123");
        forget.findViewById(R.id.bt_reset_pass).performClick();
        // A successful reset finishes the screen, after which the login screen is the next started
        // activity.
        Screens.waitFor(forget::isFinishing);
        assertEquals(LoginActivity.class, shadowOf(Screens.started()).getIntentClass());

        logIn("13900000304", "new123");
        assertTrue(loggedIn());
    }

    @Test
    public void loginRequiredRoutesLogInFromTheSavedAccountOrOpenTheLoginScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.vp_main);
        // Reset so the null check below sees only what the 发现 tap shows.
        ShadowToast.reset();
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        assertEquals(3, pages.getCurrentItem());
        assertNull(ShadowToast.getTextOfLatestToast()); // 发现 asks no login
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        // Tab 4 (我) needs a login, so with no user it opens the login screen and the pager stays
        // on page 3.
        assertEquals(LoginActivity.class, shadowOf(Screens.started()).getIntentClass());
        assertEquals(3, pages.getCurrentItem());

        // The route interceptor is driven directly with a hand-made postcard whose extra marks the
        // route as login-required.
        Interceptor interceptor = new Interceptor();
        interceptor.init(RuntimeEnvironment.getApplication());
        Postcard postcard = new Postcard("/mine/UserDataActivity", "mine");
        postcard.setExtra(BaseConstants.loginRequiredType);
        String[] outcome = new String[1];
        InterceptorCallback callback = new InterceptorCallback() {
            @Override
            public void onContinue(Postcard p) {
                outcome[0] = "continue";
            }

            @Override
            public void onInterrupt(Throwable exception) {
                outcome[0] = "interrupt";
            }
        };
        interceptor.process(postcard, callback);
        // Logged out with no saved account, the route is interrupted before process returns and
        // the login screen is started.
        assertEquals("interrupt", outcome[0]);
        assertEquals(LoginActivity.class, shadowOf(Screens.started()).getIntentClass());

        Backend.admin("addUser", "phone", "13900000305", "pass", EncryptUtil.encrypt("abc123"));
        // With a saved phone and plain password the interceptor logs in over the network itself,
        // so continue comes later and must be waited for.
        AppUtils.saveAccount(RuntimeEnvironment.getApplication(), "13900000305");
        AppUtils.savePassword(RuntimeEnvironment.getApplication(), "abc123");
        interceptor.process(postcard, callback);
        Screens.waitFor(() -> "continue".equals(outcome[0]));
        assertTrue(loggedIn());
    }

    @Test
    public void weChatLoginSaysWeChatIsMissingAndTheScreenStaysUsable() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button only toasts here; the next tap shows the screen still answers normal
        // input.
        toastAfterClick(login, R.id.ll_wxlogin, "您还没有安装微信");
        assertFalse(login.isFinishing());
        toastAfterClick(login, R.id.bt_login, "请输入正确的手机号码");
    }

    @Test
    public void unboundWeChatLoginRegistersThePhoneThroughRegisterWX() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Hands the presenter the openid o1 directly, as WeChat's reply would; with no account
        // bound to it the app opens registration.
        new LoginPresenter(login, login).loginWithWx("o1"); // as WeChat's answer would, were it there
        Intent intent = Screens.started(RegisterActivity.class);
        assertEquals("wx", intent.getStringExtra("from"));
        // The openid reaching the register screen is wx-o1, built from the o1 passed in.
        assertEquals("wx-o1", ((WXLoginBean) intent.getSerializableExtra("bundle")).getOpenid());
        // Built with that intent so the screen runs in its wx mode, where no password or invite
        // code is typed.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(reg, R.id.ed_phone, "13900000306");
        reg.findViewById(R.id.tv_yzm).performClick();
        Screens.waitFor(() -> !reg.findViewById(R.id.tv_yzm).isEnabled());
        type(reg, R.id.ed_yzm, lastCode("13900000306"));
        reg.findViewById(R.id.btn_register).performClick();
        Screens.waitFor(AccountTest::loggedIn);
        assertEquals("13900000306", BaseApplication.getInstance().getUserStorage().getUser().getPhone());
        assertEquals(data(Backend.admin("user", "phone", "13900000306"), "usernumber"),
                BaseApplication.getInstance().getUserStorage().getUser().getUsernumber());
        assertEquals(MainActivity.class, shadowOf(Screens.started()).getIntentClass());
    }
}
