/*
 * Shows the signed-in user's profile screen and sends edits of avatar, nickname, sex and birthday
 * to the server through UserInfoPresenter, which reports back through the UserDataView callbacks
 * reFreshUi and getSelect. findViews binds the views. initListeners wires taps to dialogs, pickers
 * and other routed screens. setupContent creates the presenter and registers for EventBus. Because
 * those steps dereference views and the presenter with !!, findViews must run before the other
 * two, and setupContent must run before initData. Phone changes arrive separately as
 * PhoneEventBean events, and the real-name row asks the server for its status before deciding
 * where to go.
 */
package com.ralnelia.component_mine.ui.headset

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_mine.R
import com.nornevel.component_mine.bean.RelnameAuthBean
import com.nornevel.component_mine.bean.UserInfoBean
import com.nornevel.component_mine.bean.event.PhoneEventBean
import com.nornevel.component_mine.ui.activity.headset.UserDataView
import com.nornevel.component_mine.ui.activity.headset.UserInfoPresenter
import com.example.jpushdemo.JPushManager
import com.prinelio.base_code.http.ActionDialog
import com.prinelio.base_code.manager.AppManager
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.bean.UserStorage
import com.prinelio.base_code.ui.UploadPicActivity
import com.prinelio.base_code.utils.AppInitializer
import com.prinelio.base_code.utils.AppUtil
import com.prinelio.base_code.utils.AppUtils
import com.prinelio.base_code.widget.CircleImageView
import com.prinelio.base_code.widget.dialog.BaseDialog

import java.util.Arrays

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/UserDataActivity", extras = 110110)
class UserDataActivity : UploadPicActivity(), UserDataView {

    private var sexSpinner: Spinner? = null
    private var phoneView: TextView? = null
    /**
     * Spinner labels; the selected position itself, 0, 1 or 2, is what updateSex sends as the sex
     * code.
     */
    private val sexOptions = arrayOf("未知", "男", "女")
    private var nicknameView: TextView? = null
    private var sexView: TextView? = null
    private var sexSpinnerDup: Spinner? = null
    private var birthdayView: TextView? = null
    /**
     * Copied from R.array.sex_list in setupContent and handed to the sex picker; it stays null
     * until then.
     */
    private var sexList: List<String>? = null

    private var userStorage: UserStorage? = null

    private var llUserFace: LinearLayout? = null
    private var imUserFace: ImageView? = null
    private var tvLoginOut: TextView? = null
    private var llChangePhone: LinearLayout? = null
    private var llYourName: LinearLayout? = null

    /**
     * Created in setupContent; every profile update and the initial load go through it.
     */
    private var presenter: UserInfoPresenter? = null

    /**
     * Picker result callback. Type 3 is the birthday code and type 1 the sex code, matching the
     * showPicker calls in initListeners; any other type is ignored.
     */
    override fun getSelect(type: Int, text: String?) {
        if (type == 3) {
            birthdayView!!.text = text
        } else if (type == 1) {

            sexView!!.text = text
        }
    }

    /**
     * Only the first chosen picture is used. An empty uri_list returns early, and pic_list must
     * hold at least as many entries as uri_list. For example, ["a","b"] and ["p","q"] send "p" and
     * "a" with the avatar view.
     */
    override fun onUploadFinished(uri_list: ArrayList<String>, pic_list: ArrayList<String>, index: Int) {
        if (uri_list.size < 1) return
        selectedUri = uri_list[0]
        selectedPic = pic_list[0]
        presenter!!.updateAvatar(selectedPic, selectedUri, imUserFace)
    }

    override fun getLayoutRes(): Any {
        return R.layout.activity_info
    }

    /**
     * Reads the avatar URL and phone from the launch extras and keeps them for setupContent to
     * display.
     */
    override fun onPreInit() {
        super.onPreInit()
        avatarUrl = extras.getString("url")
        phone = extras.getString("phone")
    }

    override fun initListeners() {
        findViewById<CircleImageView>(R.id.im_user_face).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startTypedSelection(1, 1, true, "1")
            }
        })

        //修改昵称
        llYourName!!.setOnClickListener(UserNameClickListener)
        //修改手机号
        llChangePhone!!.setOnClickListener(UserPhoneClickListener)
        //退出登录
        tvLoginOut!!.setOnClickListener(object : View.OnClickListener {
            // Logout clears the stored user and saved login, closes every activity, and then opens
            // the main screen on page 0. The push logout runs last and uses the application
            // context, because this activity's context belongs to a screen that has just been
            // finished.
            override fun onClick(v: View?) {
                userStorage!!.logout()
                AppUtils.clearLoginInfo(context)
                AppManager.getInstance().finishAllActivity()
                ARouter.getInstance().build("/app/MainActivity").withInt("page_index", 0).navigation()

                val jPushManager = JPushManager()

                jPushManager.onLogout(applicationContext)
            }
        })

        // The real-name row does not open a screen directly; checkRealName first asks the server
        // whether the user is verified.
        findViewById<LinearLayout>(R.id.ll_shiName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkRealName()
            }
        })
        findViewById<LinearLayout>(R.id.ll_bindalipay).setOnClickListener(BindAlipayClickListener)
        findViewById<LinearLayout>(R.id.ll_bindWxPay).setOnClickListener(BindWxPayClickListener)
        findViewById<LinearLayout>(R.id.ll_bindback).setOnClickListener(BindBankClickListener)
        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener(AddressClickListener)
        findViewById<LinearLayout>(R.id.ll_paypass).setOnClickListener(PayPassClickListener)
        findViewById<LinearLayout>(R.id.ll_wxcode).setOnClickListener(WxCodeClickListener)
        findViewById<LinearLayout>(R.id.ll_alcode).setOnClickListener(AlCodeClickListener)
        findViewById<LinearLayout>(R.id.ll_xgmm).setOnClickListener(ModPassClickListener)

        // Both the nickname text and the tvxg label below open the same nickname dialog.
        nicknameView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showNicknameDialog()
            }
        })

        findViewById<TextView>(R.id.tvxg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showNicknameDialog()
            }
        })

        // Type 3 with no list makes the presenter show the birthday picker, whose result returns
        // through getSelect.
        birthdayView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter!!.showPicker(3, "", null)
            }
        })

        sexView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Type 1 with the sex labels from R.array.sex_list; getSelect writes the picked
                // text into sexView.
                presenter!!.showPicker(1, "", sexList)
            }
        })
    }

    /**
     * The dialog starts with the current nickname. Commit sends the trimmed text to the presenter
     * together with nicknameView and then closes the dialog. Blank input leaves the dialog open
     * and sends nothing.
     */
    private fun showNicknameDialog() {
        val dialog = BaseDialog(context, R.layout.dialog_name_layout, 1.0f)
        dialog.cancelable(true).canceledOnTouchOutside(true).animation(R.style.DialogCentreAnim)
        val nameInput = dialog.getView(R.id.ed_name) as EditText
        nameInput.setText(nicknameView!!.text)
        val commitView = dialog.getView(R.id.dialog_commit) as TextView
        dialog.showDialog()
        commitView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The trim predicate strips leading and trailing spaces and control characters, so
                // "  Tom\t" becomes "Tom" and "   " becomes empty.
                val name = nameInput.text.toString().trim { it <= ' ' }
                if (name.isEmpty()) {

                } else {
                    presenter!!.updateNickname(name, nicknameView)
                    dialog.dismissDialog();
                }
            }
        })
    }

    /**
     * Binds the view fields that initListeners, setupContent and the callbacks later use with !!.
     */
    override fun findViews() {
        llUserFace = findViewById(R.id.ll_user_face)
        imUserFace = findViewById(R.id.im_user_face)
        llYourName = findViewById(R.id.ll_your_name)
        llChangePhone = findViewById(R.id.ll_change_phone)
        tvLoginOut = findViewById(R.id.tv_loginout)
        phoneView = findViewById(R.id.tv_phone)
        sexSpinner = findViewById(R.id.sp_sex)
        nicknameView = findViewById(R.id.tv_headname)
        sexSpinnerDup = findViewById(R.id.sp_sex)
        birthdayView = findViewById(R.id.tv_birthday)
        sexView = findViewById(R.id.tv_sex)
    }

    /**
     * Counts selection callbacks from the sex spinner so that the first ones, fired by setup
     * rather than the user, are not submitted.
     */
    var spinnerCount = 0
    private var selectedUri: String = ""
    private var selectedPic: String = ""

    /**
     * The isRegistered check keeps a second call from registering this activity with EventBus
     * twice, which EventBus rejects.
     */
    override fun setupContent() {

        presenter = UserInfoPresenter(context, this@UserDataActivity)

        userStorage = BaseApplication.getInstance().userStorage
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        AppInitializer.loadImage(userStorage!!.userFace, imUserFace)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, sexOptions)
        sexSpinner!!.adapter = adapter
        // With the safe call, a null userStorage shows the text "null" instead of throwing.
        findViewById<TextView>(R.id.tv_zhanghu).setText(userStorage?.uid.toString())
        findViewById<TextView>(R.id.tv_name).setText(userStorage?.user?.realname)
        sexSpinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>,
                                        view: View, position: Int, id: Long) {

                // From the third callback on, the position is sent as the sex code. For example,
                // if the third callback has position 2, "2" is sent; the first two callbacks are
                // only counted.
                sexSpinner!!.setSelection(position)
                spinnerCount++
                // 前两次选择回调不提交
                if (spinnerCount > 2) {
                    presenter!!.updateSex("" + position.toString())
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        })
        AppInitializer.loadCircleImage(avatarUrl, findViewById(R.id.im_user_face))
        findViewById<TextView>(R.id.tv_phone).setText(phone)

        val stringArray = this.resources.getStringArray(R.array.sex_list)

        // Wrapped in a new ArrayList so the picker gets its own list, separate from the array
        // returned by the resources.
        sexList = ArrayList(Arrays.asList(*stringArray))
    }

    private var avatarUrl: String? = null;
    private var phone:String?=null;
    /**
     * reLoad reuses this path with a null bundle, so it must not depend on saved state.
     */
    override fun initData(savedInstanceState: Bundle?) {

        presenter!!.loadUserInfo()
    }


    override fun onDestroy() {
        super.onDestroy()
        userStorage = null
    }

    /**
     * Delivered on the main thread, so the view can be updated directly with whatever phone number
     * was posted while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(eventBean: PhoneEventBean) {

        phoneView!!.text = eventBean.phone
    }

    override fun reLoad() {
        initData(null)
    }

    /**
     * The nickname comes from the global user storage, not from bean. Sex codes "0", "1" and "2"
     * set their label, and any other value leaves sexView unchanged. An empty birthday shows the
     * placeholder text.
     */
    override fun reFreshUi(bean: UserInfoBean) {
        nicknameView!!.text = BaseApplication.getInstance().userStorage.user.nicknname
        if (bean.sex.equals("0")) {
            sexView!!.text = "未填写"
        } else if (bean.sex.equals("1")) {
            sexView!!.text = "男"
        } else if (bean.sex.equals("2")) {
            sexView!!.text = "女"
        }
        if (bean!!.birthday.equals("")) {
            birthdayView!!.text = "未填写"
        } else {
            birthdayView!!.text = bean.birthday
        }
    }

    /**
     * Sends the user id to the isAuth endpoint, with the loading view shown from onStart until
     * onFinish. A failure toasts the exception message.
     */
    private fun checkRealName() {

        val params = java.util.HashMap<String, String>()

        params["userid"] = "" + BaseApplication.getInstance().userStorage.uid.toString()


        ActionDialog.request("https://www.shop.example/Api/User/isAuth", params, context,
                object : ActionDialog.ActionCallback<HttpResult<RelnameAuthBean>>() {
                    override fun onStart() {
                        showLoading("");
                    }

                    override fun onFinish() {
                        hideLoading()
                    }

                    override fun onError(request: Request, e: Exception) {
                        AppUtil.showToast(e.message)
                    }

                    override fun onSuccess(response: HttpResult<RelnameAuthBean>) {

                        // isauth 0 opens the verification screen, 1 and 2 only show a status
                        // toast, and any other value does nothing.
                        if (response.data.isauth == 0) {
                            ARouter.getInstance().build("/mine/RelnameActivity").navigation()
                        } else if (response.data.isauth == 1) {
                            AppUtil.showToast("已认证!")
                        } else if (response.data.isauth == 2) {
                            AppUtil.showToast("已提交认证(审核中)")
                        }
                    }
                })
    }

    /**
     * Each of these listeners is a stateless object that only routes by path, so one instance can
     * serve any view. This one opens the name screen with type 0.
     */
    internal object UserNameClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/UserNameActivity").withInt("type", 0).navigation()
        }
    }

    internal object AddressClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/shop/AddressActivity").withBoolean("isBind", false).navigation()
        }
    }
    internal object UserPhoneClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/UserPhoneActivity").navigation()
        }
    }

    internal object ModPassClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/ModPassActivity").navigation()
        }
    }

    /**
     * QRCodeActivity is opened with type "2" here and with type "1" by WxCodeClickListener.
     */
    internal object AlCodeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/QRCodeActivity").withString("type", "2").navigation()
        }
    }

    internal object WxCodeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/QRCodeActivity").withString("type", "1").navigation()
        }
    }

    internal object PayPassClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/SetPayPassActivity").withBoolean("isBind", false).navigation()
        }
    }

    internal object BindBankClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/BankCardListActivity").navigation()
        }
    }

    /**
     * Both payment-binding rows open the same screen and differ only in mType, 1 here and 0 for
     * BindAlipayClickListener; both pass isBind false.
     */
    internal object BindWxPayClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/BindWxorAliActivity").withInt("mType", 1).withBoolean("isBind", false).navigation()
        }
    }

    internal object BindAlipayClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/mine/BindWxorAliActivity").withInt("mType", 0).withBoolean("isBind", false).navigation()
        }
    }


    /**
     * 获取标题栏文字
     */
    override fun getTitleText(): String {
        // A fixed title, set before any user data has loaded.
        return "个人设置"
    }

    /**
     * 获取标题栏背景色
     */
    override fun getBackgroundRes(): Int {
        return 0
    }

    override fun getLoadingTarget(): View? {
        return null
    }

}
