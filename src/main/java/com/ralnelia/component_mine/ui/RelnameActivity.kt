/*
 * Runs the identity verification screen: the user fills in a name and ID number, picks three
 * pictures (self, z and f slots) and submits them through RelnamePresenter. onPreInit must run
 * first, because it creates the presenter with this activity as its RelnameView; initData then
 * asks the presenter to check the current status. The presenter's results come back through
 * refreshUi, which locks or unlocks the form, and setSFZString, which fills the two text fields.
 * Picked pictures return through onUploadFinished, which stores them in per-slot fields that the
 * submit button later joins.
 */
package com.ralnelia.component_mine.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.nornevel.component_mine.R
import com.nornevel.component_mine.bean.RelnameAuthBean
import com.nornevel.component_mine.bean.SFZBean
import com.nornevel.component_mine.ui.activity.relname.RelnamePresenter
import com.nornevel.component_mine.ui.activity.relname.RelnameView
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.UserBean
import com.prinelio.base_code.bean.UserStorage
import com.prinelio.base_code.ui.UploadPicActivity
import com.prinelio.base_code.ui.picviewpage.ImagesActivity
import com.prinelio.base_code.utils.AppInitializer
import com.prinelio.base_code.utils.AppUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

/**

实名认证
 */
@Route(path = "/mine/RelnameActivity", extras = 110110 )
class RelnameActivity : UploadPicActivity(), RelnameView {


    /**
     * Set in onPreInit and released in onDestroy; the submit listener dereferences it with !!, so
     * clicks before onPreInit would throw.
     */
    private var presenter: RelnamePresenter? = null
    /**
     * Single-element lists holding the latest uploaded picture of each slot, handed to
     * ImagesActivity when that slot's thumbnail is tapped; each new upload replaces the list.
     */
    private var selfPics: ArrayList<String>? = null
    private var zPics: ArrayList<String>? = null
    private var fPics: ArrayList<String>? = null
    private var userStorage: UserStorage? = null
    /**
     * Each Uri field holds the local entry of the picked picture and each PicUrl field holds the
     * uploaded value; all stay empty until onUploadFinished fills that slot, and the PicUrl values
     * are what validateInput and submitAuth receive.
     */
    private var selfUri:String = ""
    private var selfPicUrl:String = ""
    private var zUri:String = ""
    private var zPicUrl:String = ""
    private var fUri:String = ""
    private var fPicUrl:String = ""

    override fun reLoad() {

    }

    override fun findViews() {

    }

    /**
     * super runs before the presenter is built, and userStorage is read from the application
     * instance at the same point.
     */
    override fun onPreInit() {
        super.onPreInit()
        presenter = RelnamePresenter(context, this)
        userStorage = BaseApplication.getInstance().userStorage
    }


    override fun setupContent() {
    }


    protected override fun getLayoutRes(): Any {
        return R.layout.activity_realname
    }

    /**
     * All picker calls share 1 as the first argument and false as the third; only the second
     * argument, the slot type, differs.
     */
    protected override fun initListeners() {
        findViewById<TextView>(R.id.qmui_self).setOnClickListener{
            startSelection(1, 1, false)
        }
        findViewById<TextView>(R.id.qmui_z).setOnClickListener{
            startSelection(1, 2, false)
        }
        findViewById<TextView>(R.id.qmui_f).setOnClickListener{
            startSelection(1, 3, false)
        }
        // The name and ID text are read at click time, so edits made after setSFZString filled
        // them are what get validated and sent.
        findViewById<QMUIRoundButton>(R.id.tv_buy).setOnClickListener{
            // validate the input before submitting
            if (presenter!!.validateInput(findViewById<EditText>(R.id.ed_name).getText().toString(),findViewById<EditText>(R.id.ed_idcard).getText().toString(),selfPicUrl,
                    zPicUrl,
                    fPicUrl)) {
                // Only reached after validateInput accepts the fields. Pictures go as one
                // comma-joined string in the order self, z, f, e.g. "a.jpg,b.jpg,c.jpg".
                presenter!!.submitAuth(findViewById<EditText>(R.id.ed_name).getText().toString(),findViewById<EditText>(R.id.ed_idcard).getText().toString(),selfPicUrl+","+
                        zPicUrl+","+
                        fPicUrl
                )
            }
        }
        findViewById<ImageView>(R.id.im_camera).setOnClickListener{
            // The camera button uses type 3, so its picked result lands in the same slot as
            // qmui_f.
            startCompressedSelection(1, 3, false, true)
        }

    }



    @SuppressLint("WrongViewCast")
    override fun getLoadingTarget(): View? {
        return rootLayout
    }

    /**
     * The status result arrives in refreshUi, which decides whether the form stays editable.
     */
    override fun initData(bundle: Bundle?) {
        presenter?.checkAuth()
    }

    /**
     * Only index 0 of each list is read, so picList is expected to be non-empty whenever uriList
     * is.
     */
    override protected fun onUploadFinished(uriList: ArrayList<String>, picList: ArrayList<String>, type: Int) {
        if (uriList.size < 1) {
            return
        }
        // The type is the second argument given to startSelection in initListeners: 1 fills the self
        // slot, 2 the z slot and 3 the f slot. Any other value is ignored.
        if (type == 2) {
            // The listener below reads zPics when clicked, not when installed, so a later upload
            // changes what the viewer shows.
            zPics = arrayListOf(picList[0])
            zUri = uriList[0]
            zPicUrl = picList[0]
            AppInitializer.loadImage(uriList[0], findViewById<ImageView>(R.id.img_z))

            findViewById<ImageView>(R.id.img_z).setOnClickListener(View.OnClickListener {
                val bundle = Bundle()
                bundle.putInt("mCur", 0)
                bundle.putStringArrayList("list", zPics)
                ImagesActivity.start(activity, zPics,0)
            })
        } else if (type == 3) {
            fPics = arrayListOf(picList[0])
            fUri = uriList[0]
            fPicUrl = picList[0]
            AppInitializer.loadImage(uriList[0], findViewById<ImageView>(R.id.img_f))
            findViewById<ImageView>(R.id.img_f).setOnClickListener(View.OnClickListener {
                val bundle = Bundle()
                bundle.putInt("mCur", 0)
                bundle.putStringArrayList("list", fPics)
                ImagesActivity.start(activity, fPics,0)
            })
        }
        else if (type == 1) {
            selfUri =uriList[0]
            selfPics = arrayListOf(picList[0])
            selfUri =uriList[0]
            selfPicUrl = picList[0]
            AppInitializer.loadImage(uriList[0], findViewById<ImageView>(R.id.img_self))
            findViewById<ImageView>(R.id.img_self).setOnClickListener(View.OnClickListener {
                val bundle = Bundle()
                bundle.putInt("mCur", 0)
                bundle.putStringArrayList("list", selfPics)
                ImagesActivity.start(activity, selfPics,0)
            })
        }
    }

    /**
     * The thumbnail viewers open bean.idcardpic at index 0, 1 and 2 for self, z and f, matching
     * the order in which submit joins the pictures.
     */
    override fun refreshUi(bean: RelnameAuthBean) {
        findViewById<TextView>(R.id.tip1).setText(bean.privacy)
        findViewById<ImageView>(R.id.img_self).setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putInt("mCur", 0)
            bundle.putStringArrayList("list", bean.idcardpic)
            // Tapping a thumbnail with an empty list only shows a toast; a null idcardpic would
            // throw here because of !!.
            if (bean.idcardpic!!.size == 0) {
                AppUtil.showToast("请先上传图片")
                return@OnClickListener
            }
            ImagesActivity.start(activity, bean.idcardpic, 0)

        })

        findViewById<ImageView>(R.id.img_z).setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putInt("mCur", 1)
            bundle.putStringArrayList("list", bean.idcardpic)
            if (bean.idcardpic!!.size == 0) {
                AppUtil.showToast("请先上传图片")
                return@OnClickListener
            }
            ImagesActivity.start(activity, bean.idcardpic, 1)
        })
        findViewById<ImageView>(R.id.img_f).setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putInt("mCur", 2)
            bundle.putStringArrayList("list", bean.idcardpic)
            if (bean.idcardpic!!.size == 0) {
                AppUtil.showToast("请先上传图片")
                return@OnClickListener
            }
            ImagesActivity.start(activity, bean.idcardpic, 2)
        })

        // Every input is disabled first, and only the final else branch turns them back on. So
        // isauth 1 or 2 leaves the form read-only, while any other value, e.g. 0, makes it
        // editable.
        findViewById<QMUIRoundButton>(R.id.tv_buy).setEnabled( false)
        findViewById<TextView>(R.id.qmui_self).setEnabled(  false)
        findViewById<TextView>(R.id.qmui_z).setEnabled(  false)
        findViewById<TextView>(R.id.qmui_f).setEnabled(  false)
        findViewById<ImageView>(R.id.im_camera).setEnabled(  false)
        findViewById<EditText>(R.id.ed_idcard).setEnabled(  false)
        findViewById<EditText>(R.id.ed_name).setEnabled(  false)
        if(bean.isauth==1){
            // For status 1 the cached user from the application's storage gets identity set to 1,
            // in memory on that object.
            val user: UserBean = BaseApplication.getInstance().userStorage.user
            user.identity=1


            findViewById<EditText>(R.id.ed_name).setText(bean.realname)
            findViewById<EditText>(R.id.ed_idcard).setText(bean.idcard)

            // get(0), get(1) and get(2) need at least three pictures. The ?. only covers a null
            // list; a list with fewer entries throws IndexOutOfBoundsException.
            AppInitializer.loadRemoteImage(bean.getIdcardpic()?.get(0), findViewById<ImageView>(R.id.img_self))
            AppInitializer.loadRemoteImage(bean.getIdcardpic()?.get(1), findViewById<ImageView>(R.id.img_z))
            AppInitializer.loadRemoteImage(bean.getIdcardpic()?.get(2), findViewById<ImageView>(R.id.img_f))
            // The button stays disabled and its text becomes "已认证", while for status 2 it becomes
            // "审核中".
            findViewById<QMUIRoundButton>(R.id.tv_buy).setText("已认证")
        }else if(bean.isauth==2){
            findViewById<EditText>(R.id.ed_name).setText(bean?.getRealname())
            findViewById<EditText>(R.id.ed_idcard).setText(bean.getIdcard())
            AppInitializer.loadRemoteImage(bean.getIdcardpic()?.get(0), findViewById<ImageView>(R.id.img_self))
            AppInitializer.loadRemoteImage(bean.getIdcardpic()?.get(1), findViewById<ImageView>(R.id.img_z))
            AppInitializer.loadRemoteImage(bean.getIdcardpic()?.get(2), findViewById<ImageView>(R.id.img_f))
            findViewById<QMUIRoundButton>(R.id.tv_buy).setText("审核中")
        }else{
            // Reached for any isauth other than 1 or 2. It restores the controls disabled above
            // but loads no stored data or pictures.
            findViewById<QMUIRoundButton>(R.id.tv_buy).setEnabled(true)
            findViewById<TextView>(R.id.qmui_self).setEnabled(true)
            findViewById<TextView>(R.id.qmui_z).setEnabled(true)
            findViewById<TextView>(R.id.qmui_f).setEnabled(true)
            findViewById<ImageView>(R.id.im_camera).setEnabled(true)
            findViewById<EditText>(R.id.ed_idcard).setEnabled(true)
            findViewById<EditText>(R.id.ed_name).setEnabled(true)

        }
    }

    override fun setSFZString(sfzBean: SFZBean?) {
        // A null sfzBean throws here. The ID number is written before the name.
        findViewById<EditText>(R.id.ed_idcard).setText(sfzBean!!.getNum())
        findViewById<EditText>(R.id.ed_name).setText(sfzBean.getName())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the base class has torn down.
        presenter?.release()
    }

    override fun getTitleText(): String {
        return "实名认证"
    }
    override fun getBackgroundRes(): Int {
        return 0
    }
}
