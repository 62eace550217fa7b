/*
 * Gives the home page its list of tabs and connects the base inspection view model to
 * InspectRunner for trajectories and to InspectRecordUploader for uploads. getHomePageTabData
 * builds the tab entries and sets them on homePageTabData. getFragmentListFromTabDataList turns
 * such a list into its fragments in the same order. Both LiveData fields are created in
 * initLiveData, which init calls.
 */
package com.telrolia.inspect_for_xgy.homepage.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMap
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectViewModel
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.bean.XgyHomePageTabData
import app.inspect.homepage.XgyHomePageFragment
import app.inspect.remote.InspectRecordUploader
import inspect.base.InspectTrajectoryManager
import inspect.village.VillageListRepository
import inspect2.InspectRunner
import xgy.temporary.TemporaryListFragment
import util.InspectUploadUtil
import java.lang.ref.WeakReference

class XgyHomePageViewModel : BaseInspectViewModel<VillageListRepository>() {

    private val xgyHomePageRepository = VillageListRepository()

    override fun initRepository(): VillageListRepository {
        return xgyHomePageRepository
    }

    private lateinit var _homePageTabData: MutableLiveData<List<XgyHomePageTabData>>
    lateinit var homePageTabData: LiveData<List<XgyHomePageTabData>>
        private set

    init {
        initLiveData()
    }

    override fun initLiveData() {
        // The super call comes first so the base class's LiveData is also created before this
        // class's field.
        super.initLiveData()
        _homePageTabData = MutableLiveData()
        homePageTabData = _homePageTabData
    }

    override fun initSensorHelper(aMap: AMap) {
        // The map is held through a WeakReference, so the helper does not keep it alive.
        aMapSensorHelper.setMap(WeakReference(aMap))
        aMapSensorHelper.setMode(1)
    }

    override val baseInspectUtil: InspectTrajectoryManager
        get() = InspectRunner

    override fun uploadSpeedSlowly(action: Int, description: String) {
    }



    /**
     * Collects the fragment of every tab, in tab order.
     */
       fun getFragmentListFromTabDataList(tabDataList: List<XgyHomePageTabData>): List<Fragment> {
            // The output index matches the tab index, so fragment i belongs to tabDataList[i].
            val fragmentList = ArrayList<Fragment>()
            tabDataList.forEach {
                fragmentList.add(it.tabFragment)
            }
           return fragmentList
       }


    override val inspectUploadUtil: InspectUploadUtil
        get() = InspectRecordUploader


    /**
     * Each call creates new fragment instances for both tabs.
     */
    fun getHomePageTabData() {
        val tabWrapper = ArrayList<XgyHomePageTabData>()
        // Each tab entry holds a title, two icon resources and the fragment it shows.
        tabWrapper.add(
            XgyHomePageTabData(
                "\u5f00\u59cb\u5de1\u6cb3",
               R.mipmap.icon_start_inspect_hl,
                R.mipmap.icon_start_inspect,
                XgyHomePageFragment()
            )
        )
        tabWrapper.add(
            XgyHomePageTabData(
                "\u6682\u5b58\u8bb0\u5f55",
                R.mipmap.icon_temporary_inspect_hl,
                R.mipmap.icon_temporary_inspect,
                TemporaryListFragment()
            )
        )
        // setValue is used rather than postValue, so this must be called on the main thread.
        _homePageTabData.value = tabWrapper
    }


}
