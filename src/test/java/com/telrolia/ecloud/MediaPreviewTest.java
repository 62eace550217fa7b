/*
 * Writes two grey PNG pictures of different shapes to the cache, routes to the media preview with
 * their paths under "path", and builds the activity from the intent the router started. It then
 * finds each page's PhotoView in its fragment's view tree, waits until both hold a drawable, and
 * checks the scale type chosen for each.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolia.ecloudbase.preview.MediaPreviewActivity;
import com.telrolia.widget.image.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.router.RouterFacade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A picture taller than the screen once fitted to its width opens at its top; others are centred whole. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPreviewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void longPictureIsTopAligned() throws Exception {
        // the screen is 320x470: 100x1000 fitted to its width is 3200 high; 300x400 is 427
        ArrayList<String> paths = new ArrayList<>(List.of(picture(100, 1000), picture(300, 400)));
        Bundle extras = new Bundle();
        extras.putStringArrayList("path", paths);
        RouterFacade.route("/base/mediaPreview").putExtras(extras).start();
        // The router only records the start here; the activity is built from that recorded intent,
        // so it gets the same extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();

        PhotoView longOne = photo(preview.fragments.get(0).getView());
        PhotoView shortOne = photo(preview.fragments.get(1).getView());
        // The scale type depends on the loaded picture's size, so it is checked only after both
        // drawables are set.
        Async.until("both pictures shown", () -> longOne.getDrawable() != null && shortOne.getDrawable() != null);
        assertEquals(ImageView.ScaleType.FIT_START, longOne.getScaleType());
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, shortOne.getScaleType());
    }

    /**
     * Each call gets a unique temp file in the cache, so both pictures have distinct paths; PNG
     * keeps the exact pixel size.
     */
    private String picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        File file = File.createTempFile("picture", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Depth-first search that returns the first PhotoView found, or null when there is none; a
     * null view fails both instanceof checks and also gives null.
     */
    private static PhotoView photo(View view) {
        if (view instanceof PhotoView) {
            return (PhotoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PhotoView found = photo(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
