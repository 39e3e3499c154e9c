/*
 * Downloads one APK over HTTP into a fixed folder on external storage and reports to the Handler
 * given at construction: what 1 with the percent in arg1, what 0 when the stream ends, and what 2
 * on any exception. It runs through AsyncTask.execute or through a direct downloadApk call on the
 * caller's thread. The read loop continues only while the downloading flag holds, and stopDownload
 * clears that flag.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.ui.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class DownloadTask extends AsyncTask {

    public static String downloadDir = Environment.getExternalStorageDirectory() + "/ZYBDownload/";
    public static String apkFileName = BaseApplication.getAppContext().getResources().getString(R.string.app_name) + "1.5.9.APK";
    private int lastProgress = 0;

    private Boolean downloading = false;


    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds only when execute received a String array itself, as UpdateNewApk passes
        // it.
        return downloadApk((String[]) params);
    }


    public DownloadTask(Handler handler) {
        this.handler = handler;
    }

    protected String downloadApk(String... sUrl) {
        this.downloading = true;

        try {
            URL url = new URL(sUrl[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            // This is -1 when the server sends no length; the quotient below is then negative, and
            // no progress message is sent.
            int fileLength = urlConnection.getContentLength();

            InputStream is = urlConnection.getInputStream();

            File file = new File(downloadDir);
            if (!file.exists())
                file.mkdirs();

            // The File is turned back into its path string, so the target is downloadDir plus the
            // file name, and any earlier file there is truncated.
            String apkFilePath = downloadDir + new File(apkFileName);
            File apkFile = new File(apkFilePath);

            FileOutputStream fos = new FileOutputStream(apkFile);

            int count = 0;
            byte[] buffer = new byte[2048];
            int bytesRead = 0;
            int total = 0;
            int progress = 0;
            int reportedProgress = 0;
            do {
                bytesRead = is.read(buffer);
                count = bytesRead;
                total += count;
                progress = (int) (((float) total / (float) fileLength) * 100);
                // Reports only on a jump of more than one point: for 100000 bytes, 2048 read gives
                // 2, and 2 - 0 > 1 sends it; 4096 gives 4, and 4 - 2 > 1 sends again.
                if ((progress - reportedProgress) > 1) {
                    Log.i("下载进度：", progress + "%");
                    Message message = this.handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = progress;
                    // At end of stream read returns -1, which also lowers total by one; that last
                    // value is not sent.
                    if (bytesRead != -1) {
                        this.handler.sendMessage(message);
                        lastProgress = progress;
                    }
                    reportedProgress = progress;

                }
                // Completion is signalled only here; a loop left through stopDownload sends
                // nothing.
                if (count <= 0) {
                    Log.i("下载进度：", "下载完成");
                    this.handler.sendEmptyMessage(0);
                    downloading = false;
                    break;
                }
                fos.write(buffer, 0, count);
            } while (downloading);
            fos.close();
            is.close();
            return null;
        } catch (Exception e) {
            // Any exception from the URL, the connection or the file writes lands here and is
            // reported as what 2.
            System.out.println(e);
            downloading = false;
            this.handler.sendEmptyMessage(2);
        }
        return null;
    }

    private Handler handler;

    public Boolean isDownloading() {
        return downloading;
    }

    public void stopDownload() {
        this.downloading = false;
    }


}
