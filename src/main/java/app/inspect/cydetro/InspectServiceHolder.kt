/*
 * Holds one settable InspectService reference, which is null until something assigns it.
 */
package app.inspect.cydetro

object InspectServiceHolder {
    interface InspectService

    var service: InspectService? = null
}
