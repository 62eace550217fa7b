/*
 * Maps route paths to replacement paths; a path with no entry comes back unchanged.
 */
package app.route

/**
 * 路由别名表。
 */
object PathAliases {
    val aliasMap = hashMapOf<String, String>()

    fun resolve(path: String): String = aliasMap[path] ?: path
}
