/*
 * Tests the shared picking and upload flow of UploadPicActivity through a minimal subclass,
 * PickScreen, which records what onUploadFinished hands back. Each test grants or denies
 * permissions and puts files where the gallery reads them. runNext then builds the gallery or
 * cropper from the intent the screen started and feeds its result back into the screen. Uploads
 * finish asynchronously, so results are awaited with Screens.waitFor. The cases are: a cropped
 * upload whose URL then loads, the denied-permission dialog, the video size limit, skipping a file
 * that cannot be compressed, and no result after the screen is destroyed.
 */
package com.prinelio.base_code;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nornevel.quanminzb.Screens;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.AppInitializer;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadPicActivityTest {
    /** A screen built on UploadPicActivity, as the profile and task screens are. */
    public static class PickScreen extends UploadPicActivity {
        /**
         * Both stay null until onUploadFinished runs, which is how the tests tell that the flow
         * has ended.
         */
        ArrayList<String> paths, urls;

        @Override
        protected Object getLayoutRes() {
            // The layout hook returns an Object, so a bare FrameLayout is enough here.
            return new FrameLayout(this);
        }

        @Override
        protected void onUploadFinished(ArrayList<String> paths, ArrayList<String> urls, int reqCode) {
            this.paths = paths;
            this.urls = urls;
        }

        /**
         * Picks one file; crop adds the cropper after the gallery. In these tests, type 0 goes
         * with pictures and 1 with videos.
         */
        void pick(int mediaType, boolean crop) {
            setMediaType(mediaType);
            startSelection(1, 7, crop);
        }

        void pickTwo(int mediaType) {
            setMediaType(mediaType);
            startSelection(2, 7, false);
        }
    }

    /**
     * Granted together, and reported denied together, in the tests below.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Files put in the picker's folder, as a person would. */
    static File pickerFile(String name) {
        // Files in this folder are what the gallery finds to choose from in these tests.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("picker"), name);
    }

    public static File png(File file) throws Exception {
        // Writes a blank 40x30 RGB PNG and returns the same file, for chaining.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs the picker (or cropper) the screen started and hands its answer back. */
    static void runNext(PickScreen screen, Class<? extends Activity> type) {
        // Takes the oldest recorded start-for-result, so calls must follow the order in which the
        // screen starts activities.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Only create() runs; the result code and intent set by then are passed back to the screen
        // with the original intent.
        Activity picker = Robolectric.buildActivity(type, started.intent).create().get();
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void uploadsThePickedPictureAndItsUrlLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        File picture = png(pickerFile("a.png"));
        PickScreen screen = Robolectric.buildActivity(PickScreen.class).setup().get();
        // Type 0 with cropping: the gallery runs first, then the cropper, in that order below.
        screen.pick(0, true);
        runNext(screen, MatisseActivity.class);
        runNext(screen, UCropActivity.class);
        Screens.waitFor(() -> screen.urls != null);
        assertEquals(picture.getAbsolutePath(), screen.paths.get(0));
        // Names are checked by pattern: digits, a dash, eight digits, an underscore, six digits
        // and .jpeg; a failure prints the actual name.
        assertTrue(screen.urls.get(0), screen.urls.get(0).matches("\\d+-\\d{8}_\\d{6}\\.jpeg"));
        assertEquals("第1张上传成功", ShadowToast.getTextOfLatestToast());

        ImageView image = new ImageView(screen);
        screen.addContentView(image, new ViewGroup.LayoutParams(100, 100));
        // The answered name is handed to loadImage as is; the wait passes once it decodes into a
        // bitmap.
        AppInitializer.loadImage(screen.urls.get(0), image);
        Screens.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void refusesWithoutPermissionAndTooLargeVideos() throws Exception {
        PickScreen screen = Robolectric.buildActivity(PickScreen.class).setup().get();
        // Without granted permissions, the screen asks for them with request code 124, which
        // Robolectric records as a started-for-result intent.
        screen.pick(1, false);
        assertEquals(124, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Answering denied for both permissions makes the screen show an alert dialog.
        screen.onRequestPermissionsResult(124, PERMS, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(settings);
        assertTrue(settings.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        try (RandomAccessFile video = new RandomAccessFile(pickerFile("big.mp4"), "rw")) {
            // 101 MB, just over the 100 MB limit named in the toast.
            video.setLength(101L * 1024 * 1024);
        }
        // Answering granted resumes the pick that was waiting on permission.
        screen.onRequestPermissionsResult(124, PERMS, new int[]{0, 0});
        runNext(screen, MatisseActivity.class);
        Screens.waitFor(() -> "上传文件最大不能超过100MB".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.urls.isEmpty()); // nothing was sent, and the selection still ends
        pickerFile("big.mp4").delete();
    }

    @Test
    public void skipsAFileItCannotSendAndUploadsTheRestStopsWhenTheScreenCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        File compressDir = new File(Environment.getExternalStorageDirectory(), "Luban/image");
        compressDir.getParentFile().mkdirs();
        // Clears whatever a previous run left at this path, so createNewFile can claim it.
        compressDir.delete();
        assertTrue(compressDir.createNewFile()); // the compressor's folder can't be made: compressing fails
        try (RandomAccessFile big = new RandomAccessFile(pickerFile("b1.png"), "rw")) {
            big.setLength(200 * 1024); // over the size that is sent without compressing
        }
        File good = png(pickerFile("b2.png"));
        PickScreen screen = Robolectric.buildActivity(PickScreen.class).setup().get();
        screen.pickTwo(0);
        runNext(screen, MatisseActivity.class);
        Screens.waitFor(() -> screen.urls != null);
        // Only the good picture comes back: the one that failed to compress is left out while the
        // other is still uploaded.
        assertEquals(java.util.Collections.singletonList(good.getAbsolutePath()), screen.paths);
        assertEquals(1, screen.urls.size());
        // Frees the path so compressing can work again in later steps.
        compressDir.delete();

        try (RandomAccessFile video = new RandomAccessFile(pickerFile("v1.mp4"), "rw")) {
            video.setLength(101L * 1024 * 1024);
        }
        try (RandomAccessFile video = new RandomAccessFile(pickerFile("v2.mp4"), "rw")) {
            video.setLength(1024);
        }
        PickScreen videos = Robolectric.buildActivity(PickScreen.class).setup().get();
        videos.pickTwo(1);
        runNext(videos, MatisseActivity.class);
        Screens.waitFor(() -> videos.urls != null);
        // The oversized video is dropped and the 1 KB one is still uploaded.
        assertEquals(java.util.Collections.singletonList(pickerFile("v2.mp4").getAbsolutePath()), videos.paths);
        assertEquals(1, videos.urls.size());

        // b1.png is rewritten as a small valid picture, so both files of this pick can be sent.
        png(pickerFile("b1.png"));
        org.robolectric.android.controller.ActivityController<PickScreen> leaving = Robolectric.buildActivity(PickScreen.class).setup();
        leaving.get().pickTwo(0);
        runNext(leaving.get(), MatisseActivity.class);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, for up to 1000 rounds, until a dialog shows. It
        // sleeps 5 ms whenever the looper is idle, so background work can post more tasks.
        for (int i = 0; i < 1000 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask(); // one at a time: stops as soon as the first picture's upload starts
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        leaving.pause().stop().destroy(); // while the first picture is on its way
        int[] ticks = {0};
        Screens.waitFor(() -> ++ticks[0] > 50); // its answer has come by then
        // No result reaches a destroyed screen, so urls stays null.
        assertNull(leaving.get().urls);
        for (String name : new String[]{"b1.png", "b2.png", "v1.mp4", "v2.mp4"}) pickerFile(name).delete();
    }
}
