/*
 * Recreates the notification channel for offline call invitations so that it plays the app's
 * bundled ringing sound and vibrates. It does not post a notification.
 */
package config

import android.app.Notification
import android.net.Uri
import app.common.AppGlobals
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat

object NertcNotificationHelper {

    fun showInvitationNotification() {
        val manager = NotificationManagerCompat.from(AppGlobals.getApplication())
        // The channel is deleted first because its sound and vibration cannot be changed once it
        // exists. Recreating it applies the current settings.
        manager.deleteNotificationChannel("NERtcOffline")
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder("NERtcOffline", NotificationManagerCompat.IMPORTANCE_DEFAULT).apply {
                setName("音视频通话邀请")
                setDescription("用于接收音视频通话邀请通知")
                setSound(
                    Uri.parse("android.resource://" + AppGlobals.getApplication().packageName + "/raw/nertc_phone_ringing"),
                    Notification.AUDIO_ATTRIBUTES_DEFAULT
                )
                setVibrationEnabled(true)
            }.build()
        )
    }

}
