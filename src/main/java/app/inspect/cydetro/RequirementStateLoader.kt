/*
 * Returns, on the IO dispatcher, the same two requirement states as RequirementStateChecker.load,
 * computed the same way. Duration comes first, then distance, each flagged by whether the record's
 * value reaches the rule's limit.
 */
package app.inspect.cydetro

import com.telrolia.inspect_for_cydetro.bean.RequirementStateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import entity.InspectRecord
import util.DateFormats

object RequirementStateLoader {
    /**
     * 获取巡查记录的完成状态详情
     */
    suspend fun load(inspect: InspectRecord): List<RequirementStateWrapper> = withContext(Dispatchers.IO) {
        val list = arrayListOf<RequirementStateWrapper>()
        // 时长要求
        val durationLimitMillis = InspectRuleReader.getDurationMillis()
        // When parsing returns null, the duration falls back to -1 ms, which is below any
        // non-negative limit, so that requirement reads as unmet.
        val durationMillis = DateFormats.instance.parseToMillis(inspect.duration())
            ?: -1L
        val durationWrapper = RequirementStateWrapper(durationMillis >= durationLimitMillis, InspectRuleReader.getDurationText())
        // 距离要求
        val distanceLimit = InspectRuleReader.getDistanceLimit()
        // Equal values pass because the comparison is >=, so a record whose distance matches the
        // limit is marked complete.
        val distanceWrapper = RequirementStateWrapper(inspect.distance() >= distanceLimit, InspectRuleReader.getDistanceText())
        list.add(durationWrapper)
        list.add(distanceWrapper)
        return@withContext list
    }
}
