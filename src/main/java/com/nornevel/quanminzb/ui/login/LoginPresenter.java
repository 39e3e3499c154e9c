/*
 * Drives the login screen by checking phone and password input, logging in by phone through
 * LoginUtils or by a WeChat authorization code over HTTP, and reporting the outcome to the
 * LoginView. A phone login that succeeds saves the login state and tells the view to return and
 * finish. The WeChat path saves the login state before it looks at the response. It then stores
 * the user and returns when the account's isbind is "1", and otherwise routes to the register
 * screen with the response data. The view and context given to the constructor serve every
 * callback, and dispose cancels live entries in disposables and drops the weak view reference.
 */
package com.nornevel.quanminzb.ui.login;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.share.android.api.AbsPlatform;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.quanminzb.bean.WXLoginBean;
import com.nornevel.quanminzb.util.LoginUtils;
import com.example.jpushdemo.JPushManager;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.AppUtils;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LoginPresenter {
    /**
     * Strong reference that every callback uses; it is read from viewRef once, and clearing
     * viewRef in dispose does not null it.
     */
    private LoginView view;
    private WeakReference<LoginView> viewRef;
    private Context context;

    /**
     * Protected, so subclasses can reach it; dispose cancels every entry that is still live.
     */
    protected List<Disposable> disposables = new ArrayList<>();

    public LoginPresenter(Context context, LoginView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<LoginView>(view);
        this.view = viewRef.get();
    }

    /**
     * 手机号登陆
     */

    public void loginWithPhone(String phone, String password) {
        // LoginUtils receives only a weak reference to the context.
        LoginUtils loginUtils = new LoginUtils(new WeakReference<Context>(context));
        loginUtils.setLoginResult(new LoginUtils.LoginResult() {
            @Override
            public void loginSuccess(UserBean user) {
                //登陆成功后的操作
                if (!AppUtil.isBlank(user.getRealname())) {
                    // Identity 1 is set only when the real name is non-blank; a user whose
                    // realname is blank keeps whatever identity the bean already had.
                    user.setIdentity(1);
                }
                //发送登陆成功的标识
                AppUtils.saveLoginState(context, true);
                // The view hears of the login before it is asked to finish.
                view.returnLogin();
                view.activityFinish();
            }

            @Override
            public void onError(Throwable e) {
                // Failures only show the exception message as a toast; the view itself is not
                // told.
                AppUtil.showToast(e.getMessage());
            }
        });
        // The result callback is registered before login starts, so it is in place whenever
        // LoginUtils reports.
        loginUtils.login(phone, password);
    }

    /**
     * 微信登陆
     */
    public void loginWithWx(String code) {
        // A blank code returns at once, with no request and no feedback.
        if (AppUtil.isBlank(code)) return;
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        // ActionDialog brackets the request with onStart and onFinish, which show and hide the
        // view's loading indicator.
        ActionDialog.request("http://www.app.example/Api/Login/wxLogin", params, context, new ActionDialog.ActionCallback<HttpResult<WXLoginBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<WXLoginBean> result) {
                // The login state is saved and every activity is finished before the binding
                // check, so both branches below start from this state.
                AppUtils.saveLoginState(context, true);
                AppManager.getInstance().finishAllActivity();
                // Only the exact string "1" counts as bound; any other value, such as "0", goes to
                // registration.
                if (result.data.getIsbind().equals("1")) {//如果已绑定手机号码
                    // Copies each profile field from the response into a new UserBean, which
                    // userStorage.login then keeps.
                    UserStorage userStorage = new UserStorage(BaseApplication.getAppContext());
                    UserBean user = new UserBean();
                    user.setUserface(result.data.getUserface());
                    user.setPhone(result.data.getPhone());
                    user.setRealname(result.data.getRealname());
                    if (!AppUtil.isBlank(result.data.getRealname())) {
                        user.setIdentity(1);
                    }
                    user.setUserid(result.data.getUserid());
                    user.setUser(result.data.getUser());
                    user.setIsvip(result.data.getIsvip());
                    user.setTime(result.data.getTime());
                    user.setWeixinname(result.data.getWeixinname());
                    user.setAliname(result.data.getAliname());
                    user.setUsernumber(result.data.getUsernumber());
                    userStorage.login(user);
                    //添加极光推送
                    JPushManager jPushManager = new JPushManager();
                    // Push registration is keyed by the user's phone number, so it runs after the
                    // phone has been copied into the bean.
                    jPushManager.register(user.getPhone(), AbsPlatform.getApplicationContext());
                    // Makes the freshly logged-in storage the one the application hands out, e.g.
                    // to MainActivity's tab check.
                    BaseApplication.getInstance().setUserStorage(userStorage);
                    view.returnLogin();
                    view.activityFinish();

                } else {
                    Bundle bundle = new Bundle();
                    //微信登陆标识
                    bundle.putString("from", "wx");
                    // The register screen receives from="wx" plus the whole WXLoginBean under the
                    // key "bundle".
                    bundle.putSerializable("bundle", result.data);
                    ARouter.getInstance().build("/app/RegisterActivity").with(bundle).navigation();
                }
            }

            @Override
            public void onFailure(Call call, Exception exception) {
            }
        });
    }

    /**
     * 手机号登陆输入的检测
     */
    public boolean checkLoginInput(String phone, String password) {
        // Only blankness is tested, and the phone is checked first, so when both fields are blank
        // only the phone toast appears.
        if (AppUtil.isBlank(phone)) {
            AppUtil.showToast("请输入正确的手机号码");
            return false;
        }
        if (AppUtil.isBlank(password)) {
            AppUtil.showToast("密码长度不能小于6位数");
            return false;
        }
        return true;
    }

    /**
     * Null and already disposed entries are skipped; the list is not emptied.
     */
    public void dispose() {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
