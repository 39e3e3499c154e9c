/*
 * Backs the re-edit screen. It checks a step's input before submit, asks for audio recording
 * permission on voice steps, and uploads a recorded voice file. Each upload first builds a fresh
 * progress dialog, which the upload callbacks then show, advance and dismiss; progress remembers
 * the last percent shown, so the bar is only updated when it moves forward. A successful upload
 * reports the local path and server file name to the view, and dispose ends held Rx subscriptions
 * and clears the weak view reference.
 */
package com.nornevel.component_release.ui.againedit;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.PicUploadBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.ThreadUtil;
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

public class AgainEditReleasePresenter {
    private Context context;
    private AgainEditReleaseView view;
    protected List<Disposable> disposables = new ArrayList<>();
    private WeakReference<AgainEditReleaseView> viewRef;
    ProgressDialog progressDialog;
    /**
     * -1 means nothing has been shown yet; onStart resets it for each upload.
     */
    int progress = -1;

    public AgainEditReleasePresenter(Context context, AgainEditReleaseView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<AgainEditReleaseView>(view);
        // view is reassigned from the weak reference at once, so it holds the same object;
        // onSuccess calls through view, while dispose only clears viewRef.
        this.view = viewRef.get();
    }

    /**
     * Content is required for every step. The link argument is only checked for steps 4 and 8.
     * Unknown step types fail without a toast.
     */
    public boolean validateInput(int type, String content, String link) {
        // Blank content is checked first, so with both boxes empty only the content toast appears;
        // e.g. type 4 with content "a" and an empty link shows the link toast and returns false.
        if (AppUtil.isBlank(content)) {
            AppUtil.showToast("操作注意事项不能为空");
            return false;
        }
        switch (type) {
            // 壹
            case 1:
                break;
            // 贰
            case 2:
                break;
            // 叁
            case 3:
                break;
            // 肆
            case 4:
                if (AppUtil.isBlank(link)) {
                    AppUtil.showToast("链接不能为空");
                    return false;
                }
                break;
            // 伍
            case 5:
                break;
            // 陆
            case 6:
                break;
            // 柒
            case 7:
                break;
            // 捌
            case 8:
                if (AppUtil.isBlank(link)) {
                    AppUtil.showToast("手机号码或邀请码不能为空");
                    return false;
                }
                break;
            case 9:
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 申请录音权限
     */
    public void requestRecordPermission() {
        // The context must be a FragmentActivity, or this cast throws.
        RxPermissions permissions = new RxPermissions((FragmentActivity) context);
        permissions.requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        handlePermission(permission);
                    }

                    public void handlePermission(Permission permission) throws Exception {
                        // Only a denial that may still be asked again shows a toast; a grant, or a
                        // denial whose rationale flag is false, passes silently.
                        if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
                            AppUtil.showToast("已拒绝权限请求");
                        }
                    }
                });
    }

    protected void uploadVoice(final File file) {
        // The dialog must exist before the upload starts, because every callback uses
        // progressDialog directly.
        showProgressDialog();
        // No form fields are sent with the file.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        List<File> files = new ArrayList<File>();
        files.add(file);
        ActionDialog.upload("http://www.release-host.example/Api/Upload/uploadFile/", map, files, context, new ActionDialog.ActionCallback<HttpResult<PicUploadBean>>() {
            @Override
            public void onStart() {
                progress = -1;
                progressDialog.setMessage("语音上传");
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {
                super.onProgress(currentBytes, totalBytes, done);
                // Whole percent, e.g. 512 of 2048 bytes gives 25. Only a rise above the last
                // value, or any callback once 100 has been stored, pushes an update, so repeated
                // 25s post once.
                final int percent = (int) (currentBytes * 100L / totalBytes);
                if (progress == 100 || percent > progress) {
                    progress = percent;
                    // 子线程显示loading，只能强制跑到主线程里显示
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null)
                                progressDialog.setProgress(percent);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(HttpResult<PicUploadBean> result) {
                // The local absolute path goes first, followed by the server file name, as
                // onVoiceUploaded expects.
                view.onVoiceUploaded(file.getAbsolutePath().toString(), result.data.getFile());
            }
        });
    }

    private void showProgressDialog() {
        // A new dialog for each upload, with a horizontal bar from 0 to 100 that an outside touch
        // does not close; its message is set in onStart.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    public void dispose() {
        //回收rx的内存
        for (Disposable disposable : disposables) {
            // Skips null entries and ones already disposed.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        //回收弱引用
        if (viewRef != null) {
            viewRef.clear();
            // Once nulled, a second dispose call skips this step.
            viewRef = null;
        }
    }
}
