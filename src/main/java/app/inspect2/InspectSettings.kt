/*
 * Supplies the point filter's thresholds by reading InspectConfig on every call, so a value
 * changed in InspectConfig takes effect on the next check.
 */
package app.inspect2

import app.location.filter.PointFilterConfig
import util.InspectConfig

object InspectSettings : PointFilterConfig {
    /**
     * Whether points with zero speed pass comes from the zero network speed flag.
     */
    override fun isStationaryAllowed(): Boolean
        = InspectConfig.isAcceptNetworkSpeedZero

    override fun getMinSpeed(): Float
        = InspectConfig.minInspectSpeed

    override fun getMaxSpeed(): Float
        = InspectConfig.maxInspectSpeed

    override fun getMaxDistance(): Float
        = InspectConfig.maxInspectDistance

    override fun getMinDistance(): Float
        = InspectConfig.minInspectDistance

    override fun getMaxSpeedChange(): Float
        = InspectConfig.maxSpeedChange

    /**
     * Network-based fixes are allowed when the cell location type flag is on.
     */
    override fun isNetworkFixAllowed(): Boolean
        = InspectConfig.isUseCellLocationType

    override fun getMaxAccuracy(): Float
        = InspectConfig.maxGpsAccuracy
}
