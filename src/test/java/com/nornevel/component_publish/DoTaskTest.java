/*
 * Tests the task-taking screen, DoTaskActivity, which lists a header row followed by one row per
 * task step and is opened with a task id, a mode and optionally a sharer's number. Tasks and their
 * steps are created on the test server through Pub helpers and steps(), and outcomes are read back
 * through Pub.admin, so each test checks both the screen and the stored result. Mode 0 takes the
 * task and submits answers against a countdown, and mode 1 only previews it. The tests cover a
 * taking that pays the sharer, refusal of full or paused tasks, and sample display, playback and
 * countdown teardown.
 */
package com.nornevel.component_publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevel.component_invite.R;
import com.nornevel.component_mine.Me;
import com.nornevel.component_mine.ui.activity.MyBrokerageActivity;
import com.nornevel.component_publish.ui.activity.MyTaskActivity;
import com.nornevel.component_publish.ui.activity.TaskDetailsActivity;
import com.nornevel.component_publish.ui.activity.dotask.DoTaskActivity;
import com.nornevel.quanminzb.Screens;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoTaskTest extends Pub {
    /**
     * mType picks taking (0) or preview (1); only the first sharer number is used, put as
     * usernumber, so the sharer earns from this taking as the first test checks.
     */
    static DoTaskActivity open(String tid, int mode, String... sharer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoTaskActivity.class).putExtra("tid", tid).putExtra("mType", mode);
        if (sharer.length > 0) intent.putExtra("usernumber", sharer[0]);
        return Robolectric.buildActivity(DoTaskActivity.class, intent).setup().get();
    }

    /** The row of the step at this place in the list (0 is the task's header). */
    static View row(DoTaskActivity screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Scrolling first makes the list bind a holder for a row that may be off screen;
        // findViewHolderForAdapterPosition returns null until then, hence the wait.
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void takesATaskFromASharedLinkAndSubmitsAPictureAndATextAnswer() throws Exception {
        // Three accounts: 6011 publishes the task at price 1.5, 6010 is the sharer, and 6012 is
        // logged in last with 6010 as inviter and opens the screen.
        String tid = Pub.task(String.valueOf(Screens.login("13900006011").getUserid()), "price", "1.5");
        String sharer = Screens.login("13900006010").getUsernumber();
        Screens.login("13900006012", "inviter", sharer);
        DoTaskActivity screen = open(tid, 0, sharer);
        TextView submit = screen.findViewById(R.id.qmui_submit);
        // The submit label gains its countdown once the task is taken.
        Screens.waitFor(() -> submit.getText().toString().startsWith("提交任务("));
        assertTrue(Screens.texts(row(screen, 0)).containsAll(java.util.Arrays.asList("赏金1.5元", "剩余9个名额")));
        // The header and the server agree on 9 places left.
        assertEquals(9, Pub.admin("task", "tid", tid).getInt("num"));

        submit.performClick();
        // Submitting with no screenshot is refused with a toast.
        assertEquals("上传截图不能为空", ShadowToast.getTextOfLatestToast());

        // The permissions plus a real 40x30 PNG in the picker folder let the picture picker return
        // a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("picker"), "shot.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Row 2 is the picture step; its add button starts the picker for a result.
        row(screen, 2).findViewById(R.id.img_picadd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is built from the very intent the screen sent, and its result is handed back
        // with receiveResult as if a user had chosen the picture.
        Activity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).create().get();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.waitFor(() -> "第1张上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // Row 3 is the text step; tapping it opens a dialog fragment tagged "1" whose text field
        // and button fill in the answer.
        row(screen, 3).findViewById(R.id.ed_text).performClick();
        Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("1") != null);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("1")).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("小明");
        dialog.findViewById(R.id.button).performClick();

        submit.performClick();
        Screens.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit opens MyTaskActivity with index 1 and closes this screen.
        Intent mine = Screens.started();
        assertEquals(MyTaskActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(1, mine.getIntExtra("index", 0));
        assertTrue(screen.isFinishing());
        // The stored sign has status 1 and keeps the answers in step order: the picture url first,
        // then the text.
        JSONObject sign = Pub.admin("task", "tid", tid).getJSONArray("signs").getJSONObject(0);
        assertEquals(1, sign.getInt("status"));
        assertTrue(sign.getJSONArray("answers").getString(0).endsWith(".png"));
        assertEquals("小明", sign.getJSONArray("answers").getString(1));
        // Passing the review through Pub.admin returns the taker's balance, which must be the full
        // price 1.5.
        assertEquals(1.5, Pub.admin("review", "sid", sign.getString("id"), "pass", "1").getDouble("balance"), 0.001);

        assertEquals("0.25", Pub.admin("money", "phone", "13900006010").getString("balance")); // 10% commission and the share price
        // The sharer's commission is listed in 我的佣金, and its row opens the task.
        Screens.login("13900006010");
        MyBrokerageActivity brokerage = Robolectric.buildActivity(MyBrokerageActivity.class).setup().get();
        Screens.waitFor(() -> Screens.texts(brokerage.getWindow().getDecorView()).containsAll(Arrays.asList("测试任务", "￥0.10")));
        Screens.click(brokerage.getWindow().getDecorView(), "测试任务");
        assertEquals(tid, Me.started(TaskDetailsActivity.class).getStringExtra("tid")); // past the picker's start
    }

    @Test
    public void aFullOrStoppedTaskRefusesATakerAndAPreviewOnlyGoesBack() throws Exception {
        String publisher = String.valueOf(Screens.login("13900006013").getUserid());
        // One task with no places left (num 0) and one with status 2, both from the same
        // publisher.
        String full = Pub.task(publisher, "num", "0"), stopped = Pub.task(publisher, "status", "2");
        Screens.login("13900006014");
        open(full, 0);
        Screens.waitFor(() -> "任务名额已满".equals(ShadowToast.getTextOfLatestToast()));
        open(stopped, 0);
        Screens.waitFor(() -> "任务已暂停".equals(ShadowToast.getTextOfLatestToast()));
        // The refused taking leaves no sign on the paused task.
        assertEquals(0, Pub.admin("task", "tid", stopped).getJSONArray("signs").length());

        // Preview mode still opens the paused task: the header plus its steps gives 4 rows.
        DoTaskActivity preview = open(stopped, 1);
        Screens.waitFor(() -> ((RecyclerView) preview.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        TextView back = preview.findViewById(R.id.qmui_submit);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertTrue(preview.isFinishing());
        // Going back from preview posts the sticky AddTaskF5 event; removing it both checks it and
        // keeps it from reaching later tests.
        assertEquals("AddTaskF5", EventBus.getDefault().removeStickyEvent(String.class));
    }

    /** Saves the task's steps as the publishing screens do (Api/Task/addStep). */
    static void steps(String userid, String tid, String json) throws Exception {
        // Posts a form body to addStep directly; the json is URL-encoded so its quotes and braces
        // survive, and the answer must report success 1.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/Api/Task/addStep").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userid=" + userid + "&tid=" + tid + "&json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":1"));
    }

    @Test
    public void samplesShowOnReboundRowsPlayOneAtATimeAndTheCountdownEndsWithTheScreen() throws Exception {
        String publisher = String.valueOf(Screens.login("13900006191").getUserid());
        String tid = Pub.task(publisher);
        // Seven steps give 8 rows with the header, so step i sits at row i + 1. Steps 0, 2 and 4
        // carry a sample (a.png, b.png, voice.mp3), steps 1, 3 and 5 have none, and step 6 is a
        // video.
        steps(publisher, tid, "[{\"stepid\":1,\"stepname\":\"示例\",\"intro\":\"看图\",\"pic\":\"a.png\"},"
                + "{\"stepid\":1,\"stepname\":\"说明\",\"intro\":\"无图\",\"pic\":\"\"},"
                + "{\"stepid\":5,\"stepname\":\"截图\",\"intro\":\"有示例\",\"pic\":\"b.png\"},"
                + "{\"stepid\":5,\"stepname\":\"截图2\",\"intro\":\"无示例\",\"pic\":\"\"},"
                + "{\"stepid\":6,\"stepname\":\"录音\",\"intro\":\"有示例\",\"pic\":\"voice.mp3\"},"
                + "{\"stepid\":6,\"stepname\":\"录音2\",\"intro\":\"无示例\",\"pic\":\"\"},"
                + "{\"stepid\":3,\"stepname\":\"视频\",\"intro\":\"看视频\",\"pic\":\"clip.mp4\"}]");
        DoTaskActivity preview = open(tid, 1);
        RecyclerView list = preview.findViewById(R.id.recycler_view);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 8);

        // Playing the sample clip again stops and lets go of the clip that was playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.task-platform.example/uploads/files/voice.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener records every player the screen makes, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Row 5 holds step 4, the recording with voice.mp3; the second tap must create a new
        // player and end the first.
        row(preview, 5).findViewById(R.id.btn_playviceo).performClick();
        Screens.waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        row(preview, 5).findViewById(R.id.btn_playviceo).performClick();
        Screens.waitFor(() -> players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // A video no app here can show is refused with a word, not a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(preview, 7).findViewById(R.id.btn_playdvideo).performClick();
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());

        // A row that showed a step without a sample shows the sample of the step it is bound to next.
        List<Integer> shown = new ArrayList<>();
        // Each pair is a step without a sample and the view that shows a sample in its row. Rows
        // 2, 4 and 6 start with that view GONE; rebinding row 2 to position 1 puts step 0 (a.png)
        // in it, row 4 to position 3 puts step 2 (b.png), and row 6 to position 5 puts step 4
        // (voice.mp3), and each view must turn VISIBLE.
        int[][] samples = {{1, R.id.img_picshow}, {3, R.id.img_picshow}, {5, R.id.rl_viceo1}};
        for (int[] sample : samples) {
            RecyclerView.ViewHolder bare = list.findContainingViewHolder(row(preview, sample[0] + 1));
            assertEquals(View.GONE, bare.itemView.findViewById(sample[1]).getVisibility());
            ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(bare, sample[0]);
            shown.add(bare.itemView.findViewById(sample[1]).getVisibility());
        }
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), shown);

        // The time left to submit stops counting once the page is gone.
        Screens.login("13900006192");
        ActivityController<DoTaskActivity> doing = Robolectric.buildActivity(DoTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoTaskActivity.class).putExtra("tid", tid)).setup();
        TextView submit = doing.get().findViewById(R.id.qmui_submit);
        Screens.waitFor(() -> submit.getText().toString().startsWith("提交任务("));
        String first = submit.getText().toString();
        // Waiting for the label to change proves the countdown ticks before the screen is torn
        // down.
        Screens.waitFor(() -> !first.equals(submit.getText().toString()));
        // After destroy, 1.5 s of wall time plus running the main looper's due tasks must leave
        // the label as it was.
        doing.pause().stop().destroy();
        String left = submit.getText().toString();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(left, submit.getText().toString());
    }
}
