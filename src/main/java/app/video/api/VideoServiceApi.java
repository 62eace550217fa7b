package app.video.api;

import android.content.Context;

import java.util.List;

/**
 * The call service, found under the alias "/qvideo/service": voice or video call to one user or a
 * group (user ids).
 */
public interface VideoServiceApi {
    void startAudioCall(Context context, List<String> uids);

    void startVideoCall(Context context, List<String> uids);
}
