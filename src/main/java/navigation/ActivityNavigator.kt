package navigation

import android.content.Intent
import android.os.Bundle
import com.telrolia.ecloudbase.base.BaseApplication
import app.core.AppConfig

/** Opens a screen with its extras, from the screen on top (or the app when there is none). */
object ActivityNavigator {
    fun startActivity(target: Class<*>, extras: Bundle?) {
        val from = BaseApplication.getTopActivity()
        val intent = Intent(from ?: AppConfig.application, target)
        extras?.let { intent.putExtras(it) }
        if (from == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        (from ?: AppConfig.application).startActivity(intent)
    }

    /** Same, naming the screen by class name. */
    fun startActivity(targetName: String, extras: Bundle?) {
        val from = BaseApplication.getTopActivity()
        val intent = Intent().setClassName(from ?: AppConfig.application, targetName)
        extras?.let { intent.putExtras(it) }
        if (from == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        (from ?: AppConfig.application).startActivity(intent)
    }
}
