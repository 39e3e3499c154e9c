/*
 * Drives the screen that sets or changes a payment password. Each request posts the current user's
 * id, plus any password fields, through ActionDialog.request and reports back to a SetPayPassView.
 * loadPayPassState asks whether a password already exists and passes the answer to isSetpass, so
 * the view can choose between setPayPass for a first password and modifyPayPass for a change.
 * Every request shows the view's loading indicator in onStart and hides it in onFinish. A
 * successful save or change shows a toast and closes the screen through activityFinish, while
 * release disposes tracked Disposables and clears the weak view reference.
 */
package com.nornevel.component_mine.ui.payPass;

import android.content.Context;

import com.nornevel.component_mine.bean.AccountBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPassPresenter {
    /**
     * The view is held both here and in viewRef; every callback below reaches the view through
     * this field.
     */
    private SetPayPassView view;
    protected List<Disposable> disposables = new ArrayList<>();
    private WeakReference<SetPayPassView> viewRef;
    private UserStorage userStorage;
    private Context context;
    /**
     * Result of the last loadPayPassState reply: true only when the server's data.ispaypass was
     * the string "1".
     */
    private boolean hasPayPass;

    public PayPassPresenter(Context context, SetPayPassView view){
        this.view = view;
        this.context = context;

        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();

        userStorage = BaseApplication.getInstance().getUserStorage();
    }
    // 加载是否设置支付密码
    void loadPayPassState(){
            // Appending "" to the uid turns it into a String before it goes into the request map.
            Map map = new HashMap();
            map.put("userid",BaseApplication.getInstance().getUserStorage().getUid()+"");
            ActionDialog.request("http://www.task-platform.example/Api/User/payPassState", map, context, new ActionDialog.ActionCallback<String>() {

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
                    // On a network failure the view shows an error state, and its reload click
                    // calls loadPayPassState again to repeat the same request.
                    view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadPayPassState();
                        }
                    });
                }

                @Override
                public void onSuccess(String res) {
                    // Starts at "0", so a reply that is not valid JSON or lacks data.ispaypass
                    // ends up treated as no password set.
                    String result="0";
                    try {
                        JSONObject resObj = new JSONObject(res.toString());
                        JSONObject dataObj = resObj.getJSONObject("data");
                        result = dataObj.getString("ispaypass");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the exact string "1" counts as having a password; for example "0", "2"
                    // or the default after a parse error all give false.
                    if(result.equals("1")){
                        hasPayPass = true;
                    }else {
                        hasPayPass =false;
                    }
                    view.isSetpass(hasPayPass);
                }
            });
    }
    // 修改密码
    void modifyPayPass(String oldPass,String newPass){
        Map map = new HashMap();
        map.put("userid",BaseApplication.getInstance().getUserStorage().getUid()+"");
        // The server receives the old and new passwords under oldpass and newpass, alongside
        // userid.
        map.put("oldpass",oldPass+"");
        map.put("newpass",newPass+"");
        ActionDialog.request("https://www.task-platform.example/Api/User/modPaypass",map,context,new ActionDialog.ActionCallback<HttpResult<AccountBean>>(){
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<AccountBean> result) {
                // The returned body is not inspected: reaching onSuccess alone counts as a
                // completed change, and the screen is closed.
                AppUtil.showToast("修改成功");
                view.activityFinish();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
    // 设置密码
    void setPayPass(String pass){
        Map map = new HashMap();
        map.put("userid",BaseApplication.getInstance().getUserStorage().getUid()+"");
        map.put("pass",pass+"");
        ActionDialog.request("https://www.task-platform.example/Api/User/setPaypass",map,context,new ActionDialog.ActionCallback<HttpResult<AccountBean>>(){
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<AccountBean> result) {
                    // Same pattern as modifyPayPass: a successful response shows the saved toast
                    // and closes the screen without reading the result.
                    AppUtil.showToast("保存成功");
                    view.activityFinish();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Meant to be called when the screen goes away: it disposes live subscriptions and drops the
     * weak view reference.
     */
    public void release(){
        for (Disposable disposable : disposables) {
            // Null entries and ones already disposed are skipped, so dispose runs only on live
            // subscriptions.
            if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

}
