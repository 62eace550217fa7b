/*
 * Gets a single device location and hands it to a callback as an AMapLocation. requestLocation can
 * start two sources at once: the AMap SDK's one-shot location, and the Android LocationManager (a
 * recent last-known fix or a fresh one). An AtomicBoolean makes sure only the first finished path
 * calls the callback. System fixes are converted from GPS to AMap coordinates and
 * reverse-geocoded, first with the Android Geocoder and then with AMap GeocodeSearch. The shared
 * fields continuation and client hold the AMap request in progress, and counter records past
 * system results to decide which sources later calls start.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import androidx.core.content.ContextCompat

import androidx.core.location.LocationManagerCompat

import log.Logger

import androidx.core.util.Consumer

import app.AppContext

object LocationHelper {

    /**
     * Resolved once on first use; it is null if the service is missing or is not a
     * LocationManager, and then every system lookup is skipped.
     */
    val locationManager: LocationManager? by lazy {
        AppContext.context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }
    /**
     * Because enabledOnly is true, getBestProvider returns null when no enabled provider fits, and
     * the GPS provider name is then used as the fallback.
     */
    private fun getBestProvider(): String {
        val criteria = Criteria().apply {
            accuracy = Criteria.ACCURACY_COARSE
            isCostAllowed = true
            isBearingRequired = false
            bearingAccuracy = Criteria.ACCURACY_MEDIUM
            isSpeedRequired = true
            speedAccuracy = Criteria.ACCURACY_MEDIUM
            isAltitudeRequired = false
            powerRequirement = Criteria.POWER_HIGH
        }
        val provider: String? = locationManager?.getBestProvider(criteria, true)
        return provider ?: LocationManager.GPS_PROVIDER
    }

    interface LocationCallback<T> {
        fun deliver(value: T)
    }
    /**
     * One-shot, newest fix, with address and without cache; every client built in
     * requestAMapLocation shares this option object.
     */
    private val locationOption = AMapLocationClientOption().apply {
        locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        isOnceLocation = true
        setOnceLocationLatest(true)
        isNeedAddress = true
        isLocationCacheEnable = false
    }

    /**
     * Resumes whichever continuation is stored in the shared field at the moment the fix arrives,
     * not the one that was current when the listener was created.
     */
    private class WeakLocationListener(private val utilRef: WeakReference<LocationHelper>) :
        AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            val hasUtil = utilRef.get() != null
            if (hasUtil) {
                continuation?.resume(aMapLocation)
            }
        }
    }
    private val listener = WeakLocationListener(WeakReference(this))
    private var continuation: Continuation<AMapLocation?>? = null
    private var client: AMapLocationClient? = null
    /**
     * Goes up on each non-null system fix and down on each null one. Zero starts all three jobs, a
     * positive value starts only the system path, and a negative value starts only AMap plus the
     * timeout.
     */
    private val counter = AtomicInteger(0)
    /**
     * 使用系统方式获取 再转高德格式
     */
    @SuppressLint("MissingPermission")
    fun requestLocation(callback: LocationCallback<AMapLocation?>) {
        GlobalScope.launch(Dispatchers.IO) {
            var aMapLocation: AMapLocation? = null
            var aMapJob: Job? = null
            var timeoutJob: Job? = null
            val isDeliver = AtomicBoolean(false)
            // Example: the first call (0) starts everything. If the system fix succeeds, counter
            // becomes 1 and later calls skip AMap and the timeout. If it fails, counter becomes -1
            // and later calls skip the system path.
            if (counter.get() <=0) {
                aMapJob = launch {
                    aMapLocation = requestAMapLocation()
                    Logger.e("获取到高德定位点:" + aMapLocation)
                    // Clears the shared request state after a result, so the listener stops
                    // resuming and the next request starts clean.
                    continuation = null
                    client?.apply {
                        unRegisterLocationListener(listener)
                        stopLocation()
                        onDestroy()
                        client = null
                    }
                }
            }
            if (counter.get()>=0) {
                launch {
                    // A system result cancels the timeout and the AMap job; cancelling aMapJob
                    // runs the invokeOnCancellation cleanup in requestAMapLocation.
                    requestLastLocation { systemLocation: Location? ->
                        runCatching { timeoutJob?.cancel() }
                        runCatching {
                            aMapJob?.cancel()
                        }
                        if (systemLocation != null) {
                            counter.incrementAndGet()
                        }else{
                            counter.decrementAndGet()
                        }
                        Logger.e("系统定位获取到定位点了:" + systemLocation)
                        // Only the first path to get here delivers; the && returns early once the
                        // flag is set.
                        isDeliver.get() && return@requestLastLocation
                        isDeliver.set(true)
                        launch(context = Dispatchers.IO) {
                            // Geocoding may take up to 3 s. After a timeout the fix is rebuilt
                            // without an Android address, and buildAMapLocation then runs the AMap
                            // search with no time limit. A null fix delivers null.
                            val location = withTimeoutOrNull(timeMillis = 3000) {
                                geocodeLocation(systemLocation)
                            } ?: systemLocation?.let { buildAMapLocation(it, null) }
                            // Delivery switches to the main thread; the timeout path below
                            // delivers on its IO worker instead.
                            withContext(Dispatchers.Main.immediate) {
                                Logger.e("返回系统定位点:" + location?.latitude)
                                callback.deliver(location)
                            }
                        }
                    }
                }
            }
            if (counter.get()<=0){
                // After 6 s it waits for the AMap job to end, then delivers that result, which may
                // be null, unless the system path has already delivered.
                timeoutJob = launch {
                    delay(timeMillis = 6000)
                    Logger.e("超时时间到了")
                    // Busy-waits until the AMap request job has finished
                    while (aMapJob?.isActive == true) {
                        continue
                    }
                    Logger.e("等待高德地图获取定位点结束了")
                    isDeliver.get() && return@launch
                    isDeliver.set(true)
                    Logger.e("返回高德定位点:" + aMapLocation?.latitude)
                    callback.deliver(aMapLocation)
                }
            }

        }
    }


    /**
     * Uses the last-known fix only if it is at most 300,000 ms (5 min) old. A null fix counts its
     * age from 0, so a fresh request is always made in that case. A fresh fix is passed to the
     * consumer on the main executor, and if locationManager is null the consumer is never called.
     */
    @SuppressLint("MissingPermission")
    fun requestLastLocation(consumer: Consumer<Location?>) {
        locationManager?.apply {
            val best = getBestProvider()
            val lastKnown: Location? = getLastKnownLocation(best)
            val time: Long = System.currentTimeMillis() - (lastKnown?.time ?: 0L)
            if (lastKnown != null && time <= 5 * 60 * 1000) {
                consumer.accept(lastKnown)
            } else {
                LocationManagerCompat.getCurrentLocation(
                    this,
                    best,
                    null,
                    ContextCompat.getMainExecutor(AppContext.context)
                ) { current: Location? ->
                    consumer.accept(current)
                }
            }
        }

    }

    /**
     * Suspends until the listener resumes the continuation stored here. The new client replaces
     * the shared field, so only one AMap request is tracked at a time.
     */
    private suspend fun requestAMapLocation(): AMapLocation? {
        return suspendCancellableCoroutine<AMapLocation?> {
            continuation = it
            client = AMapLocationClient(AppContext.context).apply {
                setLocationOption(locationOption)
                setLocationListener(listener)
                startLocation()
            }
            // the system fix won the race: this request's AMap client stops with it
            val started = client
            it.invokeOnCancellation {
                continuation = null
                started?.apply {
                    unRegisterLocationListener(listener)
                    stopLocation()
                    onDestroy()
                }
                // Clears the shared field only if no later request has replaced it with a newer
                // client.
                if (client === started) client = null
            }
        }
    }

    /**
     * Runs a blocking AMap reverse geocode within 200 m, using AMap coordinates. Any exception
     * gives null, and then the location's address fields stay as they were.
     */
    private fun fillRegeocodeAddress(aMapLocation: AMapLocation) {
        val regeocodeAddress: RegeocodeAddress? = runCatching {
            val point = LatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
            val geocodeSearch = GeocodeSearch(AppContext.context)
            geocodeSearch.getFromLocation(RegeocodeQuery(point, 200.0f, GeocodeSearch.AMAP))
        }.getOrNull()
        Logger.e("高德逆地理结束:$regeocodeAddress")
        if (regeocodeAddress != null) {
            aMapLocation.country = regeocodeAddress.country
            aMapLocation.province = regeocodeAddress.province
            aMapLocation.city = regeocodeAddress.city
            aMapLocation.district = regeocodeAddress.district
            aMapLocation.adCode = regeocodeAddress.adCode
            // Only the first POI and the first AOI are used; empty lists leave these fields null.
            aMapLocation.poiName = regeocodeAddress.pois.firstOrNull()?.adName
            aMapLocation.aoiName = regeocodeAddress.aois.firstOrNull()?.aoiName
            aMapLocation.address = regeocodeAddress.formatAddress ?: "位置获取失败"
        }
    }

    /**
     * Asks the Android Geocoder (Chinese locale) for one result. An exception or an empty list
     * passes a null address on, which makes buildAMapLocation try AMap instead.
     */
    private fun geocodeLocation(current: Location?): AMapLocation? {
        return if (current != null) {
            val address = runCatching {
                Geocoder(AppContext.context, Locale.CHINA).run {
                    getFromLocation(current.latitude, current.longitude, 1)
                }?.firstOrNull()
            }.getOrNull()
            buildAMapLocation(current, address)
        } else null
    }

    /**
     * Copies the system fix, marks its provider as "system" and converts its coordinates from GPS
     * to AMap. If conversion throws, the raw GPS coordinates are kept.
     */
    private fun buildAMapLocation(
        current: Location,
        address: Address?
    ): AMapLocation {
        val location = AMapLocation(current)
        location.provider = "system"
        val result = runCatching {
            val converter = CoordinateConverter(AppContext.context)
            converter.from(CoordinateConverter.CoordType.GPS)
            converter.coord(LatLng(current.latitude, current.longitude))
            converter.convert()
        }.getOrNull()

        if (result != null) {
            location.latitude = result.latitude
            location.longitude = result.longitude
        }
        if (address == null) {
            // The AMap search runs on the converted coordinates set just above.
            fillRegeocodeAddress(location)
        }
        address?.let {
            Logger.e("系统逆地理编码获取到的位置信息:$it")
            location.country = it.countryName
            location.province = it.adminArea
            location.city = it.locality
            location.district = ""
            location.adCode = ""
            location.street = it.thoroughfare
            location.poiName = it.featureName
            location.aoiName = ""
            location.address = runCatching { it.getAddressLine(0) }.getOrNull() ?: "位置获取失败"
        }
        return location
    }
}
