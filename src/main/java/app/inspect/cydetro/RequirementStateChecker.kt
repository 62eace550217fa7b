/*
 * Checks an inspection record against the inspection rules on the IO dispatcher and returns
 * exactly two pass/fail entries, duration first and distance second. Each entry pairs the check's
 * result with the rule's display text.
 */
package app.inspect.cydetro

import com.telrolia.inspect_for_cydetro.bean.RequirementStateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import entity.InspectRecord
import util.DateFormats

/**
 * 巡查记录完成情况检测
 */
object RequirementStateChecker {

    /**
     * 获取巡查记录的完成状态详情
     */
    suspend fun load(inspect: InspectRecord): List<RequirementStateWrapper> = withContext(Dispatchers.IO) {
        val list = arrayListOf<RequirementStateWrapper>()
        // 时长要求
        val durationLimitMillis = InspectRuleReader.getDurationMillis()
        // A duration that cannot be parsed becomes -1 ms, so it fails any limit of zero or more.
        val durationMillis = DateFormats.instance.parseToMillis(inspect.duration()) ?: -1L
        val durationWrapper = RequirementStateWrapper(durationMillis >= durationLimitMillis, InspectRuleReader.getDurationText())
        // 距离要求
        val distanceLimit = InspectRuleReader.getDistanceLimit()
        // Uses >=, so reaching the limit exactly counts as met: for example, distance 500 against
        // limit 500 gives true.
        val distanceWrapper = RequirementStateWrapper(inspect.distance() >= distanceLimit, InspectRuleReader.getDistanceText())
        // The list order stays duration then distance, whichever checks pass.
        list.add(durationWrapper)
        list.add(distanceWrapper)
        return@withContext list
    }
}
