package app.router2

import com.didi.drouter.router.d_2
import com.didi.drouter.router.k_2
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import inspect2.InspectConfigProvider

class IssueConfigInterceptor :
    d_2 {
    override fun a(request: k_2) {
        val uri = request.o().toString()
        if (uri == "/ytinspect/issue") {
            val reportPageConfig = request.d("reportPageConfig") as IssueConfig?
            // 未携带上报页配置时补充默认配置
            if (reportPageConfig == null) {
                request.g(
                    "reportPageConfig",
                    InspectConfigProvider.instance.getReportConfig()
                )
            }
        }
        request.m().a()
    }

}
