/*
 * Receives WeChat OpenSDK callbacks and turns them into navigation. onCreate attaches a
 * LoginPresenter, and init lets IWXAPI.handleIntent dispatch the launching intent to onReq or
 * onResp. A successful authorisation hands its code to the presenter, which answers through the
 * LoginView methods here; each of those routes on and finishes. Share results are published
 * through a NamedStore, and messages opened from WeChat go to the web page route.
 */
package com.telrolia.module_login.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.router.Request;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_login.wechatbind.WXBindActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppConfig;
import app.common.RouterExtensionsKt;
import app.common2.NamedStore;
import log.Logger;
import app.router.RouterFacade;
import util.ScreenUtils;
import login2.LoginPresenter;
import login2.LoginView;

public class WXEntryActivity extends BaseActivity<LoginPresenter> implements LoginView, IWXAPIEventHandler {

    @Override
    public void openMain() {
        // Extras from the launching intent are forwarded to the next route; putExtras is skipped
        // when there are none.
        presenter.logout();
        Bundle bundle = getIntent().getExtras();
        Request request = RouterFacade.route("/main/entry");
        if (bundle != null) {
            request.putExtras(bundle).start();
        } else {
            request.start();
        }
        finish();
    }

    @Override
    public void showOrgSelection() {
        presenter.logout();
        Bundle bundle = getIntent().getExtras();
        Request request = RouterExtensionsKt.withGreenChannel(RouterFacade.route("/login/orgchoice"));
        if (bundle != null) {
            request.putExtras(bundle).start();
        } else {
            request.start();
        }
        finish();
    }

    public final void init() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, AppConfig.appId, false);
        // handleIntent dispatches the launch intent to onReq or onResp on this handler.
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void showError(String msg) {
        // msg is not shown; the activity just closes.
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.INSTANCE.setStatusBarStyle(this, true, false);
        presenter = new LoginPresenter();
        presenter.attachView(this);
        init();
    }

    @Override
    public void onReq(BaseReq req) {
        // Type and instanceof are both checked so the cast cannot fail; messageExt becomes the
        // page URL.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (req instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                String data = showReq.message.messageExt;
                openWebPage(data);
            }
        }
    }

    public final void openWebPage(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("url", data);
        RouterFacade.route("/base/web").putExtras(bundle).start();
        finish();
    }


    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Logger.debug("TAG", "发消息到微信结果:" + resp.errCode + ",,," + resp.errStr);
            // The response is serialised with toBundle and posted under store name
            // wxRespMessageCode, key resp, for whatever reads that store.
            NamedStore store = new NamedStore("wxRespMessageCode");
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            store.put("resp", bundle);
            NamedStore.post(store);
            finish();
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Only an OK authorisation starts a login; the activity then stays open until
                    // a LoginView callback finishes it.
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                        final String code = ((SendAuth.Resp) resp).code;
                        presenter.loginWithWeChat(code);
                    }
                    break;
                // These codes, like any other non-OK code, close the activity with no further
                // action.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void showBindAccount(String openId, String wxCode) {
        Intent intent = new Intent(this, WXBindActivity.class);
        Bundle bundle = new Bundle();
        // The bind screen receives the ids as the extras openid and wxCode.
        bundle.putString("openid", openId);
        bundle.putString("wxCode", wxCode);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
