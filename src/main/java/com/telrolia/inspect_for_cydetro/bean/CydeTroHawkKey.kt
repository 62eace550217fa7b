package com.telrolia.inspect_for_cydetro.bean

/**
 * SharePreference数据的key值管理
 *
 */
object CydeTroHawkKey {
    /**
     * 完成状态的选择
     */
    const val KEY_API_COMPLETION_STATUS = "completionStatus"

    /**
     * 骑行的限制速度
     */
    const val KEY_CYCLING_SPEED_LIMIT = "cyclingSpeedLimit"

    /**
     * 行走的限制速度
     */
    const val KEY_WALKING_SPEED_LIMIT = "walkingSpeedLimit"

    /**
     * 开车的限制速度
     */
    const val KEY_DRIVING_SPEED_LIMIT = "drivingSpeedLimit"

    /**
     * 缓存打卡点位信息
     */
    const val KEY_CLOCK_IN_POINT_RESPONSE = "clockInPointResponse"

    /**
     * 缓存的巡检车辆信息
     */
    const val KEY_INSPECT_VEHICLE = "cydeTroInspectVehicle"
}
