package config

import android.app.Notification
import android.net.Uri
import app.common.AppGlobals
import j0.l_2
import j0.r_2

object NertcNotificationHelper {

    fun showInvitationNotification() {
        val manager = r_2.e(AppGlobals.getApplication())
        manager.d("NERtcOffline")
        manager.c(
            l_2.c_2("NERtcOffline", 3).apply {
                d("音视频通话邀请")
                b("用于接收音视频通话邀请通知")
                // The sound is the raw resource nertc_phone_ringing from the app's own package,
                // played with the default notification audio attributes.
                e(
                    Uri.parse("android.resource://" + AppGlobals.getApplication().packageName + "/raw/nertc_phone_ringing"),
                    Notification.AUDIO_ATTRIBUTES_DEFAULT
                )
                f(true)
            }.a()
        )
    }

}
