/*
 * Lets the user view and replace a payment QR code image of one of two kinds, chosen by the type
 * extra ("1" or any other value). readIntent stores the type, which decides the title, which code
 * initData shows from getPaymentCode, and the type sent on upload. Tapping the image starts a
 * picture selection through the UploadPicActivity base. onUploadFinished stores the local path and
 * URL, previews the image and enables the button. Pressing the button posts the local path with
 * the type, and a non-null response disables the button until another picture is picked.
 */
package com.nornevel.component_mine.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码
 */
@Route(path = "/mine/QRCodeActivity",
extras = 110110)
public class QRCodeActivity extends UploadPicActivity {
    private ImageView qrCodeImage;
    private QMUIRoundButton actionButton;

    /**
     * Type from the intent extras, defaulting to "1"; getTitleText, initData and uploadPaymentCode
     * all branch on it or send it.
     */
    private String payType;
    /**
     * Local path of the picked image; it stays blank until a selection finishes, and whether it is
     * blank decides if the button is enabled.
     */
    private String picPath;
    /**
     * URL returned by the base class for the picked image.
     */
    private String uploadedUrl;

    /**
     * Both strings start empty rather than null, so the isBlank checks in setupContent treat the
     * screen as having no picture before any selection.
     */
    public QRCodeActivity (){
        picPath = "";
        uploadedUrl = "";
    }

    /**
     * Does nothing for a null or empty URL list; only request type 1, the one the image tap
     * starts, replaces the picture, and the button state is then recomputed from picPath.
     */
    @Override
    protected void onUploadFinished(ArrayList<String> urlList, ArrayList<String> pathList, int requestType) {
        if (urlList != null && urlList.size() >= 1) {
            if (requestType == 1) {
                uploadedUrl = urlList.get(0);
                picPath = pathList.get(0);
                AppInitializer.loadImage(picPath, qrCodeImage);
            }
            if (AppUtil.isBlank(picPath)) {
                actionButton.setEnabled(false);
                actionButton.setBackgroundColor(Color.parseColor("#999999"));
            } else {
                actionButton.setEnabled(true);
                actionButton.setBackgroundColor(Color.parseColor("#ff5757"));
            }
        }
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_qrcode;
    }

    /**
     * getTitleText calls payType.equals, so it relies on this having set payType first.
     */
    @Override
    protected void readIntent() {
        super.readIntent();
        payType = extras.getString("type","1");
    }

    @Override
    protected String getTitleText() {
        // Any type other than "1" gets the second title.
        if (payType.equals("1")){
            return "微信收款码";
        }else {
            return "支付宝收款码";
        }
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        qrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request type 1 here is the value onUploadFinished checks; the other arguments go
                // to the base selection as they stand.
                startTypedSelection (1,1,true,"1");
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only uploads once a picture has been picked; otherwise a toast asks
                // for one.
                if (!AppUtil.isBlank(picPath)){
                    uploadPaymentCode();
                }else {
                    AppUtil.showToast ("请添加图片!");
                }
            }
        });


    }

    @Override
    public void findViews() {
        qrCodeImage = findViewById(R.id.iv_pic);
        actionButton = findViewById(R.id.bt_sc);
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    /**
     * Sets the button state from picPath, using the same grey for disabled and red for enabled as
     * onUploadFinished.
     */
    @Override
    protected void setupContent() {
        if (AppUtil.isBlank(picPath)) {
            actionButton.setEnabled(false);
            actionButton.setBackgroundColor(Color.parseColor("#999999"));
        } else {
            actionButton.setEnabled(true);
            actionButton.setBackgroundColor(Color.parseColor("#ff5757"));
        }
    }

    /**
     * Fetches both stored payment codes for the user; the callback receives the raw response
     * string and parses it by hand.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());

        ActionDialog.post("http://www.api.example/Api/User/getPaymentCode",
                params,
                context,
                new ActionDialog.ActionCallback<String>() {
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
                        AppUtil.showToast(e.getMessage());
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                // The retry calls initData with null, since the saved state is not
                                // read here.
                                initData(null);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String result) {
                           if (result != null){
                               try {
                                   // Expects a data object holding both wxcode and alicode; if
                                   // either key is missing, getString throws, the exception is
                                   // caught and printed, and no image is loaded.
                                   JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                                   String wxCode = jsonObject.getString("wxcode");
                                   String aliCode = jsonObject.getString("alicode");
                                   // Type "1" shows wxcode, and any other type shows alicode; a
                                   // blank code leaves the current image in place.
                                   if (payType.equals("1")){
                                       if (!AppUtil.isBlank (wxCode)){
                                           AppInitializer.loadImage(wxCode,qrCodeImage);
                                       }
                                   }else {
                                       if (!AppUtil.isBlank (aliCode)){
                                           AppInitializer.loadImage(aliCode,qrCodeImage);
                                       }
                                   }
                                }catch (JSONException e)
                                {
                                       e.printStackTrace();
                                }
                           }
                    }
                });
    }
    /**
     * Sends the user id, the code type and picPath, the local file path, to the upload endpoint.
     */
    private void uploadPaymentCode() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("type",payType);
        params.put("pic",picPath);

        ActionDialog.post("http://www.api.example/Api/User/upPaymentCode",
                params,
                context,
                new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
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
                        AppUtil.showToast(e.getMessage());
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                uploadPaymentCode();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> result) {
                        // After a non-null response the server message is toasted and the button
                        // is disabled, so the same picture is not sent again until a new selection
                        // re-enables it.
                        if (result != null){
                            AppUtil.showToast ("收款码图片"+result.msg);
                            actionButton.setEnabled(false);
                            actionButton.setBackgroundColor(Color.parseColor("#999999"));
                        }
                     }
                });
    }
}
