/*
 * Loads and edits the current user's profile on the server on behalf of a UserDataView screen.
 * Each request method builds a form map keyed by the stored user id and posts it through
 * ActionDialog, calling view.showLoading and view.hideLoading around the call. Results come back
 * through view callbacks: reFreshUi, getSelect, or showError with a retry that calls reLoad.
 * Nickname and avatar changes instead write straight into the TextView or ImageView the caller
 * passes. showPicker is the entry point for birthday and option choices, and it sends birthday and
 * sex changes through updateField. Nickname and avatar changes also post an UpDataEvent on the
 * default EventBus after success.
 */
package com.nornevel.component_mine.ui.activity.headset;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_mine.bean.UserInfoBean;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.pickerselect.OptionPicker;
import com.prinelio.base_code.widget.pickerselect.TimePicker;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UserInfoPresenter {

    protected List<Disposable> disposables = new ArrayList<Disposable>();

    private Context context;
    private WeakReference<UserDataView> viewRef;
    private UserDataView view;

    private UserStorage userStorage;

    public UserInfoPresenter(Context context, UserDataView view){
        this.view = view;
        this.context = context;
        this.viewRef  = new WeakReference<>(view);
        this.view = viewRef.get();

        // The storage is read once, at construction. Every request method takes the user id from
        // this cached instance.
        userStorage = BaseApplication.getInstance().getUserStorage();
    }

    /**
     * @param type 3 选择生日，1 选择性别并提交，0 只记录选中项
     */
    public void showPicker(final int type, String selected, List<String> items) {
        // Type 3 opens a date picker. The chosen day goes to updateField(3, day), which sends it
        // as the birthday because the field is not 1.
        if (type == 3) {

            new TimePicker(context).show(true, new TimePicker.Result() {
                @Override
                public void getResult(String day) {
                    updateField(3, day);
                }
            });
        } else {
            // For option pickers, a null or empty list returns without showing anything and
            // without any callback.
            if (items == null || items.size() < 1) {
                return;
            }

            OptionPicker picker = new OptionPicker(context, items) {
                @Override
                public void onSelected(String item) {
                    // Type 0 only stores the choice. Type 1 stores it and submits it as sex. Any
                    // other type, for example 2, shows the picker, but the selection is dropped.
                    switch (type) {
                        case 0:
                            selectedItem = item;
                            break;
                        case 1:
                            selectedSex = item;
                            updateField(1, selectedSex);
                            break;
                    }
                }
            };

            // The picker is pre-positioned only when a non-blank current value is given; otherwise
            // its default position stays.
            if (!AppUtil.isBlank(selected)) {
                picker.setSelected(selected);
            }

            picker.show();
        }
    }

    /**
     * These hold the last choices made in showPicker and are written from the picker's callback.
     */
    String selectedItem;
    String selectedSex;
    /**
     * Fetches the profile. Success passes the payload to reFreshUi. A transport error and a
     * server-reported failure both show the error view, and its retry asks the view to reload.
     */
    public void loadUserInfo(){
        Map<String,String> map = new HashMap<>();
        map.put("userid", userStorage.getUid()+"");
        ActionDialog.post("http://www.service.example/Api/User/UserInfo", map, context, new ActionDialog.ActionCallback<HttpResult<UserInfoBean>>() {
            @Override
            public void onBefore() {
                view.showLoading("");
            }

            @Override
            public void onAfter() {
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        view.reLoad();
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // The base failure handling runs first; the error view with retry is then shown on
                // top of it.
                super.onFailure(code, errorMessage);
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        view.reLoad();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<UserInfoBean> data) {
                view.reFreshUi(data.data);
            }
        });
    }


    /**
     * @param field 1 性别，其他为生日
     */
    public void updateField(final int field, final  String value){
        Map<String,String> map = new HashMap<>();
        map.put("userid", userStorage.getUid()+"");
        // For sex, "男" is sent as 1 and any other value is sent as 2. For example, updateField(1,
        // "男") posts modField=sex and modVal=1. Calling equals on value means it must not be null
        // here.
        if (field==1) {
            map.put("modField", "sex");
            if (value.equals("男")) {
                map.put("modVal", "1");
            }else {
                map.put("modVal", "2");
            }
        }else {
            map.put("modField", "birthday");
            map.put("modVal", value);
        }

        ActionDialog.post("http://www.service.example/Api/User/modUser", map, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
            @Override
            public void onBefore() {
                view.showLoading("");
            }

            @Override
            public void onAfter() {
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> data) {
                AppUtil.showToast("更换成功");
                // The view gets the same field code and raw value only after the server accepts
                // them, so a failed request leaves the screen unchanged.
                view.getSelect(field, value);
            }
        });
    }


    /**
     * On success, the given TextView is set to the new value and an UpDataEvent is posted. The
     * caller supplies the view, so the presenter needs no reference to the screen's widgets.
     */
    public void updateNickname(final String value, final TextView nicknameView){
        Map<String,String> map = new HashMap<>();
        map.put("userid", userStorage.getUid()+"");
        map.put("modField", "nickname");
        map.put("modVal", value);

        ActionDialog.post("http://www.service.example/Api/User/modUser", map, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
            @Override
            public void onBefore() {
                view.showLoading("");
            }

            @Override
            public void onAfter() {
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> data) {
                AppUtil.showToast("更换成功");
                nicknameView.setText(value);
                EventBus.getDefault().post(new UpDataEvent());
            }
        });
    }


    /**
     * avatar is the value stored on the server and in the cached user. key is a separate string,
     * and only key is handed to the image loader to display the new picture.
     */
    public void updateAvatar(final String avatar, final String key, final ImageView avatarView){
        Map<String,String> map = new HashMap<>();
        map.put("userid", userStorage.getUid()+"");
        map.put("modField", "userface");
        map.put("modVal", avatar);

        ActionDialog.post("http://www.service.example/Api/User/modUser", map, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
            @Override
            public void onBefore() {
                view.showLoading("");
            }

            @Override
            public void onAfter() {
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> data) {
                AppUtil.showToast("更换成功");
                AppInitializer.loadImage(key, avatarView);
                // The cached user object is updated in place, so later reads of userface from
                // storage match the server without another fetch.
                userStorage.getUser().setUserface(avatar);
                EventBus.getDefault().post(new UpDataEvent());
            }
        });
    }


    /**
     * Sends sex verbatim, with no mapping to 1 or 2 as in updateField, so the caller must pass the
     * value the server expects. Success shows only a toast.
     */
    public void updateSex(String sex){
        Map<String,String> map = new HashMap<>();
        map.put("userid", userStorage.getUid()+"");
        map.put("modField", "sex");
        map.put("modVal", sex);

        ActionDialog.post("http://www.service.example/Api/User/modUser", map, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
            @Override
            public void onBefore() {
                view.showLoading("");
            }

            @Override
            public void onAfter() {
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> data) {
                AppUtil.showToast("修改成功");
            }
        });

    }
}
