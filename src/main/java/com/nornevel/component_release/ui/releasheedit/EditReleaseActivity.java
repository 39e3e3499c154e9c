/*
 * Edits one release step whose kind comes from the int type extra, then posts it as an
 * EdreleaseCompileEvent and finishes. The type chooses the visible inputs and tip texts
 * (findViews, setupInputs), what the add button picks through the inherited startSelection, and
 * which value goes into the event's pic field on submit. Media arrive through two callbacks:
 * onUploadFinished for picked pictures or videos, and onVoiceUploaded, which ReleasePresenter
 * calls once a recorded clip is uploaded. The presenter is created in onPreInit and must exist
 * before setupInputs calls it; a single MediaPlayer field plays back the local recording.
 */
package com.nornevel.component_release.ui.releasheedit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_release.R;
import com.nornevel.component_release.bean.event.EdreleaseCompileEvent;
import com.nornevel.component_release.voiceutil.RecordVoiceButton;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.AppInitializer;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑发布任务内容
 */
@Route(path = "/rele/EditReleaseActivity")
public class EditReleaseActivity extends UploadPicActivity implements EditReleaseView {
    private TextView tipText, tipTitle, tipSubtitle,addTextView;
    private EditText introEdit, linkEdit;
    private RelativeLayout addLayout;
    private ImageView addImage, picImage, deleteImage, voicePlayImage;
    private QMUIRoundButton submitButton;
    private VideoView videoView;
    protected RecordVoiceButton voiceButton;
    private FrameLayout showFrame;
    private LinearLayout tipLayout;

    /**
     * Created with this activity as both context and view; it uploads voice, asks for the record
     * permission and validates input.
     */
    ReleasePresenter presenter;
    /**
     * Step code from the type extra, 0 until readIntent runs; a code with no matching branch keeps
     * the layout's defaults.
     */
    private int releaseType = 0;
    /**
     * voiceUrl is the local recording path used for playback; title feeds both the page heading
     * and the event title.
     */
    private String voiceUrl, title = "";
    /**
     * Server addresses that go into the event's pic field: the uploaded voice for types 2 and 6,
     * the picked picture or video for 1, 3, 5 and 7; an empty string means nothing is uploaded
     * yet.
     */
    String uploadedVoiceUrl="", uploadedPicUrl = "";
    private MediaPlayer mediaPlayer;

    @Override
    protected void readIntent() {
        super.readIntent();
        // The keys match those put by AddReleaseListActivity; a missing type reads as 0.
        releaseType=extras.getInt("type");
        title=extras.getString("title");
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        presenter = new ReleasePresenter(this, this);
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_editrelease;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected String getTitleText() {
        // A blank or missing title falls back to the generic heading.
        if (!AppUtil.isBlank(title)){
            return title;
        }
        return "发布任务";
    }

    @Override
    protected void initListeners() {
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the picture and video codes open the picker, and the code is passed along
                // as the second argument; onUploadFinished later treats 3 and 7 as video.
                switch (releaseType) {
                    case 1:
                        startSelection(1, 1, false);
                        break;
                    case 3:
                        startSelection(1, 3, false);
                        break;
                    case 5:
                        startSelection(1, 5, false);
                        break;
                    case 7:
                        startSelection(1, 7, false);
                        break;
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing uploadedPicUrl means a later submit sends an empty pic until something
                // new is uploaded.
                addImage.setVisibility(View.VISIBLE);
                uploadedPicUrl = "";
                showFrame.setVisibility(View.GONE);
            }
        });

        voicePlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voiceUrl is the local file set by onVoiceUploaded after a successful upload, so nothing
                // plays before then.
                if (!AppUtil.isBlank(voiceUrl)) {
                    playVoice(voiceUrl);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch fills pic with a different value and only posts and finishes after
                // its own check; a failing check leaves the screen open with a toast shown.
                EdreleaseCompileEvent event=new EdreleaseCompileEvent();
                event.setTitle(title);
                event.setStepid(releaseType);
                event.setIntro(introEdit.getText().toString());
                // For voice steps the check only requires intro text, because validateInput does
                // not look at the url for codes 2 and 6.
                if (releaseType == 2||releaseType == 6) {
                    if (presenter.validateInput(releaseType, introEdit.getText().toString(), uploadedVoiceUrl)) {
                        event.setPic(uploadedVoiceUrl);
                        EventBus.getDefault().post(event);
                        finish();
                    }

                } else if(releaseType == 1 ||releaseType == 5
                        || releaseType == 3|| releaseType == 7){
                    if (presenter.validateInput(releaseType, introEdit.getText().toString(), uploadedPicUrl)) {
                        event.setPic(uploadedPicUrl);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }else if(releaseType==4){
                    // The link step needs both intro text and a non-blank link, and the link
                    // itself becomes the pic.
                    if (presenter.validateInput(releaseType,introEdit.getText().toString(),linkEdit.getText().toString())){
                        event.setPic(linkEdit.getText().toString());
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }else if (releaseType==9){
                    // Code 9 skips validateInput, which for 9 would test the url argument; here
                    // only the intro text is required and pic stays empty.
                    if (AppUtil.isBlank(introEdit.getText().toString())){
                        AppUtil.showToast("操作注意事项不能为空");
                    }else{
                        event.setPic("");
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    public void findViews() {
        tipText = findViewById(R.id.tv_tip);
        introEdit = findViewById(R.id.ed_text);
        addLayout = findViewById(R.id.rl_add);
        addImage = findViewById(R.id.img_add);
        submitButton = findViewById(R.id.qmui_submit);
        voicePlayImage = findViewById(R.id.img_voiceplay);
        voiceButton = findViewById(R.id.btn_voice);
        addTextView = findViewById(R.id.tv_addtext);
        picImage = findViewById(R.id.img_pic);
        videoView = findViewById(R.id.video_View);
        showFrame = findViewById(R.id.fra_show);
        deleteImage = findViewById(R.id.img_delect);
        tipLayout = findViewById(R.id.ll_tip2);
        linkEdit = findViewById(R.id.ed_link);
        tipTitle = findViewById(R.id.tv_bzsm1);
        tipSubtitle = findViewById(R.id.tv_bzsm2);
        // The recorder hands back the path of each finished clip, which is uploaded at once; the
        // result returns through onVoiceUploaded, and the duration argument is not used.
        voiceButton.setVoiceResultPath(new RecordVoiceButton.VoiceResultPath() {
            @Override
            public void voicepath(String path, int time) {
                presenter.uploadVoice(new File(path));
            }
        });
        // These tips depend on releaseType already being read from the intent; code 9 only sets
        // the title line.
        if (releaseType==1){
            tipTitle.setText("图文说明");
            tipSubtitle.setText("添加图片");
        }else if (releaseType==5){
            tipTitle.setText("收集截图");
            tipSubtitle.setText("截图示例");
        }else if (releaseType==3){
            tipTitle.setText("视频说明");
            tipSubtitle.setText("添加视频");
        }else if (releaseType==7){
            tipTitle.setText("收集视频");
            tipSubtitle.setText("视频示例");
        }else if (releaseType==2){
            tipTitle.setText("语音说明");
            tipSubtitle.setText("添加语音");
        }else if (releaseType==6){
            tipTitle.setText("收集语音");
            tipSubtitle.setText("语音示例");
        }else if (releaseType==9){
            tipTitle.setText("收集其他文本信息");
        }else if (releaseType==4){
            tipTitle.setText("链接操作");
            tipSubtitle.setText("跳转链接");
        }
    }

    @Override
    protected View getLoadingTarget() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void setupContent() {

        // This switches the visible inputs per type. Only types 2 and 6 request
        // the record permission.
        setupInputs();
    }

    private void setupInputs() {
        // Codes 1 and 5 have no case and keep the layout's picture inputs. Voice codes swap the
        // add button for the record button; text codes 4, 8 and 9 show linkEdit with their own
        // hint, and 9 also hides the tip and add areas.
        switch (releaseType) {
            case 2:
            case 6:
                addTextView.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                presenter.requestRecordPermission();
                break;
            case 3:
            case 7:
                // Video codes reconfigure the inherited picker before addImage can open it.
                setMediaType(1);
                setCountable(false);
                break;
            case 8:
                linkEdit.setVisibility(View.VISIBLE);
                linkEdit.setHint("注册手机号码或邀请码");
                break;
            case 9:
                linkEdit.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                linkEdit.setHint("输入内容");
                break;
            case 4:
                linkEdit.setVisibility(View.VISIBLE);
                linkEdit.setHint("输入跳转链接");
                break;
        }
    }

    /**
     * The first tap builds a player that starts itself once prepared. Later taps restart it only
     * when it is not playing, so a tap during playback is ignored and a tap after completion plays
     * the clip again.
     */
    public void playVoice(String voicePath) {
        if (mediaPlayer == null) {
            prepareVoicePlayer(voicePath);
        } else if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void prepareVoicePlayer(String voicePath) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voicePath);
            // prepareAsync returns at once; playback begins in onPrepared, not here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (IOException e) {
            // A setDataSource failure only shows the exception message.
            AppUtil.showToast(e.getMessage());
        }
    }

    /**
     * Stops and releases the player, then nulls the field so onResume and playVoice do not touch
     * a released player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player paused in onPause; the field is null when nothing was played or after
        // releasePlayer.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onUploadFinished(ArrayList<String> paths, final ArrayList<String> filePath, int type) {
        // Nothing is shown or stored when the upload returns no file.
        if (filePath == null || filePath.size() < 1) {
            return;
        }
        // Only the first file is kept: filePath holds what is submitted and shown as a picture,
        // while the video preview below uses the matching entry of paths.
        uploadedPicUrl = filePath.get(0);
        addImage.setVisibility(View.GONE);
        showFrame.setVisibility(View.VISIBLE);
        if (type == 3 || type == 7) {
            //视频播放
            videoView.setVisibility(View.VISIBLE);
            Uri videoUri=Uri.parse(paths.get(0));
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(videoUri);
            // The MediaController gives the preview its own play and seek controls.
            videoView.start();

        } else {
            picImage.setVisibility(View.VISIBLE);
            AppInitializer.loadImage(filePath.get(0), picImage);
            picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets a one-element list opened at index 0, built from the same
                    // uploaded path shown in picImage.
                    ArrayList<String> lists = new ArrayList<String>();
                    lists.add(filePath.get(0));
                    Intent intent = new Intent(context, ImagesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("image_attr", lists);
                    bundle.putInt("cur_position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onVoiceUploaded(String localPath, String url) {
        // url is the server address that is submitted. localPath is the local file used only for
        // playback. A player of an earlier recording is released, so the next tap plays this one.
        uploadedVoiceUrl = url;
        voiceUrl = localPath;
        releasePlayer();
        voicePlayImage.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        // Releasing the player and the presenter here ends playback and clears the presenter's
        // weak view reference when the page goes away.
        super.onDestroy();
        releasePlayer();
        presenter.releaseResources();
    }
}
