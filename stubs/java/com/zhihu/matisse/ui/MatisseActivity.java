// Stand-in for Matisse's picker screen (see Matisse.java). It shows nothing: it returns, sorted by name, up to the
// allowed count of the files of the asked kinds found in <external files dir>/picker, or cancels when there are none.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MatisseActivity extends Activity {
    public static final String EXTRA_TYPES = "types", EXTRA_MAX = "max";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_TYPES);
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        File[] files = getExternalFilesDir("picker").listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files);
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            if (paths.size() >= max) break;
            for (String type : types) {
                if (file.isFile() && MimeType.valueOf(type).matches(file.getName())) {
                    uris.add(Uri.fromFile(file));
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris)
                    .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        }
        finish();
    }
}
