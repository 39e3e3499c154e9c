/*
 * Lets a subclass pick images or videos with Matisse, optionally crop a single image with UCrop,
 * then upload the picked files one after another and receive the results through onUploadFinished.
 * A start method resets the counters and opens the picker. onActivityResult stores the picked URIs
 * and paths, then does one of three things: starts a crop, hands the raw paths straight back when
 * compression is off, or posts the first path to the handler. uploadPath compresses an image with
 * Luban or size-checks a video, then uploads it. Each upload callback records its result, advances
 * uploadIndex and starts the next path, so files go strictly in sequence while one shared progress
 * dialog tracks them.
 */
package com.prinelio.base_code.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.prinelio.base_code.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.PicUploadBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.FileHelper;
import com.prinelio.base_code.utils.UriUtil;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 上传多张图片
 */
public abstract class UploadPicActivity extends BaseActivity implements  EasyPermissions.PermissionCallbacks {
    /**
     * Compared against whole megabytes in uploadPath. The toast shown there hard-codes the same
     * 100 MB figure, so both must change together.
     */
    private static int maxSizeMb = 100;//设置视频最大为100mb
    private static String TAG =UploadPicActivity.class.getSimpleName();
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * The caller's code, handed back unchanged to onUploadFinished. It is separate from the fixed
     * Matisse code 0 used to recognise the picker result.
     */
    private int requestCode;
    private ProgressDialog progressDialog;
    @Override
    public void onPreInit(){
        // The dialog's range is 0 to 100, matching the percentage the upload callbacks post to the
        // handler as message what 1.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Set from the number of URIs the picker returns. Each chain stops once uploadIndex reaches
     * this value.
     */
    private int selectedCount = 1;//当前已选中图片数量
    /**
     * The position in selectedPaths of the file being uploaded. Every success, failure or skip
     * moves it forward by exactly one.
     */
    private int uploadIndex = 0;//当前正在上传的图片序号
    private int maxSelectable = 1;//最大可选图片数量
    private String uploadType = "";//上传类型

    /**
     * Passed to Matisse to number the selections. It is kept until a subclass changes it.
     */
    boolean countable=true;
    /**
     * 0 picks images and 1 picks videos. In uploadPath, 1 also routes files to the video size
     * check and uploadVideo instead of Luban.
     */
    int mediaType=0;
    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * EasyPermissions calls this method again by itself once every permission asked for under code
     * 124 is granted. A denied request therefore reopens the picker without the subclass retrying.
     */
    @AfterPermissionGranted(124)
    public void openPicker() {
        if (hasPermissions()) {
            Set<MimeType> mimeTypeSet = MimeType.ofImage();
            // Any mediaType other than 0 or 1 keeps the image set chosen on the line above.
            switch(mediaType){
                case 0:mimeTypeSet=MimeType.ofImage();break;
                case 1:mimeTypeSet=MimeType.ofVideo();break;
            }
            Matisse.from(this)
                    .choose(mimeTypeSet)//选择类型
                    .capture(true)
                    .countable(countable)
                    .captureStrategy(new CaptureStrategy(true, "com.sampleapp.fileprovider"))//是否启动拍照功能
                    .maxSelectable(maxSelectable)//最大可选数量
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.7f)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.zhihu_theme)//选择图片样式(默认)
                    .forResult(0);
        } else {
            // The rationale text is shown if the user has refused before. The result comes back
            // through onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, "软件需要读取本机文件权限和拍照权限", 124, PERMISSIONS);
        }
    }

    private ArrayList<Uri> selectedUris = new ArrayList<>();//已选中uri集合
    private ArrayList<String> selectedPaths = new ArrayList<>();//已选中path集合
    private ArrayList<String> uploadedPaths = new ArrayList<>();//已上传成功的path列表
    private ArrayList<String> uploadedUrls  = new ArrayList<>();//已上传成功的url列表
    /**
     * Called once per chain with the successfully uploaded original paths and their server URLs in
     * matching order. When compression is off it is instead called at once with the picked paths
     * and an empty URL list.
     */
    protected  abstract void onUploadFinished(ArrayList<String> paths, ArrayList<String> urls,int reqCode);
    private boolean cropEnabled = false;//裁剪启用状态
    /**
     * Kept across calls: only startCompressedSelection changes it, so a later startSelection
     * inherits the last value.
     */
    private boolean compressEnabled = true;//压缩启用状态

    /**
     * 启动图片选择
     * @param maxSize 最多选择图片数量
     * @param reqCode 请求码值
     * @param cropsImage 是否裁剪图片[限单张图片时可用]
     */
    protected void startSelection(int maxSize, int reqCode, boolean cropsImage) {
        // The three start methods share this reset. Without clearing the lists, a second chain
        // would report the first chain's results as well.
        this.requestCode = reqCode;
        this.maxSelectable = maxSize;
        uploadIndex = 0;
        uploadedPaths.clear();
        uploadedUrls.clear();
        // cropEnabled is only assigned for a single-image pick. A multi-image call leaves whatever
        // value an earlier single-image call set.
        if (maxSize == 1)
            cropEnabled = cropsImage;
       openPicker();
    }
    /**
     * 带类型选择图片
     *
     * @param maxSize    图片数量
     * @param reqCode    返回值
     * @param cropsImage 是否裁剪
     * @param type       上传类型
     */
    protected void startTypedSelection(int maxSize, int reqCode, boolean cropsImage, String type) {
        this.requestCode = reqCode;
        this.maxSelectable = maxSize;
        // The only start method that sets uploadType. uploadImage sends it as the "type" form
        // field, and other start methods leave the last value in place.
        this.uploadType = type;
        uploadIndex = 0;
        uploadedPaths.clear();
        uploadedUrls.clear();
        if (maxSize == 1)
            cropEnabled = cropsImage;
        openPicker();
    }

    /**
     * 在设定压缩或者不压缩时候的上传图片
     * @param maxSize 图片数量
     * @param reqCode 返回值
     * @param cropsImage 是否裁剪
     * @param compress 压缩或者不压缩
     */
    protected void startCompressedSelection(int maxSize, int reqCode, boolean cropsImage, boolean compress) {
        this.requestCode = reqCode;
        this.maxSelectable = maxSize;
        // The value persists for every later selection until this method is called again.
        compressEnabled = compress;
        uploadIndex = 0;
        uploadedPaths.clear();
        uploadedUrls.clear();
        if (maxSize == 1)
            cropEnabled = cropsImage;
        openPicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*选择图片返回*/
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // These lists replace the fields. selectedPaths, not the URIs, is what the upload
            // chain indexes by uploadIndex.
            selectedUris = (ArrayList<Uri>) Matisse.obtainResult(data);
            selectedPaths=(ArrayList<String>)Matisse.obtainPathResult(data);
            selectedCount = selectedUris.size();
            if (cropEnabled) {
                // Only the first URI is cropped. The crop result comes back below under
                // UCrop.REQUEST_CROP and then enters the same upload path.
                startCrop(selectedUris.get(0));//单图裁剪
            } else {
                if(compressEnabled){
                    // The worker thread only wraps the first path in a message. handleMessage then
                    // calls uploadPath on the handler's thread, and the remaining paths follow
                    // from the upload callbacks.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = selectedPaths.get(0);
                            handler.sendMessage(message);
                        }
                    }).start();
                }else {
                // With compression off nothing is uploaded. The picked paths are returned directly
                // with no URLs.
                onUploadFinished(selectedPaths, new ArrayList<String>(), this.requestCode);
                }
            }
        }
        /*裁剪图片返回*/
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取文件路径
                    Message message = new Message();
                    message.what = 0;
                    // The cropped file's path starts the upload. uploadedPaths still records
                    // selectedPaths at the same index, i.e. the originally picked path.
                    message.obj = UriUtil.getPath(getBaseContext(), resultUri);
                    handler.sendMessage(message);
                }
            }).start();
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (hasPermissions()) {
                AppUtil.showToast("权限申请成功");
            } else {
                AppUtil.showToast("权限获取失败");
            }
        }
    }



    /**
     * Static with a weak reference, so pending messages do not hold the activity itself. The cast
     * in handleMessage means it only works with an UploadPicActivity.
     */
    public static class UploadHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        UploadHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);

        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadPicActivity uploadPicActivity = (UploadPicActivity) activityRef.get();
            switch (msg.what) {
                case 1:
                    // Message 1 carries a percentage boxed as an Integer by the upload callbacks.
                    int progress = (int) msg.obj;
                    if (uploadPicActivity.progressDialog != null)
                        uploadPicActivity.progressDialog.setProgress(progress);
                    break;
                case 0:
                    // uploadPath only starts compression or the request; the result arrives later
                    // through the upload callbacks, which close the dialog at the end of the chain.
                    uploadPicActivity.uploadPath((String) msg.obj);
                    break;
            }

        }
    }
    /**
     * Created during activity construction, so messages from the worker threads and upload
     * callbacks are handled on that thread's Looper.
     */
    protected UploadHandler handler = new UploadHandler(this);
    private void uploadPath(String path) {

        // A null path, for example from a URI that UriUtil cannot resolve, stops here: the index
        // does not advance and onUploadFinished is not called.
        if(path==null){
            return;
        }
        /*文件压缩上传*/
        File file = new File(path);
        if(mediaType==1){//如果是视频的话
            //吃力一下多少M的视频
            long size_m = (FileHelper.getFileSize(path)/1024)/1024;
            if(size_m>maxSizeMb){
                AppUtil.showToast("上传文件最大不能超过100MB");
                // A file over the limit is skipped like a failed upload, so the chain goes on.
                skipToNext();
                return;
            }
            /*上传视频*/
            uploadVideo(file);
        }else{
            /*图片的压缩*/
            Luban.with(UploadPicActivity.this)
                    .load(file)//待压缩文件
                    .ignoreBy(100)
                    .setTargetDir(getCompressDir())//压缩目录
                    .setCompressListener(new OnCompressListener() {//回调
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Compression finishes asynchronously. After onDestroy nulls the
                            // lists, continuing would touch them, so the callback stops here.
                            if (isDestroyed()) return;
                            uploadImage(file);
                        }


                        @Override
                        public void onError(Throwable e) {
                            if (isDestroyed()) return;
                            // A file that cannot be compressed is skipped like a failed upload.
                            AppUtil.showToast("第" + (uploadIndex + 1) + "张上传失败");
                            skipToNext();
                        }
                    }).launch();
        }
    }

    /** Skips the current file like a failed upload: the next one uploads, or the chain ends. */
    private void skipToNext() {
        uploadIndex++;
        if (uploadIndex < selectedCount) {
            uploadPath(selectedPaths.get(uploadIndex));
        }
        if (uploadIndex == selectedCount) {
            progressDialog.dismiss();
            onUploadFinished(uploadedPaths, uploadedUrls, requestCode);
        }
    }

    /**
     * 上传视频
     */
    protected void uploadVideo(final File file) {
        // The map is empty, so the video request sends only the file part.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        List<File> files = new ArrayList<>();
        files.add(file);
        ActionDialog.uploadFiles("https://www.upload-server.example/Api/Upload/uploadFile/",
                map, files, context,
                new ActionDialog.ActionCallback<HttpResult<PicUploadBean>>() {
                    private int lastProgress = -1;

                    @Override
                    public void onBefore() {
                        // Only the first file of a chain shows the dialog. Later files reuse it
                        // and just change its message.
                        if (uploadIndex == 0) {
                            progressDialog.setMessage("视频上传");
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onProgress(long current, long total, boolean done) {
                        Log.e("main",current+"  :   "+total+" :"+done);
                        Message message = Message.obtain();
                        // A percentage of the bytes sent, e.g. 512 of 2048 gives 25. lastProgress
                        // starts at -1 per upload, so the first 0 is posted.
                        int value = (int) (current*100/total);
                        // Only rising values are posted. Once 100 is reached, every further
                        // callback is posted too.
                        if (lastProgress==100 || value > lastProgress) {
                            lastProgress = value;
                            message.what = 1;
                            message.obj = value;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (isDestroyed()) return;
                        progressDialog.setMessage("第" + (uploadIndex + 1) + "个上传失败");
                        // A failed video is counted but added to neither list, so the two lists
                        // stay matched pair by pair.
                        uploadIndex++;
                        if (uploadIndex < selectedCount) {
                            uploadPath(selectedPaths.get(uploadIndex));
                        }

                        if (uploadIndex == selectedCount) {
                            progressDialog.dismiss();
                            onUploadFinished(uploadedPaths, uploadedUrls, requestCode);
                        }
                    }

                    @Override
                    public void onResponse(HttpResult<PicUploadBean> result) {
                        if (isDestroyed()) return;
                        progressDialog.setMessage("第" + (uploadIndex + 1) + "个上传成功");
                        // The recorded path is the picked one at uploadIndex, not the uploaded
                        // file. The video URL comes from getFile, while images use getPic.
                        uploadedPaths.add(selectedPaths.get(uploadIndex));
                        uploadedUrls.add(result.data.getFile());
                        uploadIndex++;
                        if (uploadIndex < selectedCount) {
                            uploadPath(selectedPaths.get(uploadIndex));
                        }
                        if (uploadIndex == selectedCount) {
                            progressDialog.dismiss();
                            onUploadFinished(uploadedPaths, uploadedUrls, requestCode);
                        }
                    }

                    @Override
                    public void onAfter() {
                    }
                });
    }


    /**
     * 上传图片
     */
    protected void uploadImage(File file) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The current uploadType is sent as a form field next to the file.
        map.put("type", uploadType);
        List<File> files = new ArrayList<>();
        files.add(file);
        ActionDialog.uploadFiles("https://www.upload-server.example/Api/Upload/uploadFormPic/",
                map, files, context,
                new ActionDialog.ActionCallback<HttpResult<PicUploadBean>>() {
                    int lastProgress = -1;

                    @Override
                    public void onBefore() {
                        if (uploadIndex == 0) {
                            progressDialog.setMessage("图片上传");
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onProgress(long current, long total, boolean done) {
                        // The parent callback runs first. Progress is then throttled the same way
                        // as in uploadVideo.
                        super.onProgress(current, total, done);
                        Message message = Message.obtain();
                        int value = (int) ((current*100) / total);
                        if (lastProgress==100 || value > lastProgress) {
                            lastProgress = value;
                            message.what = 1;
                            message.obj = value;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (isDestroyed()) return;
                        AppUtil.showToast("第" + (uploadIndex + 1) + "张上传失败");
                        progressDialog.setMessage("第" + (uploadIndex + 1) + "张上传失败");
                        uploadIndex++;
                        if (uploadIndex < selectedCount) {
                            uploadPath(selectedPaths.get(uploadIndex));
                        }

                        if (uploadIndex == selectedCount) {
                            progressDialog.dismiss();
                            onUploadFinished(uploadedPaths, uploadedUrls, requestCode);
                        }
                    }

                    @Override
                    public void onResponse(HttpResult<PicUploadBean> result) {
                        if (isDestroyed()) return;
                        AppUtil.showToast("第" + (uploadIndex + 1) + "张上传成功");
                        progressDialog.setMessage("第" + (uploadIndex + 1) + "张上传成功");
                        // Paths and URLs are added together at the same point, so index i of one
                        // list always matches index i of the other.
                        uploadedPaths.add(selectedPaths.get(uploadIndex));
                        uploadedUrls.add(result.data.getPic());
                        uploadIndex++;
                        if (uploadIndex < selectedCount) {
                            uploadPath(selectedPaths.get(uploadIndex));
                        }
                        if (uploadIndex == selectedCount) {
                            progressDialog.dismiss();
                            onUploadFinished(uploadedPaths, uploadedUrls, requestCode);
                        }
                    }

                    @Override
                    public void onAfter() {
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. On a full grant it also runs openPicker again through the
        // annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only a permanent denial opens the settings dialog. Its return arrives in
        // onActivityResult under DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(this, PERMISSIONS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The upload and compression callbacks check isDestroyed() before they use these.
        uploadedPaths = null;
        uploadedUrls = null;
        selectedPaths = null;
        selectedUris = null;
        // Clears any pending progress or upload-start messages so the handler does not deliver
        // them after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 裁剪图片，采用Ucrop库
     */
    private void startCrop(Uri uri) {
        /*UCrop*/
        String destinationFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        //设置文件保存路径与格式
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName + ".jpeg"));
        //构建裁剪参数设置对象
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2, 3);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorAccent));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorAccent));
        options.setMaxScaleMultiplier(5.0F);
        options.setImageToCropBoundsAnimDuration(666);
        // A square crop capped at 400 by 400 pixels. start launches UCrop so that its result
        // returns under UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(uri, destinationUri)
                .withAspectRatio(1.0F, 1.0F)//设置裁剪宽高比例
                .withMaxResultSize(400, 400);//设置最大裁剪尺寸
        uCrop.withOptions(options);
        uCrop.start(this);
    }


    /***
     * 设置压缩目录
     */
    private String getCompressDir() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        // mkdirs returns false when the directory already exists, so both branches return the same
        // path.
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }


}
