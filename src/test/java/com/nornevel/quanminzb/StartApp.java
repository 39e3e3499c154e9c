/*
 * Launches the manifest's launcher activity with native graphics, lets it settle, then draws its
 * window at 1080 by 1920 to target/screen.png and writes its visible texts to target/screen.txt
 * and standard output.
 */
package com.nornevel.quanminzb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): launches the manifest's launcher activity as the host does, then writes
 * target/screen.png and target/screen.txt (the visible texts). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is taken from the launch intent, which is passed in too.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Real time, 2000 ms unless the system property wait is set, for answers from background
        // threads to arrive.
        Thread.sleep(Long.getLong("wait", 2000));
        // An always-true condition makes waitFor idle the main looper for one 20 ms step, running
        // what those answers posted.
        Screens.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // With no real screen, the decor view is measured and laid out by hand to the bitmap's
        // size before it can draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String texts = String.join("\n", Screens.texts(root));
        Files.write(Paths.get("target/screen.txt"), texts.getBytes(StandardCharsets.UTF_8));
        System.out.println("Screen: app/target/screen.png\n" + texts);
    }
}
