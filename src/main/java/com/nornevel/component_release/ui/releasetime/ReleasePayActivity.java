/*
 * Lets the user set a per-person reward, a number of people, a due time and an optional pick count
 * for the task whose id arrives in the "tid" extra, and shows the running total. It then posts
 * these to the server and opens the payment route. Two text watchers keep the total view current,
 * writing price times people to two decimals, or "0" when either field is empty or the price has
 * no digit. The date picker's callback fills dueTime. submitPay reads both dueTime and the
 * displayed total, so it relies on the watchers and the picker having run first.
 */
package com.nornevel.component_release.ui.releasetime;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_release.R;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.SnBean;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.OptionDateWrapper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

@Route(path = "/rele/ReleasePayActivity")
public class ReleasePayActivity extends BaseActivity {

    private LinearLayout contentLayout;
    private EditText priceEdit;
    private EditText peopleEdit;
    private TextView timeView;
    private TextView totalMoneyView;
    private CheckBox oneCheck;
    private FrameLayout payFrame;
    private QMUIRoundButton submitButton;
    private EditText canPickEdit;
    OptionDateWrapper dateWrapper;
    String dueTime;

    /**
     * Id of the task being priced. Bundle.getInt gives 0 when the "tid" extra is absent.
     */
    private int taskId;

    @Override
    protected void readIntent() {
        taskId = extras.getInt("tid");
    }

    @Override
    protected String getTitleText() {
        return "预付赏金";
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_gopay;
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url","http://www.release-app.example/Mobile/Index/publish.html")
                        .withString("title", "发布须知")
                        .navigation();
            }
        });
        // dateWrapper is only created in setupContent, so this click works only after that method
        // has run.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(timeView);
                dateWrapper.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPay();
            }
        });
    }

    @Override
    public void findViews() {
        contentLayout = findViewById(R.id.Lin_self);
        priceEdit = findViewById(R.id.ed_moneysize);
        peopleEdit = findViewById(R.id.ed_allPeople);
        timeView = findViewById(R.id.tv_outtime);
        totalMoneyView = findViewById(R.id.all_money);
        oneCheck = findViewById(R.id.che_isone);
        payFrame = findViewById(R.id.fra_pay);
        submitButton = findViewById(R.id.qmui_submit);
        canPickEdit = findViewById(R.id.ed_canpick);
    }

    @Override
    protected View getLoadingTarget() {
        return contentLayout;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void setupContent() {
        rightText.setText("发布须知");
        dateWrapper = new OptionDateWrapper(context);
        dateWrapper.setEnabledFields(true,true , true, true, true, false);
        dateWrapper.setOnCheckListener(new OptionDateWrapper.OnDateListener() {
            @Override
            public void onCheck(String date) {
                // Stored here because submitPay refuses to send anything until a due time has been
                // picked.
                dueTime = date;
                timeView.setText(dueTime);
                AppUtil.showToast(date);
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pattern matches digits followed by exactly one more character. An example is
                // "12.", which has length 3, so the filter caps the field at 5 characters and
                // "12.34" still fits.
                Pattern pricePattern = Pattern.compile("^\\d+.$");
                boolean limitLength = pricePattern.matcher(s).matches();
                if (limitLength) {
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(s.length()+2);
                    priceEdit.setFilters(filters);
                }
                // A total is computed only when the people field is non-empty and the price holds
                // at least one digit. Otherwise it shows "0", so submitPay rejects it.
                if (peopleEdit.getText().toString().length() > 0) {
                    if (priceEdit.getText().toString().trim().matches(".*\\d.*")) {
                        // setText fires this watcher again with "0", and that second pass computes
                        // the total.
                        if (s.toString().equals("00")) {
                            priceEdit.setText("0");
                        } else {
                            // Example: 3 people and a price of 12.5 give "37.50". Locale.ROOT
                            // keeps a dot separator, so submitPay's parseDouble can read the text
                            // back.
                            double people = Double.parseDouble(peopleEdit.getText().toString().trim().toString());
                            double price = Double.parseDouble(priceEdit.getText().toString().trim().toString());
                            totalMoneyView.setText(String.format(Locale.ROOT, "%.2f", people * price));
                        }
                    } else {
                        totalMoneyView.setText("0");
                    }
                } else {
                    totalMoneyView.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        peopleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replacing "0" with "1" re-enters this watcher through setText, and that pass
                // computes the total for one person.
                if (s.toString().equals("0")) {
                    peopleEdit.setText("1");
                    AppUtil.showToast("不能人数为0");
                }
                if (peopleEdit.getText().toString().length() > 0) {
                    if (priceEdit.getText().toString().trim().matches(".*\\d.*")) {
                        double people = Double.parseDouble(peopleEdit.getText().toString().trim().toString());
                        double price = Double.parseDouble(priceEdit.getText().toString().trim().toString());
                        totalMoneyView.setText(String.format(Locale.ROOT, "%.2f", people * price));
                    } else {
                        totalMoneyView.setText("0");
                    }
                } else {
                    totalMoneyView.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The total is taken from the displayed text rather than recomputed. Parsing happens only
     * after the blank check passes, so an empty view never reaches parseDouble.
     */
    private void submitPay() {
        String total=totalMoneyView.getText().toString();
        // A total of zero or less, or no chosen due time, drops to the toast and sends nothing.
        if (!AppUtil.isBlank(total) && !(Double.parseDouble(total)<=0) && !AppUtil.isBlank(dueTime)){

            Map<String, String> params = new HashMap<>();
            params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
            params.put("tid", "" + taskId);
            params.put("price", "" + priceEdit.getText().toString());
            params.put("num", "" + peopleEdit.getText().toString());
            params.put("duetime", "" + dueTime);
            // A blank pick count is sent as "1".
            if (!AppUtil.isBlank(canPickEdit.getText().toString())) {
                params.put("canpick", "" + canPickEdit.getText().toString());
            } else {
                params.put("canpick", "1");
            }
            ActionDialog.request("http://www.release-app.example/Api/Task/setPrice", params, context, new ActionDialog.ActionCallback<HttpResult<SnBean>>() {
                @Override
                public void onStart() {
                    ReleasePayActivity.this.showLoading("");
                }

                @Override
                public void onFinish() {
                    ReleasePayActivity.this.hideLoading();
                }

                @Override
                public void onError(Call call, Exception e) {
                    Log.i("RELEASE_LOG", "onError: ");
                    Toast.makeText(ReleasePayActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(HttpResult<SnBean> result) {
                    // The server's serial goes to the payment screen with flag 100 and the same
                    // total string shown to the user.
                    ARouter.getInstance().build("/pay/DoPayActivity")
                            .withString("snlist",result.data.getSn())
                            .withInt("flag",100)
                            .withString("total",total)
                            .navigation();
                }
            });
        }else{
            AppUtil.showToast("请填写完必填参数");
        }
    }

}
