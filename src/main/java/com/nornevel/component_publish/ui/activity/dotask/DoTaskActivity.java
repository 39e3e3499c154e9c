/*
 * Shows one task's detail, either for doing it or as a read-only preview, with a header of task
 * facts above a list of steps. Intent extras pick the task and the mode. The presenter loads the
 * detail and calls reFresh, which fills the header, sets the submit button or starts a countdown,
 * and turns each step into a list row. Row clicks play media, pick an image or video, or open a
 * text dialog, and each of these writes its result into the step's pic2, which submit later reads
 * back through the adapter data. The countdown and the media player are both released in
 * onDestroy.
 */
package com.nornevel.component_publish.ui.activity.dotask;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.adapter.TaskEdAdapter;
import com.nornevel.component_publish.bean.TaskDetailBean;
import com.nornevel.component_publish.bean.TaskMultBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.DisplayUtil;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFactory;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zrq.divider.Divider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 做任务与任务预览的详情页面
 */
@Route(path = "/publish/DoTaskActivity", extras = 110110)
public class DoTaskActivity extends UploadPicActivity implements DoTaskView {

    /**
     * Explanation page address taken from the loaded detail; the explain text click opens it only
     * when it is not blank.
     */
    private String url;
    /**
     * Status code from the loaded detail; reFresh uses it to choose the submit button label.
     */
    private int status;

    TextView releaseNameText;
    TextView moneyText;
    TextView userText;
    private TextView topicText;
    TextView userIdText;
    TextView joinText;
    TextView surplusPeopleText;
    TextView surplusTimeText;
    LinearLayout limitLayout;
    TextView limitText;

    private QMUIRoundButton submitButton;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private RelativeLayout backLayout;
    private TaskEdAdapter adapter;
    private LinearLayout roleLayout;
    private TextView explainText;

    private DoTaskPresenter presenter;
    /**
     * Sign id from the loaded detail, sent back with the submission.
     */
    private int signId;
    private String taskId;
    /**
     * Mode read from the mType extra, default 0. A value of 1 means preview, where editing and
     * submitting are skipped and the button only returns. A value of 3 leaves the button untouched
     * in reFresh.
     */
    int taskType = 0;
    private MediaPlayer mediaPlayer;
    /**
     * Subscription of the submit countdown, kept so onDestroy can dispose it and stop ticks once
     * the screen is gone.
     */
    private Disposable countdown;
    /**
     * Index of the last clicked row, counted in adapter data without the header; onUploadFinished
     * writes the uploaded url into this row's step.
     */
    private int clickedPosition;

    /**
     * Sign id passed in by the caller; when it is blank, the detail is loaded with "0" instead.
     */
    private String signIdExtra;
    private String userNumber;

    @Override
    protected void readIntent() {
        super.readIntent();
        // tid, usernumber and signid are read as strings and mType as an int; a missing mType
        // gives mode 0.
        taskId = extras.getString("tid");
        taskType = extras.getInt("mType", 0);
        userNumber = extras.getString("usernumber");
        signIdExtra = extras.getString("signid");
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // The activity serves as both context and view, so presenter callbacks land in reFresh and
        // in the base loading methods here.
        presenter = new DoTaskPresenter(this, this);
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_releasedetail;
    }

    @Override
    protected void initListeners() {

        // In preview the button posts the sticky AddTaskF5 string event and closes. Otherwise it
        // hands every step row to the presenter, which checks and sends only the answer steps.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taskType == 1) {
                    //预览状态直接返回
                    EventBus.getDefault().postSticky("AddTaskF5");
                    finish();
                    return;
                }
                //提交任务
                ArrayList<TaskMultBean> list = (ArrayList<TaskMultBean>) adapter.getData();
                presenter.submitTask(taskId, signId, list);
            }
        });
        explainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens until a detail load has set a non-blank url; the page title reuses
                // the explain text.
                if (!AppUtil.isBlank(url)) {
                    ARouter.getInstance().build("/code/BaseWebViewActivity")
                            .withString("url", url)
                            .withString("title", explainText.getText().toString())
                            .navigation();
                }
            }
        });
    }

    @Override
    public void findViews() {
        submitButton = findViewById(R.id.qmui_submit);
        swipeRefresh = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        backLayout = findViewById(R.id.rlback);
    }

    @Override
    protected View getLoadingTarget() {
        // Loading and error states cover the same rlback view that backLayout holds.
        return findViewById(R.id.rlback);
    }

    @Override
    protected void setupContent() {
        if (taskType == 1) {
            submitButton.setText("返回");
        }
        // Pull-to-refresh is switched off, so the only reload path here is the retry offered by
        // the error view.
        swipeRefresh.setEnabled(false);
        // The adapter starts with no rows; reFresh fills it once the detail arrives.
        adapter = new TaskEdAdapter(null);
        View view = LayoutInflater.from(context).inflate(R.layout.holder_releadetail, null);

        // The task facts live in this header view, so when step rows are redrawn their positions
        // are shifted by the header count.
        adapter.addHeaderView(view);
        roleLayout = view.findViewById(R.id.ll_rwjs);
        explainText = view.findViewById(R.id.tv_sm);
        if (taskType == 1) {
            explainText.setVisibility(View.GONE);
        }

        releaseNameText = view.findViewById(R.id.tv_releseName);
        moneyText = view.findViewById(R.id.tv_relesemoney);
        userText = view.findViewById(R.id.tv_name);
        topicText = view.findViewById(R.id.tv_tasktopic);
        userIdText = view.findViewById(R.id.tv_nameid);
        joinText = view.findViewById(R.id.tv_joinpeople);
        surplusPeopleText = view.findViewById(R.id.tv_surpluspeople);
        surplusTimeText = view.findViewById(R.id.tv_surplustime);
        limitLayout = view.findViewById(R.id.ll_limit);
        limitText = view.findViewById(R.id.tv_limit);

        Divider itemDecoration = Divider.builder()
                .color(context.getResources().getColor(R.color.app_background))//divider的颜色
                .height(AppUtil.dipToPxRounded(10.0F))//Divider的高度
                .build();
        // Rows are spaced with 10dp bands in the background color; the header count of 1 matches
        // the single header view added above.
        itemDecoration.setHeaderCount(1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // position counts data rows only, so it indexes getData directly, while redraws
                // add the header count.
                final TaskDetailBean.StepBean step = ((TaskMultBean) adapter.getData().get(position)).getData();
                int id = view.getId();
                // Stored before any branch so that a later upload result can find this row.
                clickedPosition = position;
                if (id == R.id.btn_playviceo) {
                    //上传--播放音频
                    playAudio(step.getPic());
                } else if (id == R.id.img_myviceo) {
                    //提交--播放音频
                    playAudio(step.getPic2());
                } else if (id == R.id.btn_playdvideo) {
                    //上传--播放视频
                    presenter.openFile(step.getPic());
                } else if (id == R.id.img_mycideo) {
                    //提交--播放视频
                    presenter.openFile(step.getPic2());
                }
                // The playback branches above also work in preview, but everything below changes
                // the step, so preview stops here.
                if (taskType == 1) {
                    return;
                }
                // Image and video picking pass 5 and 7 as the second argument; onUploadFinished
                // checks these same codes before storing the result.
                if (id == R.id.img_picadd) {
                    //上传图片
                    setMediaType(0);
                    setCountable(true);
                    startSelection(1, 5, false);
                } else if (id == R.id.btn_up_video) {

                    //上传视频
                    setMediaType(1);
                    setCountable(false);
                    startSelection(1, 7, false);
                } else if (id == R.id.ed_text && (step.getStepid() == TaskMultBean.REGISTERPHONE || step.getStepid() == TaskMultBean.OTHERTEXT)) {
                    //编辑输入文本或编辑电话
                    final CustomDialog dialog = DialogFactory.create(getSupportFragmentManager(), "1", R.layout.dialog_edtask, Gravity.BOTTOM, 0, DisplayUtil.getScreenWidth(context), 0, 0.5f, false);
                    // The dialog is prefilled with the step's current pic2. Confirming writes the
                    // text back into pic2 and redraws that row. A tap on ed_text in any step other
                    // than phone or free text opens nothing.
                    dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                        @Override
                        public void getBindView(View view) {
                            final EditText contentEdit = view.findViewById(R.id.ed_content);
                            QMUIRoundButton button = view.findViewById(R.id.button);
                            contentEdit.setHint("请输入");
                            contentEdit.setText(step.getPic2());
                            // Phone steps get a numeric keyboard; all other steps get plain text.
                            if (step.getStepid() == TaskMultBean.REGISTERPHONE) {
                                contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    step.setPic2(contentEdit.getText().toString());
                                    // position excludes the header, so the header count is added
                                    // to reach the right RecyclerView item.
                                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                                }
                            });
                        }
                    });
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The long-pressed child is cast to TextView and its text goes to the clipboard;
                // returning false leaves the event unconsumed.
                TextView textView = (TextView) view;
                AppUtil.copyToClipboard(textView.getText().toString());
                return false;
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Without a sign id from the caller, the detail is requested with signid "0"; otherwise
        // the caller's value is sent.
        if (AppUtil.isBlank(signIdExtra)) {
            //刷新页面
            presenter.loadTaskDetail(taskType, taskId, userNumber, "0");
            return;
        }
        presenter.loadTaskDetail(taskType, taskId, userNumber, signIdExtra);
    }

    @Override
    public void reFresh(TaskDetailBean bean) {
        // A blank condition hides both limit views.
        if (AppUtil.isBlank(bean.getCondition())) {
            limitText.setVisibility(View.GONE);
            limitLayout.setVisibility(View.GONE);
        }

        // signId, url and status are stored here because the submit and explain handlers read them
        // later.
        signId = bean.getSignid();
        releaseNameText.setText(bean.getTopic());
        url = bean.getUrl();
        status = bean.getStatus();

        moneyText.setText("赏金" + bean.getPrice() + "元");

        // Only preview shows the task intro and the role section.
        if (taskType == 1) {
            topicText.setText(bean.getIntro());
            topicText.setVisibility(View.VISIBLE);
            roleLayout.setVisibility(View.VISIBLE);
        } else {
            roleLayout.setVisibility(View.GONE);
            topicText.setVisibility(View.GONE);
        }

        final int subline = bean.getSubline(); //提交剩余时间
        int recheckdue = bean.getRecheckdue();//重新提交的时间
        if (taskType == 1) {
            //预览状态无法提交任务
            submitButton.setText("返回");
        } else if (taskType == 3) {
            //此类型不改变按钮状态
        } else {
            // In modes other than 1 and 3, the status picks the label. Values -1, 1 and 2 lock the
            // button with a fixed label, 3 may allow resubmission, and any other value starts a
            // countdown.
            if (status == -1) {
                submitButton.setText("任务已结束");
                submitButton.setEnabled(false);
            } else if (status == 1) {
                //审核中文字
                submitButton.setText("待审核");
                submitButton.setEnabled(false);
            } else if (status == 2) {
                //审核成功
                submitButton.setText("审核成功");
                submitButton.setEnabled(false);
            } else if (status == 3) {
                //审核失败，可重新提交
                submitButton.setText("审核失败");
                // Resubmission stays open only while subline does not exceed recheckdue. For
                // example, subline 10 with recheckdue 20 enables the button, while 30 with 20
                // disables it.
                if (subline > recheckdue) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            } else {
                //提交剩余时间倒计时
                countdown = Observable
                        .intervalRange(0, subline, 0, 1, TimeUnit.SECONDS)//设置0延迟，每隔一秒发送一条数据
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer() {
                            @Override
                            public void accept(Object elapsed) throws Exception {
                                submitButton.setEnabled(true);
                                // Example: subline 3725 and elapsed 0 give remaining 3725.
                                long remaining = subline - (Long) elapsed;
                                if (remaining <= 0) {
                                    submitButton.setText("未及时提交任务");
                                    submitButton.setEnabled(false);
                                } else {
                                    //处理延迟时间
                                    String result;
                                    // 小于1小时
                                    long minutes = remaining / 60;
                                    // Under an hour the label shows mm:ss; for example, remaining
                                    // 125 gives minutes 2, seconds 5 and "02:05".
                                    if (minutes < 60) {
                                        // 获取余数秒数
                                        long seconds = remaining % 60;
                                        result = presenter.padTwoDigits(minutes) + ":" + presenter.padTwoDigits(seconds);
                                    } else {
                                        // 大于1小时
                                        long hours = minutes / 60;
                                        // From 100 hours up (a remaining time of 360000 seconds or
                                        // more) the label is fixed at 99:59:59 and this tick ends
                                        // early.
                                        if (hours > 99) {
                                            submitButton.setText("提交任务(99:59:59)");
                                            return;
                                        }
                                        // 获取余数分钟与秒数
                                        minutes = minutes % 60;
                                        // Continuing 3725: minutes 62 gives hours 1 and minutes 2,
                                        // and seconds is 3725 - 3600 - 120 = 5, so the label reads
                                        // 01:02:05.
                                        long seconds = remaining - hours * 3600 - minutes * 60;
                                        result = presenter.padTwoDigits(hours) + ":" + presenter.padTwoDigits(minutes) + ":" + presenter.padTwoDigits(seconds);
                                    }
                                    submitButton.setText("提交任务(" + result + ")");
                                }
                            }
                        }).doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                submitButton.setText("未及时提交任务");
                                submitButton.setEnabled(false);
                            }
                        }).subscribe();
            }
        }

        // The user value is HTML-escaped before it goes inside the colored font tag, so its
        // characters show as text rather than markup.
        userText.setText(Html.fromHtml("任务主<font color='#fc565d'>" + TextUtils.htmlEncode(String.valueOf(bean.getUser())) + "</font>"));
        joinText.setText(bean.getPick() + "人已赚到赏金");
        surplusPeopleText.setText("剩余" + bean.getNum() + "个名额");
        surplusTimeText.setText(bean.getCycle() + "天内审核");
        limitText.setText((bean.getCondition()));
        userIdText.setText("用户ID:" + bean.getUsernumber());

        // With no steps the list keeps whatever rows it already had.
        if (bean.getStep() == null || bean.getStep().size() == 0) {
            return;
        }
        ArrayList<TaskMultBean> mult = new ArrayList<>();
        for (TaskDetailBean.StepBean step : bean.getStep()) {
            // Each step is wrapped together with its stepid, and the whole list then replaces the
            // adapter data.
            mult.add(new TaskMultBean(step.getStepid(), step));
        }
        adapter.setNewData(mult);
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Stops any playing audio and the countdown so that neither keeps running or touches views
        // after the screen is destroyed.
        super.onDestroy();
        releasePlayer();
        if (countdown != null) {
            countdown.dispose();
        }
    }

    /**
     * 图片、视频上传完成后的回调
     */
    @Override
    protected void onUploadFinished(ArrayList<String> paths, ArrayList<String> urls, int requestCode) {

        // Only the first url is used; an empty result leaves the step unchanged.
        if (urls == null || urls.size() == 0) {
            return;
        }
        // Both request codes store the url in the clicked step's pic2, which submit later
        // validates and sends.
        if (requestCode == 5) {
            //获取图片，赋值
            if (adapter != null) {
                adapter.getData().get(clickedPosition).getData().setPic2(urls.get(0));
            }
        } else if (requestCode == 7) {
            //获取视频，赋值
            if (adapter != null) {
                adapter.getData().get(clickedPosition).getData().setPic2(urls.get(0));
            }
        }
        adapter.notifyItemChanged(clickedPosition + adapter.getHeaderLayoutCount());
    }

    /**
     * Plays a step's audio by file name, appending the name to the server's upload folder; a blank
     * name does nothing.
     */
    public void playAudio(String fileName) {
        if (AppUtil.isBlank(fileName)) {
            return;
        }
        startPlayer("http://www.task-platform.example/uploads/files/" + fileName);

    }

    private void startPlayer(String path) {
        // Any earlier player is released first, so only one clip plays at a time.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // Preparation runs asynchronously and playback starts in the prepared callback; a bad
            // data source is reported as a toast.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            AppUtil.showToast(e.getMessage());
        }
    }

    private void releasePlayer() {
        // Stops and releases the player, then nulls the field so a second call does nothing.
        if (mediaPlayer != null) {
            //释放资源
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
