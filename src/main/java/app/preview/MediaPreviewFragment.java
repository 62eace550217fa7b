/*
 * Shows one media item, either a zoomable image or a video player, chosen from the fragment
 * arguments. onCreateView inflates the layout; initViews then reads the path, type, thumbnail and
 * flags and adds an image view, with an optional save button, or a video view to the root. Remote
 * videos play through the HTTP proxy cache, with a cache listener registered under path and
 * removed when the view is destroyed or by the listener itself. Local videos extract a frame on a
 * pool thread before the poster loads on the main thread. setUserVisibleHint records visibility,
 * which decides auto-play when the video view is built, and applies immersive mode.
 */
package app.preview;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import cn.jzvd.JZUtils;

import util.BitmapUtil;
import util.DensityUtil;
import app.util.FileUtils;
import utils.StorageUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.AppGlobals;
import app.common.BitmapHelper;
import app.common.ImageLoaderHolder;
import app.common.WindowHelper;
import app.thread.ThreadPoolManager;

import cn.jzvd.JzvdStd;

import com.telrolia.ecloudbase.R;
import com.telrolia.widget.image.PhotoView;
import com.telrolia.widget.view.AlphaImageButton;

import app.ui.MvpFragment;

import com.bumptech.glide.load.DataSource;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 视频及图片预览统一处理fragment
 */
public class MediaPreviewFragment extends MvpFragment {
    private AlphaImageButton saveButton;//存放大图按钮
    private JzvdStd videoPlayer;//视频播放器
    private boolean autoPlay = false;//视频是否自动播放
    private boolean showSaveButton = false;//是否显示保存按钮
    //视频缓存处理
    private final HttpProxyCacheServer fileCache = ImageLoaderHolder.getImageLoader();
    /**
     * Holds the fragment only weakly, so the registration with the cache server does not keep a
     * destroyed fragment reachable.
     */
    private final DownloadListener downloadListener = new DownloadListener(new WeakReference<>(this));
    /**
     * Stays empty until initViews reads the arguments; onDestroyView skips unregistering while it
     * is empty.
     */
    private String path = "";
    /**
     * Last value given to setUserVisibleHint; createVideoView starts playback only if this is true
     * when the view is built.
     */
    private boolean userVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_media_preview, null, false);

        // Looked up before initViews runs, because initViews sets this button's visibility.
        saveButton = rootView.findViewById(R.id.btn_save);//存放大图按钮

        initViews(rootView);//初始化控件

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAndSaveImage(path);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //移除下载监听
        if (!TextUtils.isEmpty(path)) {
            fileCache.unregisterCacheListener(downloadListener, path);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            Activity activity = getActivity();
            // Immersive mode is applied only while the host activity is present and not finishing.
            if (activity != null && !activity.isFinishing()) {
                WindowHelper.INSTANCE.applyImmersiveMode(activity);
            }
        }
    }

    /**
     * 下载监听
     */
    private static class DownloadListener implements CacheListener {
        private final WeakReference<MediaPreviewFragment> activityRef;

        DownloadListener(WeakReference<MediaPreviewFragment> activityWeakReference) {
            activityRef = activityWeakReference;
        }

        @Override
        public void onCacheAvailable(File resultFile, String url, int cachePercentage) {
            // Acts only when the reported percentage equals -100 and ignores every other progress
            // update.
            if (cachePercentage == -100) {
                MediaPreviewFragment activity = activityRef.get();
                // If the fragment has already been collected, the callback does nothing.
                if (activity != null) {
                    activity.fileCache.getProxyUrl(activity.path);
                    activity.fileCache.unregisterCacheListener(activity.downloadListener, activity.path);//移除下载监听
                }
            }
        }
    }

    /**
     * 下载并保存图片
     */
    private void downloadAndSaveImage(final String url) {
        // Glide loads the url again as a Bitmap into a one-off target. On success the file is
        // named from FileUtils.getBaseName plus getExtension of the url and placed under
        // ec_download/.
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        //保存文件到/ec_download
                        File file = new File(StorageUtil.getDirectory(AppGlobals.getApplication(), "ec_download/", true),
                                FileUtils.getBaseName(url) + FileUtils.getExtension(url));
                        //保存到图库
                        try {
                            // The decoded bitmap is re-encoded through BitmapUtil, so the saved
                            // bytes come from the decoded image and not from the original
                            // download.
                            FileUtils.writeStream(new ByteArrayInputStream(BitmapUtil.getInstance().toByteArray(bitmap)), file);

                            //把文件插入到系统图库
                            MediaStore.Images.Media.insertImage(AppGlobals.getApplication().getContentResolver(), file.getAbsolutePath(), file.getName(), null);

                            //通知图库更新
                            AppGlobals.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            showToast(getString(R.string.save_image_success));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The failure message appears whenever this target's load fails.
                        showToast(getString(R.string.save_image_failed));
                    }
                });
    }

    /**
     * Builds a full-screen PhotoView that finishes the host activity when tapped, and sets its
     * scale type once Glide has the image.
     */
    private View createImageView(final Context context, String url) {
        final PhotoView imageView = new PhotoView(context);
        imageView.setAdjustViewBounds(false);
        imageView.setOnClickListener(new View.OnClickListener() {//放大图片点击后关闭
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.enable();

        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(final Drawable drawable, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Only BitmapDrawable results get a scale type here; other drawable types
                        // keep the view's existing one.
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                            // An image counts as long only if it is not wider than tall and,
                            // scaled to screen width, is at least screen height. On a 1080x1920
                            // screen, a 1000x3000 image gives 1080/1000*3000 = 3240 >= 1920 and
                            // gets FIT_START. A 1000x1500 image gives 1620 < 1920 and gets
                            // CENTER_INSIDE.
                            if (bitmap.getWidth() > bitmap.getHeight() ||
                                    (float) DensityUtil.getScreenWidth(context) / (float) bitmap.getWidth() *
                                            (float) bitmap.getHeight() < DensityUtil.getScreenHeight(context)) {
                                //不是长图,完整居中显示图片即可
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else {
                                //长图，显示开始位置图片
                                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                            }
                        }
                        // Returning false lets Glide still place the drawable in the view; the
                        // listener only adjusts scaling.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's normal path.
                        return false;
                    }
                }).into(imageView);

        return imageView;
    }

    /**
     * Stores the player in the videoPlayer field, which the posted poster load later reads.
     */
    private View createVideoView(final Context context, String url, final String thumbPath) {
        //预览视频
        videoPlayer = new JzvdStd(context);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            //网络资源：注册缓存监听并获取缓存地址
            fileCache.registerCacheListener(downloadListener, path);
            // The player is given the proxy URL, so playback reads through the cache server.
            url = fileCache.getProxyUrl(url);
            Glide.with(context).load(thumbPath).into(videoPlayer.posterImageView);
        } else {
            //在子线程处理本地视频后，回到主线程加载封面
            final String videoUrl = url;
            // Frame extraction runs off the main thread, and only the Glide poster load is posted
            // back to the main looper.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BitmapHelper.extractVideoFrameFromPath(videoUrl);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(context).load(thumbPath).into(videoPlayer.posterImageView);
                        }
                    });
                }
            });
        }
        // Playback starts from zero, and saved progress is cleared for the url passed to setUp,
        // which is the proxy URL for remote media.
        videoPlayer.seekToInAdvance = 0;//JzvdStd配置
        JZUtils.clearSavedProgress(context, url);
        videoPlayer.setUp(url, "", 0);
        if (autoPlay && userVisible) {
            videoPlayer.startVideo();
        }
        return videoPlayer;
    }

    /**
     * 根据传递的参数，加载不同的视图
     */
    private void initViews(ViewGroup rootView) {
        // Without arguments nothing is added and path stays empty, so onDestroyView never
        // unregisters a listener.
        Bundle args = getArguments();
        if (args == null)
            return;

        showSaveButton = args.getBoolean("showSaveBtn", false);
        autoPlay = args.getBoolean("autoPlay", false);
        path = args.getString("path", "");
        final String thumbPath = args.getString("thumb");
        String type = args.getString("type", "");
        // Turns type into a dotted suffix that isVideoPath can match: "mp4" becomes ".mp4", and an
        // empty type becomes ".".
        if (!type.startsWith(".")) {
            type = "." + type;
        }

        //判断path是否为视频格式
        if (isVideoPath(path) || isVideoPath(type)) {//视频
            saveButton.setVisibility(View.GONE);//隐藏保存按钮
            View view = createVideoView(rootView.getContext(), path, thumbPath);
            rootView.addView(view);
        } else {//图片
            if (showSaveButton) {//显示存放大图按钮
                saveButton.setVisibility(View.VISIBLE);
            } else {//隐藏存放大图按钮
                saveButton.setVisibility(View.GONE);
            }
            View view = createImageView(rootView.getContext(), path);
            // Inserting at index 0 places the image beneath the save button from the layout, while
            // the video view is appended on top.
            rootView.addView(view, 0);
        }
    }

    /***
     * 判断相对路径是否为视频格式
     */
    private boolean isVideoPath(String path) {
        // The suffix check is case-sensitive, so a path ending in ".MP4" is shown as an image.
        return path.endsWith(".mp4")
                || path.endsWith(".3gp")
                || path.endsWith(".avi")
                || path.endsWith(".flv")
                || path.endsWith(".rmvb")
                || path.endsWith(".mkv")
                || path.endsWith(".m4v")
                || path.endsWith(".mov")
                || path.endsWith(".wmv");
    }

}
