/*
 * Shows the steps of a task's detail as a multi-type list, mapping each step kind to a picture,
 * video, voice or text row layout. Types ending in 1 only display the step's sample from pic,
 * while types ending in 2 also show or collect the user's own submission held in pic2. Recording
 * in a VICEO2 row uploads the audio through uploadVoice. Its success writes the returned file name
 * into that step's pic2 and redraws the row, so the saved answer comes back through bindItem. Taps
 * on many buttons and fields, and long clicks on intro text, go to the adapter's listeners rather
 * than being handled here.
 */
package com.nornevel.component_publish.adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.bean.TaskDetailBean;
import com.nornevel.component_publish.bean.TaskMultBean;
import com.nornevel.component_release.voiceutil.RecordVoiceButton;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.PicUploadBean;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 任务详情步骤列表
 */

public class TaskEdAdapter extends BaseMultiItemQuickAdapter<TaskMultBean, BaseViewHolder> {
    /**
     * Built anew for every upload by createProgressDialog and driven from 0 to 100 by onProgress.
     */
    ProgressDialog progressDialog; //上传提示框
    /**
     * Reassigned during each bind of a picture row, so these fields only point at the views of the
     * row bound most recently.
     */
    private ImageView picView, addPicView,secondPicView,secondAddPicView;
    /**
     * Highest percent already sent to the dialog. It is reset to -1 at each upload start, so the
     * first report of 0 still passes the check in onProgress.
     */
    int uploadProgress = -1;

    @Override
    protected void convert(BaseViewHolder holder, TaskMultBean item) {
        bindItem(holder, item);
    }

    /**
     * A horizontal bar with max 100 matches the integer percent from onProgress, and touches
     * outside it do not close it during an upload.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Every step type must be registered with a layout here, matching bindItem's switch. Types
     * that share a layout differ only in how bindItem fills it.
     */
    public TaskEdAdapter(List<TaskMultBean> data) {
        super(data);
        // 图片步骤
        addItemType(TaskMultBean.PICTEXT1, R.layout.holder_showpic);
        addItemType(TaskMultBean.PICTEXT2, R.layout.holder_showpic);
        // 视频步骤
        addItemType(TaskMultBean.VIDEO1, R.layout.holder_video);
        addItemType(TaskMultBean.VIDEO2, R.layout.holder_video);
        // 语音步骤
        addItemType(TaskMultBean.VICEO1, R.layout.holder_viceo);
        addItemType(TaskMultBean.VICEO2, R.layout.holder_viceo);
        // 文本步骤
        addItemType(TaskMultBean.LINK, R.layout.holder_edrelease);
        addItemType(TaskMultBean.REGISTERPHONE, R.layout.holder_edrelease);
        addItemType(TaskMultBean.OTHERTEXT, R.layout.holder_edrelease);
    }

    protected void bindItem(BaseViewHolder helper, TaskMultBean item) {
        // Every case reads its title and intro from this bean. pic holds the sample content
        // (image, video file name, audio or link) and pic2 the user's submission.
        final TaskDetailBean.StepBean stepBean = item.getData();
        switch (helper.getItemViewType()) {
            case TaskMultBean.PICTEXT1:
                // The step number shown is the holder's layout position, and long clicks on the
                // intro text go to the adapter's long-click listener.
                helper.setText(R.id.tv_num, helper.getLayoutPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                helper.setText(R.id.tv_intro, stepBean.getIntro());
                helper.addOnLongClickListener(R.id.tv_intro);
                picView = helper.getView(R.id.img_picshow);
                addPicView = helper.getView(R.id.img_picadd);
                TextView numView = helper.getView(R.id.tv_sl);
                // The sample image appears only when pic is not blank. The add-picture view is
                // always hidden because this type takes no submission.
                if (!AppUtil.isBlank(stepBean.getPic())) {
                    AppInitializer.loadImage(stepBean.getPic(), picView);
                    picView.setVisibility(View.VISIBLE);
                    numView.setVisibility(View.GONE);

                } else {
                    picView.setVisibility(View.GONE);
                    numView.setVisibility(View.GONE);
                }
                addPicView.setVisibility(View.GONE);

                // Tapping the sample opens the image viewer route with a one-item list that starts
                // at position 0.
                picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(stepBean.getPic());

                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("image_attr", list);
                        bundle.putInt("cur_position", 0);
                        ARouter.getInstance().build("/code/ImagesActivity").with(bundle).navigation();
                    }
                });

                break;
            case TaskMultBean.VIDEO1:
                helper.setText(R.id.tv_num, helper.getPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                helper.setText(R.id.tv_intro, stepBean.getIntro());
                helper.addOnLongClickListener(R.id.tv_intro);

                ImageView showVideoView = helper.getView(R.id.img_showvideo);
                Button showVideoPlayView = helper.getView(R.id.btn_playdvideo);
                RelativeLayout videoRl=helper.getView(R.id.rl_video);
                ImageView upVideoView = helper.getView(R.id.img_mycideo);
                Button upVideoBtn = helper.getView(R.id.btn_up_video);
                // Hiding rl_video leaves a VIDEO1 row with only the sample frame and its play
                // button.
                videoRl.setVisibility(View.GONE);
                // The thumbnail is a frame taken from the file named in pic, appended to the fixed
                // upload directory address.
                AppInitializer.loadVideoFrame("http://www.task-platform.example/uploads/files/" + stepBean.getPic(), showVideoView, 1);
                helper.addOnClickListener(R.id.btn_playdvideo);
                break;
            case TaskMultBean.VICEO1:
                helper.setText(R.id.tv_num, helper.getPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                helper.setText(R.id.tv_intro, stepBean.getIntro());
                helper.addOnLongClickListener(R.id.tv_intro);
                // The voice answer area is hidden, so a VICEO1 row offers only playback of the
                // sample, reported through the child-click listener.
                helper.getView(R.id.rl_viceo).setVisibility(View.GONE);
                helper.addOnClickListener(R.id.btn_playviceo);
                break;
            case TaskMultBean.LINK:
                helper.setText(R.id.tv_num, helper.getPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                helper.setText(R.id.tv_intro, stepBean.getIntro());
                helper.addOnLongClickListener(R.id.tv_intro);
                EditText startTextView = helper.getView(R.id.ed_text);
                // The field cannot take focus, so it acts as a tappable link display rather than
                // an input.
                startTextView.setFocusable(false);
                startTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                startTextView.setText(stepBean.getPic());
                startTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A blank link makes the tap do nothing.
                        if (AppUtil.isBlank(stepBean.getPic()))
                            return;
                        try {
                            String url=stepBean.getPic();
                            Uri uri = Uri.parse(url);
                            if(stepBean.getPic().indexOf("http")!=0){
                                uri=Uri.parse("http://"+stepBean.getPic());
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setAction("android.intent.action.VIEW");
                            mContext.startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            e.getMessage();
                        }

                    }
                });
                break;
            case TaskMultBean.PICTEXT2:
                helper.setText(R.id.tv_num, helper.getAdapterPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                helper.setText(R.id.tv_intro, stepBean.getIntro());
                helper.addOnLongClickListener(R.id.tv_intro);
                secondPicView = helper.getView(R.id.img_picshow);
                TextView sNumView = helper.getView(R.id.tv_sl);
                secondAddPicView = helper.getView(R.id.img_picadd);
                // The sample image and its count label appear together only when pic is not blank.
                if (!AppUtil.isBlank(stepBean.getPic())) {
                    AppInitializer.loadImage(stepBean.getPic(), secondPicView);
                    secondPicView.setVisibility(View.VISIBLE);
                    sNumView.setVisibility(View.VISIBLE);
                } else {
                    secondPicView.setVisibility(View.GONE);
                    sNumView.setVisibility(View.GONE);
                }
                // The user's submitted picture from pic2 loads into the add view when present.
                // Tapping that view goes to the child-click listener so the host can pick or
                // replace it.
                if (!AppUtil.isBlank(stepBean.getPic2())) {
                    AppInitializer.loadImage(stepBean.getPic2(), secondAddPicView);
                }
                secondPicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(stepBean.getPic());

                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("image_attr", list);
                        bundle.putInt("cur_position", 0);
                        ARouter.getInstance().build("/code/ImagesActivity").with(bundle).navigation();
                    }
                });

                helper.addOnClickListener(R.id.img_picadd);
                break;
            case TaskMultBean.VIDEO2:
                helper.setText(R.id.tv_num, helper.getPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                helper.setText(R.id.tv_intro, stepBean.getIntro());
                helper.addOnLongClickListener(R.id.tv_intro);
                ImageView sVideoView = helper.getView(R.id.img_showvideo);
                Button sVideoPlayView = helper.getView(R.id.btn_playdvideo);
                RelativeLayout sVideoLayout = helper.getView(R.id.rl_video);
                ImageView sUpVideoView = helper.getView(R.id.img_mycideo);
                Button sUpVideoBtn = helper.getView(R.id.btn_up_video);
                RelativeLayout rlvideo=helper.getView(R.id.rl_video1);
                // The sample video frame comes from pic and the user's uploaded video frame from
                // pic2, both under the same upload directory.
                AppInitializer.loadVideoFrame("http://www.task-platform.example/uploads/files/" + stepBean.getPic(), sVideoView, 1);
                if (!AppUtil.isBlank(stepBean.getPic2())) {
                    AppInitializer.loadVideoFrame("http://www.task-platform.example/uploads/files/" + stepBean.getPic2(), sUpVideoView, 1);
                }else {
                    rlvideo.setVisibility(View.VISIBLE);
                }
                // After this check, rl_video1 is visible exactly when pic is not blank.
                if(AppUtil.isBlank(stepBean.getPic())){
                    rlvideo.setVisibility(View.GONE);
                }else {
                    rlvideo.setVisibility(View.VISIBLE);
                }

                // Play, the user's video thumbnail and the upload button are all reported to the
                // child-click listener for the host to handle.
                helper.addOnClickListener(R.id.btn_playdvideo);
                helper.addOnClickListener(R.id.img_mycideo);
                helper.addOnClickListener(R.id.btn_up_video);

                break;
            case TaskMultBean.VICEO2:
                helper.setText(R.id.tv_num, helper.getPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                helper.setText(R.id.tv_intro, stepBean.getIntro());
                helper.addOnLongClickListener(R.id.tv_intro);
                ImageView sMyviceo = helper.getView(R.id.img_myviceo);
                RecordVoiceButton recordVoiceButton = helper.getView(R.id.btn_voice);
                helper.addOnClickListener(R.id.btn_playviceo);
                // The voice answer area rl_viceo1 is shown only when the step has sample audio in
                // pic.
                if (AppUtil.isBlank(stepBean.getPic())) {
                    helper.getView(R.id.rl_viceo1).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.rl_viceo1).setVisibility(View.VISIBLE);
                }
                recordVoiceButton.setVoiceResultPath(new RecordVoiceButton.VoiceResultPath() {
                    @Override
                    public void voicepath(String path, int seconds) {     // 录音后上传语音
                        // Layout position minus the header count gives the index into getData();
                        // with one header, a row at layout position 3 uploads for data index 2.
                        uploadVoice(new File(path), helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                });
                // Once pic2 holds an uploaded voice file, the icon switches to the voice image and
                // its taps go to the child-click listener.
                if (!AppUtil.isBlank(stepBean.getPic2())) {
                    sMyviceo.setImageResource(R.mipmap.viceo);
                    helper.addOnClickListener(R.id.img_myviceo);
                }
                break;
            case TaskMultBean.REGISTERPHONE:
                helper.setText(R.id.tv_num, helper.getPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                // REGISTERPHONE hides the intro and shows the stored answer from pic2 in an
                // editable field, like OTHERTEXT but without the intro.
                helper.getView(R.id.tv_intro).setVisibility(View.GONE);
                EditText ed = helper.getView(R.id.ed_text);
                ed.setFocusable(true);
                ed.setText(stepBean.getPic2());
                helper.addOnClickListener(R.id.ed_text);
                break;
            case TaskMultBean.OTHERTEXT:
                helper.setText(R.id.tv_num, helper.getPosition() + "");
                helper.setText(R.id.tv_title, stepBean.getStepname());
                helper.setText(R.id.tv_intro, stepBean.getIntro());
                helper.addOnLongClickListener(R.id.tv_intro);
                EditText edSubmit = helper.getView(R.id.ed_text);
                edSubmit.setFocusable(true);
                edSubmit.setText(stepBean.getPic2());
                helper.addOnClickListener(R.id.ed_text);
                break;
        }

    }

    /**
     * Uploads one audio file with no extra form fields. position is the data index, not the layout
     * position.
     */
    protected void uploadVoice(File file, final int position) {
        // A new dialog is built for each upload, replacing the one the field held before.
        createProgressDialog();
        LinkedHashMap<String, String> stringParams = new LinkedHashMap<>();
        List<File> list = new ArrayList<File>();
        list.add(file);

        ActionDialog.uploadFiles("http://www.task-platform.example/Api/Upload/uploadFile/", stringParams, list, mContext, new ActionDialog.ActionCallback<HttpResult<PicUploadBean>>() {
            @Override
            public void onStart() {
                uploadProgress = -1;
                progressDialog.setMessage("语音上传");
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(HttpResult<PicUploadBean> result) {
                // Stores the returned file name in the step's pic2, then refreshes the row at
                // position plus the header count so bindItem redraws it with the recorded voice.
                TaskDetailBean.StepBean stepBean = getData().get(position).getData();
                stepBean.setPic2(result.data.getFile());
                notifyItemChanged(position + getHeaderLayoutCount());
            }

            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(long current, long sum, boolean progress) {
                super.onProgress(current, sum, progress);
                // Integer percent of bytes sent, e.g. 30000 of 120000 gives 25.
                final int percent = (int) (current * 100 / sum);
                // Only a rising percent, or any report once 100 has been reached, is passed on.
                // After 25, a repeated 25 is dropped while 26 goes through.
                if (uploadProgress == 100 || percent > uploadProgress) {
                    uploadProgress = percent;
                    // The dialog update is posted through ThreadUtil.runOnUiThread so the view is
                    // touched on the UI thread.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null)
                                progressDialog.setProgress(percent);
                        }
                    });
                }

            }

        });
    }

}
