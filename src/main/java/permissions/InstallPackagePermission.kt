/*
 * Handles the permission to install packages from unknown sources as one step of a
 * PermissionBuilder request. checkPermission finishes the step at once if the builder did not ask
 * for this permission, if the device or the app's target is below Android O, or if installs are
 * already allowed. Otherwise it hands REQUEST_INSTALL_PACKAGES to the explain-reason callback, and
 * onPermissionsResult gives the request back to the builder with this step.
 */
package permissions

import android.Manifest
import android.os.Build
import com.permissionx.guolindev.request.PermissionBuilder

class InstallPackagePermission internal constructor(permissionBuilder: PermissionBuilder) :
    BasePermissionFragment(permissionBuilder) {
    companion object {
        const val ANDROID_O = Build.VERSION_CODES.O
    }

    override fun checkPermission() {
        if (permissionBuilder.shouldRequestInstallPackagesPermission() && Build.VERSION.SDK_INT >= ANDROID_O && permissionBuilder.targetSdkVersion >= ANDROID_O) {
            if (permissionBuilder.activity.packageManager.canRequestPackageInstalls()
            ) { //有安装未知来源apk权限
                finish()
                return
            }
            val callback = permissionBuilder.explainReasonCallback
            // Without an explain-reason callback, the step ends without asking the user.
            if (callback == null) {
                finish()
            } else {
                val permission = mutableListOf(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                callback.onExplainReason(requestScope(), permission)
            }
        } else {
            finish()
        }
    }

    override fun onPermissionsResult(permissions: MutableList<String>) {
        permissionBuilder.requestInstallPackagePermissionNow(this)
    }
}
