/*
 * Checks the task details screen in two cases. The first is a logged-in user who is not the
 * publisher; the second is a shared web link opened while nobody is logged in. The first test
 * seeds a task priced 1.5 through Pub.task, waits for the do-task button text, follows each button
 * to the activity it starts, and completes sharing by posting the event the share library sends.
 * The second logs out, resolves a view intent for the link, and shows that the screen passes the
 * link's query values on to login.
 */
package com.nornevel.component_publish;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import com.nornevel.component_home.ui.activity.UserTaskActivity;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.ui.activity.TaskDetailsActivity;
import com.nornevel.component_publish.ui.activity.dotask.DoTaskActivity;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.login.LoginActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.ShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest extends Pub {
    @Test
    public void showsTheTaskAndLeadsToDoingItThePublisherAndSharing() throws Exception {
        String publisher = String.valueOf(Screens.login("13900006001").getUserid());
        String tid = Pub.task(publisher, "topic", "关注公众号", "price", "1.5");
        // The viewer is a different user from the publisher; the publisher's id is checked later
        // as the uid of the publisher's tasks screen.
        Screens.login("13900006002");
        TaskDetailsActivity screen = Robolectric.buildActivity(TaskDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class).putExtra("tid", tid)).setup().get();
        // Waits on the button text because the details arrive after a load; the other texts are
        // checked only after it appears.
        Screens.waitFor(() -> Screens.texts(screen.getWindow().getDecorView()).contains("做任务赚1.5元"));
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).containsAll(
                Arrays.asList("关注公众号", "¥1.5", "剩余10次", "2030-12-31截止", "分享任务赚0.1元")));

        Screens.click(screen.getWindow().getDecorView(), "做任务赚1.5元");
        Intent doTask = Screens.started();
        assertEquals(DoTaskActivity.class.getName(), doTask.getComponent().getClassName());
        assertEquals(tid, doTask.getStringExtra("tid"));
        screen.findViewById(R.id.ll_rwz).performClick();
        Intent publisherTasks = Screens.started();
        assertEquals(UserTaskActivity.class.getName(), publisherTasks.getComponent().getClassName());
        assertEquals(publisher, publisherTasks.getStringExtra("uid"));

        Screens.click(screen.getWindow().getDecorView(), "分享任务赚0.1元");
        Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("1") != null);
        DialogFragment share = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("1");
        assertNotNull(share.getDialog().findViewById(R.id.sharelayout));
        // A ShadowToast check alone would not wait, so the success toast is awaited after the
        // event is posted on the default bus.
        EventBus.getDefault().post(new ShareEvent()); // as the share library does after sharing
        Screens.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSharedLinkOpenedWithoutLoginGoesToLogin() throws Exception {
        BaseApplication.getInstance().getUserStorage().logout();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.taskhub.example/Mobile/Task/detail?tid=1001&usernumber=101234"));
        // The link resolves to TaskDetailsActivity through the manifest's intent filter, so the
        // screen receives the raw link as its data.
        assertEquals(TaskDetailsActivity.class.getName(),
                link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        Robolectric.buildActivity(TaskDetailsActivity.class, link).setup();
        Intent login = Screens.started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // tid reaches login as an int, 1001 parsed from the link's query, while usernumber stays a
        // string.
        assertEquals(1001, login.getIntExtra("tid", 0));
        assertEquals("101234", login.getStringExtra("usernumber"));
    }
}
