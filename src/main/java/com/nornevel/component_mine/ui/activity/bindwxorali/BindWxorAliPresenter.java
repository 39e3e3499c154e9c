/*
 * Presenter that reads the user's state and binds WeChat and Alipay accounts, sending each request
 * through ActionDialog.request and reporting to a BindWxorAliView. Every call shows the view's
 * loading indicator on start and hides it on finish, and hands parsed data to view callbacks on
 * success. The two bind calls also write the returned account name into the cached UserBean.
 * requestAlipayAuth fetches the info passed to view.loadAli, while bindAlipay posts an open id and
 * code with the user id. release disposes tracked Disposables and drops the weak view reference.
 */
package com.nornevel.component_mine.ui.activity.bindwxorali;

import android.content.Context;
import android.widget.Toast;

import com.nornevel.component_mine.bean.CodeBean;
import com.nornevel.component_mine.bean.RelnameBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BindWxorAliPresenter {

    private BindWxorAliView view;
    private WeakReference<BindWxorAliView> viewRef;
    /**
     * Protected so subclasses can register subscriptions; release disposes whatever is in it.
     */
    protected List<Disposable> disposables = new ArrayList<>();
    private Context context;
    private UserStorage userStorage;

    public BindWxorAliPresenter(Context context, BindWxorAliView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<BindWxorAliView>(view);
        this.view = viewRef.get();

        userStorage = BaseApplication.getInstance().getUserStorage();
    }

    public void checkUserState() {
        Map<String, Object> map = new HashMap<>();
        // The user id is sent as a string, read from the application's storage at call time rather
        // than the cached userStorage field.
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        ActionDialog.request("http://www.sampleapp.example/Api/User/userState", map, context, new ActionDialog.ActionCallback<HttpResult<RelnameBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<RelnameBean> result) {
                // result.data is passed to the view unchecked, so reFreshUI must cope with a null
                // body.
                view.reFreshUI(result.data);
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }


    /**
     * Posts the user id and the given code to the WeChat login endpoint; a failure shows the
     * exception message as a short toast.
     */
    public void loginWithWx(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", "" + userStorage.getUid());
        map.put("code", code);
        ActionDialog.request("http://www.sampleapp.example/Api/Login/wxLogin", map, context, new ActionDialog.ActionCallback<HttpResult<UserBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(HttpResult<UserBean> result) {
                Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                // Updating the cached UserBean lets other screens that read UserStorage see the
                // new WeChat name without refetching the user.
                userStorage.getUser().setWeixinname(result.data.getWeixinname());
                view.wxName(result.data.getWeixinname());
            }
        });
    }

    public void requestAlipayAuth() {

        // No parameters are sent; the response's info string is what the view receives to start
        // the Alipay authorisation.
        ActionDialog.request("http://www.sampleapp.example/Api/Alipay/auth", new HashMap<String, Object>(), context, new ActionDialog.ActionCallback<HttpResult<CodeBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<CodeBean> result) {
                view.loadAli(result.data.getInfo());
            }
        });
    }

    /**
     * Sends the user id, code and Alipay open id together; on success the returned Alipay name is
     * stored on the cached user and shown by the view.
     */
    public void bindAlipay(String alipayOpenId, String code) {

        Map<String, Object> map = new HashMap<>();
        map.put("userid", "" + userStorage.getUid());
        map.put("code", code);
        map.put("alipayOpenId", alipayOpenId);

        ActionDialog.request("http://www.sampleapp.example/Api/Alipay/alipayBind", map, context, new ActionDialog.ActionCallback<HttpResult<UserBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }


            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<UserBean> result) {
                AppUtil.showToast("绑定成功");
                userStorage.getUser().setAliname(result.data.getAliname());
                view.aliName(result.data.getAliname());
            }
        });
    }

    /**
     * Null or already disposed entries are skipped, and the list is not emptied, so a second call
     * disposes nothing new. viewRef is cleared and nulled, which makes the reference step a no-op
     * on later calls.
     */
    public void release() {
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
