package com.telrolia.ecloudinspectbase.bean.type

/**
 * How the patrol goes: on foot, by (motor)bike or by car. [code] is what the patrol record keeps
 * (InspectExtendData.inspectVehicleCode); 0 there means none was chosen.
 */
enum class InspectVehicle(val code: Int) {
    INSPECT_BY_WALK(1),
    INSPECT_BY_MOTO(2),
    INSPECT_BY_CAR(3)
}
