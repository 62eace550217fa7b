package compat

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/** A Parcelable extra of an intent, read the way the running Android version wants it. */
object IntentExtras {
    fun <T : Parcelable> get(intent: Intent?, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(key, clazz)
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra(key)
        }

    fun <T : Parcelable> getParcelableExtra(intent: Intent?, key: String, clazz: Class<T>): T? = get(intent, key, clazz)

    fun <T : Parcelable> getExtra(intent: Intent?, key: String, clazz: Class<T>): T? = get(intent, key, clazz)
}
