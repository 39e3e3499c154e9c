/*
 * Shows the user's gold balance and a list of items that can be exchanged for gold, and lets the
 * user exchange one. setupContent reads the user storage, starts loadIntegral and wires the
 * RecyclerView to MyGoldAdapter. loadIntegral posts the user id, fills the list and the four text
 * views, and keeps the balance string and item list in fields. Tapping an item's bt_ljdh child
 * compares the kept balance with that item's price and, if the balance is enough, calls
 * exchangeIntegral, whose result callbacks reload through loadIntegral. The tap handler reads
 * integral and integralList, which only loadIntegral sets, so a load must have succeeded first.
 */
package com.nornevel.component_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.MyGoldAdapter;
import com.nornevel.component_mine.bean.MyGoldBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的金币
 */

@Route(path = "/mine/MyGoldActivity")
public class MyGoldActivity extends BaseActivity {
    private ImageView backImage;
    private TextView goldDetailText;
    private RecyclerView recyclerView;

    private TextView goldText;
    private TextView todayIntegralText;
    private TextView yesterdayIntegralText;
    private TextView integralText;

    private MyGoldAdapter adapter;
    private UserStorage userStorage;
    /**
     * Balance string from the last successful load; it is shown on screen and parsed as an int
     * when an item is tapped.
     */
    private String integral;
    /**
     * Items from the last non-empty load; the child-click handler indexes it by adapter position.
     */
    private List<MyGoldBean.IntegralListBean> integralList;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_mygold;
    }

    @Override
    protected String getTitleText() {
        return "我的金币";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    /**
     * The back image closes this screen, and the right-hand text opens the gold detail screen
     * through its ARouter path.
     */
    @Override
    protected void initListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goldDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/GoldDetailActivity").navigation();
            }
        });
    }

    /**
     * initListeners and setupContent dereference these fields, so they rely on this binding having
     * run first.
     */
    @Override
    public void findViews() {
        backImage = findViewById(R.id.im_back);
        goldDetailText = findViewById(R.id.tv_right);
        recyclerView = findViewById(R.id.recycler_view);
        goldText = findViewById(R.id.tv_gold);
        todayIntegralText = findViewById(R.id.tv_jrzq);
        yesterdayIntegralText = findViewById(R.id.tv_zrsy);
        integralText = findViewById(R.id.tv_sy);

    }

    @Override
    protected View getLoadingTarget() {
        return recyclerView;
    }

    /**
     * The user storage is read before loadIntegral because that request and exchangeIntegral both
     * put its uid into their parameters.
     */
    @Override
    protected void setupContent() {
        userStorage = BaseApplication.getInstance().getUserStorage();

        loadIntegral();
        adapter = new MyGoldAdapter();
        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background))
                .height(AppUtil.dipToPxRounded(1.0F))
                .headerCount(1)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the bt_ljdh child starts an exchange; clicks on other children are ignored.
                if (view.getId() == R.id.bt_ljdh) {
                    String id = integralList.get(position).getId();
                    // Both values are decimal strings compared as ints: a balance of "50" against
                    // a price of "80" gives 50 < 80, so a toast is shown and no request is sent;
                    // "80" against "80" is not less, so the exchange goes ahead.
                    if (Integer.parseInt(integral) < Integer.parseInt(integralList.get(position).getIntegral())) {
                        AppUtil.showToast("金币不足！");
                        return;
                    }
                    exchangeIntegral(id);
                }
            }
        });
    }

    /**
     * Posts the user id and the chosen item id to the exchange endpoint, showing a loading state
     * for the duration of the request.
     */
    private void exchangeIntegral(String id) {

        Map<String, String> paramsIntegral = new HashMap<>();
        paramsIntegral.put("userid", "" + userStorage.getUid());
        paramsIntegral.put("integralid", id);
        ActionDialog.post("http://www.api.example/Api/User/exchange",
                paramsIntegral,
                context,
                new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        AppUtil.showToast(e.toString());
                        // After a network error the data is reloaded at once, and the error view
                        // also offers a retry that reloads again.
                        loadIntegral();
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                loadIntegral();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> result) {
                        // A null result shows the empty state and, unlike the other outcomes, does
                        // not reload.
                        if (result == null) {
                            showEmpty("");
                            return;
                        }
                        // Either value of the success flag leads to the same steps: the server
                        // message is toasted and the balance and list are reloaded, so the screen
                        // matches the server after any attempt.
                        if (result.success == 1) {
                            AppUtil.showToast(result.msg + "");
                            loadIntegral();
                        } else {
                            AppUtil.showToast(result.msg + "");
                            loadIntegral();
                        }
                    }
                });
    }

    /**
     * Fetches the balance figures and the item list for the stored user id; this is also the
     * reload path that exchangeIntegral and the error retries use.
     */
    private void loadIntegral() {
        Map<String, String> integralParams = new HashMap<>();
        integralParams.put("userid", "" + userStorage.getUid());

        ActionDialog.post("http://www.api.example/Api/User/Integral",
                integralParams,
                context,
                new ActionDialog.ActionCallback<HttpResult<MyGoldBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        AppUtil.showToast(e.toString());
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                loadIntegral();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResult<MyGoldBean> result) {
                        // A missing or empty item list shows the empty state and clears the
                        // adapter, but the balance texts below are still updated as long as data
                        // is present.
                        if (result == null || result.data == null || result.data.getIntegralList() == null || result.data.getIntegralList().size() == 0) {
                            showEmpty("");
                            adapter.setNewData(null);
                        } else {
                            integralList = result.data.getIntegralList();
                            adapter.setNewData(result.data.getIntegralList());
                        }
                        // Stops here only when there is no data at all; an empty list alone still
                        // falls through to the balance update.
                        if (result == null || result.data == null) {
                            return;
                        }
                        // The balance is kept for the affordability check and is shown in both
                        // goldText and integralText.
                        integral = result.data.getIntegral();
                        goldText.setText(integral + "");
                        todayIntegralText.setText(result.data.getTodayIntegral() + "");
                        yesterdayIntegralText.setText(result.data.getYesterdayIntegral() + "");
                        integralText.setText(result.data.getIntegral() + "");
                    }

                });
    }

    /**
     * No setup here; loading starts in setupContent.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }
}
