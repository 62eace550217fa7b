/*
 * Wraps the WeChat open SDK for login and sharing. registerApp, reached through init, registers
 * the configured app id and registers it again whenever the client broadcasts a refresh intent,
 * then starts an authorization request. Each share method creates its own API instance, checks for
 * an app id and an installed client, and builds a media object inside a WXMediaMessage. Most
 * attach a 200x200 thumbnail, and all send a SendMessageToWX request tagged by buildTransaction.
 * compressToJpeg and buildTransaction are shared helpers.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import util.BitmapUtil;

public class WeChatShare {

	/**
	 * Crops rather than scales: the square side is the smaller dimension, taken from the top-left,
	 * so a 300x200 bitmap yields its left 200x200 region. The crop is always recycled after JPEG
	 * encoding at quality 100; the source is recycled only when recycleSource is true.
	 */
	public static byte[] compressToJpeg(Bitmap raw, boolean recycleSource) {
		Bitmap scaled;
		int csize = 0;
		if (raw.getHeight() > raw.getWidth()) {
			csize = raw.getWidth();
		} else {
			csize = raw.getHeight();
		}
		// Crop to a square taken from the top-left corner
		Bitmap output = Bitmap.createBitmap(csize, csize, Bitmap.Config.RGB_565);
		Canvas canvas2d = new Canvas(output);
		canvas2d.drawBitmap(raw, new Rect(0, 0, csize, csize), new Rect(0, 0, csize, csize), null);
		scaled = output;
		if (recycleSource) {
			raw.recycle();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		scaled.recycle();
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Example: "img" gives "img" followed by the current millis. Two calls with the same type in
	 * the same millisecond give equal ids, and a null type gives the bare millis.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * api must be non-null. If the client is missing only a toast is shown; otherwise an auth
	 * request with a fixed scope and state is sent.
	 */
	public static void requestLogin(final IWXAPI api) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(AppGlobals.getApplication(), "您的设备未安装微信客户端",
					Toast.LENGTH_SHORT).show();

		} else {

			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
		}
	}


	/**
	 * Every call creates a new API and registers a new receiver that is never unregistered here.
	 * It then calls requestLogin at once, so init starts a login request.
	 */
	public static void registerApp() {
		final IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(),
				AppConfig.appId, true);
		api.registerApp(AppConfig.appId);

		AppGlobals.getApplication().registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Registers the app id again when the client broadcasts its refresh action.
				api.registerApp(AppConfig.appId);
			}
		}, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		requestLogin(api);
	}

	public static void init() {
		registerApp();
	}

	/**
	 * @param wxId 小程序原始id
	 * @param wxPage 小程序路径
	 * @param title 标题
	 * @param des 描述
	 * @param thumbBmp 缩略图本地图片
	 * @param scene 分享的目标场景，WXSceneSession/WXSceneTimeline
	 * @return 状态码 0：成功 -1:没装微信 -2:未申请APPID
	 */
	public static int shareMiniProgram(String wxId, String wxPage, String title,String des, Bitmap thumbBmp, int scene) {
		// The app id is checked before the API is created, so -2 takes precedence over -1. A
		// return of 0 only means sendReq was called, since its result is ignored.
		if (TextUtils.isEmpty(AppConfig.appId)) {
			Toast.makeText(AppGlobals.getApplication(), "未申请微信APPID",Toast.LENGTH_SHORT).show();
			return -2;
		} else {
			IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(),
                AppConfig.appId, true);

			if (!api.isWXAppInstalled()) {
				Toast.makeText(AppGlobals.getApplication(),
						"您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
				return -1;
			}

			// A fixed webpageUrl is set alongside the program id and page path; the numeric
			// miniprogramType is passed through unchanged.
			WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
			miniProgramObj.webpageUrl = "https://app.example:8443/app/download/html/index.html";
			miniProgramObj.miniprogramType = 0;
			miniProgramObj.userName = wxId;     // 小程序原始id
			miniProgramObj.path = wxPage;            //小程序页面路径
			
			WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
			msg.title = title;                    // 小程序消息title
			msg.description = des;               // 小程序消息desc

			Bitmap bmp = thumbBmp;
			// thumbBmp must not be null. It is recycled after scaling unless already 200x200, so the
			// caller must not use it afterwards. Scaling to exactly 200x200 ignores the aspect ratio.
			Bitmap thumbBmp_tmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
			if (thumbBmp_tmp != bmp) bmp.recycle();
			msg.thumbData = BitmapUtil.getInstance().toByteArray(thumbBmp_tmp);                      // 小程序消息封面图片

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The prefix distinguishes mini-program requests from the other share kinds in the
			// transaction id.
			req.transaction = buildTransaction("miniProgram");
			req.message = msg;
			req.scene = scene;

			api.sendReq(req);
		}
		return 0;
	}

	/**
	 * @param musicUrl 分享音乐的url 
	 * @param title 标题
	 * @param des 描述
	 * @param thumbBmp 缩略图本地图片 
	 * @param scene 分享的目标场景，WXSceneSession/WXSceneTimeline
	 * @return 状态码 0：成功 -1:没装微信 -2:未申请APPID
	 */
	public static int shareMusic(String musicUrl, String title, String des, Bitmap thumbBmp, int scene) {
		// Follows the same precondition order and return codes as shareMiniProgram.
		if (TextUtils.isEmpty(AppConfig.appId)) {
			Toast.makeText(AppGlobals.getApplication(), "未申请微信APPID",
					Toast.LENGTH_SHORT).show();
			return -2;
		} else  {

			IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(),
                AppConfig.appId, true);

			if (!api.isWXAppInstalled()) {
				Toast.makeText(AppGlobals.getApplication(),
						"您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
				return -1;
			}
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = musicUrl;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = title;
			msg.description = des;

			// thumbBmp must not be null and is recycled unless it is already 200x200, so callers
			// must not reuse it.
			Bitmap bmp = thumbBmp;
			Bitmap thumbBmp_tmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
			if (thumbBmp_tmp != bmp) bmp.recycle();
			msg.thumbData = BitmapUtil.getInstance().toByteArray(thumbBmp_tmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("music");
			req.message = msg;
			req.scene = scene;
			api.sendReq(req);
		}
		return 0;
	}

	/**
	 * @param thumbBmp 分享的本地也缩略图 
	 * @param scene 分享的目标场景，WXSceneSession/WXSceneTimeline
	 * @return 状态码 0：成功 -1:没装微信 -2:未申请APPID
	 */
	public static int shareImage(Bitmap thumbBmp, int scene) {
		if (TextUtils.isEmpty(AppConfig.appId)) {
			Toast.makeText(AppGlobals.getApplication(), "未申请微信APPID",
					Toast.LENGTH_SHORT).show();
			return -2;
		} else {
			// Unlike the other share methods, this passes false as the third argument to
			// createWXAPI.
			IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(),
                AppConfig.appId, false);

			if (!api.isWXAppInstalled()) {
				Toast.makeText(AppGlobals.getApplication(),
						"您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
				return -1;
			}

			// 初始化一个WXImageObject对象
			WXImageObject image = new WXImageObject(thumbBmp);

			// 用 WXImageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = image;

			Bitmap bmp = thumbBmp;
			Bitmap thumbBmp_tmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
			if (thumbBmp_tmp != bmp) bmp.recycle();
			msg.thumbData = BitmapUtil.getInstance().toByteArray(thumbBmp_tmp);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = scene;

			// 调用api接口发送数据到微信
			api.sendReq(req);
		}
		return 0;
	}

	/**
	 * @param text 分享的text 
	 * @param scene 分享的目标场景，WXSceneSession/WXSceneTimeline
	 * @return 状态码 0：成功 -1:没装微信 -2:未申请APPID
	 */
	public static int shareText(String text, int scene) {
		
		// The text message carries no thumbnail, so this path takes no bitmap.
		if (TextUtils.isEmpty(AppConfig.appId)) {
			Toast.makeText(AppGlobals.getApplication(), "未申请微信APPID",
					Toast.LENGTH_SHORT).show();
			return -2;
		} else {
			IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(),
                AppConfig.appId, true);

			if (!api.isWXAppInstalled()) {
				Toast.makeText(AppGlobals.getApplication(),
						"您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
				return -1;
			}

			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// The same text also becomes the message description.
			msg.description = text;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = scene;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		}
		return 0;
	}

	/**
	 * @param videoUrl 分享视频url
	 * @param title 分享标题
	 * @param des 分享描述
	 * @param thumbBmp 本地缩略图
	 * @param scene 分享的目标场景，WXSceneSession/WXSceneTimeline
	 * @return 状态码 0：成功 -1:没装微信 -2:未申请APPID
	 */
	public static int shareVideo(String videoUrl, String title, String des,Bitmap thumbBmp, int scene) {
		// Same preconditions and return codes as the other share methods.
		if (TextUtils.isEmpty(AppConfig.appId)) {
			Toast.makeText(AppGlobals.getApplication(), "未申请微信APPID",
					Toast.LENGTH_SHORT).show();
			return -2;
		} else  {
			IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(),
                AppConfig.appId, true);

			if (!api.isWXAppInstalled()) {
				Toast.makeText(AppGlobals.getApplication(),
						"您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
				return -1;
			}

			WXVideoObject video = new WXVideoObject();
			video.videoUrl = videoUrl;   // 设置视频的网络地址

			WXMediaMessage msg = new WXMediaMessage(video);
			msg.title = title;
			msg.description = des;

			// The caller's bitmap is recycled unless it is already 200x200, so it must not be used
			// afterwards.
			Bitmap bmp = thumbBmp;
			Bitmap thumbBmp_tmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
			if (thumbBmp_tmp != bmp) bmp.recycle();
			msg.thumbData = BitmapUtil.getInstance().toByteArray(thumbBmp_tmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("video");
			req.message = msg;
			req.scene = scene;
			api.sendReq(req);
		}
		return 0;
	}

	/**
	 * @param title 分享标题
	 * @param description 分享描述
	 * @param url 分享的url
	 * @param thumbBmp 本地缩略图
	 * @param scene 分享的目标场景，WXSceneSession/WXSceneTimeline
	 * @return 状态码 0：成功 -1:没装微信 -2:未申请APPID
	 */
	public static int shareWebpage(String title,String description,
			String url,Bitmap thumbBmp,int scene) {

		// Same app-id and installed-client checks as the other share methods.
		if (TextUtils.isEmpty(AppConfig.appId)) {
			Toast.makeText(AppGlobals.getApplication(), "未申请微信APPID",
					Toast.LENGTH_SHORT).show();
			return -2;
		} else {
			IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(),
                AppConfig.appId, true);

			if (!api.isWXAppInstalled()) {
				Toast.makeText(AppGlobals.getApplication(),
						"您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
				return -1;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;

			Bitmap bmp = thumbBmp;
			// The thumbnail is encoded through compressToJpeg instead of BitmapUtil. Its square
			// crop covers the whole 200x200 image, and it recycles the scaled copy. The caller's
			// thumbBmp is not recycled here unless createScaledBitmap returned it unchanged
			// because it was already 200x200, in which case compressToJpeg recycles it.
			Bitmap thumbBmp_tmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
			msg.thumbData = compressToJpeg(thumbBmp_tmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = scene;

			api.sendReq(req);
		}
		return 0;
	}

}
