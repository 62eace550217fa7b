/*
 * Wraps PermissionX requests for fragments and activities. Entry points differ by host type and by
 * whether results go to a PermissionCallback or to two lambdas; overloads without a reason pass an
 * empty string, which later selects the default rationale text. Every entry point reports an empty
 * list as granted at once, otherwise builds a mediator and ends in dispatchRequestWithCallbacks.
 * That method chains a rationale shown before the system prompt, a settings dialog and result
 * routing. Listener variants are adapted into lambdas by method reference, so one request path
 * serves all callers.
 */
package app.permission

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import callback.PermissionCallback
import com.permissionx.guolindev.PermissionMediator
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope

/**
 * 统一封装权限申请流程，调用方只需提供权限列表和回调。
 */
object PermissionHelper {

    fun requestFromFragment(
            fragment: Fragment,
            requestPermissionList: List<String>,
            permissionListener: PermissionCallback,
    ) {
        // The empty reason makes showRationale fall back to its default text.
        requestFromFragmentWithReason(fragment, requestPermissionList, "", permissionListener)
    }

    fun requestFromFragment(
            fragment: Fragment,
            requestPermissionList: List<String>,
            permissionAllGranted: (List<String>) -> Unit,
            permissionDeny: (List<String>) -> Unit,
    ) {
        // The same empty-reason default applies here, with the two lambdas passed through
        // unchanged.
        requestFromFragmentWithReasonAndCallbacks(
                fragment,
                requestPermissionList,
                "",
                permissionAllGranted,
                permissionDeny
        )
    }

    fun requestFromFragmentWithReason(
            fragment: Fragment,
            requestPermissionList: List<String>,
            requestPermissionReason: String,
            permissionListener: PermissionCallback,
    ) {
        // An empty request skips PermissionX entirely and reports success with an empty granted
        // list.
        if (requestPermissionList.isEmpty()) {
            permissionListener.onGranted(emptyList())
            return
        }

        // If no mediator can be created the call returns silently, and neither callback is
        // invoked.
        val mediator = createMediator(fragment) ?: return
        // requireContext throws if the fragment is not attached at this point, so callers should
        // request only while it is attached.
        dispatchRequest(
                context = fragment.requireContext(),
                permissionMediator = mediator,
                requestPermissionList = requestPermissionList,
                requestPermissionReason = requestPermissionReason,
                permissionListener = permissionListener,
        )
    }

    fun requestFromFragmentWithReasonAndCallbacks(
            fragment: Fragment,
            requestPermissionList: List<String>,
            requestPermissionReason: String,
            permissionAllGranted: (List<String>) -> Unit,
            permissionDeny: (List<String>) -> Unit,
    ) {
        // The same empty-list shortcut as the listener variant applies: the granted lambda
        // receives an empty list and the deny lambda is not called.
        if (requestPermissionList.isEmpty()) {
            permissionAllGranted(emptyList())
            return
        }

        val mediator = createMediator(fragment) ?: return
        dispatchRequestWithCallbacks(
                context = fragment.requireContext(),
                permissionMediator = mediator,
                requestPermissionList = requestPermissionList,
                requestPermissionReason = requestPermissionReason,
                permissionAllGranted = permissionAllGranted,
                permissionDeny = permissionDeny,
        )
    }

    fun requestFromActivity(
            fragmentActivity: FragmentActivity,
            requestPermissionList: List<String>,
            permissionListener: PermissionCallback,
    ) {
        // Delegates with an empty reason, so the default rationale text is used.
        requestFromActivityWithReason(fragmentActivity, requestPermissionList, "", permissionListener)
    }

    fun requestFromActivity(
            fragmentActivity: FragmentActivity,
            requestPermissionList: List<String>,
            permissionAllGranted: (List<String>) -> Unit,
            permissionDeny: (List<String>) -> Unit,
    ) {
        // Delegates with an empty reason and forwards both lambdas as given.
        requestFromActivityWithReasonAndCallbacks(
                fragmentActivity,
                requestPermissionList,
                "",
                permissionAllGranted,
                permissionDeny
        )
    }

    fun requestFromActivityWithReason(
            fragmentActivity: FragmentActivity,
            requestPermissionList: List<String>,
            requestPermissionReason: String,
            permissionListener: PermissionCallback,
    ) {
        // An empty permission list is treated as fully granted without showing any dialog.
        if (requestPermissionList.isEmpty()) {
            permissionListener.onGranted(emptyList())
            return
        }

        val mediator = createMediator(fragmentActivity) ?: return
        // The activity itself serves as the context, so no attachment check is needed, unlike the
        // fragment path.
        dispatchRequest(
                context = fragmentActivity,
                permissionMediator = mediator,
                requestPermissionList = requestPermissionList,
                requestPermissionReason = requestPermissionReason,
                permissionListener = permissionListener,
        )
    }

    fun requestFromActivityWithReasonAndCallbacks(
            fragmentActivity: FragmentActivity,
            requestPermissionList: List<String>,
            requestPermissionReason: String,
            permissionAllGranted: (List<String>) -> Unit,
            permissionDeny: (List<String>) -> Unit,
    ) {
        // Reports success at once for an empty list, matching the other entry points.
        if (requestPermissionList.isEmpty()) {
            permissionAllGranted(emptyList())
            return
        }

        val mediator = createMediator(fragmentActivity) ?: return
        dispatchRequestWithCallbacks(
                context = fragmentActivity,
                permissionMediator = mediator,
                requestPermissionList = requestPermissionList,
                requestPermissionReason = requestPermissionReason,
                permissionAllGranted = permissionAllGranted,
                permissionDeny = permissionDeny,
        )
    }

    // 根据不同宿主创建对应的 PermissionMediator。
    fun createMediator(host: Any?): PermissionMediator? =
            when (host) {
                is Fragment -> PermissionX.init(host)
                is FragmentActivity -> PermissionX.init(host)
                else -> null
            }

    // 把监听器的成功/失败方法转成回调后发起申请。
    fun dispatchRequest(
            context: Context,
            permissionMediator: PermissionMediator,
            requestPermissionList: List<String>,
            requestPermissionReason: String,
            permissionListener: PermissionCallback,
    ) {
        // Method references turn the listener's onGranted and onDenied into the two lambdas, so
        // the listener receives exactly what dispatchResult chooses.
        dispatchRequestWithCallbacks(
                context = context,
                permissionMediator = permissionMediator,
                requestPermissionList = requestPermissionList,
                requestPermissionReason = requestPermissionReason,
                permissionAllGranted = permissionListener::onGranted,
                permissionDeny = permissionListener::onDenied,
        )
    }

    // 基于 callback 发起权限申请并分发结果。
    fun dispatchRequestWithCallbacks(
            context: Context,
            permissionMediator: PermissionMediator,
            requestPermissionList: List<String>,
            requestPermissionReason: String,
            permissionAllGranted: (List<String>) -> Unit,
            permissionDeny: (List<String>) -> Unit,
    ) {
        // explainReasonBeforeRequest makes PermissionX show the rationale dialog before the system
        // prompt. onForwardToSettings handles permissions the system will no longer prompt for.
        // request delivers the final outcome, which dispatchResult turns into one callback.
        permissionMediator
                .permissions(requestPermissionList)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { requestScope, deniedPermissions ->
                    showRationale(requestPermissionReason, requestScope, deniedPermissions)
                }
                .onForwardToSettings { settingsScope, deniedPermissions ->
                    showDeniedSettingsDialog(settingsScope, deniedPermissions)
                }
                .request { allGranted, grantedPermissions, deniedPermissions ->
                    dispatchResult(
                            permissionAllGranted = permissionAllGranted,
                            permissionDeny = permissionDeny,
                            allGranted = allGranted,
                            grantedPermissions = grantedPermissions,
                            deniedPermissions = deniedPermissions,
                    )
                }
    }

    // 申请前先给出说明；未提供理由时使用默认文案。
    private fun showRationale(
            requestPermissionReason: String,
            requestScope: ExplainScope,
            deniedPermissions: List<String>,
    ) {
        // An empty reason, for example one passed by the overloads without a reason, selects the
        // fixed default text. Any non-empty reason is shown exactly as given.
        val reason =
                if (requestPermissionReason.isEmpty()) {
                    "为了更好的为您提供服务，请允许我们申请以下权限"
                } else {
                    requestPermissionReason
                }
        // The dialog lists the permissions still denied, with the reason text plus a confirm and a
        // cancel label.
        requestScope.showRequestReasonDialog(deniedPermissions, reason, "好的", "取消")
    }

    // 权限需去设置页手动开启时给出提示。
    private fun showDeniedSettingsDialog(settingsScope: ForwardScope, deniedPermissions: List<String>) {
        // Shown with fixed text and labels; the caller's custom reason is not used in this dialog.
        settingsScope.showForwardToSettingsDialog(
                deniedPermissions,
                "当前无法直接申请权限，为了更好的为您提供服务，请前往设置开启以下权限",
                "确定",
                "取消",
        )
    }

    // 根据是否全部授予，分发到成功或失败回调。
    private fun dispatchResult(
            permissionAllGranted: (List<String>) -> Unit,
            permissionDeny: (List<String>) -> Unit,
            allGranted: Boolean,
            grantedPermissions: List<String>,
            deniedPermissions: List<String>,
    ) {
        // Only one callback fires. For example, if CAMERA and LOCATION are requested and only
        // CAMERA is granted, allGranted is false and permissionDeny receives [LOCATION].
        if (allGranted) {
            permissionAllGranted(grantedPermissions)
        } else {
            // The deny callback gets only the denied list, so a caller cannot tell from it which
            // permissions were granted.
            permissionDeny(deniedPermissions)
        }
    }
}
