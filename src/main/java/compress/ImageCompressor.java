package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import handwriting.CompressCallback;

/**
 * Makes smaller JPEG copies of pictures: each source is scaled down (sample size from its longer
 * and shorter side, as phone photos need) and written at quality 60 into the target folder (the
 * app's cache by default). Sources under the threshold (KB) are kept as they are. With a maximum
 * size (KB) and recursive compression, the quality is lowered step by step until the copy fits.
 */
public class ImageCompressor {

    private final Context context;
    private final List<String> sources = new ArrayList<>();
    private String targetDir;
    private int thresholdKb = 100;
    private int maxSizeKb;
    private boolean recursive;
    private CompressCallback callback;

    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public static ImageCompressor from(Context context) {
        return with(context);
    }

    /** A picture to compress. */
    public ImageCompressor load(File source) {
        sources.add(source.getAbsolutePath());
        return this;
    }

    /** The folder the copies go to. */
    public ImageCompressor load(String targetDir) {
        return setTargetDir(targetDir);
    }

    public ImageCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public ImageCompressor source(String path) {
        sources.add(path);
        return this;
    }

    public ImageCompressor threshold(int kb) {
        thresholdKb = kb;
        return this;
    }

    public ImageCompressor ignoreBy(int kb) {
        return threshold(kb);
    }

    public ImageCompressor maxSize(int kb) {
        maxSizeKb = kb;
        return this;
    }

    public ImageCompressor recursiveCompress(boolean recursive) {
        this.recursive = recursive;
        return this;
    }

    public ImageCompressor setCallback(CompressCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Compresses every source on a worker thread; the callback hears of each on the main thread. */
    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart());
        new Thread(() -> {
            for (String source : sources) {
                try {
                    String path = compress(new File(source)).getAbsolutePath();
                    main.post(() -> callback.onSuccess(path));
                } catch (Exception e) {
                    main.post(() -> callback.onError(e));
                }
            }
        }).start();
    }

    /** Compresses every source now; returns the paths in their order ("" for a source that failed). */
    public List<String> get() {
        List<String> results = new ArrayList<>();
        for (String source : sources) {
            try {
                results.add(compress(new File(source)).getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                results.add("");
            }
        }
        return results;
    }

    public File compress(File source) throws IOException {
        if (source.length() <= thresholdKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + source);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (recursive && maxSizeKb > 0 && out.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath());
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + sources.indexOf(source.getAbsolutePath()) + ".jpg");
        try (FileOutputStream fileOut = new FileOutputStream(target)) {
            out.writeTo(fileOut);
        }
        return target;
    }

    /** 1 for pictures up to about 1664 px on the longer side, more the larger and longer they are. */
    static int sampleSize(int width, int height) {
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        if (shortSide <= 0) {
            return 1;
        }
        float scale = (float) shortSide / longSide;
        if (scale > 0.5625f) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            return longSide / 1280;
        } else if (scale > 0.5f) {
            return Math.max(1, longSide / 1280);
        }
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }
}
