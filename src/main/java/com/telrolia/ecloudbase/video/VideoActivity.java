/*
 * Plays a single video by forwarding its "url" extra to MediaPreviewActivity as a one-item path
 * list with the type ".mp4", then finishing itself. A missing or empty url shows an error toast
 * and closes the page.
 */
package com.telrolia.ecloudbase.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jzvd.Jzvd;

import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.preview.MediaPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过媒体预览页面播放视频
 */
public class VideoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String url = extras.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                List<String> urlList = new ArrayList<>();
                List<String> typeList = new ArrayList<>();
                urlList.add(url);
                // The type list stays the same length as the path list, because
                // MediaPreviewActivity reads types by the same index as paths.
                typeList.add(".mp4");
                bundle.putStringArrayList("path", (ArrayList<String>) urlList);
                bundle.putStringArrayList("type", (ArrayList<String>) typeList);
                Intent intent = new Intent(this, MediaPreviewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                // return skips the error toast below, which is reached only when the url is
                // missing.
                return;
            }
        }
        showToast("\u53c2\u6570\u5f02\u5e38\uff01");
        finish();
        setContentView(R.layout.activity_video);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases any players, matching how MediaPreviewActivity handles pausing.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


}
