/*
 * Lets a user reset a forgotten password in two steps. First a phone number is used to request a
 * verification code. Then the phone, the code and the encrypted new password are posted, and on
 * success the login screen opens and this one closes. A TimerUtil bound to the code button runs
 * the resend countdown: setupContent restores it so the button stays disabled while a countdown
 * survives, and sendVerifyCode starts it on success. Both requests show loading before and hide it
 * after, show a toast with the error message on failure, and onDestroy cancels the two request
 * tags.
 */
package com.nornevel.quanminzb.ui.forgetpass

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.quanminzb.R
import com.prinelio.base_code.http.ActionDialog
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.bean.BaseBean
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.utils.AppUtil
import com.prinelio.base_code.utils.EncryptUtil
import com.prinelio.base_code.utils.TimerUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import okhttp3.Call

@Route(path = "/app/ForgetPassActivity")
class ForgetPassActivity : BaseActivity() {
    /**
     * Readable from outside but assigned only here, in setupContent.
     */
    var timer: TimerUtil? = null
        private set

    override fun getLayoutRes(): Any {
        return R.layout.activity_forget
    }

    override fun findViews() {

    }

    override fun initListeners() {
        findViewById<QMUIRoundButton>(R.id.bt_code).setOnClickListener {
            // Only blankness is checked before a code is requested.
            if (AppUtil.isBlank(findViewById<EditText>(R.id.ed_phone).text.toString())) {
                AppUtil.showToast("请输入正确的手机号码")
            } else {
                sendVerifyCode()
            }
        }

        findViewById<QMUIRoundButton>(R.id.bt_reset_pass).setOnClickListener {
            if (validateInput()) {
                // Passes the new password, while phone and code are read again inside
                // resetPassword.
                resetPassword(findViewById<EditText>(R.id.ed_newpass).text.toString())
            }
        }
    }

    @SuppressLint("WrongViewCast")
    override fun getLoadingTarget(): View? {
        // The network frame in the activity layout serves as the loading target.
        return findViewById(R.id.fra_net)
    }


    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setupContent() {
        timer = TimerUtil(this)
        timer?.bindButton(findViewById<QMUIRoundButton>(R.id.bt_code))
        // The countdown is restored before running is read, so a countdown still running keeps
        // the code button disabled.
        timer?.restoreCountdown()
        // Selected plus disabled marks the button as counting down, and otherwise it is reset to
        // its normal clickable state.
        if (timer!!.running) {
            findViewById<QMUIRoundButton>(R.id.bt_code).setSelected(true)
            findViewById<QMUIRoundButton>(R.id.bt_code).setEnabled(false)
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_code).setSelected(false)
            findViewById<QMUIRoundButton>(R.id.bt_code).setEnabled(true)
        }
    }

    override fun getTitleText(): String? {
        return "忘记密码"
    }

    override fun getBackgroundRes(): Int {
        return 0
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels anything still running under the two request tags once the activity is gone.
        ActionDialog.getInstance().cancelTag("getPassVerifCode")
        ActionDialog.getInstance().cancelTag("ResetPass")
    }


    /**
     * Checks run in order and stop at the first failure, each with its own toast: phone, code and
     * new password must be non-blank, and then the confirmation must match exactly. For example, a
     * new password of abc123 with a confirmation of abc124 passes the first three checks and fails
     * the last.
     */
    fun validateInput(): Boolean {

        if (AppUtil.isBlank(findViewById<EditText>(R.id.ed_phone).text.toString())) {
            AppUtil.showToast("请输入正确的手机号码")
            return false
        }
        if (AppUtil.isBlank(findViewById<EditText>(R.id.ed_code).text.toString())) {
            AppUtil.showToast("请输入正确的验证码")
            return false
        }
        if (AppUtil.isBlank(findViewById<EditText>(R.id.ed_newpass).text.toString())) {
            AppUtil.showToast("密码长度不能小于6位数")
            return false
        }

        if (findViewById<EditText>(R.id.ed_newpass).text.toString()
                != findViewById<EditText>(R.id.ed_affirm).text.toString()) {
            AppUtil.showToast("两次密码不相同，请重新输入")
            return false
        }

        return true
    }


    fun sendVerifyCode() {
        val mapTokens = HashMap<String, String>()
        // Only the phone number is sent to request a code.
        mapTokens.put("phone", findViewById<EditText>(R.id.ed_phone).text.toString())

        ActionDialog.request("https://www.site.example/Api/Login/getPassVerifCode", mapTokens, mContext, object : ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
            override fun onError(call: Call?, e: Exception) {
                AppUtil.showToast(e.message.toString())
            }

            override fun onResponse(response: HttpResult<BaseBean>) {
                // The countdown starts only after a response arrives, so a failed request leaves
                // the button usable.
                if (timer != null) {
                    timer!!.startCountdown()
                }
                findViewById<QMUIRoundButton>(R.id.bt_code).setSelected(true)
            }

            override fun onBefore() {
                showLoading("")
            }

            override fun onAfter() {
                hideLoading()
            }
        })

    }

    fun resetPassword(pass: String) {
        val mapTokens = HashMap<String, String>()
        mapTokens.put("phone", findViewById<EditText>(R.id.ed_phone).text.toString())
        // The password is encrypted with EncryptUtil before sending, while phone and code go as
        // typed.
        mapTokens.put("pass", EncryptUtil.encrypt(pass))
        mapTokens.put("code", findViewById<EditText>(R.id.ed_code).text.toString())

        ActionDialog.request("https://www.site.example/Api/Login/ResetPass", mapTokens, mContext, object : ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
            override fun onError(call: Call?, e: Exception) {
                AppUtil.showToast(e.message.toString())
            }

            override fun onResponse(response: HttpResult<BaseBean>) {
                ARouter.getInstance()
                        .build("/app/LoginActivity").navigation()
                // Finishing after navigating removes this screen from the back stack, so going
                // back from login does not return here.
                finish()
            }

            override fun onBefore() {
                showLoading("")
            }

            override fun onAfter() {
                hideLoading()
            }
        })

    }
}
