/*
 * Records location fixes for the active inspect, sends pending points to the AMap trace client for
 * rectification, and keeps trajectory distance and duration on the inspect record. The inspect id
 * lives in KeyValueStore under a key from inspectConfigUtil, so each step reads it first and skips
 * work when it is empty. onLocationUpdate drives the pipeline on MainAliveService.scope's IO
 * dispatcher: save the point, rectify if enabled, then recompute distance. rectifyingCount is
 * shared between the query loop and its callbacks and acts as an in-flight guard.
 * updateInspectState persists the timer and recording flags and starts or stops the location
 * service.
 */
package inspect.base

import android.text.TextUtils
import app.core.AppProvider
import entity.RectificationTrajectoryEntity
import com.telrolia.module_location.location.database.TrajectoryDatabase
import entity.TrajectoryPoint
import trajectory.TrajectoryRepository
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import app.location.filter.toJson
import app.location.filter.parseWrapper
import app.location.filter.toLatLng
import app.location.filter.wrapperToJson
import trajectory.wrapperToJson
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.trace.LBSTraceClient
import com.amap.api.trace.TraceListener
import com.amap.api.trace.TraceLocation
import com.telrolia.ecloudinspectbase.bean.wrapper.RectificationTrajectoryWrapper
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.module_location.alive.service.MainAliveService
import com.telrolia.module_location.location.AliveLocationUtil
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.KeyValueStore
import log.Logger
import util.DateFormats
import util.InspectConfig

/**
 * Subclasses supply the two flag properties and the key helper; this base class holds the trace
 * and rectification state shared across calls.
 */
abstract class InspectTrajectoryManager {
    /**
     * Holds the handler id that last enabled timing or recording; it is replaced only when a call
     * enables something, and nothing here resets it.
     */
    var currentActionCode = ""
    /**
     * Last seen segment number, used only to log when a new segment begins.
     */
    private var currentTraceId = ""
    /**
     * Number of rectification packets still waiting for a result or a save; any value above zero
     * makes rectifyPendingTrajectories skip its turn.
     */
    val rectifyingCount = AtomicInteger(0)

    abstract var timerEnabled: Boolean?
    abstract var locationEnabled: Boolean?
    abstract val inspectConfigUtil: InspectConfigUtil

    val instance: InspectTrajectoryManager get() = this

    fun setCurrentInspectId(id: String) {
        inspectId = id
    }

    open fun updateInspectState(isInspecting: Boolean, isRecording: Boolean, inspectHandlerId: String) {
        val timerEnable = isInspecting; val locationEnable = isRecording; val actionCode = inspectHandlerId
        // A stop request (both flags false) from a handler other than the current one is ignored,
        // e.g. current "A" and a call (false, false, "B") returns without touching stored flags or
        // the service.
        if (currentActionCode.isNotEmpty() && currentActionCode != actionCode && !(locationEnable || timerEnable)) {
            Logger.d(
                "insepctUtil",
                "actionCode不一样:$timerEnable,,$locationEnable,,$actionCode,,$currentActionCode"
            )
            return
        }
        if (timerEnable || locationEnable) {
            currentActionCode = actionCode
        }
        // The timer flag goes under the timer key and the recording flag under the started key,
        // before the in-memory properties are set.
        KeyValueStore.put(inspectConfigUtil.getInspectTimerKey(), timerEnable)
        KeyValueStore.put(inspectConfigUtil.getInspectStartedKey(), locationEnable)
        timerEnabled = timerEnable
        locationEnabled = locationEnable
        // Only the recording flag decides the location service: restart if needed while recording,
        // otherwise run the stop check.
        if (locationEnable) {
            AliveLocationUtil.restartIfNeeded()
        } else {
            AliveLocationUtil.checkStopService()
        }
    }

    open var inspectId: String
        get() {
            // Every read goes to KeyValueStore; an empty string means there is no active inspect.
            return KeyValueStore.get(inspectConfigUtil.getInspectIdKey(), "") as String
        }
        set(value) {
            Logger.e("更新inspectId:${value}")
            // The previous value must be read before writing, because the getter reads the same
            // storage key.
            val preValue = inspectId
            // An empty value is never written, so assigning "" leaves the old id in place;
            // clearInspectId is the way to remove it.
            if (value.isNotEmpty()) {
                KeyValueStore.put(inspectConfigUtil.getInspectIdKey(), value)
            }
            // Only the change from no id to an id saves the latest filtered fix as the first
            // point; switching between two non-empty ids does not.
            if (preValue.isEmpty() && value.isNotEmpty()) {
                saveFirstLocation()
            }
        }

    fun onLocationUpdate(
        aMapLocationWrapper: AMapLocationWrapper
    ) {
        // Fixes that arrive while no inspect is active are dropped entirely.
        if (inspectId.isNotEmpty()) {
            // saveLocationPoint returns before rectification and the distance pass start, so the
            // order of the three steps matters.
            MainAliveService.scope.launch(Dispatchers.IO) {
                // 1.保存每一个定位点
                saveLocationPoint(aMapLocationWrapper)
                // 2.开启纠偏时，对未纠偏的轨迹点进行纠偏。少于5个点时不纠偏；不超过500000个点时全部作为一个轨迹列表纠偏，
                //   超过500000个点时按每50个点分成多个轨迹列表纠偏
                if (InspectConfig.isRectificationEnabled) {
                    rectifyPendingTrajectories()
                }
                // 3.计算当前巡查的轨迹距离，并保存
                calculateTrajectoryDistance()
            }
        }
    }

    open fun clearInspectId() {
        // Only the stored id is removed; flags, the action code and saved points are left as they
        // are.
        KeyValueStore.remove(inspectConfigUtil.getInspectIdKey())
    }

    open fun saveFirstLocation() {

        MainAliveService.scope.launch(Dispatchers.IO) {
            // latestResult may be null before any fix has arrived, and then nothing is saved.
            val last = AliveLocationFilter.latestResult
            last?.also {
                Logger.e("保存第一个定位点")
                saveLocationPoint(it)
            }
        }
    }

    /**
     * 保存定位点
     */
    fun saveLocationPoint(aMapLocationWrapper: AMapLocationWrapper) {
        // A segment change only updates the tracked id and logs; the point is saved the same way
        // either way.
        if (currentTraceId != aMapLocationWrapper.segmentNumber) {
            Logger.e("当前轨迹段号变化:${aMapLocationWrapper.segmentNumber}")
            currentTraceId = aMapLocationWrapper.segmentNumber
        }
        // Reading inspectId once keeps the saved point and the log line on the same id.
        val id = inspectId
        if (id.isNotEmpty()) {
            TrajectoryPoint().apply {
                // Each point gets a fresh lowercase UUID, and its rectified flag starts false.
                this.id = UUID.randomUUID().toString().lowercase(Locale.getDefault())
                this.sysId = InspectConfig.sysId
                this.inspectId = id
                this.point = aMapLocationWrapper.wrapperToJson()
                this.segmentNumber = aMapLocationWrapper.segmentNumber
                this.rectified = false
                this.createTime = DateFormats.currentTime()
                TrajectoryRepository.instance.insertPoint(this)
            }
            Logger.e("保存${id}的定位点:${aMapLocationWrapper.wrapperToJson()}")
        }
    }


    /**
     * 纠偏
     */
    private fun rectifyPendingTrajectories() {

        // While any packet from an earlier pass is unfinished, this whole pass is skipped; pending
        // points wait for a later fix.
        if (rectifyingCount.get() > 0) {
            Logger.e("上次纠偏还未结束！")
            return
        }

        // The id is captured once, so results are saved under the inspect that was queried even if
        // inspectId changes before the callback.
        val currentInspectId = inspectId
        val notRectificationTrajectoryList = TrajectoryRepository.instance.getNotRectifiedPoints(currentInspectId)
        Logger.e("当前未纠偏的轨迹点数量:${notRectificationTrajectoryList.size}")
        if (notRectificationTrajectoryList.size < 5) {
            //非法轨迹数量直接不予理睬
            return
        }
        val packetList = buildRectificationWrappers(notRectificationTrajectoryList)
        Logger.e("纠偏轨迹分组:${packetList.size},,,$packetList")
        // Each packet becomes one asynchronous query, and its index is the line id passed back to
        // the listener.
        val aMapTrackManager = LBSTraceClient.getInstance(AppProvider.getApplication())
        packetList.forEach { packet ->
            rectifyingCount.incrementAndGet()
            // The counter is raised before each query and lowered either in onRequestFailed or
            // after saveRectifiedLine has written its rows.
            aMapTrackManager.queryProcessedTrace(packet.id, packet.tracePointList, LBSTraceClient.TYPE_AMAP, object : TraceListener {
                override fun onFinished(lineID: Int, linepoints: MutableList<LatLng>, distance: Int, waitingtime: Int) {
                    Logger.e("${lineID}->纠偏结束:${linepoints.size},,,${distance},,,${waitingtime}")
                    saveRectifiedLine(currentInspectId, linepoints, packet.originPointList)
                }

                override fun onRequestFailed(lineID: Int, errorInfo: String?) {
                    rectifyingCount.decrementAndGet()
                    Logger.e("${lineID}->纠偏失败:${errorInfo}")
                }

                // Intermediate segments are ignored; only the finished line is stored.
                override fun onTraceProcessing(lineID: Int, index: Int, segments: MutableList<LatLng>?) {

                }
            })
        }
    }

    /**
     * 切割轨迹：超过500000个点时每50个点分成一组，否则全部作为一组。
     */
    fun buildRectificationWrappers(notRectificationTrajectoryList: List<TrajectoryPoint>): MutableList<RectificationTrajectoryWrapper> {
        // Every pending point goes into originPointList, but only points whose stored JSON parses
        // to a location become TraceLocation entries, so the two lists can differ in length.
        val traceLocationWrapperList = mutableListOf<RectificationTrajectoryWrapper>()
        if (notRectificationTrajectoryList.size > 50*10000) {
            //如果是超过50万个点，
            var packetId = notRectificationTrajectoryList.size / 50
            // The group count is the ceiling of size / 50, e.g. 500001 points give 10000 full
            // groups plus one, 10001 in all.
            if (notRectificationTrajectoryList.size % 50 > 0) {
                // 如果不是正好50的倍数，多分一个id
                packetId += 1
            }
            // 最后一组不满50个时，用最后一个点补足
            for (i in 0 until packetId) {
                val tracePointList = mutableListOf<TraceLocation>()
                val originPointList = mutableListOf<TrajectoryPoint>()
                for (j in 0 until 50) {
                    var k = i * 50 + j
                    // Indexes past the end are clamped to the last point, so in the 500001 example
                    // the final group holds point 500000 fifty times.
                    if (k > notRectificationTrajectoryList.lastIndex) {
                        k = notRectificationTrajectoryList.lastIndex
                    }
                    //缓存原始未纠偏点
                    originPointList.add(notRectificationTrajectoryList[k])
                    val location = notRectificationTrajectoryList[k].point.parseWrapper()?.location
                    // 收集轨迹点
                    location?.also {
                        //转换为高德SDK认识的轨迹点
                        val traceLocation = TraceLocation().apply {
                            latitude = it.latitude
                            longitude = it.longitude
                            speed = it.speed
                            bearing = it.bearing
                            time = it.time
                        }
                        tracePointList.add(traceLocation)
                    }
                }
                // The group index i becomes the packet id.
                val rectificationWrapper = RectificationTrajectoryWrapper(i, tracePointList, originPointList)
                traceLocationWrapperList.add(rectificationWrapper)
            }
        } else {
            //不超过500000个点时，全部放入一组
            val tracePointList = mutableListOf<TraceLocation>()
            val originPointList = mutableListOf<TrajectoryPoint>()
            var k = 0
            // From 5 to 500000 points everything goes into one packet with id 0, e.g. 120 pending
            // points give one packet of up to 120 trace points.
            while (k < notRectificationTrajectoryList.size) {
                val location = notRectificationTrajectoryList[k].point.parseWrapper()?.location
                originPointList.add(notRectificationTrajectoryList[k])
                // 收集轨迹点
                location?.also {
                    //转换为高德SDK认识的轨迹点
                    val traceLocation = TraceLocation().apply {
                        latitude = it.latitude
                        longitude = it.longitude
                        speed = it.speed
                        bearing = it.bearing
                        time = it.time
                    }
                    tracePointList.add(traceLocation)
                }
                k++
            }
            val rectificationWrapper = RectificationTrajectoryWrapper(0, tracePointList, originPointList)
            traceLocationWrapperList.add(rectificationWrapper)
        }
        return traceLocationWrapperList
    }

    /**
     * 保存纠偏后的轨迹
     */
    private fun saveRectifiedLine(inspectId: String, rectificationPoints: MutableList<LatLng>, originPointList: List<TrajectoryPoint>) {
        // The save runs in its own IO coroutine, so the listener callback returns at once.
        MainAliveService.scope.launch(Dispatchers.IO) {
            // 删除该巡查已保存的纠偏点
            TrajectoryDatabase.getInstance().rectificationDao.deleteByInspectId(inspectId)
            rectificationPoints.forEach { point ->
                RectificationTrajectoryEntity().apply {
                    this.id = UUID.randomUUID().toString().lowercase(Locale.getDefault())
                    this.sysId = InspectConfig.sysId
                    this.inspectId = inspectId
                    this.point = point.toJson()
                    this.createTime = DateFormats.currentTime()
                    TrajectoryDatabase.getInstance().rectificationDao.insert(this)
                }
            }
            // The decrement comes only after all inserts, which keeps the next pass blocked until
            // this result is stored.
            rectifyingCount.decrementAndGet()
            Logger.e("保存纠偏结果结束")
        }
    }

    // 计算当前巡查全部轨迹点的距离并保存
    open fun calculateTrajectoryDistance() {
        // The distance is recomputed from every stored point on each call rather than added to;
        // points whose JSON does not parse are skipped.
        val currentInspectId = inspectId
        if (currentInspectId.isNotEmpty()) {
            MainAliveService.scope.launch(Dispatchers.IO) {
                val tracePointList = mutableListOf<LatLng>()
                val list = TrajectoryRepository.instance.getTrajectoryPoints(currentInspectId)
                // 取出该巡查的全部轨迹点，转换成坐标
                list.forEach { point ->
                    val latLng = point.point.parseWrapper()?.location?.toLatLng()
                    latLng?.apply {
                        tracePointList.add(this)
                    }
                }
                var distance = 0f
                // 轨迹至少两个点才能求轨迹距离
                if (tracePointList.size > 1) {
                    // The total is the sum of straight-line distances between consecutive points,
                    // e.g. points A, B, C give AB plus BC.
                    for (i in 1 until tracePointList.size) {
                        distance += AMapUtils.calculateLineDistance(tracePointList[i - 1], tracePointList[i])
                    }
                }
                // If there is no inspect record for the id, the computed distance is discarded.
                var entity = InspectDatabase.getInstance().inspectDao.getInspect(currentInspectId)
                entity?.also {
                    // 扩展数据中的距离置为-99999，保存计算出的轨迹距离
                    it.extendData.distance = -99999f
                    it.trajectoryDistance = distance
                    InspectDatabase.getInstance().inspectDao
                        .completeInspect(it.id, it.distance, it.extendData)
                }
                tracePointList.clear()
            }

        }
    }

    open fun updateInspectDuration() {
        val currentInspectId = inspectId

        if (!TextUtils.isEmpty(currentInspectId)) {
            MainAliveService.scope.launch(Dispatchers.IO) {
                val dao = InspectDatabase.getInstance().inspectDao
                dao.getInspect(currentInspectId)?.also {
                    // extendData.inspectDuration is a one-time seed: the first call copies it into
                    // duration and marks it "deprecate", and later calls start from duration.
                    val inspectDuration = it.extendData.inspectDuration
                    val newTime = if (inspectDuration == "deprecate") {
                        it.duration
                    } else {
                        it.duration = inspectDuration
                        it.extendData.inspectDuration = "deprecate"
                        inspectDuration
                    }.let { timeString ->
                        DateFormats.parseToMillis(timeString)?.let { millis -> millis + 1000 }?.let { time -> DateFormats.formatMillis(time) }
                    }
                    // Each call adds one second: the time is parsed to milliseconds, 1000 is added
                    // and it is formatted back; if parsing fails, newTime is null and nothing is
                    // written.
                    if (newTime != null) {
                        it.duration = newTime
                        InspectDatabase.getInstance().inspectDao
                            .updateDuration(it.id, it.duration, it.extendData)
                    }
                }
            }
        }
    }
}
