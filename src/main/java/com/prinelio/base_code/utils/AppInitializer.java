/*
 * Sets up ARouter at startup and loads images with Glide. init registers each route table name
 * through LogisticsCenter's private register method, then sets ARouter's hasInit flag to false,
 * then calls ARouter.init. Except for the video-frame loader, the image loaders pass names through
 * imageUrl before handing them to Glide.
 */
package com.prinelio.base_code.utils;

import android.app.Application;
import android.widget.ImageView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 启动时初始化路由等; 用Glide加载图片。
 * 图片可以是完整网址、本地路径(/...、file:、content:)或服务器上的图片文件名(在IMAGE_BASE下)。
 */
public class AppInitializer {
    /*上传的图片在服务器上的位置*/
    public static final String IMAGE_BASE = "http://www.appserver.example/uploads/images/";

    /*路由表: 打包时由插件登记, 这里在init前逐个登记*/
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app"};

    public static void init(Application application) {
        try {
            // Reflection reaches the private static register method. Any lookup or call failure is
            // rethrown as IllegalStateException, so ARouter.init is not reached.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
            /*同一进程里再建的Application(测试时每个用例一个)也要让路由用它*/
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(application);
    }

    /**
     * 完整网址或本地路径照原样, 文件名加上IMAGE_BASE
     */
    public static String imageUrl(String image) {
        // Prefix checks are case-sensitive. For example, "a.jpg" becomes IMAGE_BASE + "a.jpg",
        // while null, "" and "/sdcard/a.jpg" come back unchanged.
        if (image == null || image.isEmpty() || image.startsWith("http://") || image.startsWith("https://")
                || image.startsWith("/") || image.startsWith("file:") || image.startsWith("content:")) {
            return image;
        }
        return IMAGE_BASE + image;
    }

    public static void loadImage(String image, ImageView imageView) {
        Glide.with(imageView.getContext()).load(imageUrl(image)).into(imageView);
    }

    /**
     * 同loadImage(服务器上的图片)
     */
    public static void loadRemoteImage(String image, ImageView imageView) {
        loadImage(image, imageView);
    }

    public static void loadCircleImage(String image, ImageView imageView) {
        Glide.with(imageView.getContext()).load(imageUrl(image)).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * 视频在second秒处的一帧
     */
    public static void loadVideoFrame(String url, ImageView imageView, int second) {
        // Glide's frame option takes microseconds, so 3 seconds becomes 3,000,000. The long
        // literal keeps large second counts from overflowing int. The url is used as given, not
        // passed through imageUrl.
        Glide.with(imageView.getContext()).load(url).apply(RequestOptions.frameOf(second * 1000000L)).into(imageView);
    }
}
