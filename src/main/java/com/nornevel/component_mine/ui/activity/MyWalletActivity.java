/*
 * Wallet menu screen in which each row opens another screen by its ARouter path; it sends no
 * requests of its own. findViews binds the five rows, initListeners gives each row a navigation
 * click, and setupContent hides the gold row when the stored preference isopen is "0".
 */
package com.nornevel.component_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.AppUtil;

/**
 * 我的钱包
 */

@Route(path = "/mine/MyWalletActivity")
public class MyWalletActivity extends BaseActivity {
    private LinearLayout walletBalanceLayout;                       //我的余额
    private LinearLayout goldLayout;                                //我的金币
    private LinearLayout incomeLayout;                              //收入记录
    private LinearLayout withdrawLayout;                            //提现记录
    private LinearLayout topUpLayout;                               //充值

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_mywallet;
    }

    @Override
    protected String getTitleText() {
        return "我的钱包";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        walletBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MyBalanceActivity").navigation();
            }
        });
        goldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gold screen, the same row that setupContent may hide.
                ARouter.getInstance().build("/mine/MyGoldActivity").navigation();
            }
        });
        //收入记录
        incomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/IncomeRecordActivity").navigation();
            }
        });
        //提现记录
        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The records screen is opened with an int extra status of 7, passed through as it
                // stands.
                ARouter.getInstance().build("/mine/RecordActivity").withInt("status", 7).navigation();
            }
        });
        topUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/TopUpActivity").navigation();
            }
        });
    }

    @Override
    public void findViews() {
        walletBalanceLayout = findViewById(R.id.ll_wdye);
        goldLayout = findViewById(R.id.ll_wdjb);
        incomeLayout = findViewById(R.id.ll_srjl);
        withdrawLayout = findViewById(R.id.ll_txjl);
        topUpLayout = findViewById(R.id.ll_cz);
    }

    /**
     * This screen makes no requests, so it gives the base class no loading target.
     */
    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    protected void setupContent() {
        // Because the literal is the receiver of equals, a null preference or any value other than
        // exactly "0" leaves the gold row visible.
        if ("0".equals(AppUtil.getPref("isopen"))) {
            goldLayout.setVisibility(View.GONE);
        }
    }

    /**
     * No data to load; the screen is fully built by findViews, initListeners and setupContent.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }
}
