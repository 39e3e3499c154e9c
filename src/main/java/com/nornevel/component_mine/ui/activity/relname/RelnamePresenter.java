/*
 * Presenter for the real-name verification screen. checkAuth asks the server for the current
 * user's verification state and passes the returned data to the view's refreshUi. validateInput
 * checks the name, ID number and three photo fields before submitAuth posts the name, ID number
 * and one pic value, closing the screen on success. Both requests show the view's loading state in
 * onStart and hide it in onFinish. release disposes the subscriptions held in disposables and
 * drops the weak view reference.
 */
package com.nornevel.component_mine.ui.activity.relname;

import android.content.Context;

import com.nornevel.component_mine.bean.RelnameAuthBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.IdCardUtils;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RelnamePresenter {

    private RelnameView view;
    private Context context;
    /**
     * Cleared and set to null by release; the request callbacks call the view field, not this
     * reference.
     */
    private WeakReference<RelnameView> viewRef;
    /**
     * Read once in the constructor; submitAuth takes the user id from it, while checkAuth reads
     * the user storage from the application again on each call.
     */
    private UserStorage userStorage;
    //订阅集合
    protected List<Disposable> disposables = new ArrayList<>();

    public RelnamePresenter(Context context, RelnameView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<RelnameView>(view);
        // The view field is still a strong reference to the argument at this point, so get returns
        // that same object.
        this.view = viewRef.get();
        userStorage = BaseApplication.getInstance().getUserStorage();

    }

    public void checkAuth() {

        Map<String, String> param = new HashMap<>();
        // Concatenating with an empty string turns the numeric uid into the string form the
        // parameter map needs.
        param.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());

        ActionDialog.request("http://www.appserver.example/Api/User/isAuth", param, context, new ActionDialog.ActionCallback<HttpResult<RelnameAuthBean>>() {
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
                // Each tap on reload runs checkAuth again from the start, building a new parameter
                // map and a new request.
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        checkAuth();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<RelnameAuthBean> result) {
                view.refreshUi(result.data);
            }


        });

    }

    /**
     * No validation is done here, so callers run validateInput first; only one picture value is
     * sent, although validateInput takes three.
     */
    public void submitAuth(String realname, String idcard, String pic) {

        Map<String, String> param = new HashMap<>();
        param.put("userid", "" + userStorage.getUid());
        param.put("realname", realname);
        param.put("idcard", idcard);
        param.put("pic", pic);

        ActionDialog.request("https://www.appserver.example/Api/User/auth", param, context, new ActionDialog.ActionCallback<HttpResult<RelnameAuthBean>>() {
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

            }

            // Called when the server reports a failure with a state code; the parent handling runs
            // first, then its message is shown as a toast.
            @Override
            public void onFailure(int stateCode, String message) {
                super.onFailure(stateCode, message);
                AppUtil.showToast(message);
            }

            @Override
            public void onSuccess(HttpResult<RelnameAuthBean> result) {

                AppUtil.showToast("实名认证资料上传成功，正在等待审核中");
                // The screen closes right after the success toast, so the user does not stay on
                // the form once the upload is accepted.
                view.activityFinish();
            }
        });

    }


    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown; for
     * example, a blank name with a bad ID number reports only the name.
     */
    public boolean validateInput(String realname, String idcard, String pic1, String pic2, String pic3) {

        if (AppUtil.isBlank(realname)) {
            AppUtil.showToast("姓名不能为空");
            return false;
        }

        if (!IdCardUtils.isValidIdCard(idcard)) {
            AppUtil.showToast("身份证号码格式错误");
            return false;
        }

        if (AppUtil.isBlank(pic1)) {
            AppUtil.showToast("请上传手持身份证照");
            return false;
        }

        if (AppUtil.isBlank(pic2)) {
            AppUtil.showToast("请上传身份证正面照");
            return false;
        }

        if (AppUtil.isBlank(pic3)) {
            AppUtil.showToast("请上传身份证国徽照");
            return false;
        }

        return true;
    }

    public void release() {
        //遍历集合
        for (Disposable disposable : disposables) {
            // Null entries and already-disposed subscriptions are skipped, so calling release
            // twice does not dispose anything twice.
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
