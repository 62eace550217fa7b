/*
 * A PathResolver service for DRouter that rewrites every routed path through PathAliases, ignoring
 * the request itself.
 */
package app.route

import app.router.PathResolver
import com.didi.drouter.annotation.Service
import com.didi.drouter.router.Request

/**
 * 路由路径解析服务，按别名表替换路径
 */
@Service(function = [PathResolver::class])
class RouteAliasResolver : PathResolver {
    override fun resolve(path: String, routerRequest: Request): String {
        return PathAliases.resolve(path)
    }
}
