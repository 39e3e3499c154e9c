/*
 * Runs form posts, multipart uploads and file downloads on one shared OkHttpClient through a
 * single instance. Every call goes through enqueue. It fires the start callbacks on the calling
 * thread, then on OkHttp's thread turns the response into a parsed object or a saved file path,
 * and passes success or failure to the main thread through deliver. Each request carries a caller
 * tag, so cancelTag can stop all of a screen's calls, as BaseActivity does in onDestroy.
 * ActionCallback spreads each event over several method names.
 */
package com.prinelio.base_code.http;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 网络请求: 表单提交、文件上传与下载, 结果按回调的泛型用Gson解析后在主线程回调;
 * HttpResult的success不为1时按出错回调(onFailure(code, msg), onError), 异常信息为服务器的msg。
 * request/post 是同一个表单请求, upload/uploadFiles 同为上传, dismiss/cancelTag 同为取消。
 */
public class ActionDialog {
    private static final ActionDialog instance = new ActionDialog();
    /**
     * Bound to the main looper, so all result callbacks except onProgress run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    /**
     * One client for every call, so its dispatcher sees all queued and running calls when
     * cancelTag searches them; connect times out after 15 s and read after 30 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static ActionDialog getInstance() {
        return instance;
    }

    /**
     * Always a POST, with an empty form when params is null. Each value goes through
     * String.valueOf, so 5 is sent as "5" and a null value as "null".
     */
    public static <T> void request(String url, Map<String, ?> params, Object tag, ActionCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        instance.enqueue(new Request.Builder().url(url).tag(tag).post(form.build()).build(), callback, null);
    }

    public static <T> void post(String url, Map<String, ?> params, Object tag, ActionCallback<T> callback) {
        request(url, params, tag, callback);
    }

    /**
     * All files go in parts under the same name "file" with type application/octet-stream; files
     * must not be null, or the loop throws.
     */
    public static <T> void uploadFiles(String url, Map<String, ?> params, List<File> files, Object tag, final ActionCallback<T> callback) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        for (File file : files) {
            multipart.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        final RequestBody body = multipart.build();
        // Wraps the multipart body only to count bytes as OkHttp writes them; type and length pass
        // through unchanged.
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // If the length is -1 (unknown), done never becomes true in the progress calls.
                final long total = contentLength();
                // A new counting sink on each writeTo, so if OkHttp writes the body again the
                // count restarts at 0.
                BufferedSink counting = Okio.buffer(new okio.ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(okio.Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // Runs on OkHttp's thread, not through deliver. E.g. a 3000-byte body
                        // written as 2048 and then 952 bytes gives (2048, 3000, false) and then
                        // (3000, 3000, true).
                        callback.onProgress(written, total, written == total);
                    }
                });
                body.writeTo(counting);
                // Without this flush the last buffered bytes would not reach the real sink, and
                // the final progress call would not happen.
                counting.flush();
            }
        };
        instance.enqueue(new Request.Builder().url(url).tag(tag).post(counted).build(), callback, null);
    }

    public static <T> void upload(String url, Map<String, ?> params, List<File> files, Object tag, ActionCallback<T> callback) {
        uploadFiles(url, params, files, tag, callback);
    }

    /**
     * 下载到外部存储的dir目录, 回调得到本地文件路径
     */
    public static void download(String url, String dir, Object tag, ActionCallback<String> callback) {
        // The directory sits under external storage; an existing directory is reused, and the
        // result of mkdirs is not checked.
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        // The file name is the last path segment without the query, e.g. ".../files/a.apk?v=2"
        // gives "a.apk"; a file with that name is overwritten.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.contains("?")) name = name.substring(0, name.indexOf('?'));
        // A non-null target makes enqueue save the body to disk instead of parsing it, and the
        // callback gets the file path.
        instance.enqueue(new Request.Builder().url(url).tag(tag).build(), callback, new File(folder, name));
    }

    /**
     * Searches both queued and running calls, since a call may be in either; tags are compared
     * with equals, and tag itself must not be null.
     */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * Null-safe entry to cancelTag.
     */
    public void dismiss(Object tag) {
        if (tag != null) cancelTag(tag);
    }

    /**
     * onBefore and onStart run at once on the caller's thread, before the request is queued.
     */
    private <T> void enqueue(Request request, final ActionCallback<T> callback, final File target) {
        final Application app = BaseApplication.getInstance();
        callback.onBefore();
        callback.onStart();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Network errors and timeouts lead to the three error names and then the finish
                // pair, with no onFailure(int, String).
                deliver(app, () -> {
                    callback.failed(call, e);
                    callback.finished();
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status gives onFailure with the HTTP code, then the error names
                    // with a message like "HTTP 404 Not Found".
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        final String message = response.message();
                        deliver(app, () -> {
                            callback.onFailure(code, message);
                            callback.failed(call, new IOException("HTTP " + code + " " + message));
                            callback.finished();
                        });
                        return;
                    }
                    // For downloads T is String, so the saved path stands in as the result;
                    // otherwise parse runs here on the network thread.
                    final T result = target != null ? (T) save(response, target) : callback.parse(response.body().string());
                    // Only a parsed HttpResult is checked, so a BaseBean reply with success 0
                    // still reaches onSuccess. E.g. success 0 with msg "wrong code" gives
                    // onFailure(0, "wrong code"), then the error names with that message.
                    if (result instanceof HttpResult && ((HttpResult) result).success != 1) {
                        final HttpResult refused = (HttpResult) result;
                        deliver(app, () -> {
                            callback.onFailure(refused.success, refused.msg);
                            callback.failed(call, new Exception(refused.msg));
                            callback.finished();
                        });
                        return;
                    }
                    // Success order is onResponse, onSuccess, then onAfter and onFinish.
                    deliver(app, () -> {
                        callback.onResponse(result);
                        callback.onSuccess(result);
                        callback.finished();
                    });
                } catch (final Exception e) {
                    // Any failure in reading, parsing or saving takes the same path as a network
                    // error, wrapped in an IOException if needed.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    // Runs on every path, including the early returns, so the connection is
                    // released.
                    response.close();
                }
            }
        });
    }

    /**
     * 在主线程回调; 发出请求的Application已被新的取代(测试宿主每个用例一个)时不再回调
     */
    private static void deliver(final Application app, final Runnable answer) {
        // The Application is compared when the task runs, not when it is posted, so a result
        // arriving after the swap is dropped.
        mainHandler.post(() -> {
            if (app == BaseApplication.getInstance()) answer.run();
        });
    }

    private static String save(Response response, File target) throws IOException {
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return target.getAbsolutePath();
    }

    /**
     * 回调: 两套名字(onBefore/onStart, onResponse/onSuccess, onAfter/onFinish)都会被调用, 按需覆盖其一
     */
    public abstract static class ActionCallback<T> {
        public void onBefore() {
        }

        public void onStart() {
        }

        public void onResponse(T response) {
        }

        public void onSuccess(T response) {
        }

        public void onError(Call call, Exception e) {
        }

        public void onError(Request request, Exception e) {
        }

        public void onFailure(Call call, Exception e) {
        }

        public void onFailure(int code, String message) {
        }

        public void onProgress(long current, long total, boolean done) {
        }

        public void onAfter() {
        }

        public void onFinish() {
        }

        /**
         * Error order is onError(Call), onError(Request), then onFailure(Call).
         */
        void failed(Call call, Exception e) {
            onError(call, e);
            onError(call.request(), e);
            onFailure(call, e);
        }

        /**
         * onAfter runs before onFinish.
         */
        void finished() {
            onAfter();
            onFinish();
        }

        /**
         * Reads the type argument from the direct superclass. For new
         * ActionCallback<HttpResult<UserBean>>() {} that is HttpResult<UserBean>, which Gson then
         * builds. If the direct superclass is not parameterized, String is used and the raw body
         * is returned. A String or Object argument also returns the body unparsed.
         */
        T parse(String body) {
            Type type = getClass().getGenericSuperclass();
            Type resultType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
            if (resultType == String.class || resultType == Object.class) return (T) body;
            return gson.fromJson(body, resultType);
        }
    }
}
