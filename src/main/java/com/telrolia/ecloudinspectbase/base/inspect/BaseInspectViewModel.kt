/*
 * Ends, temporarily saves and uploads inspection records, checks for unfinished inspections, and
 * turns GeoJSON into AMap marker, polyline and polygon options for inspection screens. Ending
 * reloads the record from InspectDatabase on the IO dispatcher, fills a missing end time and
 * location from the newest trajectory point, saves them, then uploads through inspectUploadUtil
 * and reports the outcome on one of three LiveData streams. Checks for unfinished inspections go
 * to TemporaryInspectUploader, and its results come back through a callback that holds the view
 * model weakly. The GeoJSON parsing steps share three lists that are cleared, filled and then
 * posted as copies. initLiveData must run before any public LiveData is read or observed.
 */
package com.telrolia.ecloudinspectbase.base.inspect

import entity.InspectRecord
import geojson.GeoJsonParser
import app.core.AppConfig
import app.core.requestApplication
import com.github.filosganga.geogson.model.Feature
import com.github.filosganga.geogson.model.FeatureCollection
import com.github.filosganga.geogson.model.Geometry
import com.github.filosganga.geogson.model.GeometryCollection
import kotlin.Any as GeoJsonElement
import com.github.filosganga.geogson.model.LineString
import com.github.filosganga.geogson.model.MultiLineString
import com.github.filosganga.geogson.model.MultiPoint
import com.github.filosganga.geogson.model.MultiPolygon
import com.github.filosganga.geogson.model.Point
import com.github.filosganga.geogson.model.Polygon
import app.geojson.StyleProperties
import app.location.filter.AMapLocationWrapper
import trajectory.parseWrapper
import trajectory.time
import trajectory.location
import app.router.RouterFacade
import com.amap.api.maps.AMap
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolygonHoleOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.bean.type.UploadOrTemporaryType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.ecloudinspectbase.util.AMapSensorHelper
import inspect.base.InspectTrajectoryManager
import listener.InvalidationListener
import com.bumptech.glide.Glide
import androidx.core.graphics.drawable.toBitmap
import log.Logger
import utils.ApkInstaller
import format.InspectRecordFormatter
import util.DateFormats
import util.InspectConfig
import util.InspectUploadUtil
import util.TemporaryInspectUploader
import util.UploadSpeedListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Subclasses supply the repository type, the trajectory and upload utilities, sensor setup and the
 * slow-upload handler; this class also acts as the upload speed listener while an upload runs.
 */
abstract class BaseInspectViewModel<T : InspectRepository<*>> : BaseViewModel<T>(),
    UploadSpeedListener {

    /**
     * Each public stream is lateinit and only assigned in initLiveData, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var readyToStartNewInspect: LiveData<Boolean>
        private set
    lateinit var temporaryTodayBeforeInspectSuccess: LiveData<List<InspectRecord>>
        private set
    lateinit var resumeTodayUnfinishedInspect: LiveData<InspectRecord>
        private set

    private lateinit var _readyToStartNewInspect: MutableLiveData<Boolean>
    private lateinit var _temporaryTodayBeforeInspectSuccess: MutableLiveData<List<InspectRecord>>
    private lateinit var _resumeTodayUnfinishedInspect: MutableLiveData<InspectRecord>

    /**
     * The instance created here is replaced in initLiveData, so observers must subscribe to the
     * public field after that call.
     */
    private var _checkInspectError = MutableLiveData<String>()
    lateinit var checkInspectError: LiveData<String>
        private set

    private var _showResumeTodayUnfinishedInspectDialog = MutableLiveData<InspectRecord>()
    lateinit var showResumeTodayUnfinishedInspectDialog: LiveData<InspectRecord>
        private set

    /**
     * temporaryInspect posts CURRENT or PREVIOUS here, depending on which branch saved the record.
     */
    var _temporaryInspectSuccess = MutableLiveData<UploadOrTemporaryType>()
    lateinit var temporaryInspectSuccess: LiveData<UploadOrTemporaryType>
        private set

    var _uploadInspectSuccess = MutableLiveData<UploadOrTemporaryType>()
    lateinit var uploadInspectSuccess: LiveData<UploadOrTemporaryType>
        private set

    /**
     * stopInspect posts here when the upload result is neither 0 nor 2.
     */
    var _stopInspectFailed = MutableLiveData<UploadOrTemporaryType>()
    lateinit var stopInspectFailed: LiveData<UploadOrTemporaryType>
        private set

    private lateinit var _gpsSetting: MutableLiveData<Boolean>
    lateinit var gpsSetting: LiveData<Boolean>
        private set

    /**
     * stopInspect posts here when the upload returns 2, carrying the same type it was called with.
     */
    lateinit var _attachmentLost: MutableLiveData<UploadOrTemporaryType>
    lateinit var attachmentLost: LiveData<UploadOrTemporaryType>
        private set

    internal lateinit var _geoPointMarkerOptionList: MutableLiveData<List<MarkerOptions>>
    lateinit var geoPointMarkerOptionList: LiveData<List<MarkerOptions>>
        private set

    internal lateinit var _geoPolylineOptionList: MutableLiveData<List<PolylineOptions>>
    lateinit var geoPolylineOptionList: LiveData<List<PolylineOptions>>
        private set

    internal lateinit var _geoPolygonOptionList: MutableLiveData<List<PolygonOptions>>
    lateinit var geoPolygonOptionList: LiveData<List<PolygonOptions>>
        private set

    /**
     * The parsing helpers append to these lists. They are emptied at the start of every
     * parseGeoJson and in initLiveData, and only copies are posted, so later edits do not reach
     * observers.
     */
    internal val markerOptionList = mutableListOf<MarkerOptions>()
    internal val polylineOptionList = mutableListOf<PolylineOptions>()
    internal val polygonOptionList = mutableListOf<PolygonOptions>()

    val aMapSensorHelper = AMapSensorHelper()
    val inspectStateCheckHelper = TemporaryInspectUploader()
    /**
     * The weak reference keeps the uploader's callback from holding this view model alive; once
     * the model is collected, results are dropped.
     */
    var innerInspectCheckCallback = InnerInspectCheckCallback(WeakReference(this))

    /**
     * When a subclass sets this to true, every GeoJSON coordinate passes through
     * coordinateConverter before it is placed on the map.
     */
    open val convertPointCoordinate: Boolean = false

    private val coordinateConverter: CoordinateConverter = CoordinateConverter(requestApplication())


    init {
        // The source type is set once here. Each conversion later only calls coord and then
        // convert on this shared converter, so those two calls must stay paired.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS)
    }

    /**
     * Creates a fresh private and public pair for every stream, each public field pointing at its
     * private one, and empties the overlay lists.
     */
    override fun initLiveData() {
        _temporaryTodayBeforeInspectSuccess = MutableLiveData()
        temporaryTodayBeforeInspectSuccess = _temporaryTodayBeforeInspectSuccess

        _resumeTodayUnfinishedInspect = MutableLiveData()
        resumeTodayUnfinishedInspect = _resumeTodayUnfinishedInspect

        _readyToStartNewInspect = MutableLiveData()
        readyToStartNewInspect = _readyToStartNewInspect

        _checkInspectError = MutableLiveData()
        checkInspectError = _checkInspectError

        _showResumeTodayUnfinishedInspectDialog = MutableLiveData()
        showResumeTodayUnfinishedInspectDialog = _showResumeTodayUnfinishedInspectDialog

        _temporaryInspectSuccess = MutableLiveData()
        temporaryInspectSuccess = _temporaryInspectSuccess

        _uploadInspectSuccess = MutableLiveData()
        uploadInspectSuccess = _uploadInspectSuccess

        _stopInspectFailed = MutableLiveData()
        stopInspectFailed = _stopInspectFailed

        _gpsSetting = MutableLiveData()
        gpsSetting = _gpsSetting

        _attachmentLost = MutableLiveData()
        attachmentLost = _attachmentLost

        _geoPointMarkerOptionList = MutableLiveData()
        geoPointMarkerOptionList = _geoPointMarkerOptionList

        _geoPolylineOptionList = MutableLiveData()
        geoPolylineOptionList = _geoPolylineOptionList

        _geoPolygonOptionList = MutableLiveData()
        geoPolygonOptionList = _geoPolygonOptionList

        markerOptionList.clear()
        polylineOptionList.clear()
        polygonOptionList.clear()
    }

    /**
     * Called through UploadSpeedListener, and only while stopInspect has registered this model on
     * inspectUploadUtil.
     */
    abstract override fun uploadSpeedSlowly(speed: Int, reason: String)

    /**
     * Runs entirely on IO and uses only inspect.id, so the stored record, not the passed copy, is
     * what gets ended and uploaded.
     */
    open fun stopInspect(
        inspect: InspectRecord,
        type: UploadOrTemporaryType,
        stopTime: Long? = null,
        endPosition: AMapLocationWrapper? = null,
        notCheckAttachment: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val latestInspect = InspectDatabase.getInstance().inspectDao.getInspect(inspect.id)
            // A record that no longer exists is reported as uploaded successfully, with no upload
            // attempt.
            if (latestInspect == null) {
                _uploadInspectSuccess.postValue(type)
                loadDataSuccess()
                return@launch
            }

            // A null or 0 end time means the record has not been ended. Otherwise an earlier stop
            // already saved its end and failed later, so the stored end is kept and only the
            // upload is retried.
            if (latestInspect.endTime == null || latestInspect.endTime == 0L) {
                // For the current inspection, stopTime and endPosition are used when given.
                // Otherwise the end comes from the newest trajectory point, and the time falls
                // back to the current time when no point exists.
                if (type == UploadOrTemporaryType.CURRENT) {
                    if (stopTime != null) {
                        latestInspect.endTime = stopTime
                    } else {
                        Logger.e("使用最后一个定位点创建当做结束巡查时间")
                        latestInspect.endTime = repository.getLatestTrajectoryPoint(latestInspect.id)?.time
                            ?: DateFormats.currentTime()
                    }
                    if (endPosition != null) {
                        latestInspect.endLocation = endPosition
                    } else {
                        Logger.e("使用最后一个定位点创建当做结束点")
                        // If there is no trajectory point, the end location stays null.
                        latestInspect.endLocation =
                            repository.getLatestTrajectoryPoint(latestInspect.id)?.location?.let { location ->
                                parseWrapper(
                                    location
                                )
                            }
                    }
                } else {
                    // Other types ignore stopTime and endPosition and always take the end from the
                    // newest trajectory point.
                    val latestTrajectory = repository.getLatestTrajectoryPoint(latestInspect.id)
                    latestInspect.endTime = latestTrajectory?.time ?: DateFormats.currentTime()
                    latestInspect.endLocation =
                        latestTrajectory?.location?.let { parseWrapper(it) }
                }
                // The end is saved before the upload, so after a failed upload the next call sees
                // a set end time and goes straight to uploading.
                repository.saveInspectEnd(
                    latestInspect.id,
                    latestInspect.endLocation,
                    latestInspect.endTime
                )
                // Listeners keyed by the relation (project) are told to refresh their status. Records
                // without a relation notify nobody.
                latestInspect.project?.let {
                    inspectStatusRefreshProvider?.onInvalidated(it)
                }
            } else {
                Logger.e("结束巡查失败后，再次结束巡查！")
            }

            Logger.e("上报巡查前更新巡查数据库数据，" + InspectRecordFormatter.format(latestInspect))

            // The listener is set only for the length of the upload, so slow-speed reports reach
            // uploadSpeedSlowly only during this call, and it is cleared afterwards.
            inspectUploadUtil.uploadSpeedListener = this@BaseInspectViewModel
            // 0: uploaded, 2: attachment lost, anything else: upload failed
            val uploadResult = inspectUploadUtil.upload(
                latestInspect,
                notCheckAttachment = notCheckAttachment,
                temporarySave = false
            )
            inspectUploadUtil.uploadSpeedListener = null
            // For example, a result of 2 posts the caller's type on attachmentLost, so the screen
            // knows which inspection lost its attachment.
            when (uploadResult) {
                0 -> {
                    _uploadInspectSuccess.postValue(type)
                }

                2 -> {
                    _attachmentLost.postValue(type)
                }

                else -> {
                    _stopInspectFailed.postValue(type)
                }
            }
            // Every path ends by marking loading finished, after the result has been posted.
            loadDataSuccess()
        }
    }


    /**
     * For CURRENT, the given end is used only when both endTime and endLoc are present; if either
     * is missing, the newest trajectory point is used. Success is posted even when the record is
     * not found.
     */
    open fun temporaryInspect(
        inspect: InspectRecord,
        type: UploadOrTemporaryType,
        endTime: Long? = null,
        endLoc: AMapLocationWrapper? = null,
    ) {
        if (type == UploadOrTemporaryType.CURRENT) {
            viewModelScope.launch(Dispatchers.IO) {
                val latestInspect = InspectDatabase.getInstance().inspectDao.getInspect(inspect.id)
                latestInspect?.let {
                    if (endTime != null && endLoc != null) {
                        it.endTime = endTime
                        it.endLocation = endLoc
                        Logger.e("当前巡查已经暂存，" + InspectRecordFormatter.format(it))
                        repository.saveInspectEnd(it.id, endLoc, endTime)
                    } else {
                        temporaryInspectUseNewestTrajectoryTime(it)
                    }
                }
                _temporaryInspectSuccess.postValue(UploadOrTemporaryType.CURRENT)
            }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val latestInspect = InspectDatabase.getInstance().inspectDao.getInspect(inspect.id)
                latestInspect?.let {
                    temporaryInspectUseNewestTrajectoryTime(it)
                }
                _temporaryInspectSuccess.postValue(UploadOrTemporaryType.PREVIOUS)
            }
        }
        // This runs on the caller's thread right after launching, so loading is marked finished
        // before the coroutine has saved anything.
        loadDataSuccess()
    }

    /**
     * Overwrites any existing end. The time is the newest trajectory point's time, or the current
     * time if there is none, and the location is null when no point exists.
     */
    suspend fun temporaryInspectUseNewestTrajectoryTime(inspect: InspectRecord) {
        val latestTrajectory = repository.getLatestTrajectoryPoint(inspect.id)
        inspect.endTime = latestTrajectory?.time ?: DateFormats.currentTime()
        inspect.endLocation = latestTrajectory?.location?.let { parseWrapper(it) }
        Logger.e("使用最新一条轨迹暂存巡查:" + InspectRecordFormatter.format(inspect))
        repository.saveInspectEnd(inspect.id, inspect.endLocation, inspect.endTime)
    }

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    fun checkGpsSetting() {
        _gpsSetting.value = ApkInstaller.isGpsEnabled(AppConfig.application)
    }

    /**
     * Launched on viewModelScope's default main dispatcher. The outcome arrives through
     * innerInspectCheckCallback, which posts to one of four streams.
     */
    open fun checkInspectState(
        inspect: InspectRecord?,
        configCode: String,
        relationData: String?,
        allowResumeTodayBefore: Boolean,
        allowDirectlyUploadTemporaryInspect: Boolean,
    ) {
        viewModelScope.launch {
            inspectStateCheckHelper.checkUnfinishedInspects(
                configCode,
                relationData,
                allowResumeTodayBefore,
                allowDirectlyUploadTemporaryInspect,
                inspectUploadUtil,
                innerInspectCheckCallback
            )
        }
    }

    /**
     * Expects color as "#RRGGBB" and opacity between 0 and 1. Example: "#FF0000" with 0.5 gives
     * 127.5, rounded to 128, hex "80", so the result is "#80FF0000". Opacity 0.02 gives 5, padded
     * to "05". A null color returns null; a null opacity parses the color unchanged.
     */
    fun combineColor(color: String?, opacity: Double?): Int? {
        if (color != null) {
            if (opacity != null) {
                // alpha must be two hex digits to form a valid #AARRGGBB value
                val alphaHex = (255 * opacity).roundToInt().toString(16).padStart(2, '0')
                val colorHex = color.substring(1)
                return Color.parseColor("#${alphaHex}$colorHex")
            }
            return Color.parseColor(color)
        }
        return null
    }

    /**
     * When no usable color is given, a fixed default color is used; the width defaults to 10 when
     * weight is absent.
     */
    open fun getPolylineOptionsStyle(geoJsonProperties: StyleProperties?): PolylineOptions {
        val color = combineColor(geoJsonProperties?.color, geoJsonProperties?.opacity)
            ?: android.graphics.Color.parseColor("#F44336")
        return PolylineOptions()
            .color(color)
            .width(geoJsonProperties?.weight?.toFloat() ?: 10f)
    }

    /**
     * Runs on IO because point icons are loaded with a blocking call. Both sources add into the
     * same three lists, which are cleared first. Copies of those lists are then posted.
     */
    fun parseGeoJson(geoJson: String?, itemGeoJson: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Both sources are parsed before the lists are cleared, and a null source is skipped.
            val geoJsonElement = geoJson?.let { GeoJsonParser.parse(it) }
            val itemGeoJsonElement = itemGeoJson?.let {
                GeoJsonParser.parse(
                    it
                )
            }
            markerOptionList.clear()
            polylineOptionList.clear()
            polygonOptionList.clear()
            // The main source is parsed before the item source, so its shapes come first in each
            // list.
            geoJsonElement?.let { parseGeoJsonElement(it) }
            itemGeoJsonElement?.let { parseGeoJsonElement(it) }
            _geoPointMarkerOptionList.postValue(markerOptionList.toList())
            _geoPolylineOptionList.postValue(polylineOptionList.toList())
            _geoPolygonOptionList.postValue(polygonOptionList.toList())
        }
    }

    /**
     * Dispatches on runtime type: a collection is walked feature by feature, and a bare geometry
     * gets null properties, so default styles apply. Anything else is logged and adds nothing.
     */
    internal suspend fun parseGeoJsonElement(geoJsonElement: GeoJsonElement) {
        when (geoJsonElement) {
            is FeatureCollection -> {
                for (feature in geoJsonElement.features()) {
                    parseFeatureGeoJson(feature)
                }
            }

            is Feature -> {
                parseFeatureGeoJson(geoJsonElement)
            }

            is Geometry<*> -> {
                parseGeometryGeoJson(geoJsonElement, null)
            }

            else -> {
                Logger.e("不合法geoJson")
            }
        }
    }

    private suspend fun parseFeatureGeoJson(feature: Feature) {
        val properties = parseProperties(feature)
        parseGeometryGeoJson(feature.geometry(), properties)
    }

    /**
     * Open so subclasses can read style properties from a feature in their own way.
     */
    open fun parseProperties(feature: Feature): StyleProperties? {
        return StyleProperties.fromFeature(feature, StyleProperties::class.java)
    }

    /**
     * Uses the geometry's declared type to choose the cast. Multi-geometries add one option per
     * member, and collections recurse with the same properties. Types not listed add nothing.
     */
    private suspend fun parseGeometryGeoJson(
        geometry: Geometry<*>,
        geoJsonProperties: StyleProperties?,
    ) {
        when {
            geometry.type() == Geometry.Type.POINT -> {
                markerOptionList.add(
                    parsePointGeometry(
                        geometry as Point,
                        geoJsonProperties
                    )
                )
            }

            // If the member list is null, the ?: return ends this call without adding anything.
            geometry.type() == Geometry.Type.MULTI_POINT -> {
                (geometry as MultiPoint).points()?.forEach { point ->
                    markerOptionList.add(parsePointGeometry(point, geoJsonProperties))
                } ?: return
            }

            // Linear rings are drawn as open polylines, the same way as line strings.
            geometry.type() == Geometry.Type.LINE_STRING || geometry.type() == Geometry.Type.LINEAR_RING -> {
                polylineOptionList.add(parseLineGeometry(geometry as LineString, geoJsonProperties))
            }

            geometry.type() == Geometry.Type.MULTI_LINE_STRING -> {
                (geometry as MultiLineString).lineStrings()?.forEach {
                    polylineOptionList.add(parseLineGeometry(it, geoJsonProperties))
                } ?: return
            }

            geometry.type() == Geometry.Type.POLYGON -> {
                polygonOptionList.add(parsePolygonGeometry(geometry as Polygon, geoJsonProperties))
            }

            geometry.type() == Geometry.Type.MULTI_POLYGON -> {
                (geometry as MultiPolygon).polygons()?.forEach {
                    polygonOptionList.add(parsePolygonGeometry(it, geoJsonProperties))
                }
            }

            geometry.type() == Geometry.Type.GEOMETRY_COLLECTION -> {
                (geometry as GeometryCollection).getGeometries()?.forEach {
                    parseGeometryGeoJson(it, geoJsonProperties)
                }
            }
        }
    }


    /**
     * Must run off the main thread because getIconBitmap blocks. The icon is placed inside an
     * inflated layout view, which is turned into the marker descriptor and anchored at its center.
     */
    private suspend fun parsePointGeometry(
        point: Point,
        geoJsonProperties: StyleProperties?,
    ): MarkerOptions {
        val bitmap = getIconBitmap(geoJsonProperties?.src)
            ?: BitmapFactory.decodeResource(
                requestApplication().resources,
                R.mipmap.ic_geo_point
            )

        val rootView = LayoutInflater.from(requestApplication()).inflate(
            R.layout.layout_geo_point_marker,
            null
        )
        rootView.findViewById<ImageView>(R.id.iv_geo_point).setImageBitmap(bitmap)

        // LatLng takes latitude first, so lat() and lon() are passed in that order.
        var target = LatLng(point.lat(), point.lon())

        if (convertPointCoordinate) {
            coordinateConverter.coord(target)
            target = coordinateConverter.convert()
        }

        return MarkerOptions().icon(BitmapDescriptorFactory.fromView(rootView))
            .anchor(0.5f, 0.5f)
            .position(target)
    }

    /**
     * src is a path joined directly onto InspectConfig.baseUrl. The Glide get() call blocks until
     * the image loads, and any failure returns null, so the caller falls back to the bundled icon.
     */
    private fun getIconBitmap(srcUrl: String?): Bitmap? {
        return if (srcUrl.isNullOrEmpty()) {
            null
        } else {
            val fullUrl = InspectConfig.baseUrl + srcUrl
            runCatching {
                val drawable = Glide.with(requestApplication())
                    .load(fullUrl)
                    .submit()
                    .get()
                drawable.toBitmap()
            }.getOrNull()
        }
    }

    /**
     * Styles the line first, then adds the points in order. A null point list gives a styled
     * polyline with no points.
     */
    suspend fun parseLineGeometry(
        lineString: LineString,
        geoJsonProperties: StyleProperties?,
    ): PolylineOptions {
        val polylineOpt = getPolylineOptionsStyle(geoJsonProperties)
        lineString.points()?.forEach {
            var target = LatLng(it.lat(), it.lon())

            if (convertPointCoordinate) {
                coordinateConverter.coord(target)
                target = coordinateConverter.convert()
            }
            polylineOpt.add(target)
        }
        return polylineOpt
    }

    /**
     * The first linear ring is the outer boundary and every later ring becomes a hole. For
     * example, three rings give one outline and two holes. Stroke and fill fall back to separate
     * fixed default colors, and the stroke width defaults to 5.
     */
    private fun parsePolygonGeometry(
        polygon: Polygon,
        geoJsonProperties: StyleProperties?,
    ): PolygonOptions {
        val strokeColor = combineColor(geoJsonProperties?.color, geoJsonProperties?.opacity)
            ?: android.graphics.Color.parseColor("#1C19B8")
        val fillColor = combineColor(geoJsonProperties?.fillColor, geoJsonProperties?.fillOpacity)
            ?: android.graphics.Color.parseColor("#04A709")

        val polygonOpt = PolygonOptions().strokeColor(strokeColor).fillColor(fillColor)
            .strokeWidth(geoJsonProperties?.weight?.toFloat() ?: 5f)

        polygon.linearRings().firstOrNull()?.let { ring ->
            val pointList = mutableListOf<LatLng>()
            ring.points()?.forEach {
                var target = LatLng(
                    it.lat(),
                    it.lon()
                )
                if (convertPointCoordinate) {
                    coordinateConverter.coord(target)
                    target = coordinateConverter.convert()
                }
                pointList.add(target)
            }
            polygonOpt.addAll(pointList)
        }
        if (polygon.linearRings().size > 1) {
            for (i in 1 until polygon.linearRings().size) {
                val hole = PolygonHoleOptions()
                val holePointList = mutableListOf<LatLng>()
                polygon.linearRings()[i].points().forEach {
                    var target = LatLng(
                        it.lat(),
                        it.lon()
                    )
                    if (convertPointCoordinate) {
                        coordinateConverter.coord(target)
                        target = coordinateConverter.convert()
                    }
                    holePointList.add(target)
                }
                hole.addAll(holePointList)
                polygonOpt.addHoles(hole)
            }
        }
        return polygonOpt
    }

    /**
     * Returns the "projectName" value from relationData. It returns an empty string when the key
     * is absent, the text is not a JSON object, or parsing throws.
     */
    fun getInspectName(relationData: String): String {
        try {
            val jsonObject = JSONObject(relationData)
            if (jsonObject.has("projectName")) {
                return jsonObject.optString("projectName")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Subclasses attach aMapSensorHelper or other sensor handling to the given map.
     */
    abstract fun initSensorHelper(aMap: AMap)

    abstract val baseInspectUtil: InspectTrajectoryManager
    abstract val inspectUploadUtil: InspectUploadUtil

    /**
     * Each handler marks loading finished and then posts to one stream: the same relation resumes,
     * a different relation asks for the resume dialog, none found allows a new inspection, and a
     * cached list reports earlier saved inspections.
     */
    class InnerInspectCheckCallback(val modelRef: WeakReference<BaseInspectViewModel<*>>) :
        TemporaryInspectUploader.UploadResultCallback {
        override fun onSameRelationInspect(inspect: InspectRecord) {
            modelRef.get()?.apply {
                loadDataSuccess()
                _resumeTodayUnfinishedInspect.postValue(inspect)
            }
        }

        override fun onNoUnfinishedInspect() {
            modelRef.get()?.apply {
                loadDataSuccess()
                _readyToStartNewInspect.postValue(true)
            }
        }

        override fun onDifferentRelationInspect(inspect: InspectRecord) {
            modelRef.get()?.apply {
                loadDataSuccess()
                _showResumeTodayUnfinishedInspectDialog.postValue(inspect)
            }
        }

        override fun onInspectListCached(inspectList: List<InspectRecord>) {
            modelRef.get()?.apply {
                loadDataSuccess()
                _temporaryTodayBeforeInspectSuccess.postValue(inspectList)
            }
        }
    }

    /**
     * Looked up once on first use through the router by its alias. The result can be null, so
     * stopInspect calls it with ?.
     */
    val inspectStatusRefreshProvider: InvalidationListener? by lazy {
        RouterFacade.getService(InvalidationListener::class.java)
            .setAlias("/skmainpage/inspectstatusrefresh")
            .getService()
    }
}
