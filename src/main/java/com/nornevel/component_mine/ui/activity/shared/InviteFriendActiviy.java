/*
 * Invite-friends screen that loads poster images for the current user and lets the user share,
 * save or copy the poster on the visible page. initData requests the poster names, stores them in
 * posterUrls and shows them in the ViewPager through PosterPagerAdapter. Each share button builds
 * a ShareLayout for the visible poster and reports the share to the server through sharePoint(4)
 * when it completes or is cancelled. The save button downloads the poster and asks the media
 * scanner to index it, and the copy button puts the poster URL on the clipboard. initListeners
 * uses the button fields set by findViews, so findViews must run before it.
 */
package com.nornevel.component_mine.ui.activity.shared;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jiguang.share.android.api.Platform;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.QCodeShareBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.FileHelper;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.lib_sharelogin.widget.ShareLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * ARouter registers this activity under this path, so other modules can open it by path without a
 * class reference.
 */
@Route(path = "/mine/InviteFriendActiviy", extras = 110110)
public class InviteFriendActiviy extends BaseActivity {

    /**
     * Created and registered at the start of initListeners with the app id string.
     */
    private IWXAPI wxApi;


    private LinearLayout wechatButton;
    private LinearLayout wechatMomentsButton;
    private LinearLayout qqButton;
    private LinearLayout qzoneButton;
    private LinearLayout copyTextButton;
    private LinearLayout savePicButton;
    private ViewPager viewPager;
    /**
     * Poster file names as the server returns them, relative to the upload image folder. This is
     * null until a load returns a non-empty list, and every button handler returns early while it
     * is null.
     */
    List<String> posterUrls;
    /**
     * Holds the most recent share layout; each share click replaces it with a new one.
     */
    ShareLayout shareLayout;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activty_invitefriend;
    }

    @Override
    protected void initListeners() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without posters there is nothing to share, and reading the current item would
                // fail on the null list.
                if (posterUrls == null) return;
                // The pager adapter is built from the same list, so the page index is also an
                // index into posterUrls.
                int currentItem = viewPager.getCurrentItem();
                shareLayout = new ShareLayout(context);
                shareLayout.setCanShare(true);
                // The full image URL is built from the stored relative name and passed both as the
                // first and the last argument, with a fixed title text and an empty third
                // argument.
                shareLayout.setShareContent("http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem),
                        "下载乐享派，领现金红包！", "", "http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem));
                shareLayout.shareToPlatform("Wechat");

                // Both a completed and a cancelled share report share type 4 to the server; the
                // error callback does not report anything.
                shareLayout.setOnResult(new ShareLayout.OnResult() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

                        sharePoint(4);
                    }

                    @Override
                    public void onError(Platform platform, int action, int errorCode, Throwable error) {

                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        sharePoint(4);
                    }
                });
            }
        });

        // Same flow as the button above, with the share target string passed to shareToPlatform as
        // the only difference.
        wechatMomentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posterUrls == null) return;
                int currentItem = viewPager.getCurrentItem();
                shareLayout = new ShareLayout(context);
                shareLayout.setCanShare(true);
                shareLayout.setShareContent("http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem),
                        "下载乐享派，领现金红包！", "", "http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem));
                shareLayout.shareToPlatform("WechatMoments");

                shareLayout.setOnResult(new ShareLayout.OnResult() {
                    @Override
                    public void onComplete(Platform platform, int action, final HashMap<String, Object> data) {

                        sharePoint(4);

                    }

                    @Override
                    public void onError(Platform platform, int action, int errorCode, Throwable error) {

                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        sharePoint(4);
                    }
                });
            }
        });

        // Same flow as the first share button, with a different target string for shareToPlatform.
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posterUrls == null) return;
                int currentItem = viewPager.getCurrentItem();
                shareLayout = new ShareLayout(context);
                shareLayout.setCanShare(true);
                shareLayout.setShareContent("http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem),
                        "下载乐享派，领现金红包！", "", "http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem));
                shareLayout.shareToPlatform("QQ");

                shareLayout.setOnResult(new ShareLayout.OnResult() {
                    @Override
                    public void onComplete(Platform platform, int action, final HashMap<String, Object> data) {

                        sharePoint(4);

                    }

                    @Override
                    public void onError(Platform platform, int action, int errorCode, Throwable error) {

                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        sharePoint(4);
                    }
                });
            }
        });

        // Same flow as the first share button, with a different target string for shareToPlatform.
        qzoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (posterUrls == null) return;
                int currentItem = viewPager.getCurrentItem();
                shareLayout = new ShareLayout(context);
                shareLayout.setCanShare(true);
                shareLayout.setShareContent("http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem),
                        "下载乐享派，领现金红包！", "", "http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem));
                shareLayout.shareToPlatform("QZone");

                shareLayout.setOnResult(new ShareLayout.OnResult() {
                    @Override
                    public void onComplete(Platform platform, int action, final HashMap<String, Object> data) {

                        sharePoint(4);

                    }

                    @Override
                    public void onError(Platform platform, int action, int errorCode, Throwable error) {

                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        sharePoint(4);
                    }
                });
            }
        });

        savePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (posterUrls == null) return;
                int currentItem = viewPager.getCurrentItem();
                // Passes the relative name; saveImage adds the image base URL itself.
                saveImage(posterUrls.get(currentItem));

            }
        });
        copyTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (posterUrls == null) return;
                int currentItem = viewPager.getCurrentItem();

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                clipboard.setPrimaryClip(ClipData.newPlainText("乐享派", "http://www.appserver.example/uploads/images/" + posterUrls.get(currentItem)));
                Toast.makeText(context, "复制成功，可以发给朋友们了!", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void findViews() {
        wechatButton = findViewById(R.id.ll_share_wx);
        wechatMomentsButton = findViewById(R.id.ll_share_wxquan);
        qqButton = findViewById(R.id.ll_share_qq);
        qzoneButton = findViewById(R.id.ll_share_qqzone);
        copyTextButton = findViewById(R.id.ll_copytext);
        savePicButton = findViewById(R.id.ll_preservepic);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected View getLoadingTarget() {
        // The loading, error and empty states from the base activity are drawn over this view.
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void setupContent() {
        // A negative page margin makes neighbouring posters overlap the edges of the current one.
        // Keeping three pages alive on each side avoids reloading images while the user swipes,
        // and the transformer shrinks pages that are away from the centre.
        viewPager.setPageMargin(-20);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new MyGallyPageTransformer());
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {

        Map<String, String> param = new HashMap<>();
        param.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        ActionDialog.request("http://www.appserver.example/Api/User/invite", param, context, new ActionDialog.ActionCallback<HttpResult<QCodeShareBean>>() {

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

                AppUtil.showToast(e.toString());
                // The retry passes null because this method never reads the bundle.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        initData(null);
                    }
                });

            }

            @Override
            public void onSuccess(HttpResult<QCodeShareBean> result) {
                // A null result shows the empty state and returns before result.data is read.
                if (result == null) {
                    showEmpty("");
                    return;
                }
                // Only a non-empty list replaces posterUrls and installs a new adapter, so an
                // empty list leaves the pager as it was and does not show the empty state.
                if (result.data.getPosterArr() != null && result.data.getPosterArr().size() > 0) {

                    posterUrls = result.data.getPosterArr();
                    viewPager.setAdapter(new PosterPagerAdapter(posterUrls));
                }

            }
        });
    }

    @Override
    protected String getTitleText() {
        return "邀请好友";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    //适配器
    class PosterPagerAdapter extends PagerAdapter {
        private List<String> posters;

        public PosterPagerAdapter(List<String> pics) {
            posters = pics;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages instead of throwing.
            return posters == null ? 0 : posters.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added to the container before its image is loaded, so it can take its
            // place in the pager while the image arrives.
            ImageView imageView = new ImageView(context);
            container.addView(imageView);
            // The stored name is passed as it stands, without the base URL that the share, save
            // and copy paths add.
            AppInitializer.loadImage(posters.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so a plain identity check matches a page to its
            // key.
            return view == object;
        }
    }


    private void saveImage(String url) {

        final String imageUrl = "http://www.appserver.example/uploads/images/" + url;

        // The folder string given here is the same one onSuccess resolves through
        // FileHelper.getSdcardDir to locate the saved file.
        ActionDialog.download(imageUrl, "/乐享派/", context, new ActionDialog.ActionCallback<String>() {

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

            }


            @Override
            public void onSuccess(String s) {

                // The path is rebuilt from the same folder and the last URL segment, so it stays
                // correct only if the download uses that segment as its file name.
                File file = new File(FileHelper.getSdcardDir("/乐享派/"), getFileName(imageUrl));
                scanFile(file, context);

                AppUtil.showToast("保存图片成功");
            }
        });
    }


    //抽取文件名字
    private String getFileName(String url) {
        // For example, a URL ending in /images/a1.jpg gives a1.jpg; a string with no slash is
        // returned whole.
        int start = url.lastIndexOf("/");
        if (start >= 0) {
            return url.substring(start + 1, url.length());
        } else {
            return url;
        }
    }

    //更新文件夹
    private static void scanFile(File file, Context context) {
        // The media scanner broadcast asks the system to index the new file, so gallery apps can
        // show the saved poster.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }


    /**
     * Reports a share of the given type for the current user; on a network error the reload
     * retries with the same type.
     */
    private void sharePoint(final int type) {
        Map<String, String> param = new HashMap<>();
        param.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        param.put("type", "" + type);
        ActionDialog.request("http://www.appserver.example/Api/User/sharePoint", param, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {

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

                AppUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        sharePoint(type);
                    }
                });

            }

            @Override
            public void onSuccess(HttpResult<BaseBean> ret) {
                int success = ret.success;
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100 is reported as the same share type 4 used by the share
        // buttons.
        if (requestCode == 100) {
            sharePoint(4);
        }
    }
}
