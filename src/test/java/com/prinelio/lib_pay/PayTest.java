/*
 * Tests the pay screen end to end against the test backend. priced logs in, creates a task, adds a
 * step and fills in the price screen, returning the intent that DoPayActivity gets; order reads
 * the server's record of that order. The tests pay from the balance with wrong and right pay
 * passwords, and try the two outside payment routes, checking that the order stays unpaid. They
 * also feed a WeChat pay answer to check that the flag decides what follows. After each test, the
 * release tests' teardown closes the screens opened.
 */
package com.prinelio.lib_pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.nornevel.component_publish.ui.activity.TaskStatusManageActivity;
import com.nornevel.component_release.ReleaseTest;
import com.nornevel.component_release.ui.releasetime.ReleasePayActivity;
import com.nornevel.component_release.ui.releasheedit.AddReleaseActivity;
import com.nornevel.component_release.ui.releasheedit.AddReleaseListActivity;
import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.main.MainActivity;
import com.nornevel.quanminzb.wxapi.WXPayEntryActivity;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.widget.edpass.PayPassPopWindow;
import com.prinelio.lib_pay.pay.DoPayActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static com.nornevel.component_release.ReleaseTest.data;
import static com.nornevel.component_release.ReleaseTest.open;
import static com.nornevel.component_release.ReleaseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Set by priced, so tests can query the task it created.
     */
    int tid;

    @After
    public void closeScreens() {
        // Reuses the release tests' teardown, so screens left by one test don't affect the next.
        new ReleaseTest().closeScreens();
    }

    /** A task with one step priced at 1.1 x 3 places: the pay screen it opens. */
    Intent priced(String phone) throws Exception {
        Screens.login(phone);
        tid = ReleaseTest.newTask("关注公众号");
        AddReleaseActivity steps = open(AddReleaseActivity.class, new Intent().putExtra("tid", tid));
        // Chooses a step on the list screen while the steps screen opened just before is still
        // open.
        open(AddReleaseListActivity.class, new Intent()).findViewById(R.id.ll_registerphone).performClick();
        steps.findViewById(R.id.qmui_submit).performClick();
        ReleaseTest.confirm();
        ReleasePayActivity price = open(ReleasePayActivity.class, Screens.started(ReleasePayActivity.class));
        // The total is price times places: 1.1 x 3 = 3.30, shown with two decimals.
        type(price, R.id.ed_moneysize, "1.1");
        type(price, R.id.ed_allPeople, "3");
        assertEquals("3.30", ((TextView) price.findViewById(R.id.all_money)).getText().toString());
        // Sets the expiry time by accepting the time picker's default.
        price.findViewById(R.id.tv_outtime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        price.findViewById(R.id.qmui_submit).performClick();
        Intent pay = Screens.started(DoPayActivity.class);
        // The pay intent carries flag 100 and the total as the same two-decimal text.
        assertEquals(100, pay.getIntExtra("flag", 0));
        assertEquals("3.30", pay.getStringExtra("total"));
        return pay;
    }

    static JSONObject order(Intent pay) throws Exception {
        // Looks the order up by the snlist value that the pay intent carries.
        return data(Backend.admin("order", "sn", pay.getStringExtra("snlist")));
    }

    /** Pays from the balance with this pay password; the answer shows as a toast. */
    static void payByBalance(DoPayActivity screen, String password, String toast) throws Exception {
        // Cleared so that an earlier toast with the same text can't satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_submit).performClick();
        // The password popup opens asynchronously after submit. Once it is showing, setting the
        // full password text is enough to send it; no button is pressed.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PayPassPopWindow
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((PayPassPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getPassEdit().setText(password);
        Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theBalancePaysWithThePayPasswordAndTheTaskWaitsForReview() throws Exception {
        Intent pay = priced("13900000711");
        // The server's order amount matches the shown total.
        assertEquals(3.3, order(pay).getDouble("amount"), 0);
        // The pay password is stored encrypted, in the same form the app sends it.
        String password = EncryptUtil.encrypt("123456");
        Backend.admin("payUser", "phone", "13900000711", "balance", "3", "paypass", password);
        DoPayActivity screen = open(DoPayActivity.class, pay);
        assertEquals("3.30 元", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        screen.findViewById(R.id.ll_balance).performClick();

        // A wrong password is refused first; with the right one, a balance of 3 is below the 3.30
        // total.
        payByBalance(screen, "654321", "支付密码错误");
        payByBalance(screen, "123456", "余额不足");
        assertFalse(order(pay).getBoolean("paid"));

        // Raises the balance, so the next try succeeds.
        Backend.admin("payUser", "phone", "13900000711", "balance", "100");
        payByBalance(screen, "123456", "支付成功");
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, Intent> started = new HashMap<>(); // both routes go through ARouter's pool, in either order
        Screens.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) started.put(next.getComponent().getClassName(), next);
            return started.size() == 2;
        });
        // Success opens the main screen and the task status screen.
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), TaskStatusManageActivity.class.getName())), started.keySet());
        assertTrue(screen.isFinishing());
        assertTrue(order(pay).getBoolean("paid"));
        // 100 - 3.30 leaves 96.7.
        assertEquals(96.7, data(Backend.admin("payUser", "phone", "13900000711")).getDouble("balance"), 0);
        // The task's status becomes 5 once paid; it stays 0 in the failed case below.
        assertEquals(5, data(Backend.admin("releaseTask", "tid", "" + tid)).getInt("status"));
        TaskStatusManageActivity review = open(TaskStatusManageActivity.class, started.get(TaskStatusManageActivity.class.getName()));
        Screens.waitFor(() -> Screens.texts(review.getWindow().getDecorView()).contains("关注公众号"));
    }

    @Test
    public void weChatIsNotThereAndAlipaysStandInLeavesTheOrderUnpaid() throws Exception {
        Intent pay = priced("13900000712");
        DoPayActivity screen = open(DoPayActivity.class, pay);
        // With WeChat unavailable, submitting only shows and then hides a progress dialog, and the
        // screen stays open.
        screen.findViewById(R.id.ll_weiPay).performClick();
        screen.findViewById(R.id.tv_submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !progress.isShowing());
        assertFalse(screen.isFinishing());

        ShadowToast.reset();
        screen.findViewById(R.id.ll_aliPay).performClick();
        screen.findViewById(R.id.tv_submit).performClick();
        // The Alipay attempt ends in failure: a toast, the screen closes, the order stays unpaid
        // and the task status stays 0.
        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertFalse(order(pay).getBoolean("paid"));
        assertEquals(0, data(Backend.admin("releaseTask", "tid", "" + tid)).getInt("status"));
    }

    @Test
    public void weChatsAnswerFinishesThePayScreenAsItsFlagSays() throws Exception {
        // No priced task is needed: an intent with a made-up sn and flag 999 is enough to test the
        // answer path.
        DoPayActivity screen = open(DoPayActivity.class, new Intent().putExtra("snlist", "SN1").putExtra("total", "3").putExtra("flag", 999));
        PayResp paid = new PayResp();
        // errCode 0 is the success code in WeChat's pay response.
        paid.errCode = 0;
        open(WXPayEntryActivity.class, new Intent()).onResp(paid);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work, so the toast and finish happen before the checks.
        ShadowLooper.idleMainLooper();
        // With flag 999, success shows the price-raised message.
        assertEquals("加价成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
