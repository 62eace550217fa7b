/*
 * Shows a swipeable pager of media items, one MediaPreviewFragment per path, with a
 * "current/total" counter in the toolbar. onCreate sets the layout and then calls initViews, which
 * reads parallel lists ("path", "type", "thumb", "autoPlay") from the intent extras and builds the
 * fragments through createFragments. Page changes go to onPageSelected, which reads the path list
 * from the intent again to decide whether to show the counter and bottom bar. Video playback goes
 * through the Jzvd player: it is released in onPause, and the player gets the first chance to
 * handle back presses.
 */
package com.telrolia.ecloudbase.preview;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.base.BaseActivity;

import app.common.WindowHelper;

import app.preview.FragmentTabAdapter;
import app.preview.MediaPreviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体的预览(图片和视频等)
 */
@Router(path = "/base/mediaPreview")
public class MediaPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public FrameLayout bottomBar = null; //底部栏
    public boolean showSaveBtn = false; //显示保存按钮
    public FragmentTabAdapter pagerAdapter;
    public List<androidx.fragment.app.Fragment> fragments;

    private void initViews() {


        //底部栏
        bottomBar = findViewById(R.id.bottom_bar);

        //标题
        Rect rect = WindowHelper.INSTANCE.getCutoutRect();
        // On a device with a display cutout, the title is shifted right by the cutout's width so
        // it is not hidden. For example, a 90px-wide cutout gives a 90px start margin.
        if (rect.width() > 0) {
            TextView title = findViewById(R.id.toolbar_title);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) title.getLayoutParams();
            layoutParams.setMarginStart(rect.width());
            title.setLayoutParams(layoutParams);
        }

        //返回按钮
        findViewById(R.id.back).setOnClickListener(this);

        ViewPager viewPager = findViewById(R.id.view_pager);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // createFragments reads showSaveBtn, so it must be set before the fragments are built.
            showSaveBtn = bundle.getBoolean("showSaveBtn", false);
            boolean[] autoPlay = bundle.getBooleanArray("autoPlay");
            ArrayList<String> paths = bundle.getStringArrayList("path");
            ArrayList<String> thumbs = bundle.getStringArrayList("thumb");
            ArrayList<String> types = bundle.getStringArrayList("type");
            if (paths != null && paths.size() != 0) {
                fragments = createFragments(paths, types, thumbs, autoPlay);
                pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(pagerAdapter);

                int defaultPosition = bundle.getInt("index", 0);
                // An out-of-range index falls back to the first page. For example, index 5 with 3
                // paths opens page 0.
                if (defaultPosition >= paths.size()) {
                    defaultPosition = 0;
                }
                viewPager.setCurrentItem(defaultPosition);
                viewPager.addOnPageChangeListener(this);
                // The listener is attached only after setCurrentItem, so the first page is applied
                // by calling onPageSelected directly.
                onPageSelected(defaultPosition);
            } else {
                showToast("\u53c2\u6570\u5f02\u5e38\uff01");
                finish();
            }

        } else {
            showToast("\u53c2\u6570\u5f02\u5e38\uff01");
            finish();
        }


    }

    @Override
    public void onBackPressed() {
        // If the player consumes the back press (for example, by leaving fullscreen), the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player when the page leaves the foreground, so playback does not go on in
        // the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowHelper.INSTANCE.applyImmersiveMode(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment references held by the adapter and by the list.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
            if (fragments != null) {
                fragments.clear();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Reads the paths from the intent rather than from the adapter, so the counter always
        // matches the original extras.
        List<String> mList = getIntent().getStringArrayListExtra("path");
        if (mList.size() > 1) {
            bottomBar.setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.toolbar_title);
            // Positions are shown 1-based. For example, position 1 of 4 items shows "2/4".
            textView.setText((position + 1) + "/" + mList.size());

        } else {
            // A single item has no counter or bottom bar.
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one fragment per path, matching items from the optional lists by the same index.
     * autoPlay and thumb are set only where their list is long enough. For example, with 3 paths
     * and 1 thumb, only the first fragment gets a thumb. type is read by index whenever the types
     * list is non-empty.
     */
    public final List<Fragment> createFragments(List<String> paths, List<String> types, List<String> thumbs, boolean[] autoPlay) {
        List<Fragment> fragments = new ArrayList<>();
        int realCount = paths.size();
        int thumbCount = thumbs == null ? 0 : thumbs.size();
        for (int i = 0; i < realCount; i++) {
            MediaPreviewFragment fragment = new MediaPreviewFragment();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putBoolean("showSaveBtn", showSaveBtn);
            if (autoPlay != null && autoPlay.length > i) {
                fragmentBundle.putBoolean("autoPlay", autoPlay[i]);
            }
            fragmentBundle.putString("path", paths.get(i));
            if (types != null && !types.isEmpty()) {
                fragmentBundle.putString("type", types.get(i));
            }
            if (thumbCount > i) {
                fragmentBundle.putString("thumb", thumbs.get(i));
            }

            fragment.setArguments(fragmentBundle);
            fragments.add(fragment);
        }
        return fragments;
    }
}
