/*
 * Drives the login screen, where a phone number and password or a WeChat authorization are handed
 * to LoginPresenter. The launch bundle may carry a task id and user number, and saved credentials
 * are prefilled into the fields. WeChat login sends an auth request and sets a pending flag; the
 * code comes back later as a WXLoginEvent on the main thread and is passed on only while that flag
 * is set. On success the presenter calls returnLogin, which saves or clears credentials per the
 * remember setting and routes to task details when tid is nonzero, otherwise to the main screen.
 */
package com.nornevel.quanminzb.ui.login

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.prinelio.lib_pay.bean.event.UpDataEvent
import com.nornevel.quanminzb.R
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.bean.WXLoginEvent
import com.prinelio.base_code.utils.AppUtil
import com.prinelio.base_code.utils.AppUtils
import com.prinelio.base_code.utils.EncryptUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录页面
 * tid有值时，登录成功跳到任务详情页面.
 */
@Route(path = "/app/LoginActivity")
class LoginActivity : BaseActivity(), View.OnClickListener, LoginView {

    /**
     * Created in onPreInit and released through dispose in onDestroy.
     */
    private var presenter: LoginPresenter? = null

    override fun onPreInit() {
        super.onPreInit()
        presenter = LoginPresenter(mContext, this)
    }

    override fun getLayoutRes(): Any {
        return R.layout.activity_login
    }

    override fun showToolbar(): Boolean {
        return false
    }

    override fun getTitleText(): String? {
        return null
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun getBackgroundRes(): Int {
        return 0
    }

    /**
     * Zero means there is no task to open after login, and it is also the value used when the
     * bundle has no "tid" key.
     */
    private var tid = 0
    private var userNumber = ""
    override fun readIntent() {
        super.readIntent()
        // Missing keys fall back to 0 and an empty string, so a plain launch takes the non-task
        // branches in the register and returnLogin handlers.
        tid = rootBundle.getInt("tid", 0)
        userNumber = rootBundle.getString("usernumber", "")
    }

    override fun findViews() {
    }

    private var passwordVisible = false
    override fun initListeners() {
        img_lookpass.setOnClickListener { view ->
            passwordVisible = !passwordVisible
            // The selected state mirrors the flag so the eye icon can show which mode is active.
            img_lookpass.setSelected(passwordVisible)
            if (passwordVisible) { //密码可见
                //显示密码
                button3.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                // Places the cursor at the end of the text after switching between plain and
                // masked display.
                button3.setSelection(button3.getText().length)
            } else {
                //隐藏密码
                button3.setTransformationMethod(PasswordTransformationMethod.getInstance())
                button3.setSelection(button3.getText().length)
            }

        }
        tv_register.setOnClickListener {
            // Task context is forwarded to registration only when a task id is present; otherwise
            // RegisterActivity opens with no extras.
            if (tid != 0) {
                ARouter.getInstance().build("/app/RegisterActivity")
                        .withInt("tid", tid)
                        .withString("usernumber", userNumber)
                        .navigation()
            } else {
                ARouter.getInstance().build("/app/RegisterActivity").navigation()
            }
        }
        bt_login.setOnClickListener {
            if (presenter?.checkLoginInput(button2.text.toString(), button3.text.toString())!!) {
                // Only the password is passed through EncryptUtil.encrypt; the account is sent as
                // typed, and nothing is sent unless checkLoginInput accepts both fields.
                presenter?.loginWithPhone(button2.text.toString(), EncryptUtil.encrypt(button3.text.toString()))
            }
        }
        tv_resetpass.setOnClickListener(ForgetPassListener)
        ll_wxlogin.setOnClickListener(this)

    }

    private object ForgetPassListener : View.OnClickListener {
        override fun onClick(view: View?) {
            ARouter.getInstance().build("/app/ForgetPassActivity").navigation()
        }
    }

    @SuppressLint("WrongViewCast")
    override fun getLoadingTarget(): View? {
        return findViewById(R.id.img_back)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setupContent() {
        root_ll.setFitsSystemWindows(false)
        // Registration lets WXLoginEvent reach onEventMain below.
        EventBus.getDefault().register(this)
        // These values are empty after a login without "remember password", because returnLogin
        // stores empty strings in that case.
        button2.setText(AppUtils.getAccount(mContext))
        button3.setText(AppUtils.getPassword(mContext))
        (iv_touxiang.getDrawable() as AnimationDrawable).start()

    }

    /**
     * 微信登录: 授权结果由WXEntryActivity以WXLoginEvent带回
     */
    override fun onClick(v: View) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        api.registerApp("YOUR_WX_APP_ID")
        // Returning here leaves wxLoginPending unchanged, so no later event starts a WeChat login
        // from this tap.
        if (!api.isWXAppInstalled) {
            AppUtil.showToast("您还没有安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "login"
        // Stores whether the request was dispatched, so only a sent request can turn a later event
        // into a login.
        wxLoginPending = api.sendReq(req)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.dispose()
    }

    override fun returnLogin() {
        // The fields are read at callback time, so they hold whatever was typed when login
        // succeeded.
        if (AppUtils.isRememberPassword(mContext)) {
            AppUtils.saveAccount(mContext, button2.text.toString())
            AppUtils.savePassword(mContext, button3.text.toString())
        } else {
            AppUtils.saveAccount(mContext, "")
            AppUtils.savePassword(mContext, "")

        }
        if (tid != 0) { //登录完成跳转到任务详情
            ARouter.getInstance().build("/publish/TaskDetailsActivity")
                    .withString("tid", tid.toString())
                    .withString("usernumber", userNumber)
                    .navigation()
        } else {
            // UpDataEvent is posted before navigating, so subscribers are told to refresh on a
            // normal login but not on the task-detail path.
            EventBus.getDefault().post(UpDataEvent())
            ARouter.getInstance().build("/app/MainActivity").navigation()
        }

    }

    private var wxLoginPending = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WXLoginEvent) {
        // The loading indicator is hidden for every event, even one that is then ignored.
        hideLoading()
        if (wxLoginPending) {
            presenter!!.loginWithWx(event.code)
            // Clearing the flag after one use keeps a repeated event from starting a second WeChat
            // login.
            wxLoginPending = false
        }
    }
}
