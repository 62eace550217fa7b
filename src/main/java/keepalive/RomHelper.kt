package keepalive

import app.common.ManufacturerCheck

/**
 * Which phone maker's system this is, for the background-run guide: 0 Huawei, 1 Honor, 2 Xiaomi,
 * 3 OPPO, 4 vivo; -1 for one the guide has no steps for.
 */
object RomHelper {
    fun getRomType(): Int = when {
        ManufacturerCheck.isHuawei() -> 0
        ManufacturerCheck.isHonor() -> 1
        ManufacturerCheck.isXiaomi() -> 2
        ManufacturerCheck.isOppo() -> 3
        ManufacturerCheck.isVivo() -> 4
        else -> -1
    }
}
