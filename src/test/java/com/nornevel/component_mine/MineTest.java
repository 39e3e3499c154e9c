/*
 * Robolectric tests of the 我 tab's screens, each run against the backend that Backend.admin seeds
 * and reads. A test first calls logIn, which makes a fresh user with a clock-derived phone, stores
 * that phone in the field and optionally seeds balance, gold or bindings. money and the admin
 * calls in each test rely on that stored phone. Screens are opened directly or through follow,
 * which checks the started intent before building the activity. Results are awaited as screen
 * texts, toasts or backend figures. offline swaps ActionDialog's OkHttp client for a failing one
 * and restores it afterwards, and bound makes rows outside a list to test binding order.
 */
package com.nornevel.component_mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.nornevel.component_home.ui.fragment.mine.MineFragment;
import com.nornevel.component_mine.adapter.MyBalanceAdapter;
import com.nornevel.component_mine.adapter.OpenVipAdapter;
import com.nornevel.component_mine.ui.activity.ApprenticeListActivity;
import com.nornevel.component_mine.ui.activity.ComplaintActivity;
import com.nornevel.component_mine.ui.activity.GoldDetailActivity;
import com.nornevel.component_mine.ui.activity.IncomeRecordActivity;
import com.nornevel.component_mine.ui.activity.MyBalanceActivity;
import com.nornevel.component_mine.ui.activity.MyBrokerageActivity;
import com.nornevel.component_mine.ui.activity.MyGoldActivity;
import com.nornevel.component_mine.ui.activity.MyWalletActivity;
import com.nornevel.component_mine.ui.activity.OpenVipActivity;
import com.nornevel.component_mine.ui.activity.RecordActivity;
import com.nornevel.component_mine.ui.activity.ShareMoneyActivity;
import com.nornevel.component_mine.ui.activity.TopUpActivity;
import com.nornevel.component_mine.ui.activity.TopUpRecordActivity;
import com.nornevel.component_mine.ui.fragment.TaskFragment;
import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.main.MainActivity;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.lib_sharelogin.widget.ShareLayout;
import com.ralnelia.component_mine.ui.bindwxorali.BindWxorAliActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Phone of the user made by the last logIn call; null until then, so money() and per-phone
     * admin calls must come after logIn.
     */
    private String phone;

    /** A new user of the stand-in, logged in; returns its usernumber. */
    String logIn(String... inviterAndFigures) throws Exception {
        // Microseconds modulo 100000000 give eight digits, so the sum is an 11-digit number
        // starting 137. For example, 1234567890123 µs gives 67890123 and the phone 13767890123, so
        // separate calls get separate users.
        phone = String.valueOf(13700000000L + System.nanoTime() / 1000 % 100000000);
        // The first vararg is the inviter's code; an empty string means no inviter.
        UserBean user = Screens.login(phone, "inviter", inviterAndFigures.length > 0 ? inviterAndFigures[0] : "");
        // Anything after the inviter is key/value pairs for money. For example, logIn("",
        // "balance", "12.5", "gold", "300") seeds a balance of 12.5 and 300 gold.
        if (inviterAndFigures.length > 1) money(Arrays.copyOfRange(inviterAndFigures, 1, inviterAndFigures.length));
        // The usernumber is returned so a test can use it as an invite code for a second user.
        return user.getUsernumber();
    }

    JSONObject money(String... keyValues) throws Exception {
        // The phone pair is put in front of the given pairs. With no pairs the call only reads the
        // user's figures, which is how the assertions use it.
        String[] args = new String[keyValues.length + 2];
        args[0] = "phone";
        args[1] = phone;
        System.arraycopy(keyValues, 0, args, 2, keyValues.length);
        return new JSONObject(Backend.admin("money", args)).getJSONObject("data");
    }

    static void shows(View view, String... texts) throws Exception {
        // containsAll ignores order and position on screen; the wait ends once every text is
        // present at the same time.
        Screens.waitFor(() -> Screens.texts(view).containsAll(Arrays.asList(texts)));
    }

    static void shows(Activity a, String... texts) throws Exception {
        shows(a.getWindow().getDecorView(), texts);
    }

    static void toast(String text) throws Exception {
        // Only the latest toast is compared, so the wait passes as soon as the newest toast has
        // this text.
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a view and opens the activity it starts, checking its class. */
    static <T extends Activity> T follow(View tap, Class<T> type) throws Exception {
        // The tap comes before Screens.started, so the start read next is the one this tap caused.
        tap.performClick();
        Intent intent = Screens.started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the started intent so it receives the extras the tap put on
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** A call to a stand-in route, as another screen of the app would make it. */
    static void post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are appended as given, with a trailing '&'. keyValues needs an even length, or
        // keyValues[i + 1] runs past the end.
        for (int i = 0; i < keyValues.length; i += 2) form.append(keyValues[i]).append('=').append(keyValues[i + 1]).append('&');
        // The request goes over HttpURLConnection, outside the app's ActionDialog client, so
        // offline() does not affect it.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://api.example" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // getResponseCode sends the request and reads the status; anything but 200 fails the test.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Runs the steps with the network down: each request of the app fails as it would without a connection. */
    static void offline(Screens.Condition steps) throws Exception {
        // The private client field is reached by reflection and swapped on the shared ActionDialog
        // instance.
        Field client = ActionDialog.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient online = (OkHttpClient) client.get(ActionDialog.getInstance());
        // The interceptor throws before any request is sent, so every call through ActionDialog
        // fails with ConnectException("offline"). The balance test expects that as the toast
        // "java.net.ConnectException: offline".
        client.set(ActionDialog.getInstance(), online.newBuilder().addInterceptor(chain -> {
            throw new ConnectException("offline");
        }).build());
        try {
            // The return value of done() is ignored; the assertions inside the steps do the
            // checking.
            steps.done();
        } finally {
            // Restoring the client in finally keeps later steps and tests online even when the
            // steps throw.
            client.set(ActionDialog.getInstance(), online);
        }
    }

    @Test
    public void mineTabNeedsLoginThenShowsMyFiguresAndOpensWalletAndService() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The tab is found by its label text. The loop climbs to the nearest clickable ancestor
        // because the label view may not take clicks itself.
        View tab = Screens.find(main.findViewById(com.nornevel.quanminzb.R.id.tab), "我");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        toast("请先登录");
        // Before login, the tab shows the toast and starts the login screen, compared here by
        // class name.
        assertEquals("com.nornevel.quanminzb.ui.login.LoginActivity", Screens.started().getComponent().getClassName());
        // The login happens after the activity is up, so the second tap on the same tab opens the
        // mine page.
        logIn("", "balance", "12.5", "gold", "300");
        tab.performClick();
        View mine = null;
        // Every fragment is scanned and the last MineFragment wins; if none is found, mine stays
        // null and shows fails.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) mine = f.getView();
        // Balance 12.5 appears with two decimals as "12.50元", gold as "300个", together with the
        // user's phone.
        shows(mine, "12.50元", "300个", "未开通", phone);
        follow(mine.findViewById(R.id.ll_wdqb), MyWalletActivity.class);
        mine.findViewById(R.id.ll_kfzx).performClick(); // asks for storage first; granting it opens the chat
        // The storage permission request shows up as a started intent with the request-permissions
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.started().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result is passed to onRequestPermissionsResult by hand so the screen continues
        // to the chat.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shows(Robolectric.buildActivity(MQConversationActivity.class, Screens.started(MQConversationActivity.class)).setup().get(),
                "客服暂时不在线，请稍后再试");
    }

    @Test
    public void withdrawToBoundWeChatTakesTheAmountAndIsListed() throws Exception {
        // A bound weixin account lets the withdrawal go through without a binding step.
        logIn("", "balance", "100", "weixin", "wx-me");
        MyWalletActivity wallet = open(MyWalletActivity.class);
        MyBalanceActivity balance = follow(wallet.findViewById(R.id.ll_wdye), MyBalanceActivity.class);
        shows(balance, "100.00", "10元");
        // The amount is picked by tapping the view that shows "10元" inside the amount list.
        Screens.find(balance.findViewById(R.id.rv_recyleview), "10元").performClick();
        balance.findViewById(R.id.ll_txdwx).performClick();
        // The confirm is the latest dialog shown after tapping withdraw-to-WeChat.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否提现至微信", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.positiveButton).performClick();
        toast("提现申请已提交，预计2小时后到帐");
        // 100 − 10 = 90.00, both on screen and in the backend's balance.
        shows(balance, "90.00");
        assertEquals("90.00", money().getString("balance"));
        // Backend.overHttps reports whether each route was requested over HTTPS; both must be.
        assertTrue(Backend.overHttps("/Api/User/withdraw") && Backend.overHttps("/Api/User/Amount"));

        RecordActivity records = follow(wallet.findViewById(R.id.ll_txjl), RecordActivity.class);
        // The record shows the 10.00元 withdrawal with its channel and status.
        shows(records, "提现记录", "10.00元", "微信", "审核中");
    }

    @Test
    public void withdrawWithoutBindingOrBeyondTheBalanceIsRefused() throws Exception {
        // Balance 30 and no bindings, so the Alipay tap below leads to binding.
        logIn("", "balance", "30");
        offline(() -> { // with no balance had, a tap does nothing
            MyBalanceActivity unloaded = open(MyBalanceActivity.class);
            // The balance request fails offline, and the exception text is what the toast shows.
            toast("java.net.ConnectException: offline");
            unloaded.findViewById(R.id.ll_txdzfb).performClick();
            return true;
        });
        // The tap on the unloaded screen started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        MyBalanceActivity balance = open(MyBalanceActivity.class);
        shows(balance, "30.00", "50元");
        Screens.find(balance.findViewById(R.id.rv_recyleview), "20元").performClick();
        balance.findViewById(R.id.ll_txdzfb).performClick();
        // 20元 is within the balance of 30, but Alipay is unbound, so the bind screen opens with
        // mType 0, the value ProfileTest uses for Alipay.
        Intent bind = Screens.started();
        assertEquals(BindWxorAliActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(0, bind.getIntExtra("mType", -1));

        // 50元 exceeds the balance of 30, so withdraw-to-WeChat shows a fragment tagged "2",
        // holding bt_zd, and sends no withdrawal.
        Screens.find(balance.findViewById(R.id.rv_recyleview), "50元").performClick();
        balance.findViewById(R.id.ll_txdwx).performClick();
        Screens.waitFor(() -> balance.getSupportFragmentManager().findFragmentByTag("2") != null);
        assertNotNull(balance.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.bt_zd));
        // The balance is unchanged at 30.00 after both refused attempts.
        assertEquals("30.00", money().getString("balance"));
    }

    @Test
    public void goldIsExchangedForMoneyUntilItIsShort() throws Exception {
        // 1500 gold against a price of 1000 gold, the "需1000金币" shown on screen.
        logIn("", "gold", "1500");
        MyGoldActivity gold = open(MyGoldActivity.class);
        shows(gold, "1500", "需1000金币");
        gold.findViewById(R.id.bt_ljdh).performClick();
        toast("兑换成功");
        // 1500 − 1000 = 500 gold left and 1.00 added to a balance of 0.
        shows(gold, "500");
        assertEquals(500, money().getInt("gold"));
        assertEquals("1.00", money().getString("balance"));
        gold.findViewById(R.id.bt_ljdh).performClick();
        // The second exchange is refused because 500 is below 1000.
        toast("金币不足！");

        GoldDetailActivity detail = follow(gold.findViewById(R.id.tv_right), GoldDetailActivity.class);
        // The detail lists the exchange as "兑换1元" with -1000.
        shows(detail, "金币明细", "兑换1元", "-1000");
    }

    @Test
    public void goldDetailSharesThePosterAndRewardsTheShare() throws Exception {
        logIn("", "gold", "0");
        // A 15-gold sign credit is the only entry, so the total earned reads 15.
        Backend.admin("credit", "phone", phone, "kind", "sign", "amount", "15", "text", "签到奖励");
        GoldDetailActivity detail = open(GoldDetailActivity.class);
        shows(detail, "签到奖励", "+15", "共赚取 15 金币去晒单");
        detail.findViewById(R.id.bt_shaidan).performClick();
        // The share sheet is a fragment tagged "1", added asynchronously after the tap.
        Screens.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("1") != null);
        ShareLayout sheet = detail.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.sharelayout);
        // A one-element array, because the lambda cannot assign a captured local.
        int[] ticks = {0};
        Screens.waitFor(() -> ++ticks[0] > 50); // a reward for merely opening the sheet would have come by then
        // Gold is still 15 after the wait, so merely opening the sheet gave nothing.
        assertEquals(15, money().getInt("gold"));
        // Screens.shareCompletes completes a share on the sheet; the expected reward takes gold
        // from 15 to 25.
        Screens.shareCompletes(sheet);
        Screens.waitFor(() -> {
            // money() throws checked exceptions; rethrowing as AssertionError ends the wait with
            // the cause.
            try { return money().getInt("gold") == 25; } catch (Exception e) { throw new AssertionError(e); }
        });
    }

    @Test
    public void incomeRecordsTeamAndCommissionComeFromRealEntries() throws Exception {
        // The master's usernumber is used as the invite code in the registration below.
        String master = logIn("");
        // Appending a digit gives a 12-digit phone, which no 11-digit logIn phone can match.
        String apprentice = phone + "1";
        // Registration uses the public routes, as the app would. The verification code is read
        // back through lastCode.
        post("/Api/Login/getRegVerifCode", "phone", apprentice);
        String code = new JSONObject(Backend.admin("lastCode", "phone", apprentice)).getString("data");
        post("/Api/Login/register", "phone", apprentice, "pass", "x", "code", code, "usernumber", master);
        Backend.admin("credit", "phone", apprentice, "kind", "task", "amount", "5", "text", "街边店铺门头拍照");
        Backend.admin("credit", "phone", phone, "kind", "task", "amount", "3", "text", "下载注册");

        IncomeRecordActivity income = open(IncomeRecordActivity.class);
        // 3.00元 is the master's own task income, and 0.50元 is the commission: 10% of the
        // apprentice's 5. The 100 gold is the invite reward.
        shows(income, "3.00元", "100金币", "0.50元", "0金币");
        shows(follow(income.findViewById(R.id.ll_tdtc), RecordActivity.class), "徒弟提成", "0.50");
        shows(follow(income.findViewById(R.id.ll_stjl), RecordActivity.class), "收徒奖励", "+100");
        // One apprentice, with 0.50元 of commission earned from it.
        shows(open(ApprenticeListActivity.class), "1个", "0.50元", "已赚佣金0.50元");
    }

    @Test
    public void shareTasksListByCommissionAndMySharesAreListed() throws Exception {
        // Gold 40 is shown as "40个" on the share screen.
        logIn("", "gold", "40");
        ShareMoneyActivity share = open(ShareMoneyActivity.class);
        shows(share, "￥0.00", "40个", "分享赚钱");
        share.findViewById(R.id.rb_sx).performClick();
        // The toggle adds a second TaskFragment, and the visible one must show its share list.
        Screens.waitFor(() -> share.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TaskFragment).count() == 2);
        for (android.support.v4.app.Fragment page : share.getSupportFragmentManager().getFragments())
            if (page instanceof TaskFragment && page.isVisible()) shows(page.getView(), "分享赚钱");

        // Ten one-unit entries, then a newer two-unit one. That is enough for a second page, and
        // the oldest entry, 旧分享1, should only appear after more rows load.
        for (int i = 1; i <= 10; i++) Backend.admin("credit", "phone", phone, "kind", "share", "amount", "1", "text", "旧分享" + i);
        Backend.admin("credit", "phone", phone, "kind", "share", "amount", "2", "text", "分享的任务");
        MyBrokerageActivity brokerage = follow(share.findViewById(R.id.ll_jlj), MyBrokerageActivity.class);
        shows(brokerage, "￥2.00", "分享的任务");
        // the second page fails offline, and is had again with a tap on the footer
        RecyclerView list = brokerage.findViewById(R.id.rv_recyleview);
        offline(() -> {
            // Scrolling to the end while offline triggers loading the next page, which fails and
            // shows the retry footer.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shows(list, "加载失败，点击重试");
            return true;
        });
        // Back online, tapping the footer loads the page again; scrolling to the new end then
        // reaches 旧分享1.
        Screens.click(list, "加载失败，点击重试");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shows(list, "旧分享1");
    }

    @Test
    public void openVipMakesAnOrderAndPayingItMakesMeVip() throws Exception {
        logIn("");
        OpenVipActivity vip = open(OpenVipActivity.class);
        // The monthly plan at ￥30.00 with an original price of 50元.
        shows(vip, "月度VIP", "￥30.00", "原价50元");
        vip.findViewById(R.id.btn_qdgm).performClick();
        // Buying with no plan chosen is refused with a prompt.
        toast("请选择VIP套餐");
        ((View) Screens.find(vip.findViewById(R.id.recycler_view), "月度VIP").getParent()).performClick();
        vip.findViewById(R.id.btn_qdgm).performClick();
        // payOrder pays the user's pending order. Polling until its answer mentions 30.00 waits
        // for the monthly order to exist.
        Screens.waitFor(() -> {
            try { return Backend.admin("payOrder", "phone", phone).contains("30.00"); } catch (Exception e) { throw new AssertionError(e); }
        });
        assertEquals(1, money().getInt("isvip"));
    }

    /** A row made and bound on its own, as a list does when it fills from a row other than the first (a kept scroll place). */
    @SuppressWarnings("unchecked")
    static BaseViewHolder bound(BaseQuickAdapter adapter, RecyclerView list, int position) {
        // Creating with the position's own view type and binding directly bypasses RecyclerView
        // layout, so positions can be bound in any order.
        BaseViewHolder holder = (BaseViewHolder) adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void amountAndVipRowsBoundOutOfOrderReportTheirOwnItem() throws Exception {
        logIn("", "balance", "100");
        String[] chosen = new String[1];
        MyBalanceActivity balance = open(MyBalanceActivity.class);
        shows(balance, "200元");
        RecyclerView amounts = balance.findViewById(R.id.rv_recyleview);
        // A separate adapter over the same data keeps this binding away from the shown list.
        MyBalanceAdapter amountRows = new MyBalanceAdapter();
        amountRows.setNewData(((MyBalanceAdapter) amounts.getAdapter()).getData());
        // The listener records "amount/isNew", so each click leaves a checkable string.
        amountRows.setOnRadioChangeListener((amount, isNew) -> chosen[0] = amount + "/" + isNew);
        // Position 5 is bound before position 0, and its view is kept to be clicked later.
        View last = bound(amountRows, amounts, 5).getView(R.id.rb);
        bound(amountRows, amounts, 0).getView(R.id.rb).performClick();
        // Row 0 reports amount 1 with isNew 1.
        assertEquals("1/1", chosen[0]);
        last.performClick();
        // The earlier-bound row 5 still reports its own item: 200 with isNew 0.
        assertEquals("200/0", chosen[0]);

        OpenVipActivity vip = open(OpenVipActivity.class);
        shows(vip, "季度VIP");
        RecyclerView plans = vip.findViewById(R.id.recycler_view);
        OpenVipAdapter planRows = new OpenVipAdapter();
        planRows.setNewData(((OpenVipAdapter) plans.getAdapter()).getData());
        planRows.setOnChangeListener(id -> chosen[0] = id);
        // Row 1 is bound before row 0 and clicked afterwards; it must report plan id "2".
        View second = bound(planRows, plans, 1).getView(R.id.ll_back);
        bound(planRows, plans, 0);
        second.performClick();
        assertEquals("2", chosen[0]);
    }

    @Test
    public void topUpShowsItsTilesAndRecords() throws Exception {
        logIn("");
        TopUpActivity topUp = open(TopUpActivity.class);
        shows(topUp, "充值", "￥5200", "立即充值");
        // base_right in the title bar opens the top-up records, which list +5200.
        shows(follow(topUp.findViewById(com.prinelio.base_code.R.id.base_right), TopUpRecordActivity.class), "充值记录", "+5200");
    }

    @Test
    public void complaintsAreListed() throws Exception {
        logIn("");
        // The complaint is seeded through the admin call; the list must show its topic and
        // message.
        Backend.admin("complaint", "phone", phone, "topic", "下载注册", "msg", "审核不通过的理由不对");
        shows(open(ComplaintActivity.class), "投诉记录", "下载注册", "审核不通过的理由不对");
    }
}
