/*
 * Vertical LinearLayout that inflates a board of share buttons and routes each tap to a sharing
 * path. QQ and QZone taps launch LoginAndShare with type 0 or 1. Other platforms are looked up in
 * the JShare platform list and sent through boardListener, which either shares the link directly
 * (action 2) or starts a ShareTask that loads the image first (action 9). The link button copies
 * shareUrl to the clipboard instead. Callers set content with setShareContent and must call
 * setCanShare(true) before platform taps do anything; OnResult receives the JShare results that
 * platListener relays.
 */
package com.prinelio.lib_sharelogin.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.utils.Logger;

import com.prinelio.lib_sharelogin.R;
import com.prinelio.lib_sharelogin.shareui.ShareBoardlistener;
import com.prinelio.lib_sharelogin.shareui.ShareItem;
import com.prinelio.lib_sharelogin.util.ShareTask;
import com.prinelio.lib_sharelogin.util.ShareUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 分享布局器
 */

public class ShareLayout extends LinearLayout {

    private Context context;

    /**
     * These defaults stay in effect unless setShareContent passes a non-empty replacement.
     */
    public String shareUrl = "http://www.share-demo.example/";
    public String shareText = "";
    public String shareTitle = "";
    public String shareImageUrl = "http://www.share-demo.example/public/Mobile/images/login_logo.png";
    /**
     * Starts false, so every platform tap only shows a not-ready toast until setCanShare(true) is
     * called. The copy-link button does not check this flag.
     */
    private boolean canShare = false;
    /**
     * Chooses the branch in boardListener: 2 shares the link directly, and 9, the default, goes
     * through ShareTask. Any other value makes JShare platform taps do nothing.
     */
    private int action = 9;
    OnResult resultListener;

    /**
     * The one- and two-argument constructors both delegate here, so initView runs once per
     * instance.
     */
    public ShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);

    }

    /**
     * 设置分享内容
     *
     * @param shareUrl    url
     * @param shareTitle  标题
     * @param shareText   内容
     * @param shareImgUrl 图标
     */
    public void setShareContent(String shareUrl, String shareTitle, String shareText, String shareImgUrl) {

        // Every argument must be non-null, since isEmpty is called on it. An empty string keeps
        // the current value; for example, passing an empty title leaves the earlier title in
        // place.
        if (!shareUrl.isEmpty()) {
            this.shareUrl = shareUrl;
        }
        if (!shareText.isEmpty()) {
            this.shareText = shareText;
        }
        if (!shareTitle.isEmpty()) {
            this.shareTitle = shareTitle;
        }
        if (!shareImgUrl.isEmpty()) {
            this.shareImageUrl = shareImgUrl;
        }

    }

    /**
     * 设置可否分享
     *
     * @param can true 可以分享 false不可以分享
     */
    public void setCanShare(boolean can) {
        canShare = can;
    }
    public ShareLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public ShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }


    /**
     * shareToPlatform compares these strings with the names from
     * JShareInterface.getPlatformList(), and ShareUtils.getShareItem compares them with the SDK
     * Name constants, so they must match the SDK's platform names.
     */
    final String QQ = "QQ";
    final String WECHAT = "Wechat";
    final String WECHATMOMENTS = "WechatMoments";
    final String SINAWEIBO = "SinaWeibo";
    final String QZONE = "QZone";
    /**
     * Holds the last tapped platform; each button sets it just before calling shareToPlatform.
     */
    private String selectedPlatform;

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // With this view passed as the root, the board is attached directly under this
        // LinearLayout and inflate returns this same view, so the lookups below search the new
        // children.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_shareborder, this);
        LinearLayout llShareQq = root.findViewById(R.id.ll_share_qq);
        LinearLayout llSharezone = root.findViewById(R.id.ll_share_qqzone);
        LinearLayout llSharewx = root.findViewById(R.id.ll_share_wx);
        LinearLayout llSharewxquan = root.findViewById(R.id.ll_share_wxquan);
        LinearLayout llSharesina = root.findViewById(R.id.ll_share_sina);
        LinearLayout llShareLink = root.findViewById(R.id.ll_share_fxlj);
        llShareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlatform = QQ;
                shareToPlatform(selectedPlatform);
            }
        });
        llSharewx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlatform = WECHAT;
                shareToPlatform(selectedPlatform);
            }
        });
        llSharewxquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlatform = WECHATMOMENTS;
                shareToPlatform(selectedPlatform);
            }
        });
        llSharesina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlatform = SINAWEIBO;
                shareToPlatform(selectedPlatform);
            }
        });
        llSharezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlatform = QZONE;
                shareToPlatform(selectedPlatform);
            }
        });
        llShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying uses whatever shareUrl holds at the moment of the tap.
                ClipboardManager clipboard = (ClipboardManager) ShareLayout.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", shareUrl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShareLayout.this.context, "复制成功，可以发给朋友们了!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置分享模式
     *
     * @param action  2 直接分享链接，9 异步下载图片后分享
     */
    public void setAction(int action) {
        this.action = action;
    }

    private ShareBoardlistener boardListener = new ShareBoardlistener() {
        @Override
        public void onclick(ShareItem shareItem, String shareType) {
            // shareType is the platform name taken from the ShareItem, and both branches report
            // their outcome through platListener.
            ShareParams shareParams = new ShareParams();

            switch (action) {
                case 2:
                    // 把需要分享的参数统计为ShareParam类型
                    shareParams.setUrl(shareUrl);
                    shareParams.setShareType(2);
                    shareParams.setImagePath(shareImageUrl);
                    JShareInterface.share(shareType, shareParams, platListener);
                    break;
                case 9:
                    //异步分享图片
                    new ShareTask(shareType, shareTitle, shareText, shareUrl, shareImageUrl, platListener).execute(shareImageUrl);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * The Plat action listener.
     */
    private PlatActionListener platListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (resultListener!=null){
                resultListener.onComplete(platform, action, data);
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "";
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (resultListener!=null){
                resultListener.onError(platform, action, errorCode, error);
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                // Example: an error with message timeout and code 5 gives timeout---5; a null
                // error gives just ---5.
                msg.obj = "" + (error != null ? error.getMessage() : "")
                        + "---" + errorCode;
                Logger.dd("ShareLayout", msg.obj + "");
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (resultListener!=null){
                resultListener.onCancel(platform, action );
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "";
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, normally the
     * UI thread; handleMessage only reads the message text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
        }
    };

    /**
     * 结果监听器
     */
    public interface OnResult {
        /**
         * 分享成功
         *
         * @param platform 分享平台
         * @param action  分享方式
         * @param data    返回携带数据
         */
        void onComplete(Platform platform, int action, HashMap<String, Object> data);

        /**
         * 分享失败
         *
         * @param platform  分享平台
         * @param action    分享方式
         * @param errorcode code
         * @param error     失败信息
         */
        void onError(Platform platform, int action, int errorcode, Throwable error);

        /**
         * 取消分享
         *
         * @param platform 分享平台
         * @param action  分享方式
         */
        void onCancel(Platform platform, int action);
    }

    /**
     * 设置分享时的结果回调监听
     *
     * @param onResult 监听器
     */
    public void setOnResult(OnResult onResult) {
        // Only one listener is kept: a later call replaces the earlier one, and null stops the
        // relaying.
        this.resultListener = onResult;
    }


    /**
     * 点击监听器
     */
    public interface OnClickListener {
        /**
         * 点击事件回调
         *
         * @param v 当前点击的item
         */
        void onClick(View v);
    }


    /**
     * 分享到指定平台
     *
     * @param platform qq Qzone wechat 等
     */
    public void shareToPlatform(String platform) {
        // When sharing is disabled the toast is the only effect and no share is launched.
        if (!canShare) {
            Toast.makeText(context, "分享参数未就绪", Toast.LENGTH_SHORT).show();
           return;
        }
        List<String> platformList = JShareInterface.getPlatformList();
        // QQ and QZone go through the Tencent SDK in LoginAndShare (type 0 and 1) rather than
        // JShare, so the action setting does not apply to them.
        if (TextUtils.equals(platform, QQ)) {
            LoginAndShare.start(context, 0, shareUrl, shareTitle, shareText, shareImageUrl);
        } else if (TextUtils.equals(QZONE, platform)) {
            LoginAndShare.start(context, 1, shareUrl, shareTitle, shareText, shareImageUrl);
        } else {
            // Other names are shared only if the JShare list contains them. For example,
            // WechatMoments reaches boardListener only when JShare reports it; otherwise the loop
            // ends and the toast below is shown.
            for (String name : platformList) {
                if (name.equals(platform)) {
                    //分享到该平台
                    boardListener.onclick(ShareUtils.getShareItem(platform), ShareUtils.getShareItem(platform).platform);
                    return;
                }
            }
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }

    }
}
