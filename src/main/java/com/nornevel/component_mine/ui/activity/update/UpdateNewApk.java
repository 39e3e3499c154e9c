/*
 * Checks the server for a newer app version and, if there is one, asks the user and downloads it
 * in the foreground behind a ProgressDialog. The constructor records the installed version.
 * checkUpdate posts the user id and reads back the server's version, intro, force flag and URL,
 * and it shows a dialog only when the server code is higher. The dialog's submit button builds the
 * ProgressDialog and calls startDownload, which runs a DownloadTask through AsyncTask. The task's
 * messages reach the local Handler, which advances, dismisses or finishes the update.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.UpdateBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.widget.dialog.BaseDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 查询新的版本
 */
public class UpdateNewApk {

    /**
     * This field is static, and checkUpdate overwrites it with the server's URL, so later
     * downloads, including the service's, use the latest value.
     */
    public static String apkUrl = "https://apk.download.example/down/app.apk";


    private Context context;
    /**
     * versionCode becomes the server's code after a check, while installedVersionCode keeps the
     * installed one for the comparison.
     */
    private int versionCode = 0;
    private int installedVersionCode = 0;
    private String versionName = "1.0.1";
    public ProgressDialog progressDialog;

    private DownloadTask downloadTask = null;


    public UpdateNewApk(Context context) {
        this.context = context;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            installedVersionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that constructs this object; DownloadTask posts here from
     * its background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clearing the task lets startDownload create a new one later; the dialog then
                // closes and the app navigates to Navigator.createIntent().
                case 0:

                    downloadTask = null;
                    if (progressDialog != null) progressDialog.dismiss();
                    Navigator.getInstance().navigate(Navigator.createIntent());
                    break;
                case 1:
                    int progress = msg.arg1; //这就是任务的更新进度
                    // 100 is never drawn; on completion the dialog is dismissed instead.
                    if (progress < 100) {
                        updateProgress(progress);
                    }

                    break;
                case 2:
                    // A failure closes the dialog without navigating and clears the task, so a
                    // later startDownload can begin again.
                    downloadTask = null;
                    if (progressDialog != null) progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * A single value sets the position on the dialog's default scale of 0 to 100, which matches
     * the percent DownloadTask sends. With two values, the second sets the maximum instead, and -1
     * switches the bar to indeterminate.
     */
    private void updateProgress(Integer... progress) {
        if (progressDialog == null)
            return;

        // update progress on the calling thread.
        if (progress.length > 1) {
            int max = progress[1];
            if (max == -1)
                progressDialog.setIndeterminate(true);
            else
                progressDialog.setMax(max);
            return;
        }

        progressDialog.setProgress(progress[0]);
    }

    @SuppressLint("NewApi")
    private void startDownload() {
        // No second task starts while one is held; the Handler resets the field on completion or
        // failure.
        if (downloadTask == null) {
            downloadTask = new DownloadTask(handler);
            // The String array becomes the whole varargs array, which doInBackground casts back to
            // String[].
            downloadTask.execute(new String[]{apkUrl});
        }
    }

    // 当前app的版本号
    public String getVersionName() {
        // The installed name until a check succeeds, and the server's name after that.
        return versionName;
    }

    public void checkUpdate() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        ActionDialog.request("https://api.example/Api/Index/appVersion", map, this, new ActionDialog.ActionCallback<HttpResult<UpdateBean>>() {
            @Override
            public void onSuccess(HttpResult<UpdateBean> result) {
                if (result.data != null) {
                    versionName = result.data.getVersionName();
                    // Integer.parseInt throws NumberFormatException when the server code is not a
                    // plain integer.
                    versionCode = Integer.parseInt(result.data.getVersionCode());
                    // Assigned before the version test, so the URL changes even when no update is
                    // offered.
                    apkUrl = result.data.getUrl();
                    // 服务器版本号不大于已安装的版本号时不提示更新
                    if (versionCode <= installedVersionCode) return;
                    // Forced update: with installed 15 and server 16 plus flag "1", the dialog
                    // cannot be cancelled, and its cancel button and divider are hidden.
                    if (result.data.isIsforce().equals("1")) {
                        final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_update_layout, 1.0F);
                        dialog.setCancelable(false).setCanceledOnTouchOutside(false).setAnimations(R.style.DialogCentreAnim);
                        TextView content = (TextView) dialog.getView(R.id.tv_content);
                        TextView submit = (TextView) dialog.getView(R.id.tv_submit);
                        TextView cancel = (TextView) dialog.getView(R.id.tv_cacel);
                        View view = dialog.getView(R.id.view);
                        content.setText(result.data.getIntro());
                        cancel.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The ProgressDialog cannot be cancelled, so the user waits until
                                // the Handler dismisses it on completion or error.
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setTitle("正在为您更新" + BaseApplication.getAppContext().getResources().getString(R.string.app_name));

                                // Set ProgressDialog Message
                                progressDialog.setMessage("请稍后");

                                // Show ProgressDialog in Non Cancelable
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);

                                // Set ProgressDialog Style Horizontal
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                                // Show ProgressDialog
                                progressDialog.show();
                                startDownload();
                            }
                        });
                        dialog.show();
                    } else {
                        // Optional update: the back key or the cancel button closes the dialog
                        // without downloading.
                        final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_update_layout, 1.0F);
                        dialog.setCancelable(true).setCanceledOnTouchOutside(false).setAnimations(R.style.DialogCentreAnim);
                        TextView content = (TextView) dialog.getView(R.id.tv_content);
                        TextView submit = (TextView) dialog.getView(R.id.tv_submit);
                        TextView cancel = (TextView) dialog.getView(R.id.tv_cacel);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setTitle("正在为您更新" + BaseApplication.getAppContext().getResources().getString(R.string.app_name));

                                // Set ProgressDialog Message
                                progressDialog.setMessage("请稍后");

                                // Show ProgressDialog in Non Cancelable
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);

                                // Set ProgressDialog Style Horizontal
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                                // Show ProgressDialog
                                progressDialog.show();
                                startDownload();

                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        content.setText(result.data.getIntro());
                        dialog.show();
                    }
                }
            }

            @Override
            public void onStart() {

            }

            // Request errors are ignored, so no dialog appears and nothing is retried.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });


    }

    /**
     * A callback contract taking one untyped result.
     */
    public interface ICallbackResult {
        public void OnBackResult(Object s);
    }

}
