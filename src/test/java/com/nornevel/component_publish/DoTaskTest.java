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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoTaskTest extends Pub {
    static DoTaskActivity open(String tid, int mode, String... sharer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoTaskActivity.class).putExtra("tid", tid).putExtra("mType", mode);
        if (sharer.length > 0) intent.putExtra("usernumber", sharer[0]);
        return Robolectric.buildActivity(DoTaskActivity.class, intent).setup().get();
    }

    /** The row of the step at this place in the list (0 is the task's header). */
    static View row(DoTaskActivity screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void takesATaskFromASharedLinkAndSubmitsAPictureAndATextAnswer() throws Exception {
        String tid = Pub.task(String.valueOf(Screens.login("13900006011").getUserid()), "price", "1.5");
        String sharer = Screens.login("13900006010").getUsernumber();
        Screens.login("13900006012", "inviter", sharer);
        DoTaskActivity screen = open(tid, 0, sharer);
        TextView submit = screen.findViewById(R.id.qmui_submit);
        Screens.waitFor(() -> submit.getText().toString().startsWith("提交任务("));
        assertTrue(Screens.texts(row(screen, 0)).containsAll(java.util.Arrays.asList("赏金1.5元", "剩余9个名额")));
        assertEquals(9, Pub.admin("task", "tid", tid).getInt("num"));

        submit.performClick();
        assertEquals("上传截图不能为空", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("picker"), "shot.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        row(screen, 2).findViewById(R.id.img_picadd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).create().get();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.waitFor(() -> "第1张上传成功".equals(ShadowToast.getTextOfLatestToast()));

        row(screen, 3).findViewById(R.id.ed_text).performClick();
        Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("1") != null);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("1")).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("小明");
        dialog.findViewById(R.id.button).performClick();

        submit.performClick();
        Screens.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent mine = Screens.started();
        assertEquals(MyTaskActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(1, mine.getIntExtra("index", 0));
        assertTrue(screen.isFinishing());
        JSONObject sign = Pub.admin("task", "tid", tid).getJSONArray("signs").getJSONObject(0);
        assertEquals(1, sign.getInt("status"));
        assertTrue(sign.getJSONArray("answers").getString(0).endsWith(".png"));
        assertEquals("小明", sign.getJSONArray("answers").getString(1));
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
        String full = Pub.task(publisher, "num", "0"), stopped = Pub.task(publisher, "status", "2");
        Screens.login("13900006014");
        open(full, 0);
        Screens.waitFor(() -> "任务名额已满".equals(ShadowToast.getTextOfLatestToast()));
        open(stopped, 0);
        Screens.waitFor(() -> "任务已暂停".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Pub.admin("task", "tid", stopped).getJSONArray("signs").length());

        DoTaskActivity preview = open(stopped, 1);
        Screens.waitFor(() -> ((RecyclerView) preview.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        TextView back = preview.findViewById(R.id.qmui_submit);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertTrue(preview.isFinishing());
        assertEquals("AddTaskF5", EventBus.getDefault().removeStickyEvent(String.class));
    }
}
