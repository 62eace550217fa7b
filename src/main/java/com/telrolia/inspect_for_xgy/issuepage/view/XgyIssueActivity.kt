/*
 * Issue-reporting screen, reached through its router path after IssueConfigInterceptor runs, that
 * customises BaseIssueActivity. When opened without an inspection record (a self-report), it
 * switches the inspection state on in initData and asks for location permissions. In that case it
 * also uploads the report directly instead of returning to the inspection page, and switches the
 * state off in onDestroy if no inspection is running. Type options, village lookups and the
 * village check come from XgyIssueViewModel. Front, behind and dialog check items are empty, and
 * actor fetching, self-deal and assign intents are turned off.
 */
package com.telrolia.inspect_for_xgy.issuepage.view

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.didi.drouter.annotation.Router
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.ecloudinspectbase.R.id
import com.telrolia.ecloudinspectbase.base.issue.bean.BehindCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.FrontCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.databinding.ActivityEcloudInspectIssueBinding
import com.telrolia.inspect_for_xgy.R.mipmap
import com.telrolia.inspect_for_xgy.issuepage.viewmodel.XgyIssueViewModel
import com.telrolia.widget.view.AlphaImageButton
import app.router.RouterFacade
import app.router2.IssueConfigInterceptor
import inspect2.InspectRunner
import util.InspectConfig
import entity.InspectIssue
import app.location.filter.AliveLocationFilter

/**
 * 巡检发现问题页面
 *
 */
@Router(path = "/ytinspect/issue", interceptor = [IssueConfigInterceptor::class])
class XgyIssueActivity : BaseIssueActivity<ActivityEcloudInspectIssueBinding, XgyIssueViewModel>() {

    companion object {
        /**
         * The View parameter is unused, but it gives this function the click-listener shape, so
         * renderIssueConfig can pass it as a method reference.
         */
        fun openHardPointReport(v: View) {
            val bundle = bundleOf(
                "url" to InspectConfig.baseUrl + "mobile.html#/znd?sysId=2c28&tenantId=" + InspectConfig.sysId,
                "title" to "重难点信息上报"
            )
            RouterFacade.route("/base/web").putExtras(bundle).start()
        }
    }

    override fun renderIssueConfig(config: IssueConfig) {
        super.renderIssueConfig(config)
        // This uses the same "平安" name test that the inspect view model uses to pick the
        // safe-report config.
        if (config.type.name.contains("平安")) {
            val inspect = inspectParcelable
            val taskItem = inspect?.extendData?.taskItem
            // isNullOrEmpty also covers a missing record or missing extendData, and in every such
            // case the button is hidden.
            if (taskItem.isNullOrEmpty()) {
                viewBinding.root.findViewById<AlphaImageButton>(id.ibHardPointReport).visibility = View.GONE
            } else {
                viewBinding.root.findViewById<AlphaImageButton>(id.ibHardPointReport).let {
                    it.visibility = View.VISIBLE
                    it.setImageResource(mipmap.ic_dzc)
                    it.setOnClickListener (::openHardPointReport)
                }

            }
        } else {
            viewBinding.root.findViewById<AlphaImageButton>(id.ibHardPointReport).visibility = View.GONE
        }
    }

    override fun initData() {

        // 无巡检记录（自查上报）且巡检未开启时，开启巡检状态
        if (inspectParcelable == null && !InspectRunner.isInspectEnabled()) {
            InspectRunner.updateInspectState(true, true, this.hashCode().toString())
        }
    }

    override suspend fun loadExpandGroupItems(configGroupName: String): List<ExpandMultiGroupTypeData> {
        // Group options come from the view model for the named config group.
        return viewModel.getTypeSelectData(configGroupName)
    }

    override suspend fun loadFrontCheckItems(): List<FrontCheckSelectorItemData> {
        return emptyList()
    }

    override suspend fun loadBehindCheckItems(): List<BehindCheckSelectorItemData> {
        return emptyList()
    }

    override suspend fun loadDialogItems(): List<DialogItemSelectDataWrapper> {
        return emptyList()
    }

    override fun needFetchActor(): Boolean {
        return false
    }

    override fun onActorSelected(actorJsonString: String) {

    }

    override fun onActorEmpty() {

    }

    override fun viewSelfDeal(report: InspectIssue) {

    }

    override fun createDefaultWatermark(): WatermarkBean {
        // With no recent location, latitude and longitude are passed to the watermark as null.
        val locationInfoWrapper = AliveLocationFilter.latestResult
        val location = locationInfoWrapper?.location
        return WatermarkBean(
            "bottomAdd", viewModel.getWaterMarkName(intent.extras, inspectParcelable, bindIssueReport), location?.latitude, location?.longitude,
            "${location?.city}${location?.district}${location?.poiName}"
        )
    }

    override suspend fun queryItem(type: String, value: String?): Any? {
        return null
    }
    override suspend fun queryItemSuspend(type: String, value: String?): Any? {
        // The second argument is true only for a self-report, that is, when no inspection record
        // was passed in.
        return viewModel.getXgyVillageList(value,inspectParcelable == null,locationPoint)
    }

    override fun onDestroy() {
        // The base teardown runs first; the inspection state is closed afterwards.
        super.onDestroy()

        // 无巡检记录（自查上报）且没有进行中的巡检时，关闭巡检状态
        if (inspectParcelable == null && InspectRunner.inspectId.isEmpty()) {
            InspectRunner.updateInspectState(false, false, this.hashCode().toString())
        }
    }

    override fun getRequestPermissions(): List<String> {
        // Location permissions are requested only for self-reports; when a record was passed in,
        // the list is empty.
        if (inspectParcelable == null) {
            return mutableListOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            )
        } else {
            return emptyList()
        }
    }

    override fun buildAssignIntent(assignData: String?): Intent? {
        return null
    }
    override fun shouldShowSaveButton(): Boolean {
        // checkVillageFilled returns warning text, and an empty string means the village data
        // passes the check.
        val warning = viewModel.checkVillageFilled()
        if (warning.isNotEmpty()) {
            showAlert(warning)
        }
        // This is true exactly when the warning is empty, so the save button is hidden whenever an
        // alert was shown.
        return (!warning.isNotEmpty())
    }

    override fun buildSelfDealIntent(report: InspectIssue): Intent? {
        return null
    }



    override fun backToInspectPageWithReport(report: InspectIssue?, isRefresh: Boolean) {
        if (inspectParcelable == null) {
            // Self-reports are uploaded straight from here. A null report shows a failure toast
            // and closes the screen, and finish is called only on that path.
            report?.let { viewModel.directlyUpload(it) } ?: let {
                showToast("保存失败！")
                finish()
            }
        } else {
            // With an inspection record, the base flow returns the report to the inspection page.
            super.backToInspectPageWithReport(report, isRefresh)
        }
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Returning false skips the base class's upload-type check for this screen.
     */
    override fun needCheckUploadType(): Boolean {
        return false
    }


}
