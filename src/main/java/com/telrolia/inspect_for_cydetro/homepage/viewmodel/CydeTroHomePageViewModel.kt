/*
 * Builds the two-tab home page and connects the inspect base class to its trajectory manager and
 * upload strategy. Tab data flows one way: getHomePageTabData assembles the titles, icons and
 * fragments and posts them to a private MutableLiveData. The page observes that data through the
 * read-only homePageTabData. Both live data fields are lateinit and are set only in initLiveData,
 * so they must not be read before the init block has run.
 */
package com.telrolia.inspect_for_cydetro.homepage.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMap
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectViewModel
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroHomePageTabData
import com.telrolia.inspect_for_cydetro.bean.CydeTroHomePageTabDetail
import cydetro.homepage.CydeTroHomePageFragment
import util.InspectUploadUtil
import inspect.base.InspectTrajectoryManager
import app.inspect2.DeprecateInspectManager
import app.inspect.cydetro.CydeTroInspectStrategy
import repository.NanPingHomeRepository
import inspect.temporary.TemporaryListFragment
import java.lang.ref.WeakReference

class CydeTroHomePageViewModel : BaseInspectViewModel<NanPingHomeRepository>() {

    private lateinit var _homePageTabData: MutableLiveData<CydeTroHomePageTabData>
    lateinit var homePageTabData: LiveData<CydeTroHomePageTabData>
        private set

    private val cydeTroHomePageRepository = NanPingHomeRepository()

    init {
        initLiveData()
    }

    override fun initRepository(): NanPingHomeRepository {
        return cydeTroHomePageRepository
    }

    /**
     * Runs the base setup first, then creates a new holder and points the public property at it.
     * Calling this again replaces the holder, so observers attached to the old one stop receiving
     * values.
     */
    override fun initLiveData() {
        super.initLiveData()
        _homePageTabData = MutableLiveData()
        homePageTabData = _homePageTabData
    }

    /**
     * Both overrides are getters that return shared objects rather than instances owned by this
     * view model.
     */
    override val baseInspectUtil: InspectTrajectoryManager
        get() = DeprecateInspectManager

    override val inspectUploadUtil: InspectUploadUtil
        get() = CydeTroInspectStrategy

    override fun initSensorHelper(aMap: AMap) {
        aMapSensorHelper.setMap(WeakReference(aMap))
        aMapSensorHelper.setMode(1)
    }

    fun getHomePageTabData() {
        val list = ArrayList<CydeTroHomePageTabDetail>()
        val fragmentList = ArrayList<Fragment>()
        // Tab details and fragments go into parallel lists: index 0 pairs with
        // CydeTroHomePageFragment and index 1 with TemporaryListFragment. Keep both lists in the
        // same order.
        val detail = CydeTroHomePageTabDetail(
            "\u5f00\u59cb\u5de1\u6cb3",
            R.mipmap.ic_tab_start_inspect_normal,
            R.mipmap.ic_tab_start_inspect_selected
        )
        val detail1 = CydeTroHomePageTabDetail(
            "\u6682\u5b58\u8bb0\u5f55",
            R.mipmap.ic_tab_temp_record_normal,
            R.mipmap.ic_tab_temp_record_selected
        )
        list.add(detail)
        list.add(detail1)
        // Every call creates new fragment instances.
        fragmentList.add(CydeTroHomePageFragment())
        fragmentList.add(TemporaryListFragment())
        val data = CydeTroHomePageTabData(list, fragmentList)
        _homePageTabData.value = data
    }

    override fun uploadSpeedSlowly(action: Int, description: String) {
    }
}
