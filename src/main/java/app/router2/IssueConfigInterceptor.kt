/*
 * A router interceptor that fills in the default IssueConfig from InspectConfigProvider for
 * "/ytinspect/issue" requests that carry no "reportPageConfig" extra.
 */
package app.router2

import com.didi.drouter.router.IRouterInterceptor
import com.didi.drouter.router.Request
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import inspect2.InspectConfigProvider

class IssueConfigInterceptor :
    IRouterInterceptor {
    override fun handle(request: Request) {
        val uri = request.uri.toString()
        if (uri == "/ytinspect/issue") {
            val reportPageConfig = request.extra.getParcelable<IssueConfig>("reportPageConfig")
            // 未携带上报页配置时补充默认配置
            if (reportPageConfig == null) {
                request.putExtra(
                    "reportPageConfig",
                    InspectConfigProvider.reportConfig
                )
            }
        }
        // Reached on every path, so other routes and requests that already carry a config continue
        // unchanged.
        request.interceptor.onContinue()
    }

}
