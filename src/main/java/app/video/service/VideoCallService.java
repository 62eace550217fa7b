/*
 * Starts one-to-one or group audio and video calls for a list of user ids. It is registered with
 * DRouter as a cached singleton under the alias /qvideo/service. Each start method first
 * normalises the ids. If the NIM client reports LOGINED it places the call at once; otherwise it
 * asks ImLoginManager to log in again and places the call from the success callback. placeCall
 * does nothing when video is disabled for the account, and it picks a group or single call by how
 * many ids there are.
 */
package app.video.service;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.im.ImLoginManager;
import app.rtc.call.RtcCallManager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.drouter.annotation.Service;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.api.Extend;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import app.video.api.VideoServiceApi;

import java.util.ArrayList;
import java.util.List;

@Service(
        alias = "/qvideo/service",
        cache = Extend.Cache.SINGLETON,
        function = VideoServiceApi.class
)
public class VideoCallService implements VideoServiceApi {

    /**
     * Static bridge used from the relogin callbacks; it only forwards to placeCall on the given
     * instance.
     */
    public static void callWhenLoggedIn(VideoCallService service, List<String> uids, Boolean isVideo) {
        service.placeCall(uids, isVideo);
    }

    /**
     * Looks the service up through DRouter by the same alias as the annotation, so callers get the
     * cached singleton.
     */
    public static VideoServiceApi getService() {
        return DRouter.build(VideoServiceApi.class)
                .setAlias("/qvideo/service")
                .getService();
    }

    @Override
    public void startAudioCall(final Context context, List<String> uids) {
        // Strips dashes and lowercases each id, for example "AB-12-CD" becomes "ab12cd"; the copy
        // is final so the login callback can use it.
        final List<String> adjustedUids = new ArrayList<>();
        for (String uid : uids) {
            adjustedUids.add(uid.replace("-", "").toLowerCase());
        }

        StatusCode status = NIMClient.getStatus();
        if (status == StatusCode.LOGINED) {
            placeCall(adjustedUids, false);
        } else {
            // If not logged in, the call waits for relogin; on failure a long toast is shown on
            // the passed context and no call is placed.
            ImLoginManager.INSTANCE.relogin(new ImLoginManager.LoginCallback() {
                @Override
                public void onSuccess() {
                    callWhenLoggedIn(VideoCallService.this, adjustedUids, false);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(context, "视频账号登录失败，请重新打开app!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void startVideoCall(final Context context, List<String> uids) {
        // Same id normalisation and login handling as startAudioCall, but the call is placed as
        // video.
        final List<String> adjustedUids = new ArrayList<>();
        for (String uid : uids) {
            adjustedUids.add(uid.replace("-", "").toLowerCase());
        }
        StatusCode status = NIMClient.getStatus();
        if (status == StatusCode.LOGINED) {
            placeCall(adjustedUids, true);
        } else {
            ImLoginManager.INSTANCE.relogin(new ImLoginManager.LoginCallback() {
                @Override
                public void onSuccess() {
                    callWhenLoggedIn(VideoCallService.this, adjustedUids, true);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(context, "视频账号登录失败，请重新打开app!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public final void placeCall(List<String> uids, Boolean isVideo) {
        if (!AccountHelper.isVideoEnabled()) {
            return;
        }
        // More than one id starts a group call, exactly one non-empty id a single call, and an
        // empty list does nothing. Example: ["a", "b"] with isVideo true starts a group video
        // call.
        if (uids.size() > 1) {
            if (isVideo) {
                RtcCallManager.INSTANCE.startGroupVideoCall("", uids);
            } else {
                RtcCallManager.INSTANCE.startGroupAudioCall("", uids);
            }
        } else if (!uids.isEmpty()) {
            String uid = uids.get(0);
            // An empty single id cannot be called, so a short toast is shown on the application
            // context instead.
            if (!TextUtils.isEmpty(uid)) {
                if (isVideo) {
                    RtcCallManager.INSTANCE.startSingleVideoCall("", uid);
                } else {
                    RtcCallManager.INSTANCE.startSingleAudioCall("", uid);
                }
            } else {
                Toast.makeText(AppGlobals.getApplication(), "当前用户无法通话", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
