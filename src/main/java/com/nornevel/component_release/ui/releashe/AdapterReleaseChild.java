/*
 * Shows one category's sub-items as tiles with a picture and a title, and turns a tap on a tile
 * into a publish attempt. A tap first passes the isgoLogin check. checkAuth then asks the server
 * for the user's real-name verification status. Depending on the returned code, it prompts for
 * verification, opens the verification screen, or opens the release-time screen carrying ctag and
 * the tapped item's id. setCtag and setFragment must be called before any tap, because the
 * fragment supplies the loading indicator and the dialog's fragment manager.
 */
package com.nornevel.component_release.ui.releashe;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_release.R;
import com.nornevel.component_release.bean.IsAuthBean;
import com.nornevel.component_release.bean.ReleaseDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.CircleImageView;
import com.prinelio.base_code.widget.dialogfragment.CommonDialogFragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AdapterReleaseChild extends BaseQuickAdapter<ReleaseDataBean.MdataBean, BaseViewHolder> {

    private TextView titleView;
    private CircleImageView imageView;

    /**
     * Id of the parent category row, sent as the ctag extra. It stays 0 until setCtag is called.
     */
    private int ctag = 0;
    private int type ;

    private ReleaseFragment fragment ;
    @Override
    protected void convert(BaseViewHolder helper, ReleaseDataBean.MdataBean item) {
        bindItem(helper, item);
    }

    public AdapterReleaseChild() {
        super(R.layout.item_releasechild);
    }

    public void setCtag(int tag) {
        this.ctag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFragment(ReleaseFragment fragment) {
        this.fragment = fragment ;
    }

    protected void bindItem(BaseViewHolder helper, final ReleaseDataBean.MdataBean item) {

        imageView = helper.getView(R.id.imageView);
        titleView = helper.getView(R.id.tv_text);

        helper.addOnClickListener(R.id.ll_item);

        titleView.setText(item.getTopic());

        AppInitializer.loadImage(item.getPic(), imageView);

        // The click is handled directly on ll_item, and the tapped item is captured by this
        // listener at bind time.
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isgoLogin reports false, the tap ends here and no request is sent.
                if (!BaseApplication.getInstance().getUserStorage().isgoLogin()) {
                    return ;
                }
                checkAuth(item);
            }
        });

    }

    private void checkAuth(final ReleaseDataBean.MdataBean item) {
        Map<String, String> params = new HashMap<>();
        // The numeric user id is turned into text by appending an empty string, since the request
        // params are a String map.
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");

        ActionDialog.request("http://www.taskhub.example/Api/User/isAuth", params, mContext, new ActionDialog.ActionCallback<HttpResult<IsAuthBean>>() {
            @Override
            public void onStart() {
                fragment.showLoading("") ;
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<IsAuthBean> result) {

                 // The isauth code picks the outcome. 0 asks the user to verify, 1 continues to
                 // the release-time screen, and 2 shows an in-review toast and opens the
                 // verification screen. Any other value only has its loading cleared by onFinish.
                 if (result.data.getIsauth() == 0) {
                    //实名制
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE)
                                ARouter.getInstance().build("/mine/RelnameActivity").navigation();
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }
                    };
                    // One listener serves both buttons: the positive button opens the verification
                    // screen and the negative one dismisses the dialog. The false argument is
                    // passed before the button labels.
                    CommonDialogFragment.show(fragment.getChildFragmentManager(), "1", "未实名认证!", "发布任务需先实名认证，请先实名认证！", false, "我再想想", listener, "去实名认证", listener);
                     fragment.hideLoading() ;
                } else if (result.data.getIsauth() == 1) {
                    fragment.hideLoading() ;
                    // ctag names the parent category and mtag the tapped sub-item. For example,
                    // tapping item id 12 inside row id 3 sends ctag 3 and mtag 12.
                    ARouter.getInstance().build("/rele/ReleaseTimeActivity").withInt("ctag", ctag).withInt("mtag", item.getId()).navigation();
                } else if (result.data.getIsauth() == 2) {
                    fragment.hideLoading() ;
                    AppUtil.showToast("审核中..");
                    ARouter.getInstance().build("/mine/RelnameActivity").navigation();
                }
            }

            @Override
            public void onFinish() {
                // This is the only place the loading indicator is hidden when onError runs,
                // because onError only shows a toast.
                fragment.hideLoading() ;
            }
        });
    }
}
