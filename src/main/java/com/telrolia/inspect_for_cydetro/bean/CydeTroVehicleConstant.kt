/*
 * Holds three string constants for the driving, walking and cycling modes.
 */
package com.telrolia.inspect_for_cydetro.bean

object CydeTroVehicleConstant {
    //驾车
    const val DRIVING = "driving"

    //步行
    const val WALKING = "walking"

    //骑行
    const val CYCLING = "cycling"
}
