/*
 * Handles the non-UI work of the step editor: checking a step's input, asking for the record-audio
 * permission and uploading a recorded clip. uploadVoice builds a fresh progress dialog and sends
 * the single file with no extra parameters. It updates the dialog as the percentage rises and, on
 * success, passes the local path and the server file address to the view's onVoiceUploaded. The
 * context must be a FragmentActivity because the permission request casts it, and releaseResources
 * disposes stored subscriptions and clears the weak view reference.
 */
package com.nornevel.component_release.ui.releasheedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.PicUploadBean;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.UiThread;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ReleasePresenter {
    private EditReleaseView view;
    ProgressDialog progressDialog;
    /**
     * Last percent shown; it is -1 before any progress so the first value, even 0, gets through.
     */
    int uploadProgress = -1;
    protected List<Disposable> disposables = new ArrayList();
    private WeakReference<EditReleaseView> viewRef;
    private Context context;


    /**
     * view ends up the same object that was passed in; viewRef is a weak reference to it that
     * releaseResources clears.
     */
    public ReleasePresenter(Context context, EditReleaseView view) {
        this.view = view;
        this.context=context;
        this.viewRef = new WeakReference<>(this.view);
        this.view = this.viewRef.get();
    }

    /**
     * An empty intro fails every type first. After that only codes 4, 8 and 9 test url, and codes
     * without a case, such as 0, return false. Example: type 4 with intro "open app" and url ""
     * shows the link toast and returns false.
     */
    public boolean validateInput(int type, String content, String url) {
        if (AppUtil.isBlank(content)) {
            AppUtil.showToast("操作注意事项不能为空");
            return false;
        }
        switch (type) {
            case 1:
                return true;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                if (AppUtil.isBlank(url)) {
                    AppUtil.showToast("链接不能为空");
                    return false;
                }
                return true;
            case 5:
                return true;
            case 6:
                return true;
            case 7:
                return true;
            case 8:
                if (AppUtil.isBlank(url)){
                    AppUtil.showToast("手机号码或邀请码不能为空");
                    return false;
                }
                return true;
            case 9:
                if (AppUtil.isBlank(url)){
                    AppUtil.showToast("输入内容不能为空");
                    return false;
                }
                return true;
        }
        return false;
    }

    public void requestRecordPermission() {
        new RxPermissions((FragmentActivity) context).requestEach("android.permission.RECORD_AUDIO")
                .subscribe(new Consumer<Permission>() {
                    public void handleResult(Permission permission) throws Exception {
                        // Toasts only for a plain denial; when the user also chose not to be asked
                        // again, the rationale flag is false and nothing is shown.
                        if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
                            AppUtil.showToast("已拒绝权限请求");
                        }
                    }

                    @Override
                    public void accept(Permission permission) throws Exception {
                        handleResult(permission);
                    }
                });
    }

    protected void uploadVoice(final File voiceFile) {
        // The dialog must exist before the upload callbacks touch it.
        initProgressDialog();
        LinkedHashMap<String, String> params = new LinkedHashMap();
        List<File> files = new ArrayList();
        files.add(voiceFile);
        ActionDialog.uploadFiles("http://www.publisher.example/Api/Upload/uploadFile/", params, files, context, new ActionDialog.ActionCallback<HttpResult<PicUploadBean>>() {
            @Override
            public void onStart() {
                // Resetting to -1 lets the first progress value of a new upload replace that of an
                // earlier one.
                uploadProgress = -1;
                progressDialog.setMessage("语音上传");
                progressDialog.show();
            }

            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(HttpResult<PicUploadBean> result) {
                // The local path goes to playback, and result.data.getFile() becomes the address
                // submitted with the step.
                view.onVoiceUploaded(voiceFile.getAbsolutePath().toString(), result.data.getFile());
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(long current, long total, boolean done) {
                super.onProgress(current, total, done);
                // Percent is rounded down: 512 of 2048 bytes gives 25. An update is posted only
                // when it rises above the last one shown, so repeats of 25 are dropped; once 100
                // has been stored, every later call posts again.
                final int percent = (int) (current * 100L / total);
                if (uploadProgress != 100 && percent <= uploadProgress) {
                } else {
                    uploadProgress = percent;
                    // Posting through UiThread runs setProgress on the UI thread, whichever thread
                    // reports progress.
                    UiThread.post(new Runnable() {
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.setProgress(percent);
                            }
                        }
                    });
                }
            }
        });
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(context);
        // A max of 100 matches the percent values set
        // in onProgress.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void releaseResources() {
        for (Disposable disposable : this.disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (this.viewRef != null) {
            this.viewRef.clear();
            this.viewRef = null;
        }
    }
}
