/*
 * Static helpers for the share layer. getShareItem maps a JShare platform name to a ShareItem
 * holding a text key and icon resources, and downloadBitmap fetches an image over HTTP and decodes
 * it. downloadBitmap blocks on network I/O, and PictureAsyncTaskSystem calls it from its
 * background thread.
 */
package com.prinelio.lib_sharelogin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jiguang.share.weibo.SinaWeiboMessage;

import com.prinelio.lib_sharelogin.R;
import com.prinelio.lib_sharelogin.shareui.ShareItemFactory;
import com.prinelio.lib_sharelogin.shareui.ShareItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareUtils {
    /**
     * Compares the name against each platform's Name constant in turn; the first match picks the
     * text key and an icon, with the same drawable used for both the normal and the hover id. An
     * unknown name becomes its own text, with both icon ids left at 0. platform must be non-null,
     * since equals is called on it.
     */
    public static ShareItem getShareItem(String platform) {
        String shareText = "";
        int iconRes =0;
        int hoverRes = 0;
        if (platform.equals(Wechat.Name)) {
            shareText = "jiguang_socialize_text_weixin_key";
            iconRes = R.drawable.jiguang_socialize_wechat;
            hoverRes = R.drawable.jiguang_socialize_wechat;
        } else if (platform.equals(WechatMoments.Name)) {
            shareText = "jiguang_socialize_text_weixin_circle_key";
            iconRes = R.drawable.jiguang_socialize_wxcircle;
            hoverRes = R.drawable.jiguang_socialize_wxcircle;
        } else if (platform.equals(WechatFavorite.Name)) {
            shareText = "jiguang_socialize_text_weixin_favorite_key";
            iconRes = R.drawable.jiguang_socialize_wxfavorite;
            hoverRes = R.drawable.jiguang_socialize_wxfavorite;
        } else if (platform.equals(SinaWeibo.Name)) {
            shareText = "jiguang_socialize_text_sina_key";
            iconRes = R.drawable.jiguang_socialize_sina;
            hoverRes = R.drawable.jiguang_socialize_sina;
        } else if (platform.equals(SinaWeiboMessage.Name)) {
            // SinaWeiboMessage differs from SinaWeibo only in its text key; it reuses the same
            // icon.
            shareText = "jiguang_socialize_text_sina_msg_key";
            iconRes = R.drawable.jiguang_socialize_sina;
            hoverRes = R.drawable.jiguang_socialize_sina;
        } else if (platform.equals(QQ.Name)) {
            shareText = "jiguang_socialize_text_qq_key";
            iconRes = R.drawable.jiguang_socialize_qq;
            hoverRes = R.drawable.jiguang_socialize_qq;
        } else if (platform.equals(QZone.Name)) {
            shareText = "jiguang_socialize_text_qq_zone_key";
            iconRes = R.drawable.jiguang_socialize_qzone;
            hoverRes = R.drawable.jiguang_socialize_qzone;
        } else {
            shareText = platform;
        }

        return ShareItemFactory.create(shareText, platform, iconRes, hoverRes, 0);
    }

    /**
     * Returns null instead of throwing on failure. A malformed URL leaves myFileUrl null, so
     * openConnection throws a NullPointerException that the second block catches. Connection
     * errors also give null, and so does data that BitmapFactory cannot decode.
     */
    public static Bitmap downloadBitmap(String imageUri) {
        Bitmap bitmap = null;

        URL myFileUrl = null;
        try {
            myFileUrl = new URL(imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            HttpURLConnection conn =
                    (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
