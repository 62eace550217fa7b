/*
 * Forwards an image preview request to MediaPreviewActivity. It reads the image list, start index
 * and save-button flag from the launching intent and copies them into a new bundle under the keys
 * MediaPreviewActivity reads ("path", "index", "showSaveBtn"), then finishes itself.
 */
package com.telrolia.ecloudbase.preview;

import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.base.BaseActivity;

import java.util.ArrayList;

/**
 * 图片预览页面
 * 包装了一下{@link MediaPreviewActivity}
 */
@Router(path = "/base/imagePreview")
public class ImagePreviewActivity extends BaseActivity {

    public static String KEY_IMAGE_LIST = "image_list";
    public static String KEY_INDEX = "index";
    public static String KEY_SHOW_SAVE_BTN = "showSaveBtn";

    public ArrayList<String> imagePaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // When the intent carries no extras, none of the branches below run.
        if (bundle != null) {
            imagePaths = bundle.getStringArrayList(KEY_IMAGE_LIST);
            // The index is passed on unchanged. MediaPreviewActivity resets it to 0 when it is
            // past the end of the list.
            int index = bundle.getInt(KEY_INDEX, 0);
            boolean showSaveBtn = bundle.getBoolean(KEY_SHOW_SAVE_BTN);
            // An empty or missing list shows an error toast and closes this page instead of
            // opening the preview.
            if (imagePaths != null && imagePaths.size() > 0) {
                Intent intent = new Intent(this, MediaPreviewActivity.class);
                bundle = new Bundle();
                bundle.putStringArrayList("path", imagePaths);
                bundle.putInt("index", index);
                bundle.putBoolean("showSaveBtn", showSaveBtn);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                showToast("\u53c2\u6570\u5f02\u5e38\uff01");
                finish();
                setContentView(R.layout.activity_image_preview);
            }
        }
    }
}
