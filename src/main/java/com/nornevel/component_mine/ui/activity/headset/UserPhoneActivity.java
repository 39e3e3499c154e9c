/*
 * Changes the account phone number using a code requested from the server. setupContent fills the
 * field with the stored phone and rebuilds a TimerUtil countdown bound to the code button. It also
 * sets userStorage and timer, which requestCode and submitPhoneChange both rely on, so those
 * methods must run after it. requestCode asks the server for a code and starts the countdown.
 * submitPhoneChange sends the number, the entered code and randName. On success it broadcasts the
 * new number, updates the cached user and closes the screen.
 */
package com.nornevel.component_mine.ui.activity.headset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.event.PhoneEventBean;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.TimerUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/mine/UserPhoneActivity")
public class UserPhoneActivity extends BaseActivity {

    private EditText phoneEdit;
    private ImageView deleteIcon;
    private Button codeButton;
    private EditText codeEdit;
    private TextView submitView;

    private TimerUtil timer;
    private UserStorage userStorage;
    /**
     * Sent as the randname parameter on submit and reset to empty after each successful code
     * request.
     */
    private String randName = "";

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_userphone;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneChange();
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
    }

    @Override
    public void findViews() {
        phoneEdit = findViewById(R.id.ed_phone);
        deleteIcon = findViewById(R.id.im_delete);
        codeEdit = findViewById(R.id.ed_code);
        codeButton = findViewById(R.id.tv_requestcode);
        submitView = findViewById(R.id.tv_submit);
    }


    @Override
    protected String getTitleText() {
        return "更换手机号码";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        // Loading and error states are drawn into the fra_net container instead of over the whole
        // screen.
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void setupContent() {
        userStorage = BaseApplication.getInstance().getUserStorage();
        // Concatenating an empty string turns whatever getPhone returns into text before it is
        // shown.
        phoneEdit.setText(userStorage.getUser().getPhone()+"");

        timer = new TimerUtil(this);
        timer.bindButton(codeButton);
        // running is read only after restoreCountdown, so the button state below follows whatever
        // countdown was restored.
        timer.restoreCountdown();

        // While a countdown runs, the button is unselected and disabled. Otherwise it is selected
        // and enabled so a code can be requested.
        if (timer.running) {
            codeButton.setSelected(false);
            codeButton.setEnabled(false);
        } else {
            codeButton.setSelected(true);
            codeButton.setEnabled(true);
        }
    }


    /**
     * Sends the number currently in the field, not the stored one, so the code is requested for
     * the new number.
     */
    private void requestCode() {
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phoneEdit.getText().toString());
        paramsMap.put("userid", userStorage.getUid()+"");
        ActionDialog.post("http://www.service.example/Api/User/ChangePhoneCode", paramsMap, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> data) {
                randName = "";
                // The countdown starts only after the server accepts the request. On error, the
                // button keeps its state and the user can retry at once.
                timer.startCountdown();
                codeButton.setSelected(false);
            }
        });
    }


    private void submitPhoneChange(){
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userid", userStorage.getUid()+"");
        paramsMap.put("phone", phoneEdit.getText().toString());
        // The entered code travels under the len key.
        paramsMap.put("len", codeEdit.getText().toString()+"");
        paramsMap.put("randname", randName);
        ActionDialog.post("http://www.service.example/Api/User/changePhone", paramsMap, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> data) {
                AppUtil.showToast("修改成功");
                // The number is read from the field at the time of success, so the event, the
                // cached user and the UpDataEvent all carry the same value.
                EventBus.getDefault().post(new PhoneEventBean(phoneEdit.getText().toString()));
                BaseApplication.getInstance().getUserStorage().getUser().setPhone(phoneEdit.getText().toString());
                EventBus.getDefault().post(new UpDataEvent());
                // The screen closes only after both events are posted and the cache is updated, so
                // listeners see the new number first.
                finish();
            }
        });
    }
}
