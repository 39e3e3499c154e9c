/*
 * Route interceptor registered with ARouter at priority 6 that guards routes needing a logged-in
 * user. Each navigation whose postcard extra equals the login-required type is checked only while
 * no user is logged in; every other navigation continues unchanged. For a guarded route, a saved
 * phone and password trigger a silent login through LoginUtils, and the route continues only after
 * that login succeeds. With no saved account, or when the login fails, it opens the login route
 * and interrupts the original navigation. The context stored by init is the one handed to
 * LoginUtils.
 */
package com.nornevel.quanminzb.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.base_code.base.BaseConstants;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.AppUtils;

import java.lang.ref.WeakReference;

/**
 * @describe 路由拦截
 */
@com.alibaba.android.arouter.facade.annotation.Interceptor(priority = 6)
public class Interceptor implements IInterceptor {
    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // The extra is the int flag set on the route's declaration; routes without one never match
        // the login-required type.
        int type = postcard.getExtra();
        if (BaseConstants.loginRequiredType == type && !BaseApplication.getInstance().getUserStorage().isLogin()) {
            checkLogin(postcard, callback);
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        Log.e("testService", Interceptor.class.getName() + " has init.");
    }


    // 有已保存的账号时自动登录，否则跳转到登录页
    private void checkLogin(final Postcard postcard, final InterceptorCallback callback) {
        // Both a stored account and a non-empty stored phone are required; otherwise it goes
        // straight to the login page.
        if (AppUtils.hasAccount(BaseApplication.getAppContext())&&AppUtils.getPhone(BaseApplication.getAppContext()).length() > 0) {
            // Uses the context saved in init, so init must have run before process.
            LoginUtils loginUtils = new LoginUtils(new WeakReference<Context>(context));
            loginUtils.setLoginResult(new LoginUtils.LoginResult() {
                @Override
                public void loginSuccess(UserBean user) {
                    // The navigation is held until the asynchronous login answers, so the guarded
                    // page opens only after a network round trip.
                    callback.onContinue(postcard);
                }

                @Override
                public void onError(Throwable e) {
                    AppUtil.showToast(e.getMessage());
                    ARouter.getInstance().build("/app/LoginActivity").navigation();
                    // On failure the user sees the error message, the login page opens, and the
                    // original route is dropped.
                    callback.onInterrupt(null);
                }
            });
            String phone = AppUtils.getPhone(BaseApplication.getAppContext());
            String pass = AppUtils.getPassword(BaseApplication.getAppContext());
            loginUtils.login(phone, pass);

        } else {
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            callback.onInterrupt(null);
        }

    }

}
