/*
 * Shows a pull-to-refresh list of release tasks under a custom toolbar, loading them through a
 * ReleasePresenter that calls back into refreshUi. initData builds the presenter, initViews
 * inflates and attaches the toolbar and finds the list views, and initListeners wires up the list,
 * the adapter and the refresh gesture. loadData asserts that the presenter exists, so it must run
 * after initData. lazyLoad, a pull-to-refresh and reLoad all run the same load, passing the
 * refresh layout to the presenter, and onDestroy disposes the presenter.
 */
package com.nornevel.component_release.ui.releashe

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_release.R
import com.nornevel.component_release.bean.ReleaseDataBean
import com.prinelio.base_code.base.ui.LazyFragment
import com.prinelio.base_code.utils.AppUtil
import com.prinelio.base_code.utils.StatusBarUtil
import com.qmuiteam.qmui.widget.QMUIFontFitTextView
import com.zrq.divider.Divider

@Route(path = "/rele/ReleaseFragment")
class ReleaseFragment : LazyFragment(), ReleaseView {

    private var contentLayout : RelativeLayout? = null
    private var titleView: QMUIFontFitTextView? = null
    private var backButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var rightText: TextView? = null
    private var refreshLayout:SwipeRefreshLayout?=null
    private var recyclerView: RecyclerView?=null
    private var netFrame:FrameLayout?=null

    private var adapter:AdapterRelease?=null

    private var presenter:ReleasePresenter? = null
    override fun initData() {
        // The fragment passes itself as the view, so results come back through refreshUi.
        presenter=ReleasePresenter(context,this)
    }

    override fun lazyLoad() {
        loadData()
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Any {
        // Returns the layout resource id rather than a View, which the Any return type allows.
        return R.layout.layout_recycle
    }

    override fun initViews(root: View) {
        contentLayout = root.findViewById<RelativeLayout>(R.id.rl_contview)

        val toolbar = LayoutInflater.from(context).inflate(R.layout.app_toolbar,
                null) as LinearLayout
        val headState = toolbar.findViewById<View>(R.id.head_state)
        headState.setBackgroundResource(R.color.white)
        // spacer sized to the status bar above the toolbar
        val lp = headState!!.layoutParams
        // The height is set on the existing params object before the toolbar is attached, so the
        // spacer takes this height when it is laid out.
        lp.height = StatusBarUtil.getStatusBarHeight(activity)
        titleView = toolbar.findViewById<View>(R.id.tv_title) as QMUIFontFitTextView
        backButton = toolbar.findViewById<View>(R.id.im_back) as ImageView
        moreButton = toolbar.findViewById<View>(R.id.im_more) as ImageView
        rightText = toolbar.findViewById<TextView>(R.id.tv_right)

        titleView?.setTextColor(resources.getColor(R.color.black))
        titleView?.setText("发布任务")

        // Only the right-hand text stays visible, and it opens the publishing notice.
        backButton?.setVisibility(View.GONE)
        moreButton?.setVisibility(View.GONE)
        rightText?.setVisibility(View.VISIBLE)
        rightText?.setTextColor(Color.parseColor("#999999"))
        rightText?.setText("发布须知")

        contentLayout?.addView(toolbar)

        refreshLayout = root.findViewById<View>(R.id.swip) as SwipeRefreshLayout
        recyclerView=root.findViewById<View>(R.id.recycler_view) as RecyclerView

        netFrame=root.findViewById<View>(R.id.fra_net) as FrameLayout

    }

    override fun initListeners() {
        // The layout manager and divider are added only while the list has no decoration yet, so
        // calling this again does not stack a second divider.
        if(recyclerView?.itemDecorationCount==0){
            val linearLayoutManager = LinearLayoutManager(context)
            recyclerView?.layoutManager = linearLayoutManager;
            recyclerView?.addItemDecoration(Divider.builder()
                    .color(context.resources.getColor(R.color.app_background))
                    .height(AppUtil.dipToPxRounded(1f))
                    .build()
            )

        }
        refreshLayout?.isEnabled = true
        adapter = AdapterRelease()
        adapter?.setFragment(this)
        // Starts the new adapter empty, and rows arrive later through refreshUi.
        adapter?.setNewData(null)
        recyclerView!!.adapter=adapter
        // A pull gesture reloads through the presenter, which gets refreshLayout in loadData.
        refreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            loadData()
        })
        rightText!!.setOnClickListener(PublishNoticeClickListener())
    }

    override fun getTargetView(): View? {
        // The network frame found in initViews is what this fragment reports as its target view.
        return netFrame
    }

    override fun reLoad() {
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter together with the fragment's own teardown.
        presenter?.dispose()
    }

    private fun loadData(){
        presenter!!.loadTasks(refreshLayout)
    }

    /**
     * Opens the notice page through the shared web view route, passing the page address and the
     * title to show.
     */
    internal class PublishNoticeClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/code/BaseWebViewActivity")
                    .withString("url","http://www.site.example/Mobile/Index/publish.html")
                    .withString("title", "发布须知").navigation()
        }
    }

    override fun refreshUi(bean: ArrayList<ReleaseDataBean>) {
        // Replaces the adapter's rows with the whole list the presenter delivered, rather than
        // appending to them.
        adapter?.setNewData(bean)
    }

    override fun isAuth(auth: Int) {

    }

}
