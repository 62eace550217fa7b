/*
 * Sets the dRouterGreenChannel extra to true on a DRouter request.
 */
package app.common

import com.didi.drouter.router.Request

fun Request.withGreenChannel(): Request = putExtra("dRouterGreenChannel", true)
