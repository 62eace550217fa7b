/*
 * Holds the state behind the home map screen: the inspect task read from the launching Bundle, the
 * markers and circles drawn for clock-in points, a sensor helper bound to the map, and a
 * GPS-to-AMap coordinate converter. The screen calls getInspectTask with its extras,
 * initSensorHelper once the map exists, and convertLat on raw GPS points before drawing them.
 */
package com.telrolia.inspect_for_cydetro.homepage.viewmodel

import android.os.Bundle
import bundle.getParcelableCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.util.AMapSensorHelper
import com.telrolia.inspect_for_cydetro.bean.CydeTroSingleHomeTaskWrapper
import app.core.AppProvider
import repository.NanPingHomeMapRepository
import java.lang.ref.WeakReference

class CydeTroHomeMapViewModel : BaseViewModel<NanPingHomeMapRepository>() {

    override fun initRepository(): NanPingHomeMapRepository {
        return cydeTroHomeMapRepository
    }

    override fun initLiveData() {
        inspectTask = null
        clockInPointMarkerList.clear()
        clockInPointCircleList.clear()
    }

    private val cydeTroHomeMapRepository = NanPingHomeMapRepository()
    var inspectTask: CydeTroSingleHomeTaskWrapper? = null

    val aMapSensorHelper = AMapSensorHelper()

    //初始化传感器方向
    fun initSensorHelper(map: AMap) {
        // The map is wrapped in a WeakReference so that the helper, which lives as long as this
        // view model, does not keep the map object alive.
        aMapSensorHelper.setMap(WeakReference(map))
        aMapSensorHelper.setMode(1)
    }

    //覆盖物的List
    val clockInPointMarkerList: MutableList<Marker> = arrayListOf()
    val clockInPointCircleList: MutableList<Circle> = arrayListOf()

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block runs after
     * the two lists above exist. Moving it above their declarations would make initLiveData clear
     * lists that are still null.
     */
    init {
        initLiveData()
    }

    // GPS坐标转高德坐标
    private val coordinateConverter = CoordinateConverter(AppProvider.getApplication())
    /**
     * The converter is one shared instance, so each call sets the source type and the point again
     * before converting.
     */
    fun convertLat(latLng: LatLng): LatLng {
        coordinateConverter.from(CoordinateConverter.CoordType.GPS)
        coordinateConverter.coord(latLng)
        return coordinateConverter.convert()
    }

    fun getInspectTask(extras: Bundle?): CydeTroSingleHomeTaskWrapper? {
        // A null Bundle keeps the previously stored task, and that task may itself be null.
        if (extras != null) {
            inspectTask = extras.getParcelableCompat<CydeTroSingleHomeTaskWrapper>("cydeTroHomeMapInspectTask", CydeTroSingleHomeTaskWrapper::class.java)
        }
        return inspectTask
    }

}
