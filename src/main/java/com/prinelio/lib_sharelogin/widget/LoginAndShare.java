/*
 * Short-lived Activity that hands a single link share to the Tencent SDK and closes itself when
 * the SDK reports back. start packs the share type and content into Intent extras. onCreate reads
 * them back, creates the Tencent instance and calls shareToQQ for type 0 or shareToQZone for type
 * 1. The SDK returns through onActivityResult, which passes the result on with TencentListener,
 * and every callback of that listener ends with finish().
 */
package com.prinelio.lib_sharelogin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginAndShare extends Activity {
    private int shareType = 0;
    /**
     * These defaults are overwritten in onCreate by readIntentExtras; a missing string extra sets
     * the field to null rather than keeping the default.
     */
    private String shareUrl = "http://www.share-demo.example/";
    private String shareText = "";
    private String shareTitle = "";
    private String shareImageUrl = "http://www.share-demo.example/public/Mobile/images/login_logo.png";
    private Tencent tencentApi;
    private TencentListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = new TencentListener();
        // Must run before the switch below, which branches on the type read from the extras.
        readIntentExtras();

        //得到 Tencent 实例
        tencentApi = Tencent.createInstance("", getApplicationContext());
        // Without an SDK instance nothing can be shared, so the Activity closes at once. The
        // return keeps the switch below from calling methods on the null field.
        if (tencentApi == null) {
            Toast.makeText(LoginAndShare.this, "", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A type other than 0 or 1 starts no share, and no callback will arrive to finish the
        // Activity.
        switch (shareType) {
            case 0:
                shareToQQ(shareUrl, shareTitle, shareText, shareImageUrl);
                break;
            case 1:
                shareToQZone(shareUrl, shareTitle, shareText, shareImageUrl);
                break;

        }
    }

    /**
     * 启动当前activity
     *
     * @param context      启动当前activity的上下文
     * @param type         分享类型，0 为qq，1 为qq空间
     * @param shareUrl     分享Url
     * @param shareTitle   分享标题
     * @param shareText    分享文字
     * @param shareimgUrl  分享图片url
     */
    public static void start(Context context, int type, String shareUrl, String shareTitle, String shareText, String shareimgUrl) {
        // The extra keys written here must match the ones readIntentExtras reads, or the values
        // arrive as defaults.
        Intent intent = new Intent(context, LoginAndShare.class);
        intent.putExtra("type", type);
        intent.putExtra("share_urls", shareUrl);
        intent.putExtra("share_titles", shareTitle);
        intent.putExtra("share_texts", shareText);
        intent.putExtra("share_imageurls", shareimgUrl);
        context.startActivity(intent);
    }

    /**
     * 读取当前intent 存储的信息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        // A missing type falls back to 0, the QQ share.
        shareType = intent.getIntExtra("type", 0);
        shareUrl = intent.getStringExtra("share_urls");
        shareTitle = intent.getStringExtra("share_titles");
        shareText = intent.getStringExtra("share_texts");
        shareImageUrl = intent.getStringExtra("share_imageurls");
    }

    /**
     * 分享到qq
     *
     * @param targetUrl 分享的链接
     * @param title     标题
     * @param summary   摘要
     * @param imageUrl  图片
     */
    public void shareToQQ(String targetUrl, String title,
                          String summary, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        // The QQ share takes the image as a single URL string, while shareToQZone passes it as a
        // list.
        params.putString("imageUrl", imageUrl);
        params.putString("summary", summary);
        params.putString("appName", "");
        tencentApi.shareToQQ(LoginAndShare.this, params, listener);

    }

    /**
     * 分享到qq空间
     *
     * @param targetUrl 分享的链接
     * @param title     标题
     * @param summary   摘要
     * @param imageUrl  图片
     */
    private void shareToQZone(String targetUrl, String title,
                              String summary, String imageUrl) {
        try {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            // The QZone call takes imageUrl as a string list, so the single URL is wrapped in a
            // one-element list.
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(imageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
            params.putInt("cflag", 1);
            tencentApi.shareToQzone(LoginAndShare.this, params, listener);
        } catch (Exception e) {
            // Any exception while building or sending the request shows a toast and closes the
            // Activity, since no SDK callback will follow.
            Toast.makeText(LoginAndShare.this, "分享空间成功！", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the returned data and the listener to the SDK so that the callbacks below can
        // fire. Without an SDK instance the Activity simply closes.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (tencentApi != null) {
            tencentApi.onActivityResult(requestCode, resultCode, data);
        } else {
            finish();
        }
    }

    class TencentListener implements IUiListener {

        @Override
        public void onComplete(Object result) {
            switch (shareType) {
                case 0:
                    JSONObject response = (JSONObject) result;
                    break;
                case 1:
                    Toast.makeText(LoginAndShare.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginAndShare.this, "分享空间成功！", Toast.LENGTH_SHORT).show();
                    break;
            }
            // The Activity closes after every completion, whatever the share type.
            finish();
        }

        @Override
        public void onError(UiError error) {
            // Errors show a toast and close the Activity; the UiError details are not passed on to
            // the caller.
            Toast.makeText(LoginAndShare.this, "", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel() {
            switch (shareType) {
                case 0:
                    Toast.makeText(LoginAndShare.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(LoginAndShare.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginAndShare.this, "", Toast.LENGTH_SHORT).show();
                    break;
            }
            // A cancelled share also closes the Activity, so it never stays open after the SDK
            // returns.
            finish();
        }

    }
}
