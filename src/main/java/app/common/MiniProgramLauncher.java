/*
 * Opens a released WeChat mini program identified by originId. It uses the configured app ID, and
 * an empty path opens "pages/index/index".
 */
package app.common;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramLauncher {

  public static void launchMiniProgram(String originId, String path) {
    String appId = AppConfig.appId;
    IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(), appId);

    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = originId;
    req.path = path.equals("") ? "pages/index/index" : path;
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
    api.sendReq(req);
  }
}
