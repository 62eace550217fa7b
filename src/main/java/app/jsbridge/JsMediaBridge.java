/*
 * Serves the web page's media requests: picking or capturing pictures and videos, uploading files
 * with optional picture compression, previewing, saving pictures to the album, scanning codes and
 * sharing. It holds its fragment weakly and checks it before use, so a call from a page without a
 * live fragment gets an error reply. Calls that finish in another screen keep their JsCallback in
 * mediaCallback, scanCallback or shareCallback. Each of those is answered only when the host
 * forwards onActivityResult or onShareResult here, and is cleared after its one reply. Uploads and
 * URL downloads run on ThreadPoolManager, so their callbacks complete on a worker thread.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.telrolia.camera.widget.CaptureLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.common.ShareHelper;
import app.common.WeChatShare;
import app.jsapi.JsCallback;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.router.RouterFacade;
import app.thread.ThreadPoolManager;
import com.telrolia.ecloudbase.R;
import compress.ImageCompressor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import picker.PictureSelectorHelper;

/**
 * The bridge calls that deal with pictures and videos: choose (album, camera, video), compress and
 * upload, preview, save to the album, scan a code, and share (system or WeChat). Replies are
 * {status:"success",data} or {status:"failed",desc}.
 */
public class JsMediaBridge {
    /**
     * Request codes for the capture screen and the scan screen; onActivityResult tells the two
     * results apart by them.
     */
    public static final int REQUEST_RECORD = 257;
    public static final int REQUEST_SCAN = 258;

    /**
     * A weak reference does not keep the fragment from being collected, so each call checks it for
     * null first.
     */
    private final WeakReference<Fragment> fragmentRef;
    /**
     * One pending call of each kind; a new call of the same kind replaces the stored callback.
     */
    private JsCallback<Object> mediaCallback, scanCallback, shareCallback;

    public JsMediaBridge(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    private static JSONObject parse(Object json) {
        try {
            // Any value is read through its toString. Null, or text that is not a JSON object,
            // yields null, which callers answer as bad parameters.
            return json == null ? null : new JSONObject(json.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /** chooseMediaFile {sourceType: ["takephoto","album","videorecord"], count}: the picked files' paths. */
    public void showImageSourceFromJs(Object json, final JsCallback<Object> callback) {
        final JSONObject params = parse(json);
        // Without parameters the empty array fails the check below, so params is known to be
        // non-null after it.
        final String[] sources = params == null ? new String[0] : WebBridgeUtils.parseSourceTypes(params);
        final Fragment fragment = fragmentRef.get();
        if (sources.length == 0 || fragment == null || fragment.getActivity() == null) {
            callback.complete(WebBridgeUtils.errorResult("参数错误，请传递sourceType参数！"));
            return;
        }
        mediaCallback = callback;
        // Defaults to 9 files when count is missing.
        final int count = params.optInt("count", 9);
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single source opens at once. Several sources are offered in a list dialog
                // whose items are the source strings themselves.
                if (sources.length == 1) {
                    chooseFrom(fragment, sources[0], count);
                    return;
                }
                new AlertDialog.Builder(fragment.requireActivity())
                        .setItems(sources, (dialog, which) -> chooseFrom(fragment, sources[which], count))
                        .show();
            }
        });
    }

    private void chooseFrom(Fragment fragment, String source, int count) {
        // Sources are compared with string resources, so the page must send exactly the text those
        // resources hold. Anything other than the album text goes to the capture screen:
        // photo-only for the take-photo text, and recording-only for any other text.
        if (source.equals(AppGlobals.getApplication().getString(R.string.source_type_album))) {
            PictureSelectorHelper.getInstance().openGallery(fragment, false, true, count, 0, new ArrayList<>(),
                    new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            JSONArray paths = new JSONArray();
                            for (LocalMedia media : result) {
                                // realPath is preferred, and path is used only when realPath is
                                // empty.
                                paths.put(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
                            }
                            replyMedia(WebBridgeUtils.successResult(paths));
                        }

                        @Override
                        public void onCancel() {
                            replyMedia(WebBridgeUtils.errorResult("用户取消了选择"));
                        }
                    });
        } else {
            boolean photo = source.equals(AppGlobals.getApplication().getString(R.string.source_type_take_photo));
            // The capture screen's result comes back through onActivityResult with REQUEST_RECORD,
            // which answers mediaCallback.
            RouterFacade.route("/base/record")
                    .putExtra("state", photo ? CaptureLayout.BUTTON_STATE_ONLY_CAPTURE : CaptureLayout.BUTTON_STATE_ONLY_RECORDER)
                    .putExtra("router_start_activity_request_code", REQUEST_RECORD)
                    .start(fragment.getActivity());
        }
    }

    private void replyMedia(JSONObject result) {
        // The check and the reset make the reply happen once; a later result with no waiting call
        // is ignored.
        if (mediaCallback != null) {
            mediaCallback.complete(result);
            mediaCallback = null;
        }
    }

    /** compressFileUpload {filePaths: [...]}: pictures are compressed first, then as fileUpload. */
    public void uploadCompressedMedias(Object json, JsCallback<Object> callback) {
        upload(json, callback, true);
    }

    /** fileUpload {filePaths: [...]}: the files in one multipart request; the reply holds the server's data. */
    public void uploadMediaFiles(Object json, JsCallback<Object> callback) {
        upload(json, callback, false);
    }

    private void upload(Object json, final JsCallback<Object> callback, final boolean compress) {
        JSONObject params = parse(json);
        final JSONArray paths = params == null ? null : params.optJSONArray("filePaths");
        if (paths == null || paths.length() == 0) {
            callback.complete(WebBridgeUtils.errorResult("参数错误，请传递filePaths参数！"));
            return;
        }
        // Compression, file reads and the blocking HTTP call run on a pool thread, and the
        // callback is completed there too.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (int i = 0; i < paths.length(); i++) {
                        File file = new File(paths.getString(i));
                        // Only files that decode as a picture are compressed; others, such as
                        // videos, are sent unchanged.
                        if (compress && isImage(file)) {
                            file = ImageCompressor.with(AppGlobals.getApplication()).compress(file);
                        }
                        // Every file goes under the same form field name, file, typed as generic
                        // binary.
                        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    }
                    // With an app version of 2, this gives the API base URL followed by
                    // /ebu/api/v2/file/upload.
                    String url = AccountHelper.getApiBaseUrl() + "/ebu/api/v" + AppGlobals.getAccountProvider().getEpAppVersion() + "/file/upload";
                    ResponseBody response = ApiClient.getInstance().create(ApiService.class).postRaw(url, body.build()).execute().body();
                    // An empty body is parsed as {}, and the reply's data is then absent. A body
                    // that is not JSON throws and becomes the failure reply with the exception's
                    // message.
                    JSONObject answer = new JSONObject(response == null ? "{}" : response.string());
                    callback.complete(WebBridgeUtils.successResult(answer.opt("data")));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.complete(WebBridgeUtils.errorResult("上传失败：" + e.getMessage()));
                }
            }
        });
    }

    private static boolean isImage(File file) {
        // With inJustDecodeBounds only the header is read. outWidth is positive only when the file
        // decodes as a picture, so no pixels are loaded for the test.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0;
    }

    /** previewMediaFile {urls: [...], index}: the full-screen preview. */
    public void previewMedia(Object message) {
        JSONObject params = parse(message);
        JSONArray urls = params == null ? null : params.optJSONArray("urls");
        // With no urls nothing opens; this call takes no callback, so the page gets no reply
        // either way.
        if (urls == null || urls.length() == 0) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < urls.length(); i++) {
            // optString also turns a non-string entry into its text form.
            paths.add(urls.optString(i));
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path", paths);
        bundle.putInt("index", params.optInt("index", 0));
        // The preview screen offers a save button.
        bundle.putBoolean("showSaveBtn", true);
        RouterFacade.route("/base/mediaPreview").putExtras(bundle).start();
    }

    /** Saves the picture at url (long press on a page's image) into the album. */
    public void saveUrlToAlbum(final String url, final JsCallback<Object> callback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // blockingFirst waits for the download on this pool thread, and a download
                    // error is thrown and caught below.
                    ResponseBody body = ApiClient.getInstance().create(ApiService.class).downloadFile(url).blockingFirst();
                    // A body that does not decode to a picture gives null, which saveToAlbum
                    // answers with the failure reply.
                    callback.complete(saveToAlbum(BitmapFactory.decodeStream(body.byteStream())));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.complete(WebBridgeUtils.errorResult("图片保存失败"));
                }
            }
        });
    }

    /** saveImageToAlbum {base64}: the picture (data URL or plain base64) into the album. */
    public void saveImagesFromJson(Object json, JsCallback<Object> callback) {
        JSONObject params = parse(json);
        String base64 = params == null ? "" : params.optString("base64");
        if (TextUtils.isEmpty(base64)) {
            callback.complete(WebBridgeUtils.errorResult("参数错误，请传递base64参数！"));
            return;
        }
        // Everything after the first comma is decoded, so for "data:image/png;base64,XYZ" only
        // "XYZ" is decoded. With no comma, indexOf gives -1 and the whole string is decoded.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        // Decoding and saving run on the caller's thread, unlike saveUrlToAlbum.
        callback.complete(saveToAlbum(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }

    /** The picture as a JPEG in the download folder, which the media scanner adds to the album. */
    private JSONObject saveToAlbum(Bitmap bitmap) {
        if (bitmap == null) {
            return WebBridgeUtils.errorResult("图片保存失败");
        }
        try {
            File dir = new File(AppGlobals.getDownloadDir());
            dir.mkdirs();
            // Named by the current time in milliseconds, so two saves collide only within the same
            // millisecond.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 gives the least JPEG compression.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            WebBridgeUtils.scanMediaFile(file, AppGlobals.getApplication());
            return WebBridgeUtils.successResult("success");
        } catch (Exception e) {
            e.printStackTrace();
            return WebBridgeUtils.errorResult("图片保存失败");
        }
    }

    /** scanQrCode: the scan screen; its text ("code_content") is the reply. */
    public void scanQrCode(Object json, JsCallback<Object> callback) {
        Fragment fragment = fragmentRef.get();
        // isAdded is checked because requireContext and startActivityForResult fail on a fragment
        // that is not attached.
        if (fragment == null || !fragment.isAdded()) {
            callback.complete(WebBridgeUtils.errorResult("页面已摧毁"));
            return;
        }
        scanCallback = callback;
        JSONObject params = parse(json);
        Intent intent = new Intent().setClassName(fragment.requireContext(), "com.telrolia.scankit.ScanCustomActivity");
        // The album button shows unless the page passes showAlbum false; without parameters it
        // shows.
        intent.putExtra("showAlbum", params == null || params.optBoolean("showAlbum", true));
        try {
            // The result reaches onActivityResult with REQUEST_SCAN through the fragment's result
            // handling.
            fragment.startActivityForResult(intent, REQUEST_SCAN);
        } catch (Exception e) {
            // The stored callback is cleared when the screen cannot start, so the call is answered
            // only here.
            scanCallback = null;
            callback.complete(WebBridgeUtils.errorResult("无法打开扫码页面"));
        }
    }

    /** share {text} or {filePath}: the system's share sheet. */
    public void handleNativeShare(Object json, JsCallback<Object> callback) {
        JSONObject params = parse(json);
        Fragment fragment = fragmentRef.get();
        if (params == null || fragment == null || fragment.getActivity() == null) {
            callback.complete(WebBridgeUtils.errorResult("参数错误！"));
            return;
        }
        Activity activity = fragment.getActivity();
        String filePath = params.optString("filePath");
        if (!TextUtils.isEmpty(filePath)) {
            // A file is shared through the FileProvider authority made of the package name plus
            // .fileprovider. filePath wins over text when both are given.
            ShareHelper.shareFile(activity, activity.getPackageName() + ".fileprovider", filePath);
        } else {
            ShareHelper.shareText(activity, params.optString("text"));
        }
        // Success means the share sheet was requested, not that anything was shared.
        callback.complete(WebBridgeUtils.successResult(""));
    }

    /**
     * shareContentToWeChat {type: "text"|"webpage", text, title, description, url, scene (0 chat,
     * 1 moments)}: WeChat's answer comes back through onShareResult.
     */
    public void shareToWeChat(Object json, JsCallback<Object> callback) {
        JSONObject params = parse(json);
        if (params == null) {
            callback.complete(WebBridgeUtils.errorResult("参数错误！"));
            return;
        }
        int scene = params.optInt("scene", 0);
        int code;
        if ("webpage".equals(params.optString("type"))) {
            // The webpage thumbnail is a 200x200 square filled with the theme colour.
            Bitmap thumb = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            thumb.eraseColor(AppGlobals.getApplication().getResources().getColor(R.color.theme_color));
            code = WeChatShare.shareWebpage(params.optString("title"), params.optString("description"),
                    params.optString("url"), thumb, scene);
        } else {
            code = WeChatShare.shareText(params.optString("text"), scene);
        }
        // 0 means the request went to WeChat; -1 gets one error reply and any other code gets
        // another. The callback waits for onShareResult only after a successful hand-off.
        if (code != 0) {
            callback.complete(WebBridgeUtils.errorResult(code == -1 ? "未安装微信" : "未配置微信APPID"));
        } else {
            shareCallback = callback;
        }
    }

    /** WeChat's answer to a share (the resp bundle from WXEntryActivity). */
    public void onShareResult(Bundle resp) {
        if (shareCallback == null || resp == null) {
            return;
        }
        // A missing error code counts as ERR_COMM, so a bundle without one is answered as a
        // failure.
        int errCode = resp.getInt("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
        shareCallback.complete(errCode == BaseResp.ErrCode.ERR_OK ? WebBridgeUtils.successResult("")
                : WebBridgeUtils.errorResult(resp.getString("_wxapi_baseresp_errstr", "分享失败")));
        shareCallback = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECORD && mediaCallback != null) {
            // A null intent or a missing media item is answered as a failed capture.
            media.MediaItem item = data == null ? null : data.getParcelableExtra("mediaItemWrapper");
            replyMedia(item == null ? WebBridgeUtils.errorResult("拍摄失败")
                    : WebBridgeUtils.successResult(new JSONArray().put(item.getPath())));
        }
        // The request codes differ, so at most one of these two branches runs for a result.
        if (requestCode == REQUEST_SCAN && scanCallback != null) {
            String content = data == null ? null : data.getStringExtra("code_content");
            // An empty or missing text counts as a failed scan.
            scanCallback.complete(TextUtils.isEmpty(content) ? WebBridgeUtils.errorResult("扫码失败")
                    : WebBridgeUtils.successResult(content));
            scanCallback = null;
        }
    }
}
