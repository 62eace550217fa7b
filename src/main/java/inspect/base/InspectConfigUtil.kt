/*
 * Builds the KeyValueStore keys for one kind of inspect by joining sysId, userId and the
 * subclass's suffix, then adding a fixed postfix per value.
 */
package inspect.base

import util.InspectConfig

abstract class InspectConfigUtil {
    abstract val suffix: String

    val instance: InspectConfigUtil get() = this

    /**
     * 巡查id的key，格式为sysId_userId_suffix_inspectId
     */
    fun getInspectIdKey() = getBaseKey() + "_inspectId"

    fun getInspectStartedKey() = getBaseKey() + "_inspectStarted"

    fun getBaseKey() = "${InspectConfig.sysId}_${InspectConfig.userId}_${suffix}"

    fun getInspectTimerKey() = getBaseKey() + "_inspectTimer"
}
