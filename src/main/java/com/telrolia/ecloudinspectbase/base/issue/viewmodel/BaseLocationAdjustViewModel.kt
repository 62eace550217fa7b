/*
 * Finds places around a chosen map point and publishes them as a list whose first entry is the
 * point itself with its reverse-geocoded address. The view model owns a GenericRepository
 * instance, returns it as its repository and creates its LiveData at construction. Each search
 * runs on the IO dispatcher with blocking map search calls. Any error is swallowed, so the
 * published list simply stays as it was.
 */
package com.telrolia.ecloudinspectbase.base.issue.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppProvider
import app.data.GenericRepository
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiSearchV2
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.LocationPoiItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BaseLocationAdjustViewModel : BaseViewModel<GenericRepository>() {
    private val baseLocationAdjustRepository = GenericRepository()
    /**
     * Created on the first search with two empty strings, then shared by every later search.
     */
    private val query: PoiSearchV2.Query by lazy {
        PoiSearchV2.Query("", "")
    }

    lateinit var poiItemList: LiveData<List<LocationPoiItemData>>
    private lateinit var _poiItemList: MutableLiveData<List<LocationPoiItemData>>

    /**
     * Runs initLiveData at construction so poiItemList is ready before any observer reads it.
     */
    init {
        initLiveData()
    }

    override fun initRepository(): GenericRepository {
        return baseLocationAdjustRepository
    }

    override fun initLiveData() {
        _poiItemList = MutableLiveData()
        poiItemList = _poiItemList
    }

    /**
     * 查找周边POI
     */
    fun searchPoiAndAddPoint(latLng: LatLng) {
        // searchPOI and getFromLocation block until the network answers, so they run on the IO
        // dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val poiSearch =
                    PoiSearchV2(AppProvider.getApplication(), query)
                // 以所选点为中心、1000 米为半径搜索
                poiSearch.setBound(
                    PoiSearchV2.SearchBound(
                        LatLonPoint(latLng.latitude, latLng.longitude),
                        1000,
                        true
                    )
                )
                val poiResult = poiSearch.searchPOI()
                val search = GeocodeSearch(AppProvider.getApplication())
                // Reverse geocodes within a 10 metre radius in the library's own coordinate type,
                // giving the address shown for the chosen point.
                val result =
                    search.getFromLocation(
                        RegeocodeQuery(
                            LatLonPoint(latLng.latitude, latLng.longitude),
                            10f,
                            GeocodeSearch.AMAP
                        )
                    )
                // The combined text joins provinceName, cityName, adName, snippet and title, with
                // nulls becoming empty strings; for example, null, A, B, C, D gives ABCD.
                val poiList = poiResult.pois.map {
                    LocationPoiItemData(
                        LatLng(it.latLonPoint.latitude, it.latLonPoint.longitude),
                        it.title,
                        it.cityName,
                        it.adName,
                        it.snippet,
                        "${it.provinceName ?: ""}${it.cityName ?: ""}${it.adName ?: ""}${it.snippet ?: ""}${it.title ?: ""}"
                    )
                }.toMutableList()
                // The chosen point goes first, titled 当前位置, with its formatted address as both
                // snippet and combined text and its last argument true, unlike the search results.
                poiList.add(0,
                    LocationPoiItemData(
                        latLng,
                        "当前位置",
                        "",
                        "",
                        result.formatAddress,
                        result.formatAddress,
                        true
                    )
                )
                // postValue is used because this runs off the main thread; each later search
                // replaces the whole list.
                _poiItemList.postValue(poiList)
            } catch (e: Throwable) {
                // ignore.
            }
        }
    }
}
