/*
 * Settings screen that shows the cached-data size, the signed-in user's phone number and the
 * installed version. It wires four rows to actions: clearing caches, opening a bottom share
 * dialog, checking for an update, and logging out. findViews must run before setupContent and
 * initListeners, since both dereference the view fields it assigns. Cache clearing and logout both
 * post an UpDataEvent on the default EventBus so other subscribers can refresh after the state
 * changes.
 */
package com.nornevel.component_mine.ui.activity.appset;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.nornevel.component_mine.ui.activity.update.UpdateNewApk;
import com.example.jpushdemo.JPushManager;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.ShareBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.utils.FileHelper;
import com.prinelio.base_code.utils.CacheUtils;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.AppUtils;
import com.prinelio.base_code.utils.StringEncoder;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.prinelio.lib_sharelogin.widget.ShareLayout;
import com.qmuiteam.qmui.util.QMUIPackageHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path so other modules open it by string; the extras int is
 * carried on the route so interceptors can read it.
 */
@Route(path = "/mine/AppSetActivity", extras = 110110)
public class AppSetActivity extends BaseActivity implements AppSetView {

    private UserStorage userStorage;
    private AppSetPresenter appSetPresenter;

    private LinearLayout appCodeLayout, sharedLayout, clearCacheLayout;
    private TextView appCodeText, clearCacheText, userNumberText;
    private QMUIRoundButton logoutButton;
    private boolean shareReady = false;

    private ShareLayout shareLayout;

    /**
     * Created in setupContent; the version row's click handler relies on it being non-null by
     * then.
     */
    UpdateNewApk updateNewApk;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_appset;
    }

    @Override
    protected void initListeners() {

        // Deletes the SampleApp folder on external storage and clears CacheUtils' cache on the UI
        // thread, then a background thread waits before the label is refreshed.
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("正在清除");
                FileHelper.deleteRecursively(FileHelper.getSdcardDir("/SampleApp/"));
                CacheUtils.getInstance().clearCache(context);
                // Wait a moment before refreshing the displayed cache size
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // Views may only be touched on the main thread, so the label update
                            // and loading dismissal are posted back with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    String cacheSize = CacheUtils.getInstance().getCacheSize(context);
                                    clearCacheText.setText("清除数据缓存（" + cacheSize + ")");
                                    EventBus.getDefault().post(new UpDataEvent());
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        });

        sharedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog slides up from the bottom; when its view is bound, share info
                // is requested and the ShareLayout inside it is captured for loadShareInfo's
                // success callback to fill.
                DialogHelper.show(getSupportFragmentManager(), "1", R.layout.layout_sharedialog, Gravity.BOTTOM, R.style.bottomPop, 0, 0, 0.5f, true)
                        .setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                            @Override
                            public void getBindView(View view) {
                                loadShareInfo();
                                shareLayout = view.findViewById(R.id.sharelayout);
                            }
                        });
            }
        });

        appCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the update check starts, the label switches from the QMUIPackageHelper
                // version set in setupContent to the updater's version name.
                updateNewApk.checkUpdate();
                appCodeText.setText(updateNewApk.getVersionName());
            }
        });

        // Logout clears stored user state, closes every activity, and reopens the main route. It
        // then clears the push alias, wipes saved user info, marks the app logged out, and finally
        // notifies subscribers.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userStorage.logout();
                AppManager.getInstance().finishAllActivities();
                ARouter.getInstance().build("/app/MainActivity").navigation();
                new JPushManager().clearAlias(getApplicationContext());
                AppUtils.clearUserInfo(context);
                AppUtils.setLoggedIn(context,false);
                EventBus.getDefault().post(new UpDataEvent());
            }
        });
    }

    /**
     * Lint's view-type check is suppressed for these casts; for example R.id.tv_loginout is bound
     * as a QMUIRoundButton, so the layout must give that id a compatible view type or a
     * ClassCastException follows.
     */
    @SuppressLint("WrongViewCast")
    @Override
    public void findViews() {

        appCodeLayout = findViewById(R.id.ll_appcode);
        appCodeText = findViewById(R.id.tv_code);
        sharedLayout = findViewById(R.id.ll_shared);
        clearCacheLayout = findViewById(R.id.ll_clerar);
        clearCacheText = findViewById(R.id.tv_clear);
        userNumberText = findViewById(R.id.tv_usernumber);
        logoutButton = findViewById(R.id.tv_loginout);

    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void setupContent() {
        appSetPresenter = new AppSetPresenter(context, this);
        userStorage = BaseApplication.getInstance().getUserStorage();
        updateNewApk = new UpdateNewApk(context);
        // Starts at 0 so that if measuring either directory throws, the label still shows the
        // formatted zero size.
        long cacheSize = 0L;
        try {
            // Size is the sum of the image disk cache under the app's cache dir and the DemoStudio
            // folder on external storage, e.g. 3 MB + 2 MB is shown formatted as 5 MB.
            cacheSize = CacheUtils.getDirSize(new File(context.getCacheDir() + "/" + "image_manager_disk_cache")) +
                    CacheUtils.getDirSize(FileHelper.getSdcardDir("/DemoStudio/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearCacheText.setText("清除数据缓存（" + CacheUtils.formatSize(cacheSize) + ")");

        // String concatenation turns a null phone into the text "null" rather than throwing.
        userNumberText.setText("" + userStorage.getUser().getPhone());

        String localVersion = QMUIPackageHelper.getAppVersion(context);
        appCodeText.setText(localVersion);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropped on destroy; the field is read by the logout handler and setupContent.
        userStorage = null;
    }

    /**
     * Posts an empty parameter map to the share endpoint; success enables sharing on the captured
     * ShareLayout and sets its url, topic, description and logo.
     */
    private void loadShareInfo() {


        HashMap<String, Object> map = new HashMap<>();
        ActionDialog.request("http://www.sampleapp.example/Api/Index/share", map, context, new ActionDialog.ActionCallback<HttpResult<ShareBean>>() {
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
                AppUtil.showToast(e.getMessage());
                // The error view offers a reload that simply calls loadShareInfo again, so retries
                // repeat the whole request and callbacks.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadShareInfo();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<ShareBean> result) {
                ShareBean shareBean = result.data;
                shareLayout.setCanShare(true);
                String url = shareBean.getUrl();
                // Only a logged-in user gets a parentid query appended, e.g. uid 42 becomes "42",
                // its UTF-8 bytes are passed through StringEncoder.encode, and the result follows
                // "?parentid=".
                if (BaseApplication.getInstance().getUserStorage().isLogin()) {
                    String uid = BaseApplication.getInstance().getUserStorage().getUid() + "";
                    try {
                        url += "?parentid=" + StringEncoder.encode(uid.getBytes("UTF8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                shareLayout.setShareContent(url, shareBean.getTopic(), shareBean.getDesc(), shareBean.getLogo());


            }
        });
    }


}
