/*
 * Drives the picture viewer screen under Robolectric. Two pictures are first sent through the
 * app's upload call, and their answered names go into the viewer's intent: one as answered, the
 * other turned into a full URL. The first test then checks the position label, paging, saving on
 * long press and closing on tap. The second test feeds a tall local file and checks that the shown
 * picture keeps its width-to-height ratio. photoAt is called again inside each wait because pages
 * are attached and decoded asynchronously.
 */
package com.prinelio.base_code;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.nornevel.quanminzb.Screens;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.PicUploadBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {
    /** Puts a picture on the stand-in through the app's upload call and gives the name it answers. */
    static String upload(String name) throws Exception {
        File file = UploadPicActivityTest.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
        // One-element array lets the anonymous callback hand the answered name back to this
        // method; it stays null until onSuccess runs.
        final String[] url = new String[1];
        ActionDialog.uploadFiles("https://www.upload-server.example/Api/Upload/uploadFormPic/", null,
                Collections.singletonList(file), "test", new ActionDialog.ActionCallback<HttpResult<PicUploadBean>>() {
                    @Override
                    public void onSuccess(HttpResult<PicUploadBean> result) {
                        // Only onSuccess is overridden here; the name comes from the data part of
                        // the answer.
                        url[0] = result.data.getPic();
                    }
                });
        // The upload answers asynchronously, so this blocks until the callback has stored the
        // name.
        Screens.waitFor(() -> url[0] != null);
        return url[0];
    }

    /** The page at that position: pages lie left to right in position order. */
    static PhotoView photoAt(ViewPager pager, int position) {
        // Until both pages are attached the method returns null, which the waits below treat as
        // not ready.
        if (pager.getChildCount() < 2) return null;
        View first = pager.getChildAt(0), second = pager.getChildAt(1);
        // Children need not be in position order, so the one further left is page 0. For example,
        // with lefts 0 and 480, position 0 gives (true == true), so first; position 1 gives (true
        // == false), so second.
        return ((first.getLeft() < second.getLeft()) == (position == 0) ? first : second).findViewById(R.id.photoView);
    }

    @Test
    public void showsTwoPicturesByNameOrUrlSavesOnLongPressClosesOnTap() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(upload("one.png")); // as uploads answer it (实名认证 passes it on so)
        // The second picture is passed as the full URL from AppInitializer.imageUrl, so the viewer
        // is checked with both forms.
        urls.add(AppInitializer.imageUrl(upload("two.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putStringArrayListExtra("image_attr", urls).putExtra("cur_position", 1);
        ImagesActivity viewer = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        TextView tip = viewer.findViewById(R.id.tv_tip);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The label is position + 1 over the count: cur_position 1 of two pictures gives 2/2.
        assertEquals("2/2", tip.getText().toString());
        // Waits until both pages exist and both pictures have decoded into bitmaps before paging.
        Screens.waitFor(() -> photoAt(pager, 0) != null && photoAt(pager, 0).getDrawable() instanceof BitmapDrawable
                && photoAt(pager, 1).getDrawable() instanceof BitmapDrawable);

        pager.setCurrentItem(0);
        assertEquals("1/2", tip.getText().toString());

        // Saving is reported only by a toast, so the wait watches for that text.
        photoAt(pager, 0).performLongClick();
        Screens.waitFor(() -> "已保存当前图片".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is expected under external storage, named after the last path segment of
        // the first URL.
        String name = urls.get(0).substring(urls.get(0).lastIndexOf('/') + 1);
        assertTrue(new File(Environment.getExternalStorageDirectory(), name).length() > 0);

        // A single tap on the picture closes the viewer.
        photoAt(pager, 0).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void showsALongPictureInItsOwnProportions() throws Exception {
        File tall = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.png");
        ImageIO.write(new BufferedImage(40, 3000, BufferedImage.TYPE_INT_RGB), "png", tall); // a long screenshot
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putStringArrayListExtra("image_attr", new ArrayList<>(Collections.singletonList(tall.getAbsolutePath())));
        ImagesActivity viewer = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        // With one picture, the pager's first child is its page.
        PhotoView photo = ((ViewPager) viewer.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.photoView);
        Screens.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        // The bounds are the drawable's own size; mapping them through the image matrix gives the
        // size on screen.
        RectF shown = new RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(shown);
        // 40/3000 is about 0.0133; scaling width and height unequally would change this ratio.
        assertEquals(40f / 3000, shown.width() / shown.height(), 0.001);
    }
}
