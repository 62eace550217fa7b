/*
 * Supplies the thresholds AliveLocationFilter.whenUpdateConfig copies into its fields, with speeds
 * in m/s and distances in metres.
 */
package app.location.filter

interface PointFilterConfig {

    fun getMinDistance(): Float

    fun getMinSpeed(): Float

    fun getMaxSpeed(): Float

    fun getMaxDistance(): Float

    fun getMaxSpeedChange(): Float

    fun getMaxAccuracy(): Float

    fun isStationaryAllowed(): Boolean

    fun isNetworkFixAllowed(): Boolean

}
