/*
 * Covers publishing a task from the release tab. The tests check the category tile and its
 * real-name check, step one that saves the task, the steps screen with its add, edit, preview and
 * delete paths, the price screen's total, and voice steps that record and play. Screens opened
 * through open() are kept in opened and torn down after each test, and open() returns only once
 * the loading text is gone. Backend state is read back through Backend.admin and data(), while
 * row(), steps() and withText() find rows and texts in the live view tree.
 */
package com.nornevel.component_release;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevel.component_publish.ui.activity.dotask.DoTaskActivity;
import com.nornevel.component_release.bean.StepBean;
import com.nornevel.component_release.ui.againedit.AgainEditReleaseActivity;
import com.nornevel.component_release.ui.releasetime.ReleasePayActivity;
import com.nornevel.component_release.ui.releasetime.ReleaseTimeActivity;
import com.nornevel.component_release.ui.releasheedit.AddReleaseActivity;
import com.nornevel.component_release.ui.releasheedit.AddReleaseListActivity;
import com.nornevel.component_release.ui.releasheedit.EditReleaseActivity;
import com.nornevel.component_release.ui.releashe.ReleaseFragment;
import com.nornevel.component_release.voiceutil.RecordVoiceButton;
import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;
import com.prinelio.base_code.bean.UserBean;
import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {
    /**
     * Unwraps the data object of a backend answer without checking success, unlike Pub.admin.
     */
    public static JSONObject data(String json) throws Exception {
        return new JSONObject(json).getJSONObject("data");
    }

    /**
     * Static, so it outlives a single test; closeScreens empties it after each one.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens opened by a test stop listening to events when it ends. */
    @After
    public void closeScreens() {
        // Drives each controller through pause, stop and destroy in lifecycle order. Screens built
        // without open(), like MainActivity in the first test, are not in the list.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        T a = c.get();
        // Waits for 加载中... to leave the window so that callers read the loaded fields.
        Screens.waitFor(() -> !Screens.texts(a.getWindow().getDecorView()).contains("加载中..."));
        return a;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static View withText(View root, String text) {
        // Searches depth-first for the first TextView whose text equals the given text exactly;
        // contentEquals compares the CharSequence, so styled text still matches. Returns null when
        // nothing matches, and callers that call getParent() on that result then fail with a
        // NullPointerException.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static void confirm() {
        // Runs pending main-looper work so the dialog from the last tap exists before its positive
        // button is pressed.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Step 1 of a new task in category 1/11, saved; returns its id from the steps screen it opens. */
    public static int newTask(String title) throws Exception {
        // ctag 1 and mtag 11 pick the same category that the tab's 下载注册 tile opens.
        ReleaseTimeActivity step1 = open(ReleaseTimeActivity.class, new Intent().putExtra("ctag", 1).putExtra("mtag", 11));
        type(step1, R.id.ed_title, title);
        type(step1, R.id.ed_context, "下载后注册");
        type(step1, R.id.ed_day, "2");
        step1.findViewById(R.id.qmui_submit).performClick();
        // The saved task's id arrives as the tid extra of the steps screen that step one starts; 0
        // means the extra was missing.
        return Screens.started(AddReleaseActivity.class).getIntExtra("tid", 0);
    }

    static JSONArray savedSteps(int tid) {
        try {
            // Any failure, JSON errors included, is rethrown as a RuntimeException.
            return data(Backend.admin("releaseTask", "tid", "" + tid)).getJSONArray("steps");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The row of a step, by its name. */
    static View row(Activity a, String name) {
        // Lets the list lay out pending changes first; the row is the parent of the TextView
        // holding the step name.
        ShadowLooper.idleMainLooper();
        return (View) withText(a.findViewById(R.id.recycler_view), name).getParent();
    }

    static List<StepBean> steps(AddReleaseActivity a) {
        // Returns the adapter's own data list, so it reflects steps added or removed since the
        // call.
        return ((com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    @Test
    public void tabListsCategoriesAndAChildOpensStepOneOnceRealNamed() throws Exception {
        UserBean user = Screens.login("13900000701");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(com.nornevel.quanminzb.R.id.tab)).getChildAt(2).performClick();
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ReleaseFragment) tab = f;
        View root = tab.getView();
        Screens.waitFor(() -> withText(root, "下载注册") != null);
        assertTrue(Screens.texts(root).containsAll(java.util.Arrays.asList("发布任务", "全民赚钱", "数据采集", "拍照", "图片标注")));

        ((View) withText(root, "下载注册").getParent()).performClick();
        Fragment dialogHost = tab;
        // Before real-name auth, the tap shows a dialog tagged "1" in the tab's child fragment
        // manager instead of opening step one.
        Screens.waitFor(() -> dialogHost.getChildFragmentManager().findFragmentByTag("1") != null);

        Backend.admin("authUser", "phone", "13900000701", "isauth", "1");
        ((View) withText(root, "下载注册").getParent()).performClick();
        Intent step1 = Screens.started(ReleaseTimeActivity.class);
        assertEquals(1, step1.getIntExtra("ctag", 0));
        assertEquals(11, step1.getIntExtra("mtag", 0));

        withText(root, "发布须知").performClick();
        assertTrue(Screens.started(BaseWebViewActivity.class).getStringExtra("url").endsWith("Mobile/Index/publish.html"));

        // A check the server refuses (a user it doesn't know) takes the loading view away again.
        user.setUserid(999999);
        ((View) withText(root, "下载注册").getParent()).performClick();
        Screens.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!Screens.texts(root).contains("加载中..."));
    }

    @Test
    public void stepOneSavesANewTaskThenShowsItAgainForChanges() throws Exception {
        Screens.login("13900000702");
        ReleaseTimeActivity step1 = open(ReleaseTimeActivity.class, new Intent().putExtra("ctag", 1).putExtra("mtag", 11));
        ShadowToast.reset();
        // An empty step one is refused with 请填写完必填选项; ShadowToast.reset clears any earlier toasts
        // first.
        step1.findViewById(R.id.qmui_submit).performClick();
        assertEquals("请填写完必填选项", ShadowToast.getTextOfLatestToast());

        int tid = newTask("注册领红包");
        JSONObject task = data(Backend.admin("releaseTask", "tid", "" + tid));
        assertEquals("注册领红包", task.getString("topic"));
        // cycle keeps the days typed into ed_day, and a new task starts with status 0.
        assertEquals("2", task.getString("cycle"));
        assertEquals(0, task.getInt("status"));

        // tid together with type 1 reopens step one filled from the saved task, and saving it
        // keeps the same tid.
        ReleaseTimeActivity again = open(ReleaseTimeActivity.class, new Intent().putExtra("tid", tid).putExtra("type", 1));
        assertEquals("注册领红包", ((EditText) again.findViewById(R.id.ed_title)).getText().toString());
        assertEquals("2", ((EditText) again.findViewById(R.id.ed_day)).getText().toString());
        type(again, R.id.ed_title, "注册领大红包");
        again.findViewById(R.id.qmui_submit).performClick();
        assertEquals(tid, Screens.started(AddReleaseActivity.class).getIntExtra("tid", 0));
        assertEquals("注册领大红包", data(Backend.admin("releaseTask", "tid", "" + tid)).getString("topic"));
    }

    @Test
    public void stepsAreWrittenChangedPreviewedDeletedAndSavedBeforeThePrice() throws Exception {
        Screens.login("13900000703");
        int tid = newTask("拍照任务");
        AddReleaseActivity steps = open(AddReleaseActivity.class, new Intent().putExtra("tid", tid));
        ShadowToast.reset();
        steps.findViewById(R.id.qmui_submit).performClick();
        // Submitting asks for confirmation; with no steps, the confirmed submit only toasts
        // 请添加任务步骤 and starts nothing.
        confirm();
        Screens.waitFor(() -> "请添加任务步骤".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);

        row(steps, "+ 添加步骤").performClick();
        AddReleaseListActivity list = open(AddReleaseListActivity.class, Screens.started(AddReleaseListActivity.class));
        list.findViewById(R.id.ll_pictext1).performClick();
        Intent edit = Screens.started(EditReleaseActivity.class);
        assertEquals(1, edit.getIntExtra("type", 0));

        Application app = RuntimeEnvironment.getApplication();
        // The picker needs storage and camera permissions. step.png in the picker folder becomes
        // the picked image, and its stored name is digits followed by -step.png.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        com.prinelio.base_code.UploadPicActivityTest.png(new File(app.getExternalFilesDir("picker"), "step.png"));
        EditReleaseActivity write = open(EditReleaseActivity.class, edit);
        type(write, R.id.ed_text, "拍一张门店照片");
        write.findViewById(R.id.img_add).performClick();
        Intent pick = Screens.started(MatisseActivity.class);
        MatisseActivity matisse = Robolectric.buildActivity(MatisseActivity.class, pick).create().get();
        // Activity results are not passed between separately built screens, so the picker's result
        // code and intent are handed to the edit screen through receiveResult.
        shadowOf(write).receiveResult(pick, shadowOf(matisse).getResultCode(), shadowOf(matisse).getResultIntent());
        Screens.waitFor(() -> write.findViewById(R.id.img_pic).getVisibility() == View.VISIBLE);
        write.findViewById(R.id.qmui_submit).performClick();
        // Submitting a step finishes both the edit screen and the list of step kinds.
        assertTrue(write.isFinishing() && list.isFinishing());
        // The registration-phone kind is added straight from the list, without an edit screen, as
        // the count rising to 2 at once shows.
        list.findViewById(R.id.ll_registerphone).performClick();
        assertEquals(2, steps(steps).size());
        assertTrue(steps(steps).get(0).getPic().matches("\\d+-step\\.png"));
        assertEquals("收集注册手机号", steps(steps).get(1).getStepname());
        list.findViewById(R.id.ll_othertext).performClick();
        EditReleaseActivity other = open(EditReleaseActivity.class, Screens.started(EditReleaseActivity.class));
        type(other, R.id.ed_text, "填写你的昵称");
        other.findViewById(R.id.qmui_submit).performClick();
        assertEquals(3, steps(steps).size());

        // Tapping a step's row opens AgainEditReleaseActivity filled with that step; submitting
        // writes the change into the same position.
        row(steps, "图文说明").performClick();
        Intent change = Screens.started(AgainEditReleaseActivity.class);
        AgainEditReleaseActivity again = open(AgainEditReleaseActivity.class, change);
        assertEquals("拍一张门店照片", ((EditText) again.findViewById(R.id.ed_text)).getText().toString());
        type(again, R.id.ed_text, "拍一张店门口的照片");
        again.findViewById(R.id.qmui_submit).performClick();
        assertEquals("拍一张店门口的照片", steps(steps).get(0).getIntro());
        row(steps, "收集其他文本信息").performClick();
        AgainEditReleaseActivity text = open(AgainEditReleaseActivity.class, Screens.started(AgainEditReleaseActivity.class));
        type(text, R.id.ed_text, "填写你的微信昵称");
        text.findViewById(R.id.qmui_submit).performClick();
        assertTrue(text.isFinishing());
        assertEquals("填写你的微信昵称", steps(steps).get(2).getIntro());

        // The preview's 返回 reloads the steps it saved.
        steps.findViewById(R.id.qmui_preview).performClick();
        // Preview saves the steps before it opens DoTaskActivity in mType 1, so the backend
        // already holds all 3.
        Intent preview = Screens.started(DoTaskActivity.class);
        assertEquals(1, preview.getIntExtra("mType", 0));
        assertEquals(3, savedSteps(tid).length());
        DoTaskActivity shown = open(DoTaskActivity.class, preview);
        // The preview's submit button reads 返回; tapping it reloads the steps, which then carry
        // backend ids above 0.
        Screens.waitFor(() -> "返回".contentEquals(((TextView) shown.findViewById(R.id.qmui_submit)).getText()));
        shown.findViewById(R.id.qmui_submit).performClick();
        Screens.waitFor(() -> steps(steps).get(0).getId() > 0);

        // A long press asks to delete the step; after confirming, the list drops to 2 steps.
        row(steps, "收集注册手机号").performLongClick();
        confirm();
        Screens.waitFor(() -> steps(steps).size() == 2);

        steps.findViewById(R.id.qmui_submit).performClick();
        confirm();
        // The confirmed submit saves the 2 remaining steps, including the edited intro, and opens
        // the price screen with the same tid.
        Intent pay = Screens.started(ReleasePayActivity.class);
        assertEquals(tid, pay.getIntExtra("tid", 0));
        JSONArray saved = savedSteps(tid);
        assertEquals(2, saved.length());
        assertEquals("拍一张店门口的照片", saved.getJSONObject(0).getString("intro"));

        // A price begun with its point totals 0 until a digit follows.
        ReleasePayActivity price = open(ReleasePayActivity.class, pay);
        type(price, R.id.ed_allPeople, "3");
        type(price, R.id.ed_moneysize, ".");
        type(price, R.id.ed_allPeople, "4");
        // With 4 places and a price of only ".", the total is 0.
        assertEquals("0", ((TextView) price.findViewById(R.id.all_money)).getText().toString());
        type(price, R.id.ed_moneysize, ".5");
        // 4 places at .5 each total 2.00, shown with two decimals.
        assertEquals("2.00", ((TextView) price.findViewById(R.id.all_money)).getText().toString());
    }

    /** Holds the voice button two seconds; Robolectric's recorder writes no file, so this writes the one it records to. */
    static String record(Activity a) throws Exception {
        View button = a.findViewById(R.id.btn_voice);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Reads RecordVoiceButton's private file field by reflection to learn where the recording
        // is written.
        Field file = RecordVoiceButton.class.getDeclaredField("file");
        file.setAccessible(true);
        File voice = (File) file.get(button);
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        // Advances the main looper two seconds while the button is held, so the press counts as a
        // recording of that length.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return voice.getPath();
    }

    /** Taps play until the newest player plays this source. */
    static void plays(Activity a, List<MediaPlayer> players, String source) throws Exception {
        Screens.waitFor(() -> {
            a.findViewById(R.id.img_voiceplay).performClick();
            // The newest player is the last one the create listener added; taps repeat because
            // playback may start only after a later tap or once the player is prepared.
            MediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
            return last != null && shadowOf(last).getDataSource().equals(DataSource.toDataSource(source)) && last.isPlaying();
        });
    }

    @Test
    public void aNewRecordingPlaysInsteadOfTheOneBefore() throws Exception {
        Screens.login("13900000704");
        // Every source gets a 60000 ms duration and no preparation delay, so players can prepare
        // and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer as it is created, so the newest one is always last in players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        EditReleaseActivity write = open(EditReleaseActivity.class, new Intent().putExtra("type", 2).putExtra("title", "语音说明"));
        plays(write, players, record(write));
        // A second recording must make play use the new file rather than the first.
        plays(write, players, record(write));

        StepBean step = new StepBean();
        step.setStepid(2);
        step.setStepname("语音说明");
        step.setIntro("听完再做");
        // A step whose pic is a stored file name; the edit screen plays it from the server's
        // uploads path.
        step.setPic("1-voice.amr");
        AgainEditReleaseActivity again = open(AgainEditReleaseActivity.class, new Intent().putExtra("bean", step));
        String stored = "http://www.release-host.example/uploads/files/1-voice.amr";
        plays(again, players, stored);
        // Players created from here on belong to the new recording.
        int before = players.size();
        record(again);
        Screens.waitFor(() -> {
            again.findViewById(R.id.img_voiceplay).performClick();
            return players.size() > before && players.get(before).isPlaying();
        });
        // The first player created after the new recording must not play the stored file.
        assertTrue(!shadowOf(players.get(before)).getDataSource().equals(DataSource.toDataSource(stored)));
    }
}
