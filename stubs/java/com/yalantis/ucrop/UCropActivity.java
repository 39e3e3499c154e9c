// Stand-in for uCrop's crop screen (see UCrop.java): crops the centre to the aspect ratio, scales it down to the maximum
// size and writes a JPEG to the output Uri (a file Uri).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream stream = getContentResolver().openInputStream(in.getData());
             OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap source = BitmapFactory.decodeStream(stream);
            float ratio = in.getFloatExtra(UCrop.EXTRA_RATIO_X, 1) / in.getFloatExtra(UCrop.EXTRA_RATIO_Y, 1);
            int w = source.getWidth(), h = source.getHeight();
            // No crop screen is shown: a 4000x3000 picture at ratio 1 keeps its centre 3000x3000.
            int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(cw / ratio));
            Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
            float scale = Math.min(1f, Math.min(in.getIntExtra(UCrop.EXTRA_MAX_W, cw) / (float) cw,
                    in.getIntExtra(UCrop.EXTRA_MAX_H, ch) / (float) ch));
            Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            // A failure gives RESULT_CANCELED with no error extra, where uCrop returns
            // UCrop.RESULT_ERROR with the Throwable.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
