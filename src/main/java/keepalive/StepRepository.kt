package keepalive

import com.telrolia.module_location.R

/**
 * The pictures that show, for the phone's system (RomHelper), where background running is allowed.
 */
object StepRepository {
    fun getSteps(): List<Int> = when (RomHelper.getRomType()) {
        0 -> listOf(R.mipmap.location_step_huawei)
        1 -> listOf(R.mipmap.location_step_honor)
        2 -> listOf(R.mipmap.location_step_xiaomi)
        3 -> listOf(R.mipmap.location_step_oppo)
        4 -> listOf(R.mipmap.location_step_vivo)
        else -> emptyList()
    }
}
