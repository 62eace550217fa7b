/*
 * Handles the all-files storage permission as one step of a PermissionBuilder request. The step
 * finishes unless the builder asked for it on Android R or later and
 * Environment.isExternalStorageManager() is still false. In that case MANAGE_EXTERNAL_STORAGE goes
 * to the explain-reason callback, if one is set. onPermissionsResult hands the request to
 * requestManageExternalStoragePermissionNow with this step.
 */
package permissions

import android.Manifest
import android.os.Build
import com.permissionx.guolindev.request.PermissionBuilder
import android.os.Environment

class ManageStoragePermission internal constructor(permissionBuilder: PermissionBuilder) :
    BasePermissionFragment(permissionBuilder) {
    companion object {
        const val android_r = Build.VERSION_CODES.R
    }

    override fun checkPermission() {
        if (permissionBuilder.shouldRequestManageExternalStoragePermission() && Build.VERSION.SDK_INT >= android_r) {
            if (Environment.isExternalStorageManager()) {
                finish()
                return
            }
            val callback = permissionBuilder.explainReasonCallback
            if (callback == null) {
                finish()
            } else {
                val permission = mutableListOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                callback.onExplainReason(requestScope(), permission)
            }
        } else {
            finish()
        }
    }

    override fun onPermissionsResult(permissions: MutableList<String>) {
        permissionBuilder.requestManageExternalStoragePermissionNow(this)
    }
}
