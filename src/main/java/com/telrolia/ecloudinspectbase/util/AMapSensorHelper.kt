package com.telrolia.ecloudinspectbase.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.core.AppConfig
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import java.lang.ref.WeakReference

/**
 * Keeps the map and the my-location marker in step with the phone: the marker turns with the
 * compass while the screen is resumed; with location type 2 (direction) the map turns too, with
 * type 1 (normal) it stays north up. Mode 1 follows the position on the map.
 */
class AMapSensorHelper : SensorEventListener {
    private var mapRef: WeakReference<AMap>? = null
    private var marker: Marker? = null
    private var mode = 0
    private var locationType = 1
    private var lastPosition: LatLng? = null

    private val sensorManager: SensorManager?
        get() = AppConfig.application.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    fun setMap(map: WeakReference<AMap>) {
        mapRef = map
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun getMode(): Int = mode

    fun setLocationMarker(marker: Marker) {
        this.marker = marker
    }

    fun setLocationType(type: Int) {
        locationType = type
        if (type == 1) {
            lastPosition?.let { moveCamera(it, 0f) }
        }
    }

    fun getLocationType(): Int = locationType

    /** Moves the marker to [latLng] and, with [followPoint], the map with it. */
    fun updateLocation(latLng: LatLng, followPoint: Boolean) {
        lastPosition = latLng
        marker?.position = latLng
        if (followPoint && mode == 1) {
            moveCamera(latLng, mapRef?.get()?.cameraPosition?.bearing ?: 0f)
        }
    }

    /** Moves the map to [latLng]; with [animate] false at once. */
    fun moveCamera(latLng: LatLng, animate: Boolean) {
        lastPosition = latLng
        moveCamera(latLng, mapRef?.get()?.cameraPosition?.bearing ?: 0f)
    }

    private fun moveCamera(latLng: LatLng, bearing: Float) {
        val map = mapRef?.get() ?: return
        val zoom = map.cameraPosition?.zoom ?: 17f
        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, zoom, 0f, bearing)))
    }

    fun lifecycleObserver(): LifecycleEventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> sensorManager?.let { manager ->
                manager.getDefaultSensor(Sensor.TYPE_ORIENTATION)?.let {
                    manager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
                }
            }
            Lifecycle.Event.ON_PAUSE -> sensorManager?.unregisterListener(this)
            else -> {}
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        val degree = event.values.firstOrNull() ?: return
        marker?.rotateAngle = 360 - degree
        if (locationType == 2) {
            lastPosition?.let { moveCamera(it, degree) }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
