/*
 * Reopens one saved release step for editing and hands the edited step back over EventBus. The
 * step, its list position, its stored intro and its media value arrive in the intent. stepId then
 * decides which widgets show, which labels apply, what the pick buttons open and what submit
 * sends. picUrl is the shared state: it is loaded from the step, replaced by a picked file or an
 * uploaded voice, cleared by delete, and posted in an AgainCompileEvent on submit, after which the
 * screen closes. A presenter validates input and uploads recordings, and one MediaPlayer at a time
 * plays voice.
 */
package com.nornevel.component_release.ui.againedit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_release.R;
import com.nornevel.component_release.bean.StepBean;
import com.nornevel.component_release.bean.event.AgainCompileEvent;
import com.nornevel.component_release.voiceutil.RecordVoiceButton;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/rele/AgainEditReleaseActivity")
public class AgainEditReleaseActivity extends UploadPicActivity implements AgainEditReleaseView {
    private TextView tipText;
    private EditText contentEdit;
    private RelativeLayout addLayout;
    private ImageView addImage;
    private QMUIRoundButton submitButton;
    private ImageView voicePlayImage;
    protected RecordVoiceButton voiceButton;
    private TextView addTextView;
    private ImageView picImage;
    private VideoView videoView;
    private FrameLayout showFrame;
    private ImageView deleteImage;
    private EditText linkEdit;
    private TextView tipTextOne;
    private TextView tipTextTwo;
    private StepBean stepBean;
    /**
     * Starts empty and stepId starts at 0, which matches no branch below until readIntent has
     * filled both.
     */
    private String stepName = "";
    /**
     * Can hold a server file name, a full URL or a local path, depending on where it was last set;
     * submit posts whatever it holds at that moment.
     */
    private String picUrl;
    private int stepId = 0;
    private int position;
    private String intro;
    /**
     * Null means no player exists; a non-null player may be preparing, playing or paused.
     */
    private MediaPlayer mediaPlayer;
    AgainEditReleasePresenter presenter;

    @Override
    protected void readIntent() {
        super.readIntent();
        // The caller must put a serializable StepBean under "bean", or stepBean is null and the
        // next line throws. A missing "position" reads as 0.
        stepBean = (StepBean) extras.getSerializable("bean");
        position = extras.getInt("position");
        stepId = stepBean.getStepid();
        stepName = stepBean.getStepname();
        picUrl = stepBean.getPic();
        intro = stepBean.getIntro();
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // The activity serves as both context and view; requestRecordPermission later casts that
        // context to FragmentActivity.
        presenter = new AgainEditReleasePresenter(this, this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_editrelease;
    }

    @Override
    protected void initListeners() {
        // Only image steps 1 and 5 and video steps 3 and 7 open the picker, each passing its own
        // step id as the second argument; any other step ignores the tap. setupContent hides this
        // image for every step, so the text label below is the visible trigger.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (stepId) {
                    case 1:
                        startSelection(1, 1, false);
                        break;
                    case 5:
                        startSelection(1, 5, false);
                        break;
                    case 3:
                        startSelection(1, 3, false);
                        break;
                    case 7:
                        startSelection(1, 7, false);
                        break;
                }
            }
        });
        // Same step-to-picker mapping as the image above.
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (stepId) {
                    case 1:
                        startSelection(1, 1, false);
                        break;
                    case 5:
                        startSelection(1, 5, false);
                        break;
                    case 3:
                        startSelection(1, 3, false);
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
                // With picUrl cleared, the next submit sends an empty pic for steps 1, 3, 5 and 7,
                // since validateInput does not check it there; both voice play listeners also skip
                // a blank picUrl.
                picUrl = "";
                showFrame.setVisibility(View.GONE);
            }
        });
        voicePlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This plays the step's existing voice. After a new recording is uploaded,
                // onVoiceUploaded replaces this listener.
                if (!AppUtil.isBlank(picUrl)) {
                    playVoice(picUrl);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro always comes from the content box. Steps 1 to 3 and 5 to 7 send picUrl
                // as the pic. Steps 4 and 8 send the link box text instead, and step 9 an empty pic,
                // as EditReleaseActivity saves it. Any other step id posts nothing and the screen stays open.
                AgainCompileEvent event = new AgainCompileEvent();
                event.setPionsition(position);
                event.setTitle(stepName);
                event.setStepid(stepId);
                event.setIntro(contentEdit.getText().toString());
                if (stepId == 2 || stepId == 6) {
                    if (presenter.validateInput(stepId, contentEdit.getText().toString(), picUrl)) {
                        event.setPic(picUrl);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                } else if (stepId == 1 || stepId == 5 || stepId == 3 || stepId == 7) {
                    if (presenter.validateInput(stepId, contentEdit.getText().toString(), picUrl)) {
                        event.setPic(picUrl);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                } else if (stepId == 4 || stepId == 8 || stepId == 9) {
                    // Steps 4 and 8 need a non-blank link box, e.g. step 8 with an empty box shows
                    // a toast and keeps the screen open; step 9 only needs content.
                    if (presenter.validateInput(stepId, contentEdit.getText().toString(), linkEdit.getText().toString())) {
                        event.setPic(stepId == 9 ? "" : linkEdit.getText().toString());
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void findViews() {
        tipText = findViewById(R.id.tv_tip);
        contentEdit = findViewById(R.id.ed_text);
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
        linkEdit = findViewById(R.id.ed_link);
        tipTextOne = findViewById(R.id.tv_bzsm1);
        tipTextTwo = findViewById(R.id.tv_bzsm2);
        // Each finished recording is uploaded. The presenter reports the result back through
        // onVoiceUploaded.
        voiceButton.setVoiceResultPath(new RecordVoiceButton.VoiceResultPath() {
            @Override
            public void voicepath(String path, int duration) {
                // The duration argument is not passed on.
                presenter.uploadVoice(new File(path));
            }
        });
        // Reads stepId, so a label is only chosen once readIntent has run; step 8 and any
        // unmatched id keep the layout's labels, and step 9 changes only the first.
        if (stepId == 1) {
            tipTextOne.setText("图文说明");
            tipTextTwo.setText("添加图片");
        } else if (stepId == 5) {
            tipTextOne.setText("收集截图");
            tipTextTwo.setText("截图示例");
        } else if (stepId == 3) {
            tipTextOne.setText("视频说明");
            tipTextTwo.setText("添加视频");
        } else if (stepId == 7) {
            tipTextOne.setText("收集视频");
            tipTextTwo.setText("视频示例");
        } else if (stepId == 2) {
            tipTextOne.setText("语音说明");
            tipTextTwo.setText("添加语音");
        } else if (stepId == 6) {
            tipTextOne.setText("收集语音");
            tipTextTwo.setText("语音示例");
        } else if (stepId == 9) {
            tipTextOne.setText("收集其他文本信息");
        } else if (stepId == 4) {
            tipTextOne.setText("链接操作");
            tipTextTwo.setText("跳转链接");
        }
    }

    @Override
    protected View getLoadingTarget() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected String getTitleText() {
        return "发布任务";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void setupContent() {
        // setupInputs runs first, then addImage is hidden for every step, overriding any
        // visibility it had.
        setupInputs();
        addImage.setVisibility(View.GONE);
        // Fields start from the original step. picUrl fills the link box for every step, but only
        // steps 4 and 8 submit that box.
        contentEdit.setText(intro);
        linkEdit.setText(picUrl);
        if (stepId == 3 || stepId == 7) {
            showFrame.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            // A value with neither "http" nor "data" anywhere in it is taken as a server file
            // name, e.g. "clip.mp4" becomes the uploads URL ending in clip.mp4. picUrl itself is
            // overwritten, so a later submit sends the full URL while the link box, filled above,
            // still shows the bare name.
            if (picUrl.indexOf("http") < 0 && picUrl.indexOf("data") < 0) {
                picUrl = "http://www.release-host.example/uploads/files/" + picUrl;
            }
            Uri uri = Uri.parse(picUrl);
            // A new MediaController gives the video its play and seek controls, and playback
            // starts at once.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            videoView.start();
        } else if (stepId == 1 || stepId == 5) {
            showFrame.setVisibility(View.VISIBLE);
            picImage.setVisibility(View.VISIBLE);
            // Unlike the video branch, the stored value goes to the loader unchanged, with no host
            // prefix.
            AppInitializer.loadImage(picUrl, picImage);
            // The viewer gets picUrl as read at tap time, as a one-image list opened at position
            // 0; onUploadFinished replaces this listener after a new pick.
            picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(picUrl);
                    Intent intent = new Intent(context, ImagesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("image_attr", imgs);
                    bundle.putInt("cur_position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Sets up the widgets for each step. Only the voice steps 2 and 6
     * request a permission, which is audio recording. Video steps set the picker to type 1 (video),
     * not countable.
     */
    private void setupInputs() {
        // Steps 1 and 5 have no case and change nothing here.
        switch (stepId) {
            case 3:
                // 发布视频 叁
                setMediaType(1);
                setCountable(false);
                break;
            case 7:
                // 收集视频 柒
                setMediaType(1);
                setCountable(false);
                break;
            case 2:
                // 语音
                addImage.setVisibility(View.GONE);
                addTextView.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                voicePlayImage.setVisibility(View.VISIBLE);
                presenter.requestRecordPermission();
                break;
            case 6:
                // 语音
                addImage.setVisibility(View.GONE);
                addTextView.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                voicePlayImage.setVisibility(View.VISIBLE);
                presenter.requestRecordPermission();
                break;
            case 4:
                linkEdit.setVisibility(View.VISIBLE);
                linkEdit.setHint("输入跳转链接");
                break;
            case 8:
                linkEdit.setVisibility(View.VISIBLE);
                linkEdit.setHint("注册手机号码或邀请码");
                break;
            case 9:
                linkEdit.setVisibility(View.VISIBLE);
                linkEdit.setHint("输入内容");
                break;
        }
    }

    @Override
    public void onVoiceUploaded(final String localPath, String url) {
        // picUrl becomes the server file name used on submit. The new listener plays the local
        // recording instead, and the player of the earlier voice is released so that tap prepares it.
        picUrl = url;
        releasePlayer();
        voicePlayImage.setVisibility(View.VISIBLE);
        voicePlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isBlank(picUrl)) {
                    playVoice(localPath);
                }
            }
        });
    }

    /**
     * A player is only prepared when none exists. After that, taps resume the same player without
     * loading a new source, until a new recording releases it.
     */
    public void playVoice(String path) {
        if (mediaPlayer == null) {
            preparePlayer(path);
        } else {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * 音频播放器
     */
    private void preparePlayer(String url) {
        if (url.indexOf("http") < 0) {
            url = "http://www.release-host.example/uploads/files/" + picUrl;
        }
        // A fresh player per call; playVoice only calls this while mediaPlayer is null.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // Preparation is asynchronous, so playback begins in onPrepared rather than here; an
            // IOException from setDataSource is only shown as a toast.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //开始播放
                    mp.start();
                }
            });
        } catch (IOException e) {
            AppUtil.showToast(e.getMessage());
        }
    }

    @Override
    protected void onUploadFinished(final ArrayList<String> paths, final ArrayList<String> localPaths, int type) {
        // A null or empty list leaves picUrl and the preview untouched.
        if (localPaths == null || localPaths.size() < 1) {
            return;
        }
        // picUrl takes the first local path, not the uploaded one, and submit posts that value.
        picUrl = localPaths.get(0);
        showFrame.setVisibility(View.VISIBLE);
        // Types 3 and 7 play the first entry of paths, so for them paths must hold at least one
        // entry; every other type, including 1 and 5, shows an image preview from the local path.
        if (type == 3 || type == 7) {
            videoView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(paths.get(0));
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            videoView.start();
        } else {
            picImage.setVisibility(View.VISIBLE);
            AppInitializer.loadImage(localPaths.get(0), picImage);
            // Replaces the listener set in setupContent and captures this pick's local path
            // instead of reading picUrl at tap time.
            picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(localPaths.get(0));
                    Intent intent = new Intent(context, ImagesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("image_attr", imgs);
                    bundle.putInt("cur_position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Stops and releases the player. Nulling it lets the next play tap
     * prepare a fresh player, and keeps onResume and onPause away from a released one.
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
        // Only an existing player resumes, e.g. voice paused by onPause carries on when the screen
        // returns.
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
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player, then has the presenter dispose its subscriptions and clear its weak
        // view reference.
        releasePlayer();
        presenter.dispose();
    }
}
