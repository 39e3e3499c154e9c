/*
 * Loads a task's detail and submits the worker's answers over HTTP, reporting back through the
 * DoTaskView it was built with. loadTaskDetail picks the preview or normal endpoint and passes the
 * result to reFresh, with a retry wired to the error view. submitTask keeps only the answer steps
 * and stops at the first blank answer. It then serializes the answers as JSON for postSubmit,
 * which on success closes the screen, opens the task list and posts a DotaskEvent. openFile and
 * padTwoDigits are helpers the activity calls for media and for the countdown label.
 */
package com.nornevel.component_publish.ui.activity.dotask;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_publish.bean.TaskDetailBean;
import com.nornevel.component_publish.bean.TaskMultBean;
import com.nornevel.component_publish.bean.UpTaskBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.event.DotaskEvent;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.http.JsonUtils;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class DoTaskPresenter {
    private Context context;
    private DoTaskView view;
    private WeakReference<DoTaskView> viewRef;
    protected List<Disposable> disposables = new ArrayList<>();

    public DoTaskPresenter(Context context, DoTaskView view) {
        this.view = view;
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        // The view is read back from the weak reference right away, so both view fields refer to
        // the same object.
        this.view = viewRef.get();
    }

    int pendingIndex = -1;

    /**
     * isdoing 1 switches to the preview endpoint. usernumber is sent only when key is not blank,
     * while signId is always sent as given.
     */
    public void loadTaskDetail(final int isdoing, final String tid, final String key, final String signId) {
        String url = "http://www.task-platform.example/Api/Task/taskDetail";
        Map<String, String> map = new HashMap<>();
        // The signed-in user's id from app storage is sent as userid.
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        map.put("tid", tid + "");
        map.put("signid", signId);
        if (!AppUtil.isBlank(key)) {
            map.put("usernumber", key + "");
        }
        if (isdoing == 1) {
            url = "http://www.task-platform.example/Api/Task/taskPreview";//如果是预览状态就调用这个接口
        }
        ActionDialog.post(url, map, context, new ActionDialog.ActionCallback<HttpResult<TaskDetailBean>>() {

            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Call request, Exception e) {
                // The error view offers a retry that repeats the same request with the original
                // arguments.
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadTaskDetail(isdoing, tid, key, signId);
                    }
                });
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<TaskDetailBean> response) {
                // response.data goes straight to reFresh.
                view.reFresh(response.data);
            }
        });

    }


    /**
     * 提交任务的时候需要先验证所提交的任务的合法性
     */
    public void submitTask(String tid, int signId, ArrayList<TaskMultBean> datas) {
        if (datas == null) {
            AppUtil.showToast("任务异常");
            return;
        }
        if (datas.size() == 0) {
            AppUtil.showToast("任务异常");
            return;
        }
        //过滤无法提交的项目
        ArrayList<TaskDetailBean.StepBean> doTask = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // Only steps with these five stepids carry a user answer in pic2; every other step is
            // left out of the submission.
            if (datas.get(i).getData().getStepid() == TaskMultBean.PICTEXT2 ||
                    datas.get(i).getData().getStepid() == TaskMultBean.VICEO2 ||
                    datas.get(i).getData().getStepid() == TaskMultBean.VIDEO2 ||
                    datas.get(i).getData().getStepid() == TaskMultBean.REGISTERPHONE ||
                    datas.get(i).getData().getStepid() == TaskMultBean.OTHERTEXT) {
                doTask.add(datas.get(i).getData());
            }
        }
        if (doTask.size() == 0) {
            //说明没有可提交项
            AppUtil.showToast("任务异常,没有可提交项");
            return;
        }
        //验证所提交的任务步骤
        ArrayList<UpTaskBean> tasks = new ArrayList<>();
        for (int i = 0; i < doTask.size(); i++) {
            // The first step with a blank pic2 shows a toast naming its stepname and ends the
            // submit, so nothing is sent.
            if (!validateField(doTask.get(i).getStepname(), doTask.get(i).getPic2())) {
                //校验不通过就退出
                return;
            }
            UpTaskBean taskBean = new UpTaskBean();
            taskBean.setId(doTask.get(i).getId());
            taskBean.setStepid(doTask.get(i).getStepid());
            // The answer in pic2 is sent in the pic field, alongside the step's id and stepid.
            taskBean.setPic(doTask.get(i).getPic2());
            tasks.add(taskBean);
        }
        if (tasks.size() != doTask.size()) {
            //说明验证的时候没有全部通过
            return;
        } else {
            //可以全部提交
            postSubmit(tid, signId, toJson(tasks));
        }
    }

    /**
     * 转Json
     */
    private String toJson(ArrayList<UpTaskBean> tasks) {
        // Serializes the list; the JSON is also written to the log.
        String json = JsonUtils.toJson(tasks);
        Log.e("TAG", json);
        return json;

    }

    /**
     * 验证所提交的内容有没有空的
     */
    public boolean validateField(String key, String value) {
        // A blank value fails and shows the key followed by 不能为空; for example, key 手机号 gives
        // 手机号不能为空.
        if (AppUtil.isBlank(value)) {
            AppUtil.showToast(key + "不能为空");
            return false;
        }
        return true;
    }

    protected void postSubmit(String tid, int signid, String json) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        map.put("tid", tid + "");
        // signid and json go as strings in the form body, together with the user and task ids.
        map.put("signid", signid + "");
        map.put("json", json + "");
        String url = "http://www.task-platform.example/Api/Task/subTask";
        ActionDialog.post(url, map, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {

            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Call request, Exception e) {
                // A failure only shows the error message, and the screen stays open for another
                // try.
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                AppUtil.showToast("提交成功");
                // On success the screen closes, the task list opens at index 1, and a DotaskEvent
                // is broadcast.
                view.activityFinish();
                ARouter.getInstance().build("/invite/MyTaskActivity").withInt("index", 1).navigation();
                EventBus.getDefault().post(new DotaskEvent());
            }
        });
    }

    public void openFile(String url) {


        if (AppUtil.isBlank(url)) {
            return;
        }
        // The MIME type comes from the file extension; for example, clip.mp4 gives mp4 and
        // video/mp4, while an unknown extension leaves it null.
        String filePostfix = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePostfix);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The relative name is resolved against the server's upload folder before it is handed to
        // a viewer app.
        intent.setDataAndType(Uri.parse("http://www.task-platform.example/uploads/files/" + url), mimeType);
        // When no app can view the type, a toast is shown instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtil.showToast("没有可以打开此文件的应用");
        }
    }

    /**
     * 倒计时数字补足两位
     */
    public String padTwoDigits(long n) {
        // Only 0 to 9 gain a leading zero; for example, 7 gives "07", while 42 and -3 stay "42"
        // and "-3".
        if (n >= 0 && n < 10)
            return "0".concat(Integer.toString((int) n));
        else
            return "" + n;
    }
}
