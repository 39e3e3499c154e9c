/*
 * Lets the user buy extra slots for a task. The user types a count, sees a live total computed
 * from the per-slot price passed in, optionally picks a due time, and submits. readIntent supplies
 * tid and the per-slot price, findViews binds the widgets, and setupContent builds the date picker
 * whose callback writes dueTime. initListeners then wires the count watcher, the picker and the
 * submit button. A successful submit hands the returned order number and amount to the payment
 * page.
 */
package com.nornevel.component_publish.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.bean.AddNumBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.OptionDateWrapper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

@Route(path = "/invite/AddNumActivity")
public class AddNumActivity extends BaseActivity {
    private EditText etAllPeople;
    private TextView tvOutTime;
    private TextView tvMoney;
    private Button btnSubmit;
    /**
     * Task id from the "tid" extra; sent unchanged as the "tid" request parameter.
     */
    private String tid;
    private OptionDateWrapper dateWrapper;
    /**
     * Stays empty until the date picker reports a choice, so an empty "duetime" is submitted when
     * the user never picks one.
     */
    String dueTime = "";
    /**
     * Per-slot price from the "m" extra; multiplied by the typed count to get the displayed total.
     */
    private double money;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_addnum;
    }


    @Override
    protected void readIntent() {
        super.readIntent();
        tid = extras.getString("tid");
        money = extras.getDouble("m");
    }

    @Override
    protected void initListeners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only blankness is checked here; the count text is sent exactly as typed.
                if (!AppUtil.isBlank(etAllPeople.getText().toString())) {
                    submitAddNum();
                } else {
                    AppUtil.showToast("请填写增加的名额");
                }
            }
        });

        tvOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.hideKeyboard(tvOutTime);
                dateWrapper.show();
            }
        });


        etAllPeople.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A run of digits followed by one more character, such as "12." (length 3), caps
                // the field at its length plus two, i.e. 5 characters, which allows "12.34".
                Pattern compile = Pattern.compile("^\\d+.$");
                Matcher matcher = compile.matcher(charSequence);
                if (matcher.matches()) {
                    etAllPeople.setFilters(new InputFilter[]{new InputFilter.LengthFilter(charSequence.length() + 2)});
                }
                if (etAllPeople.getText().toString().length() > 0) {
                    if (etAllPeople.getText().toString().trim().length() > 0) {
                        // Rewriting "00" to "0" fires this watcher again with "0", and that pass
                        // shows a zero amount.
                        if (charSequence.toString().equals("00")) {
                            etAllPeople.setText("0");
                        } else {
                            // Example: count "3" with money 1.5 gives 4.5. BigDecimal rounds half
                            // up to two places, but String.valueOf of the resulting double prints
                            // "4.5", not "4.50".
                            double amount = Double.parseDouble(etAllPeople.getText().toString().trim().toString()) * money;
                            String amountText = String.valueOf(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            tvMoney.setText("金额：" + "¥" + amountText);
                        }
                    } else {
                        tvMoney.setText("金额：" + "¥0.00");
                    }
                } else {
                    tvMoney.setText("金额：" + "¥0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void submitAddNum() {
        Map<String, String> map = new HashMap<>();
        // The signed-in user's id, concatenated with "" to make the string parameter.
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        map.put("tid", tid);
        map.put("num", etAllPeople.getText().toString());
        map.put("duetime", dueTime);

        ActionDialog.request("http://www.taskapp.example/Api/Task/addTaskNum", map, context, new ActionDialog.ActionCallback<AddNumBean>() {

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
                AppUtil.showToast(e.toString());
            }

            @Override
            public void onResponse(AddNumBean addNumBean) {
                // A null parsed body shows the empty state, and a success value other than 1 shows
                // the server message; both stop before navigation.
                if (addNumBean == null) {
                    showEmpty("");
                    return;
                }
                if (addNumBean.getSuccess() != 1) {
                    AppUtil.showToast(addNumBean.getMsg());
                    return;
                }
                String sn = addNumBean.getData().getSn();
                Double payamount = addNumBean.getData().getPayamount();
                // The payment route receives the order number as "snlist", the amount converted to
                // text as "total", and a fixed flag value.
                ARouter.getInstance().build("/pay/DoPayActivity").withString("snlist", sn).withInt("flag", 400).withString("total", payamount + "").navigation();


            }
        });


    }

    @Override
    public void findViews() {
        etAllPeople = findViewById(R.id.ed_allPeople);
        tvOutTime = findViewById(R.id.tv_outtime);
        tvMoney = findViewById(R.id.tv_je);
        btnSubmit = findViewById(R.id.bt_qd);
    }

    @Override
    protected void setupContent() {
        dateWrapper = new OptionDateWrapper(context);
        // Enables the first five picker fields and disables the sixth.
        dateWrapper.setEnabledFields(true, true, true, true, true, false);
        dateWrapper.setOnCheckListener(new OptionDateWrapper.OnDateListener() {
            @Override
            public void onCheck(String time) {
                dueTime = time;
                if (tvOutTime != null) {
                    tvOutTime.setText(dueTime);
                }
                // Shows the chosen time as a toast after storing it and displaying it in the text
                // view.
                AppUtil.showToast(time);
            }
        });
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected String getTitleText() {
        return "增加名额";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

}
