/*
 * Exercises the list of a publisher's own tasks by status. open() shows status 2 for showing tasks
 * and 3 for paused ones, and the tests cover paging, pause, resume and refund, plus the paid
 * changes: pinning, a higher price, more places and a later due time. Each paid action creates an
 * order on the backend; payNewest() pays the last order and posts UpDataEvent as the pay screen
 * would, and assertions read the task's fields back through Pub.admin. row() scrolls before
 * reading a holder because only rows near the viewport are bound, and wheel() finds the picker's
 * visible wheels in view order.
 */
package com.nornevel.component_publish;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.ui.activity.AddNumActivity;
import com.nornevel.component_publish.ui.activity.AddTimeActivity;
import com.nornevel.component_publish.ui.activity.TaskStatusManageActivity;
import com.nornevel.quanminzb.Screens;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.prinelio.lib_pay.pay.DoPayActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskStatusManageTest extends Pub {
    static TaskStatusManageActivity open(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskStatusManageActivity.class).putExtra("status", status);
        return Robolectric.buildActivity(TaskStatusManageActivity.class, intent).setup().get();
    }

    /**
     * getData() returns the adapter's own list, so waits on its size see each reload.
     */
    static BaseQuickAdapter tasks(TaskStatusManageActivity screen) {
        return (BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Scrolls first and waits for the holder, because RecyclerView has no holder for a row that
     * was never laid out.
     */
    static View row(TaskStatusManageActivity screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits instead of asserting at once, since each toast follows a backend answer.
     */
    static void toast(String text) throws Exception {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pays the user's newest order as the pay screen would, then tells the screens as it does; the order. */
    static JSONObject payNewest(String userid) throws Exception {
        JSONArray orders = Pub.admin("orders", "userid", userid).getJSONArray("list");
        // The last entry is taken as the newest order; with an empty list the index is -1 and
        // getJSONObject throws.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        Pub.admin("payOrder", "sn", order.getString("sn"));
        EventBus.getDefault().post(new UpDataEvent());
        return order;
    }

    @Test
    public void pagesToTheEndAndStopsResumesAndRefunds() throws Exception {
        String me = String.valueOf(Screens.login("13900006041").getUserid());
        String first = Pub.task(me, "topic", "任务0");
        // With 任务0 added first, the showing list puts it last, at position 11 of 12.
        for (int i = 1; i < 12; i++) Pub.task(me, "topic", "任务" + i);
        // status 2 in addTask seeds a paused task, which is listed under screen status 3, not 2.
        String paused = Pub.task(me, "topic", "暂停的任务", "status", "2", "num", "5");
        TaskStatusManageActivity showing = open(2);
        BaseQuickAdapter list = tasks(showing);
        // The first page holds 10 rows; scrolling to the end loads the other 2, until the footer
        // shows 没有更多了.
        Screens.waitFor(() -> list.getData().size() == 10);
        RecyclerView rows = showing.findViewById(R.id.recycler_view);
        // Scrolls inside the wait, since each loaded page moves the end further down.
        Screens.waitFor(() -> {
            rows.scrollToPosition(list.getItemCount() - 1);
            return Screens.texts(rows).contains("没有更多了");
        });
        assertEquals(12, list.getData().size());
        assertTrue(Screens.texts(row(showing, 11)).contains("任务0"));

        row(showing, 11).findViewById(R.id.tv_stop).performClick();
        toast("任务已暂停");
        // Pausing reloads the first page: 10 of the 11 tasks still showing.
        Screens.waitFor(() -> list.getData().size() == 10);
        assertEquals("已暂停", Pub.admin("task", "tid", first).getString("state"));

        TaskStatusManageActivity stopped = open(3);
        // Two paused tasks: 暂停的任务 at position 0 and the newly paused 任务0 at position 1.
        Screens.waitFor(() -> tasks(stopped).getData().size() == 2);
        Screens.click(row(stopped, 1), "取消暂停");
        toast("任务已恢复展示");
        assertEquals("展示中", Pub.admin("task", "tid", first).getString("state"));
        // Resuming 任务0 leaves only 暂停的任务, at row 0, for the refund.
        Screens.waitFor(() -> tasks(stopped).getData().size() == 1);
        Screens.click(row(stopped, 0), "申请退款");
        toast("退款成功");
        JSONObject refunded = Pub.admin("task", "tid", paused);
        assertEquals("已退款", refunded.getString("state"));
        assertEquals(0, refunded.getInt("num"));

        // A paused task's row bound again to a full one no longer offers to resume or refund it.
        Pub.task(me, "topic", "又暂停的任务", "status", "2");
        Pub.task(me, "topic", "已满的任务", "num", "0");
        EventBus.getDefault().post(new UpDataEvent());
        // The reload lists the new paused task and the full one; the full one, added last, sits at
        // position 0.
        Screens.waitFor(() -> tasks(stopped).getData().size() == 2);
        RecyclerView rowsStopped = stopped.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder resumable = rowsStopped.findContainingViewHolder(row(stopped, 1));
        assertTrue(Screens.texts(resumable.itemView).containsAll(Arrays.asList("取消暂停", "申请退款")));
        ((RecyclerView.Adapter) tasks(stopped)).onBindViewHolder(resumable, 0);
        assertTrue(Screens.texts(resumable.itemView).contains("已满"));
        assertFalse(Screens.texts(resumable.itemView).contains("取消暂停") || Screens.texts(resumable.itemView).contains("申请退款"));
    }

    @Test
    public void pinsRaisesThePriceAddsPlacesAndTimeOncePaid() throws Exception {
        String me = String.valueOf(Screens.login("13900006042").getUserid());
        String tid = Pub.task(me, "price", "1.5", "num", "10");
        TaskStatusManageActivity showing = open(2);
        Screens.waitFor(() -> tasks(showing).getData().size() == 1);
        row(showing, 0).findViewById(R.id.tv_zhiding1).performClick();
        // Waits until the latest dialog is the plans dialog with its checkbox.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ck_check) != null);
        Dialog plans = ShadowDialog.getLatestDialog();
        ((CheckBox) plans.findViewById(R.id.ck_check)).setChecked(true);
        plans.findViewById(R.id.bt_qd).performClick();
        Screens.waitFor(() -> Pub.admin("orders", "userid", me).getJSONArray("list").length() == 1);
        assertEquals(DoPayActivity.class.getName(), Screens.started().getComponent().getClassName());
        // Pinning with the checked plan costs 5, and once the order is paid the task reads 置顶1天.
        assertEquals(5, payNewest(me).getDouble("amount"), 0.001);
        assertEquals("置顶1天", Pub.admin("task", "tid", tid).getString("top"));

        row(showing, 0).findViewById(R.id.tv_stop).performClick();
        toast("任务已暂停");
        TaskStatusManageActivity stopped = open(3);
        Screens.waitFor(() -> tasks(stopped).getData().size() == 1);
        row(stopped, 0).findViewById(R.id.tv_zj_price).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != plans);
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.dialog_et_price)).setText("0.5");
        // The total is the raise times the places: 0.5 × 10 = 5.0.
        assertEquals("5.0", ((TextView) price.findViewById(R.id.dialog_tv_totalprice)).getText().toString());
        price.findViewById(R.id.bt_qd).performClick();
        Screens.waitFor(() -> Pub.admin("orders", "userid", me).getJSONArray("list").length() == 2);
        assertEquals(DoPayActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals(5, payNewest(me).getDouble("amount"), 0.001);
        // The old price 1.5 plus the paid raise of 0.5 gives the new price 2.
        assertEquals("2", Pub.admin("task", "tid", tid).getString("price"));

        // Waits until the row shows ￥2 before tapping, so the places screen works from price 2.
        Screens.waitFor(() -> Screens.texts(row(stopped, 0)).contains("￥2"));
        Screens.click(row(stopped, 0), "追加名额");
        Intent more = Screens.started();
        assertEquals(AddNumActivity.class.getName(), more.getComponent().getClassName());
        AddNumActivity places = Robolectric.buildActivity(AddNumActivity.class, more).setup().get();
        ((EditText) places.findViewById(R.id.ed_allPeople)).setText("0");
        places.findViewById(R.id.bt_qd).performClick();
        toast("请填写增加的名额"); // the stand-in's refusal, shown instead of paying
        ((EditText) places.findViewById(R.id.ed_allPeople)).setText("5");
        // The amount is places times price: 5 × 2 = 10.0.
        assertEquals("金额：¥10.0", ((TextView) places.findViewById(R.id.tv_je)).getText().toString());
        places.findViewById(R.id.bt_qd).performClick();
        Screens.waitFor(() -> Pub.admin("orders", "userid", me).getJSONArray("list").length() == 3);
        assertEquals(10, payNewest(me).getDouble("amount"), 0.001);
        assertEquals(15, Pub.admin("task", "tid", tid).getInt("num"));

        Screens.click(row(stopped, 0), "追加时间");
        // 追加时间 starts AddTimeActivity for a result, so its intent is read from the
        // started-for-result record instead of the started list.
        ShadowActivity.IntentForResult later = shadowOf(stopped).getNextStartedActivityForResult();
        AddTimeActivity time = Robolectric.buildActivity(AddTimeActivity.class, later.intent).setup().get();
        time.findViewById(R.id.tv_outtime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] due = {2031, 1, 2, 10, 30};
        // The five visible wheels receive due's values in view order, and the backend's duetime
        // reads them back without zero padding.
        for (int i = 0; i < due.length; i++) wheel(picker.getWindow().getDecorView(), i).setValue(due[i]);
        picker.findViewById(com.prinelio.base_code.R.id.tv_finish).performClick();
        time.findViewById(R.id.sumit).performClick();
        Screens.waitFor(time::isFinishing);
        // AddTimeActivity reports result code 2 once the due time has been saved.
        assertEquals(2, shadowOf(time).getResultCode());
        assertEquals("2031-1-2 10:30", Pub.admin("task", "tid", tid).getString("duetime"));
    }

    /** The i-th wheel shown in a picker dialog. */
    static NumberPicker wheel(View view, int[] i) {
        // Counts visible pickers depth-first through one shared counter in i[0]. Short-circuiting
        // means the counter drops only when a visible NumberPicker is met, and the picker met
        // while the counter reads 0 is returned. For i = {2}, the first two visible pickers take
        // the counter to 1 and then 0, and the third is returned.
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE && i[0]-- == 0) return (NumberPicker) view;
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(c), i);
            if (found != null) return found;
        }
        // Returns null when the tree holds fewer visible pickers than the index asks for.
        return null;
    }

    /**
     * Wraps the index in a one-element array so that every level of the recursion counts down the
     * same value.
     */
    static NumberPicker wheel(View view, int i) {
        return wheel(view, new int[]{i});
    }
}
