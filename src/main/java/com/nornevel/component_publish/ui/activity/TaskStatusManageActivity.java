/*
 * Shows the signed-in user's published tasks for one status, taken from the launch extras, as a
 * paged list that can be refreshed by pulling down. Row buttons and row taps lead to editing,
 * buying a pin-to-top plan, adding time or copies, adding a reward, or changing the task's status
 * on the server. The state shared by all handlers is pageIndex, which decides whether a response
 * replaces the list or appends to it; taskList, which click handlers index by position; and
 * taskNum and totalPrice, which carry the reward totals from the dialog to payment. readIntent
 * sets taskStatus before the title and requests use it, and setupContent wires the adapter before
 * initData loads the first page and the pin plans.
 */
package com.nornevel.component_publish.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_invite.R;
import com.nornevel.component_publish.adapter.TaskStatusManageAdapter;
import com.nornevel.component_publish.adapter.TopInfoAdapter;
import com.nornevel.component_publish.bean.AddPriceBean;
import com.nornevel.component_publish.bean.TaskStatusBean;
import com.nornevel.component_publish.bean.TopInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.event.DotaskEvent;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.CustomDialogHelper;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this ARouter path, so other screens open it by path and pass an int "status"
 * extra. It also implements the adapter's OnShowingListener, so row buttons report a position and
 * an action flag through ItemClickPos.
 */
@Route(path = "/invite/TaskStatusManageActivity")
public class TaskStatusManageActivity extends BaseActivity implements TaskStatusManageAdapter.OnShowingListener{
    private RecyclerView recyclerView;
    /**
     * Zero-based page number sent as "index". Refreshes, status changes, events and results reset
     * it to 0, so the next response replaces the list. Load-more increments it, so the next
     * response is appended.
     */
    protected int pageIndex=0;
    protected int pageSize=10;//每页显示数
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout netLayout;
    /**
     * Status filter from the launch extras. It picks the title, goes with every list request,
     * becomes the adapter's state type and decides what a row tap does. A missing extra gives 0,
     * which has no title.
     */
    private int taskStatus;//任务状态
    private TaskStatusManageAdapter taskAdapter;
    /**
     * Rows of the most recent non-empty first page; the click handlers and ItemClickPos look rows
     * up here by adapter position.
     */
    private List<TaskStatusBean.DataBean> taskList;
    /**
     * Pin plans stored by the last successful loadTopInfo, or null before one succeeds;
     * showTopDialog hands this list to its adapter.
     */
    private List<TopInfoBean.DataBean> topInfoList;
    /**
     * Copy count of the row chosen for adding a reward, set just before its dialog opens, because
     * the dialog's total is the per-copy increase times this count.
     */
    private int taskNum;
    /**
     * Last total computed by the add-reward text watcher; addTaskPrice later sends it as the
     * payment amount, so it matches the last input that parsed as a number.
     */
    private float totalPrice;
    @Override
    protected void readIntent() {
        super.readIntent();
        // extras comes from the base class after super.readIntent; the status must be read here,
        // before getTitleText and the list request use it.
        taskStatus=extras.getInt("status", 0);
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.layout_recycle;
    }

    @Override
    protected String getTitleText() {
        // Maps status 1 to 6 to the titles pending review, showing, paused, review failed, refund
        // tasks and other status; any other value returns null.
        if(taskStatus==1){
            return "待审核";
        }else if(taskStatus==2){
            return "展示中";
        }else if(taskStatus==3){
            return "已暂停";
        }else if(taskStatus==4){
            return "审核失败";
        }else if(taskStatus==5){
            return "退款任务";
        }else if(taskStatus==6){
            return "其他状态";
        }

        return null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void findViews() {
        // Views from layout_recycle; fra_net is the area that the base class's loading, empty and
        // error views use, through getLoadingTarget.
        refreshLayout=findViewById(R.id.swip);
        recyclerView=findViewById(R.id.recycler_view);
        netLayout = findViewById(R.id.fra_net);
    }
    @Override
    protected View getLoadingTarget() {
        return netLayout;
    }

    @Override
    protected void setupContent() {
        // Registration lets the two EventBus handlers below reload the list, and both handlers run
        // on the main thread.
        EventBus.getDefault().register(this);
        taskAdapter=new TaskStatusManageAdapter();
        taskAdapter.setListener(this);
        //设置尺寸、间距、颜色
        recyclerView.addItemDecoration(
                Divider.builder()
                        .color(context.getResources().getColor(R.color.app_background))
                        .height(AppUtil.dipToPxRounded(1))
                        .build()
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(taskAdapter);

        // Pulling down resets to page 0 so that onSuccess replaces the rows instead of appending
        // them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex=0;
                loadTaskList();
            }
        });


        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Called on the clicked child, findViewById matches only that child's own id, so
                // just one of these three is non-null and each branch uses only its own.
                TextView tv_sqwk = view.findViewById(R.id.tv_sqwk);
                TextView tv_qxzt = view.findViewById(R.id.tv_qxzt);
                TextView tv_xg = view.findViewById(R.id.tv_xg);
                // These parse before any branch runs, so the row's ctag, mtag and id must be
                // numeric strings for every button, or the click throws NumberFormatException.
                int ctag=Integer.parseInt(taskList.get(position).getCtag());
                int mtag=Integer.parseInt(taskList.get(position).getMtag());
                int tid=Integer.parseInt(taskList.get(position).getId());
                int payId=Integer.parseInt(taskList.get(position).getId());
                // The action is chosen from the button's current text, which the adapter sets per
                // status. "Apply for refund" sends status "3". The pin label only matches with its
                // padding spaces and opens the plan dialog.
                if (view.getId()== R.id.tv_sqwk){//申请退款、置顶
                    if(tv_sqwk.getText().equals("申请退款")){
                        modifyTaskStatus(taskList.get(position).getId(),"3");
                    }else if(tv_sqwk.getText().equals("    置顶    ")){
                        showTopDialog(taskList.get(position).getId());

                    }

                }else if (view.getId()== R.id.tv_qxzt){//取消暂停、取消展示
                    // "Cancel pause" sends "2", "cancel showing" sends "1" and "go refund" sends
                    // "3". "Go pay" opens the pay screen with the numeric task id and does not
                    // call the server.
                    if(tv_qxzt.getText().equals("取消暂停")){
                        modifyTaskStatus(taskList.get(position).getId(),"2");
                    }else if(tv_qxzt.getText().equals("取消展示")){
                        modifyTaskStatus(taskList.get(position).getId(),"1");
                    }else if(tv_qxzt.getText().equals("去付款")){
                        ARouter.getInstance().build("/rele/ReleasePayActivity").withInt("tid", payId).navigation();
                    }else if(tv_qxzt.getText().equals("去退款")){
                        modifyTaskStatus(taskList.get(position).getId(),"3");
                    }

                }else if (view.getId()== R.id.tv_zj){//追加任务份数
                    // Passes the id as a string and the unit price as a double "m", so the price
                    // must parse as a number.
                    ARouter.getInstance().build("/invite/AddNumActivity").withString("tid", taskList.get(position).getId()).withDouble("m", Double.parseDouble(taskList.get(position).getPrice()))
                            .navigation();

                }else if (view.getId()== R.id.tv_xg){//修改任务
                    // type 1 together with ctag, mtag and tid opens the release screen on this
                    // existing task.
                    ARouter.getInstance().build("/rele/ReleaseTimeActivity").withInt("ctag", ctag).withInt("mtag", mtag)
                            .withInt("tid", tid)
                            .withInt("type", 1)
                            .navigation();
                }else if (view.getId()== R.id.tv_zs){//追加任务时间
                    // Started for a result with request code 1; onActivityResult reloads the list
                    // when this screen returns result code 2.
                    Intent intent=new Intent(TaskStatusManageActivity.this,AddTimeActivity.class);
                    intent.putExtra("tid",taskList.get(position).getId());
                    intent.putExtra("m",Double.parseDouble(taskList.get(position).getPrice()));
                    startActivityForResult(intent,1);
                }
            }
        });

        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int ctag=Integer.parseInt(taskList.get(position).getCtag());
                int mtag=Integer.parseInt(taskList.get(position).getMtag());
                int tid=Integer.parseInt(taskList.get(position).getId());
                // A row tap opens the editor only for status 4 or 1. Showing tasks (2) and every
                // other status ignore taps.
                if(taskStatus==4){//审核失败
                    ARouter.getInstance().build("/rele/ReleaseTimeActivity").withInt("ctag", ctag).withInt("mtag", mtag)
                            .withInt("tid", tid)
                            .withInt("type", 1)
                            .navigation();
                }else if(taskStatus==2){//展示中没有ItemClick事件

                }else if(taskStatus==1){

                    ARouter.getInstance().build("/rele/ReleaseTimeActivity").withInt("ctag", ctag).withInt("mtag", mtag)
                            .withInt("tid", tid)
                            .withInt("type", 1)
                            .navigation();
                }

            }
        });

        // Fires when the list scrolls to its end while load-more is still enabled; onSuccess
        // disables it with loadMoreEnd once a page comes back short.
        taskAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageIndex+=1;
                loadTaskList();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Both requests start together, so the pin dialog shows plans only if loadTopInfo has
        // finished before the dialog is opened.
        loadTaskList();
        loadTopInfo();
    }
    /**
     * 置顶方案选择弹窗
     */
    private void showTopDialog(final String tid){
        // Opens a dialog tagged "2" with a fixed size of 280 by 330 dp; the views are wired when
        // the dialog binds its layout.
        final CustomDialog dialog=CustomDialogHelper.showDialog(
                getSupportFragmentManager(),
                "2",
                R.layout.dialog_zd,
                0,
                0,
               AppUtil.dipToPxRounded( 280),
                AppUtil.dipToPxRounded( 330),
                0.5f,
                false
        );
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(final View view) {
                Button bt_qx=view.findViewById(R.id.bt_qx);
                Button bt_qd=view.findViewById(R.id.bt_qd);
                // One-element arrays let the anonymous listeners record the checked plan. Both
                // stay null until a plan is checked.
                final String[] topid={null};
                final String[] price={null};
                final TopInfoAdapter topInfoAdapter=new TopInfoAdapter();
                // Takes topInfoList as it is when the dialog binds; a later reload does not update
                // an open dialog.
                topInfoAdapter.setNewData(topInfoList);
                RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                recyclerView.addItemDecoration(
                        Divider.builder()
                                .color(context.getResources().getColor(R.color.app_background))
                                .height(AppUtil.dipToPxRounded(1))
                                .build()
                );

                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(topInfoAdapter);
                topInfoAdapter.setOnChangeListener(new TopInfoAdapter.OnChangeListener() {
                    @Override
                    public void onChecked(String tInfoId,String tInfoPrice) {
                            topid[0] =tInfoId;
                            price[0] =tInfoPrice;
                    }


                });

                bt_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                bt_qd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirm only goes on once a plan is checked, and otherwise asks the user
                        // to pick one. The dialog is not dismissed here, so it stays open while
                        // the order request runs.
                        if(topid[0]!=null){
                            setTopTask(tid,topid[0],price[0]);
                        }else{
                            AppUtil.showToast("请选择置顶方案");
                        }


                    }
                });


            }
        });
    }
    /**
     * 置顶信息
     */
    private void loadTopInfo() {
        Map<String, String> map = new HashMap<>();
        // Sends only the user id; the response list replaces topInfoList.
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());

        ActionDialog.post("http://www.tasks.example/Api/User/getTopinfo", map,context, new ActionDialog.ActionCallback<TopInfoBean>() {
            @Override
            public void onStart() {
                // Each request in this class shows the loading view when it starts and hides it in
                // onFinish, whether it succeeds or fails.
                showLoading("");
            }

            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());

            }

            @Override
            public void onSuccess(TopInfoBean response) {
                // A null response shows the empty view over the task list and leaves topInfoList
                // unchanged.
                if (response == null) {
                    showEmpty("");
                    return;
                }
               //成功
               topInfoList=response.getData();
            }
        });
    }

    /**
     * 修改置顶
     */
    private void setTopTask(final String tid, String topid,final String price) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("tid", tid);
        map.put("topid",topid );

        // Typed as String so that the raw JSON body can be parsed by hand below.
        ActionDialog.post("http://www.tasks.example/Api/User/settopTask", map,context, new ActionDialog.ActionCallback<String>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());

            }

            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    showEmpty("");
                    return;
                }

                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Expects an order number at data.sn, which goes to the pay screen with flag
                    // 300 and the chosen plan's price as the total. A missing key throws
                    // JSONException, which is only logged, so no navigation happens.
                    String sn=jsonObject.getJSONObject("data").getString("sn");
                    ARouter.getInstance().build("/pay/DoPayActivity").withString("snlist",sn).withInt("flag", 300).withString("total",price).navigation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //成功

            }
        });
    }

    /**
     * 加载项目列表
     */
    private void loadTaskList() {
        Map<String, String> map = new HashMap<>();
        // Sends the user id, the status filter, the page index and the page size.
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("status",""+ taskStatus);
        map.put("index", "" + pageIndex);
        map.put("limit", pageSize + " ");

        ActionDialog.post("http://www.tasks.example/Api/User/myTask", map,context, new ActionDialog.ActionCallback<TaskStatusBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }
            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
                hideLoading();
            }
            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
                // On failure the loading area offers a retry, which requests the same pageIndex
                // again.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadTaskList();
                    }
                });
            }

            @Override
            public void onSuccess(TaskStatusBean response) {
                //成功
                if (response == null) {
                    showEmpty("");
                    return;
                }
                // The state type is set before any data, so the rows bind with the buttons for
                // this status.
                taskAdapter.setStateType(taskStatus);
                // Page 0 replaces the rows. For example, 10 rows with pageSize 10 leave load-more
                // on, while 7 rows end it.
                if (pageIndex == 0) {
                    // An empty first page shows the empty view and returns early, so taskList and
                    // the adapter keep their previous rows.
                    if (response.getData() == null || response.getData().size() == 0) {
                        showEmpty("");
                        return;
                    }
                    taskList=response.getData();
                    if(response.getData()!=null&&response.getData().size()>0){
                        taskAdapter.setNewData(response.getData());
                    }else{
                        taskAdapter.setNewData(null);
                    }
                    // A page shorter than pageSize means there is no next page; for example, 7 of
                    // 10 calls loadMoreEnd.
                    if ((response.getData() == null)||(response.getData().size() < pageSize)) {
                        taskAdapter.loadMoreEnd();
                    }
                } else {
                    // loadMoreComplete clears the footer's loading state before rows are added. A
                    // null list appends nothing and then ends paging.
                    taskAdapter.loadMoreComplete();
                    if (response.getData() != null) {
                        taskAdapter.addData(response.getData());
                    }
                    if (response.getData() == null || response.getData().size() < pageSize) {
                        taskAdapter.loadMoreEnd();
                    }
                }



            }
        });
    }

    /**
     * 修改项目状态
     */
    private void modifyTaskStatus(final String tid, String status) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        // The status value is a code chosen by the caller, taken from the button label or the
        // action flag.
        map.put("tid", ""+tid);
        map.put("status", ""+status);

        ActionDialog.post("http://www.tasks.example/Api/User/modTaskStatus", map,context, new ActionDialog.ActionCallback<TaskStatusBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }
            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
                hideLoading();
            }
            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());


            }

            @Override
            public void onSuccess(TaskStatusBean response) {
                //成功
                if (response == null) {
                    showEmpty("");
                    return;
                }
                // Shows the server's message and reloads from page 0, because the changed task may
                // no longer belong to this status filter.
                AppUtil.showToast(response.getMsg());
                pageIndex=0;
                loadTaskList();

            }
        });
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DotaskEvent event) {
        // A DotaskEvent reloads the list from the first page.
        pageIndex=0;
        loadTaskList();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(UpDataEvent event) {
        // An UpDataEvent from the pay library also reloads from the first page.
        pageIndex=0;
        loadTaskList();

    }

    @Override
    public void ItemClickPos(int pos,int flag) {
        // As in the click handler, these parse before the switch, so every flag needs numeric
        // ctag, mtag and id values.
        int ctag=Integer.parseInt(taskList.get(pos).getCtag());
        int mtag=Integer.parseInt(taskList.get(pos).getMtag());
        int tid=Integer.parseInt(taskList.get(pos).getId());
        int payId=Integer.parseInt(taskList.get(pos).getId());

        // Flag 0 edits, 1 opens the pin dialog, 2 adds time, 3 adds copies, 4 sends status "1" as
        // "cancel showing" does, and 5 adds a reward. Any other flag does nothing.
        switch (flag){
            case 0:  //重新编辑
                ARouter.getInstance().build("/rele/ReleaseTimeActivity").withInt("ctag", ctag).withInt("mtag", mtag)
                        .withInt("tid", tid)
                        .withInt("type", 1)
                        .navigation();
                break;
            case 1:  //置顶
                showTopDialog(taskList.get(pos).getId());
                break;
            case 2:  //追加时间
                Intent intent=new Intent(TaskStatusManageActivity.this,AddTimeActivity.class);
                intent.putExtra("tid",taskList.get(pos).getId());
                intent.putExtra("m",Double.parseDouble(taskList.get(pos).getPrice()));
                startActivityForResult(intent,1);
                break;
            case 3://追加份数
                ARouter.getInstance().build("/invite/AddNumActivity").withString("tid", taskList.get(pos).getId()).withDouble("m", Double.parseDouble(taskList.get(pos).getPrice()))
                        .navigation();
                break;
            case 4:
                pageIndex=0;
                modifyTaskStatus(taskList.get(pos).getId(),"1");
                break;
            case 5://添加报酬
                // taskNum must be set before the dialog is shown, because the text watcher
                // multiplies by it.
                taskNum=Integer.parseInt(taskList.get(pos).getNum());
                showAddPriceDialog(String.valueOf(tid),Float.parseFloat(taskList.get(pos).getPrice()));
                break;
        }
    }

    private void showAddPriceDialog(final String tid, final float price) {
        // Opens a dialog tagged "3" that is 280 dp wide and as tall as its content.
        final CustomDialog dialog=CustomDialogHelper.showDialog(
                getSupportFragmentManager(),
                "3",
                R.layout.dialog_addprice,
                0,
                0,
               AppUtil.dipToPxRounded(280),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0.5f,
                false
        );
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {
                Button bt_qx=view.findViewById(R.id.bt_qx);
                Button bt_qd=view.findViewById(R.id.bt_qd);
                final EditText et_price=view.findViewById(R.id.dialog_et_price);
                TextView tv_price=view.findViewById(R.id.dialog_tv_price);
                final TextView tv_total=view.findViewById(R.id.dialog_tv_totalprice);
                final TextView newPrice=view.findViewById(R.id.dialog_tv_newprice);
                // Shows the current unit price that the increase is added to.
                tv_price.setText(""+price);
                et_price.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //最多保留两位小数
                        if (s.toString().contains(".")) {
                            // Keeps at most two decimals. For "12.345" the point is at index 2 and
                            // 6-1-2=3 digits follow it, so the text is cut to "12.34". setText
                            // runs this watcher again with the shortened text.
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0,
                                        s.toString().indexOf(".") + 3);
                                et_price.setText(s);
                                et_price.setSelection(s.length());
                            }
                            // A leading point becomes "0.": typing "." first gives "0.", and a
                            // pasted ".5" also becomes "0.", dropping the 5.
                            if (s.toString().indexOf(".") == 0) {
                                s = "0.";
                                et_price.setText("0.");
                                et_price.setSelection("0.".length());
                            }
                        }
                        // A leading zero must be followed by a point, so "05" is reset to "0" and
                        // the method returns before computing totals.
                        if (s.toString().startsWith("0")
                                && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                et_price.setText(s.subSequence(0, 1));
                                et_price.setSelection(1);
                                return;
                            }
                        }

                        // For example, input "1.5" with unit price 2.0 and taskNum 10 shows 3.5 as
                        // the new price and 15.0 as the total, rounded to three decimals. Text
                        // that does not parse, such as "", throws and is caught, so the labels and
                        // totalPrice keep their old values.
                        try {
                            totalPrice= Float.parseFloat(s.toString());
                            newPrice.setText(""+(totalPrice+price));
                            totalPrice=totalPrice*taskNum;
                            totalPrice=Math.round(totalPrice*1000)/(float)1000.0;
                            tv_total.setText(""+totalPrice);

                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                bt_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                bt_qd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = et_price.getText().toString();
                        // Empty input, and input ending in a point such as "3." (point index 1 =
                        // length-1), are rejected with a toast, and the dialog stays open.
                        if (TextUtils.isEmpty(str)) {
                            AppUtil.showToast("提现金额不能为空");
                            return;
                        }
                        if(str.indexOf(".")==str.length()-1){
                            AppUtil.showToast("输入金额不正确");
                            return;
                        }

                       // Dismisses the dialog and then sends the typed per-copy increase; the
                       // payment amount comes from totalPrice, not from this string.
                       dialog.dismiss();
                        addTaskPrice(tid,et_price.getText().toString());
                    }
                });
            }
        });
    }

    private void addTaskPrice(final String tid, String price) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("tid", ""+tid);
        map.put("price", ""+price);

        ActionDialog.post("http://www.tasks.example/Api/User/addTaskPrice", map,context, new ActionDialog.ActionCallback<AddPriceBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }
            @Override
            public void onFinish() {
                hideLoading();
            }
            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());


            }

            @Override
            public void onSuccess(AddPriceBean response) {
                // success 1 starts payment with the returned order number and totalPrice, the
                // increase times the copy count. Any other value shows the server's message.
                if(response.getSuccess()==1){//成功
                    startPayment(response.getData().getSn(),""+totalPrice);
                }else{
                    AppUtil.showToast(response.getMsg());
                }

            }
        });
    }
    private void startPayment(String sn,String total){

        // Opens the pay screen with flag 999, which differs from the 300 used for pin orders,
        // together with the order number and the total.
        ARouter.getInstance().build("/pay/DoPayActivity").withInt("flag", 999).withString("snlist",sn).withString("total",total).navigation();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the AddTimeActivity launches use request code 1, and result code 2 reloads the list
        // from the first page.
        if(requestCode==1&&resultCode==2){
            pageIndex=0;
            loadTaskList();
        }
    }
}
