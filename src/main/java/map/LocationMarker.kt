/*
 * Shows one non-clickable location marker on an AMap, with its icon rendered from a 70dp
 * ImageView. addToMap creates the marker from the shared options and the icon view. setMarkerType
 * changes the view's image and re-renders it into the marker. setPosition moves the marker, or
 * writes into the options when no marker exists yet.
 */
package map

import android.view.ViewGroup
import android.widget.ImageView
import app.core.AppProvider
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.telrolia.ecloudinspectbase.R
import util.DensityUtil
import android.view.LayoutInflater
import java.lang.ref.WeakReference

class LocationMarker {

    companion object {
        const val ARROW_CLOSED = 2      //箭头闭合
        const val ARROW_OPEN = 1        //箭头张开
    }

    /**
     * Held weakly, so this object does not keep the map reachable; only addToMap sets it.
     */
    private var mapRef: WeakReference<AMap>? = null
    /**
     * Inflating with a null root drops the layout's own params, so the 70dp square size is set
     * here before the view is rendered to a bitmap.
     */
    private val iconViewLazy: ImageView by lazy {
        val view = LayoutInflater.from(AppProvider.getApplication())
                .inflate(R.layout.v, null, false) as ImageView
        view.layoutParams =
                ViewGroup.LayoutParams(DensityUtil.dpToPx(70), DensityUtil.dpToPx(70))
        return@lazy view
    }
    private val options = MarkerOptions().apply {
        anchor(0.5f, 0.5f)
        zIndex(2f)
    }
    private var marker: Marker? = null
    private var markerType = ARROW_OPEN

    /**
     * 线程安全，添加到地图
     */
    @Synchronized
    fun addToMap(aMap: AMap, latLng: LatLng): Marker? {
        mapRef = WeakReference(aMap)
        mapRef?.get()?.apply {
            options.let {
                (getIconView().parent as? ViewGroup)?.removeAllViews()
                it.icon(BitmapDescriptorFactory.fromView(getIconView()))
                it.anchor(0.5f, 0.5f)
                it.position(latLng)
                marker = addMarker(it).apply {
                    isClickable = false
                }
            }
        }
        return marker
    }

    fun getMarker(): Marker? {
        return marker
    }

    fun getIconView(): ImageView {
        return iconViewLazy
    }

    /**
     * 线程安全，修改我的位置图标类型
     */
    @Synchronized
    fun setMarkerType(markerType: Int) {
        // markerType starts at ARROW_OPEN, so a first call with ARROW_OPEN returns here; values
        // other than the two constants are stored but change no icon.
        if (this.markerType == markerType) {
            return
        }
        this.markerType = markerType
        when (markerType) {
            ARROW_OPEN -> {
                (iconViewLazy.parent as? ViewGroup)?.removeAllViews()
                iconViewLazy.setImageResource(R.mipmap.d)
                // With no marker yet, only the view's image changes, and a later addToMap renders
                // that image.
                marker?.setIcon(BitmapDescriptorFactory.fromView(iconViewLazy))
            }
            ARROW_CLOSED -> {
                (iconViewLazy.parent as? ViewGroup)?.removeAllViews()
                iconViewLazy.setImageResource(R.mipmap.c)
                marker?.setIcon(BitmapDescriptorFactory.fromView(iconViewLazy))
            }
        }
    }

    /**
     * 设置位置
     */
    fun setPosition(latLng: LatLng) {
        if (marker != null) {
            marker?.position = latLng
        } else {
            options.position(latLng)
        }
    }
}
