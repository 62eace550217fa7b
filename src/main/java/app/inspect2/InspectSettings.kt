package app.inspect2

import app.location.filter.PointFilterConfig
import util.InspectConfig

object InspectSettings : PointFilterConfig {
    /**
     * Each getter reads the current value from InspectConfig on every access. Later changes to it
     * take effect without rebuilding this object.
     */
    override val isStationaryAllowed: Boolean
        get() = InspectConfig.isAcceptNetworkSpeedZero

    override val minSpeed: Float
        get() = InspectConfig.minInspectSpeed

    override val maxSpeed: Float
        get() = InspectConfig.maxInspectSpeed

    override val maxDistance: Float
        get() = InspectConfig.maxInspectDistance

    override val minDistance: Float
        get() = InspectConfig.minInspectDistance

    override val maxSpeedChange: Float
        get() = InspectConfig.maxSpeedChange

    override val isNetworkFixAllowed: Boolean
        get() = InspectConfig.isUseCellLocationType

    override val maxAccuracy: Float
        get() = InspectConfig.maxGpsAccuracy
}
