/*
 * Lambda-friendly callback that receives the name of an invalidated relation.
 */
package listener

fun interface InvalidationListener {
    fun onInvalidated(relation: String)
}
