/*
 * Turns the registration screen's actions into account API requests and sends the results back to
 * the screen or on to the next one. Each request goes through subscribe, which wraps a listener in
 * a ProgressSubscriber holding the context weakly and records its Disposable. A sent code calls
 * RegisterView.returnCode; phone registration then logs in through LoginUtils, while the
 * third-party binding saves the returned user locally itself. Both success paths finish all
 * activities and open either the main screen or a task's details.
 */
package com.nornevel.quanminzb.ui.register;

import android.content.Context;

import cn.jiguang.share.android.api.AbsPlatform;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.nornevel.quanminzb.bean.WXLoginBean;
import com.nornevel.quanminzb.network.AccountApi;
import com.nornevel.quanminzb.util.LoginUtils;
import com.example.jpushdemo.JPushManager;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.net.ProgressSubscriber;
import com.prinelio.base_code.utils.AppUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterPresenter {
    /**
     * Every request's Disposable is added here, one per call to subscribe.
     */
    protected List<Disposable> disposables = new ArrayList<>();
    private RegisterView view;
    private WeakReference<RegisterView> viewRef;
    private Context context;
    private String province;
    private String city;
    private String district;

    public RegisterPresenter(Context context,RegisterView view) {
        this.view = view;
        this.context=context;
        viewRef = new WeakReference<>(view);
        this.view=viewRef.get();
    }

    /**
     * The show argument passes straight to ProgressSubscriber; every call here passes true.
     */
    protected <E> ProgressSubscriber subscribe(ObserverOnNextListener<E> listener, Boolean show) {
        ProgressSubscriber<E> subscriber = new ProgressSubscriber(
                listener, new WeakReference(context), show);
        disposables.add(subscriber.getDisposable());
        return subscriber;
    }

    public void sendCode(String phone){
        // Network errors and server messages both end as toasts; only a successful response starts
        // the countdown through returnCode.
        AccountApi.sendRegCode(phone, 4, this.subscribe(new ObserverOnNextListener<BaseBean>() {
            @Override
            public void onError(Throwable e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                AppUtil.showToast(msg);
            }

            @Override
            public void onNext(BaseBean bean) {
                handleResult(bean);
            }

            public void handleResult(BaseBean bean){
                view.returnCode();
            }
        },true));
    }

    public void sendCodeWX(String phone){
        // Same flow as sendCode but on the binding endpoint.
        AccountApi.sendRegCodeWX(phone, 4, this.subscribe(new ObserverOnNextListener<BaseBean>() {
            @Override
            public void onError(Throwable e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                AppUtil.showToast(msg);
            }

            @Override
            public void onNext(BaseBean bean) {
                handleResult(bean);
            }

            public void handleResult(BaseBean bean){
                view.returnCode();
            }
        },true));
    }



    public void register(String phone,String inviteCode,String code,String password,String flag,int tid){
        AccountApi.register(phone,inviteCode,code,password,this.subscribe(new ObserverOnNextListener<BaseBean>() {
            @Override
            public void onError(Throwable e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                AppUtil.showToast(msg);
            }

            @Override
            public void onNext(BaseBean bean) {
                handleResult(bean);
            }

            public void handleResult(BaseBean bean){
                // Logs in straight after registering with the same phone and already-encrypted
                // password, so the user is never sent back to the login screen.
                loginAfterRegister(phone,password,tid);
            }
        },true));
    }

    public void registerWX(String phone, String inviteCode, String code, String password, String flag, WXLoginBean wxLoginBean) {
        // Without the authorisation data nothing is sent; the user is told to go back and
        // authorise again.
        if(wxLoginBean==null){
            AppUtil.showToast("第三方授权失败，请返回重新授权");
            return;
        }

        AccountApi.registerWX(phone, inviteCode, code, password, province, city, district, wxLoginBean.getSex(), wxLoginBean.getNickname(), wxLoginBean.getUserface(), wxLoginBean.getOpenid(), wxLoginBean.getUnionid(), flag, this.subscribe(new ObserverOnNextListener<WXLoginBean>() {
            @Override
            public void onError(Throwable e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                AppUtil.showToast(msg);
            }

            @Override
            public void onNext(WXLoginBean bean) {
                handleResult(bean);
            }

            public void handleResult(WXLoginBean wxLoginBean){

                // 登录成功，将用户信息存储到本地
                UserStorage userStorage = new UserStorage(BaseApplication.getAppContext());
                UserBean userBean = new UserBean();
                userBean.setUserface(wxLoginBean.getUserface());
                userBean.setPhone(wxLoginBean.getPhone());
                userBean.setRealname(wxLoginBean.getRealname());
                // Identity is set to 1 only when the server returns a non-blank real name;
                // otherwise it stays at UserBean's default.
                if(!AppUtil.isBlank(wxLoginBean.getRealname())){
                    userBean.setIdentity(1);
                }
                userBean.setUserid(wxLoginBean.getUserid());
                userBean.setUser(wxLoginBean.getUser());
                userBean.setIsvip(wxLoginBean.getIsvip());
                userBean.setTime(wxLoginBean.getTime());
                //保存登录信息
                userStorage.login(userBean);
                userBean.setUsernumber(wxLoginBean.getUsernumber());
                //初始化极光推送用户
                JPushManager jPushManager=new JPushManager();
                // The push client is registered against the user's phone number.
                jPushManager.initUser(userBean.getPhone(), AbsPlatform.getApplicationContext());
                BaseApplication.getInstance().setUserStorage(userStorage);
                // Every open activity is finished before the main route is opened, so back does
                // not return to registration.
                AppManager.getInstance().finishAllActivity();
                ARouter.getInstance().build("/app/MainActivity").navigation();
                view.activityFinish();

            }

        }, true));
    }


    public void loginAfterRegister(String phone,String password,int tid){
        // LoginUtils gets a weak reference to the context.
        LoginUtils loginUtils=new LoginUtils(new WeakReference<>(context));
        loginUtils.setLoginResult(new LoginUtils.LoginResult() {
            @Override
            public void loginSuccess(UserBean bean) {
               // A non-zero tid goes to that task's details, passed as a string; otherwise an
               // UpDataEvent is posted on EventBus before the main screen opens.
               if(tid!=0){
                   AppManager.getInstance().finishAllActivity();
                   ARouter.getInstance().build("/publish/TaskDetailsActivity").withString("tid",tid+"").navigation();
               }else{
                   EventBus.getDefault().post(new UpDataEvent());
                   AppManager.getInstance().finishAllActivity();
                   ARouter.getInstance().build("/app/MainActivity").navigation();
               }
            }

            @Override
            public void onError(Throwable e) {
                AppUtil.showToast(e.getMessage());
            }
        });
        loginUtils.login(phone,password);
    }


    /**
     * Checks run in order and stop at the first failure, each with its own toast. For example, in
     * "wx" mode with phone "123", code "9" and an empty password, the result is true, because the
     * mode check returns before the password and checkbox checks.
     */
    public boolean validate(String phone, String yzmCode, String password, boolean ischecked){
        if(AppUtil.isBlank(phone)){
            AppUtil.showToast("请输入正确的手机号码");
            return false;
        }

        if(AppUtil.isBlank(yzmCode)){
            AppUtil.showToast("请输入正确的验证码");
            return false;
        }

        if(view.fromActivity().equals("wx")){
            return true;
        }

        // Length is checked on whatever text the user typed, before it is encrypted; five
        // characters fail and six pass.
        if(AppUtil.isBlank(password) || password.length() < 6){
            AppUtil.showToast("密码长度不能小于6位数");
            return false;
        }

        if(!ischecked){
            AppUtil.showToast("请同意平台服务协议");
            return false;
        }

        return true;
    }
}
