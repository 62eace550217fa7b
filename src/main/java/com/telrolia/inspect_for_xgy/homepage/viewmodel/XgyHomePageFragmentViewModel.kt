/*
 * Loads the villages near a location into one tab, filters them by name and starts new inspection
 * records. getTaskData posts its result to xgyVillageShowWrapper, and searchVillage reads that
 * value, so a search only yields data after a load has posted. A search posts to
 * xgyVillageShowWrapperSearchResult, either as a filtered copy or, for empty text, as the loaded
 * wrapper itself. startNewInspect builds a record, stores the selected village in web preferences
 * and gets a server inspection id. It then writes the record to the database and posts it to
 * newInspect.
 */
package com.telrolia.inspect_for_xgy.homepage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppGlobals
import app.common.WebPrefs
import app.core.AppConfig
import app.location.filter.AMapLocationWrapper
import trajectory.locationToJsonObject
import com.amap.api.maps.model.LatLng
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_xgy.bean.VillageItemData
import com.telrolia.inspect_for_xgy.bean.XgyInspectRelation
import com.telrolia.inspect_for_xgy.bean.XgyVillageShowWrapper
import inspect.adapter.VillageAdapter
import inspect.village.VillageRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import log.Logger
import entity.InspectRecord
import app.inspect.remote.InspectRecordUploader
import util.DateFormats
import util.InspectConfig
import java.util.Locale
import java.util.UUID

class XgyHomePageFragmentViewModel : BaseViewModel<VillageRepository>() {

    private val xgyHomePageFragmentRepository = VillageRepository()

    override fun initRepository(): VillageRepository {
        return xgyHomePageFragmentRepository
    }

    /**
     * Each private MutableLiveData is written only by this class, and its public read-only twin is
     * the same object, set in initLiveData.
     */
    private lateinit var _newInspect: MutableLiveData<InspectRecord>
    lateinit var newInspect: LiveData<InspectRecord>
        private set

    private lateinit var _xgyVillageShowWrapperSearchResult: MutableLiveData<XgyVillageShowWrapper>
    lateinit var xgyVillageShowWrapperSearchResult: LiveData<XgyVillageShowWrapper>
        private set

    /**
     * The lateinit fields declared below are still assigned here, because a lateinit property has
     * no initializer that would run later and overwrite them.
     */
    init {
        initLiveData()
    }

    private lateinit var _xgyVillageShowWrapper: MutableLiveData<XgyVillageShowWrapper>
    lateinit var xgyVillageShowWrapper: LiveData<XgyVillageShowWrapper>
        private set


    /**
     * Builds the relation of an inspection to a village; only the part of the name before "-" is kept.
     */
    private fun makeXgyRelation(villageItemData: VillageItemData?): XgyInspectRelation {
        // A null village gives an id, name and area code that are all empty strings.
        val villageId = villageItemData?.id ?: ""
        // getTaskData builds names as name + "-" + area, so "X-Y" becomes "X"; a name that itself
        // holds "-" keeps only its first segment.
        val villageName = villageItemData?.name?.split("-")?.get(0) ?: ""
        val areaCode = villageItemData?.tabType ?: ""
        return XgyInspectRelation(villageId, villageName, areaCode)
    }

    /**
     * Stores the selected village as "villageInfo", with its name copied to "riverName".
     */
    private fun saveVillageData(villageItemData: VillageItemData?) {
        // Gson turns a null village into "null", which JSONObject rejects, so the catch leaves an
        // empty object and "riverName" becomes "" through optString.
        val villageInfoJson =
            try {
                JSONObject(AppConfig.gson.toJson(villageItemData))
            } catch (e: Throwable) {
                JSONObject()
            }
        villageInfoJson.put("riverName", villageInfoJson.optString("name"))
        val preferences = WebPrefs()
        preferences.save(AppGlobals.application, "villageInfo", villageInfoJson)
    }

    /**
     * Shows loading, fetches the villages off the main thread, then ends loading and posts the
     * single-tab wrapper.
     */
    fun getTaskData(latLng: LatLng) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val dataList = repository.fetchVillages(latLng)
            val tabNameList = ArrayList<String>()
            val adapterArrayList = ArrayList<VillageAdapter>()
            val villageItemDataList = ArrayList<VillageItemData>()
            tabNameList.add("\u5de1\u6cb3\u6751\u843d")
            dataList.forEach {
                // Example: a village with name "X" and area "Y" is listed as "X-Y", and a null
                // villager code becomes an empty id.
                villageItemDataList.add(
                    VillageItemData(
                        it.villagerCode ?: "",
                        it.name + "-" + it.area,
                        it.areaCode ?: ""
                    )
                )
            }
            // The adapter list is aligned with tabNameList by index, so this one adapter belongs
            // to the one tab added above.
            adapterArrayList.add(VillageAdapter(villageItemDataList))
            val villageShowWrapper = XgyVillageShowWrapper(tabNameList, adapterArrayList)
            loadDataSuccess()
            // postValue is needed because this runs on an IO thread.
            _xgyVillageShowWrapper.postValue(villageShowWrapper)
        }
    }

    override fun initLiveData() {
        _xgyVillageShowWrapper = MutableLiveData()
        xgyVillageShowWrapper = _xgyVillageShowWrapper
        _newInspect = MutableLiveData()
        newInspect = _newInspect
        _xgyVillageShowWrapperSearchResult = MutableLiveData()
        xgyVillageShowWrapperSearchResult = _xgyVillageShowWrapperSearchResult
    }

    /**
     * Holds the scope of the running search so the next call can cancel it.
     */
    private var searchCoroutineScope: CoroutineScope? = null

    /**
     * Filters the loaded villages by name; an empty search shows the full result again.
     */
    fun searchVillage(searchContent: String) {
        // Cancels the previous search's coroutine so an older, slower filter cannot post after a
        // newer one.
        searchCoroutineScope?.cancel()
        // An empty text reposts the unfiltered wrapper, and if nothing has loaded yet nothing is
        // posted.
        if (searchContent.isEmpty()) {
            _xgyVillageShowWrapper.value?.let {
                _xgyVillageShowWrapperSearchResult.postValue(it)
            }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                searchCoroutineScope = this
                val tabNameList = ArrayList<String>()
                val adapterArrayList = ArrayList<VillageAdapter>()
                // If no load has posted yet, an empty wrapper with no tabs is posted.
                _xgyVillageShowWrapper.value?.let {
                    tabNameList.addAll(it.tabNameList)
                    it.adapterList.forEach { adapter ->
                        if (adapter is VillageAdapter) {
                            val villageItemDataList = ArrayList<VillageItemData>()
                            adapter.villages.forEach { data ->
                                if (data.name.contains(searchContent)) {
                                    villageItemDataList.add(data)
                                }
                            }
                            // The adapter is added even when no village matched, so the tab stays
                            // with an empty list.
                            adapterArrayList.add(VillageAdapter(villageItemDataList))
                        }
                    }
                }
                val villageShowWrapper = XgyVillageShowWrapper(tabNameList, adapterArrayList)
                _xgyVillageShowWrapperSearchResult.postValue(villageShowWrapper)
            }
        }
    }

    /**
     * Creates a new inspection record, asks the server for its inspection id and saves it locally.
     */
    fun startNewInspect(
        inspectType: String,
        villageItemData: VillageItemData?,
        point: AMapLocationWrapper
    ) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            // A random lowercase UUID serves as the local record id, separate from the server's
            // inspection id set below.
            val insId =
                UUID.randomUUID().toString().lowercase(Locale.ROOT)
            val inspectRecord = InspectRecord(
                insId,
                InspectConfig.sysId,
                null,
                inspectType,
                point,
                null,
                InspectConfig.currentUserId,
                AppConfig.gson.toJson(makeXgyRelation(villageItemData)),
                InspectExtendData(villageItemData?.name, "point"),
                beginTime = DateFormats.currentTime
            )
            // The village is saved before the server call, so it is stored even if the id request
            // takes long.
            saveVillageData(villageItemData)
            // This call runs on the IO coroutine and blocks it until the uploader returns an id
            // for the record and the current location.
            val inspectId =
                InspectRecordUploader.instance.fetchInspectId(
                    inspectRecord,
                    locationToJsonObject(point.location)
                )
            inspectRecord.apply {
                this.inspectId = inspectId
            }
            // The start time is taken again after the server call has returned.
            inspectRecord.startTime = DateFormats.currentTime
            Logger.e("\u5de1\u7ba1\u4e91\u5f00\u59cb\u5de1\u67e5\u65f6\uff0c\u751f\u6210\u7684\u5de1\u67e5\u5b9e\u4f8b${inspectRecord.id}\uff0c\u662f\u5426\u6709\u670d\u52a1\u7aef\u5de1\u67e5id:$inspectId")
            // The record is written with its server id and restarted time before observers receive
            // it.
            val db = InspectDatabase.getInstance()
            db.inspectDao.updateInspect(inspectRecord)
            // The record is posted before loading ends, so observers of newInspect get it
            // alongside the loading-finished signal.
            _newInspect.postValue(inspectRecord)
            loadDataSuccess()
        }
    }

}
