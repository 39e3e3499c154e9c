/*
 * Shows a swipeable, full-screen gallery of image paths handed over by start(), opening at a
 * chosen index. start() packs the list and the index into the launch intent. onCreate() reads them
 * back, gives the list to ImagesAdapter to fill the ViewPager, and keeps a counter text in step
 * with the selected page. Leaving by back uses the same fade that was used on entry.
 */
package com.prinelio.base_code.ui.picviewpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.R;
import com.prinelio.base_code.utils.StatusBarUtil;

import java.util.ArrayList;

@Route(path = "/code/ImagesActivity")
public class ImagesActivity extends Activity{

    /**
     * The extra keys here must match the ones read in onCreate. The fade replaces the default
     * activity transition.
     */
    public static void start(Activity activity, ArrayList<String> images, int curPosition) {
        Intent intent = new Intent(activity, ImagesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_attr", images);
        bundle.putInt("cur_position", curPosition);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private ViewPager viewPager;
    private TextView tipView;
    private RelativeLayout rootView;
    private ImagesAdapter adapter;
    private ArrayList<String> images;
    private int curPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, so these steps must stay in
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        StatusBarUtil.setStatusBar(this, false);

        viewPager = findViewById(R.id.viewPager);
        tipView = findViewById(R.id.tv_tip);
        rootView = findViewById(R.id.rootView);

        Intent intent = getIntent();
        // The list was stored with putStringArrayList. An ArrayList is Serializable, so reading it
        // back as a serializable extra yields the list.
        images = (ArrayList<String>) intent.getSerializableExtra("image_attr");
        curPosition = intent.getIntExtra("cur_position", 0);
        // The counter is 1-based: opening at position 2 of 5 images passes 3 and 5 to the
        // image_index format.
        tipView.setText(String.format(getString(R.string.image_index), curPosition + 1, images.size()));

        adapter = new ImagesAdapter(this, images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(curPosition);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps curPosition on the page the user has swiped to, so the counter follows
                // swipes.
                curPosition = position;
                tipView.setText(String.format(getString(R.string.image_index), curPosition + 1, images.size()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish() comes first and the transition is overridden after it, so the exit fades like
        // the entry.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
