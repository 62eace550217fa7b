/*
 * Specialises the base issue form for this app. It decides when actors are fetched or upload types
 * checked, turns actor options into buttons, and maps the chosen option or selected label to an
 * uploadType before asking the view model to validate. Flags read from the intent in onPreInit
 * mark snapshot and clock-in issues, which skip actor fetching and upload-type checks. Self-deal
 * and assign screens are reached through intents built here, and the list loaders hand back view
 * model data unchanged.
 */
package com.telrolia.inspect_for_cydetro.issuepage.view.activity

import entity.InspectIssue

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import com.telrolia.ecloudinspectbase.base.issue.bean.BehindCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.FrontCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorResponse
import com.telrolia.ecloudinspectbase.databinding.ActivityEcloudInspectIssueBinding
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroIssuePageViewModel
import com.telrolia.widget.view.AlphaButton

import app.core.AppConfig

import log.Logger
import bundle.BundleUtils
import navigation.ActivityNavigator

class CydeTroIssuePageActivity :
    BaseIssueActivity<ActivityEcloudInspectIssueBinding, CydeTroIssuePageViewModel>() {

    /**
     * Both flags are set in onPreInit from the launching intent and are false when absent.
     */
    private var snapshotIssue = false
    private var clockInIssue = false

    // 跳到自处理页
    override fun onReportReady(report: InspectIssue) {
        // True when either the bottom watermark or the default one can be created; passed on as
        // enableSelfWaterMark.
        val hasWatermark =
            createWatermark("bottom") != null || createWatermark(null) != null
        ActivityNavigator.startActivity(
            CydeTroIssueSelfDealActivity::class.java,
            BundleUtils.bundleOf(
                "bindIssueParcelable" to report,
                "inspectParcelable" to inspectParcelable,
                "enableSelfWaterMark" to hasWatermark,
            )
        )

        // Called after starting the self-deal page, so this form closes with the report handed to
        // the base class.
        finishWithReport(report)
    }

    /**
     * Each parsed actor response becomes one inflated button whose tag holds the response, read
     * back by onActorOptionSelected. A null parse adds no buttons, yet the container is still made
     * visible.
     */
    override fun onActorSelected(actorJsonString: String) {
        val actorResponseList = viewModel.parseActorJsonString(actorJsonString)
        actorResponseList?.let {
            for (actorResponse in actorResponseList) {
                val btnRoot = LayoutInflater.from(this)
                    .inflate(R.layout.item_actor_button, baseIssueViewBiding.llBtnRoot, false)
                val btnOperate = btnRoot as? AlphaButton
                btnOperate?.text = actorResponse.option
                btnOperate?.tag = actorResponse
                btnOperate?.setOnClickListener {
                    onActorOptionSelected(it)
                }
                baseIssueViewBiding.llBtnRoot.addView(btnOperate)
            }
        }
        baseIssueViewBiding.llBtnRoot.visibility = View.VISIBLE
    }

    override fun onActorEmpty() {

    }

    private fun onActorOptionSelected(view: View) {
        val actorResponse = view.tag as? CydeTroIssueActorResponse
        // Serialised with the shared Gson instance; null when the tag is not a response or the
        // response has no data.
        viewModel.assignJsonString = actorResponse?.data?.let {
            AppConfig.gson.toJson(it)
        }
        if (actorResponse != null) {
            // Option ids map to upload types: "100" gives 1, "300" gives 2 and any other id gives
            // 0, and each then runs checkFilled.
            when (actorResponse.id) {
                "100" -> {
                    viewModel.uploadType = 1
                    viewModel.checkFilled()
                }

                "300" -> {
                    viewModel.uploadType = 2
                    viewModel.checkFilled()
                }

                else -> {
                    viewModel.uploadType = 0
                    viewModel.checkFilled()
                }
            }
        } else {
            // Reached when the tag is not a CydeTroIssueActorResponse.
            showMessageDialog("当前操作项的ID为空，请联系系统管理员！")
        }
    }

    /**
     * Actors are fetched only while editing and only for ordinary issues: editEnabled true with
     * both flags false gives true, while either flag set gives false.
     */
    override fun needFetchActor(): Boolean {
        return editEnabled && !snapshotIssue && !clockInIssue
    }

    /**
     * The counterpart of needFetchActor: the upload type is checked only when not editing and only
     * for ordinary issues.
     */
    override fun needCheckUploadType(): Boolean {
        return !editEnabled && !snapshotIssue && !clockInIssue
    }

    override fun initView() {
        super.initView()
    }

    override fun resetUploadAndCheck() {
        val selectType = viewModel.selectedUploadType
        Logger.e("当前选中的上报方式:$selectType")
        // Labels map like option ids: the assign label gives 1 and the self-handling label gives
        // 2. Only the fallback case checks snapshot issues with checkSnapshotFilled.
        if (selectType == "指派处理") {
            viewModel.uploadType = 1
            viewModel.checkFilled()
        } else if (selectType == "自行处理") {
            viewModel.uploadType = 2
            viewModel.checkFilled()
        } else {
            viewModel.uploadType = 0
            if (snapshotIssue) {
                viewModel.checkSnapshotFilled()
            } else {
                viewModel.checkFilled()
            }
        }
    }

    /**
     * Opens the self-deal page for viewing only, with baseSelfDealEditable false.
     */
    override fun viewSelfDeal(report: InspectIssue) {
        val hasWatermark =
            createWatermark("bottom") != null || createWatermark(null) != null
        ActivityNavigator.startActivity(
            CydeTroIssueSelfDealActivity::class.java,
            BundleUtils.bundleOf(
                "bindIssueParcelable" to report,
                "inspectParcelable" to inspectParcelable,
                "enableSelfWaterMark" to hasWatermark,
                "baseSelfDealEditable" to false
            )
        )
    }

    /**
     * Same bundle as the navigation in onReportReady, plus baseSelfDealAppend true, returned for
     * the caller to start.
     */
    override fun buildSelfDealIntent(report: InspectIssue): Intent {
        return Intent(this, CydeTroIssueSelfDealActivity::class.java).apply {
            putExtras(
                BundleUtils.bundleOf(
                    "bindIssueParcelable" to report,
                    "inspectParcelable" to inspectParcelable,
                    "enableSelfWaterMark" to
                        (createWatermark("bottom") != null || createWatermark(null) != null),
                    "baseSelfDealAppend" to true,
                )
            )
        }
    }

    override fun buildAssignIntent(assignData: String?): Intent {
        return Intent(
            this,
            CydeTroIssueAssignActivity::class.java
        ).apply {
            putExtras(BundleUtils.bundleOf("baseIssueActorJsonString" to assignData))
        }
    }

    override fun onPreInit() {
        super.onPreInit()
        // getBoolean gives false for a missing key, and the elvis covers missing extras.
        snapshotIssue = intent.extras?.getBoolean("cydeTroSnapshotIssue") ?: false
        clockInIssue = intent.extras?.getBoolean("cydeTroClockInIssue") ?: false
    }

    override fun observeViewModel() {
        super.observeViewModel()
    }

    /**
     * These loaders return the view model lists as they stand, with no suspending work of their
     * own.
     */
    override suspend fun loadFrontCheckItems(): List<FrontCheckSelectorItemData> {
        return viewModel.frontCheckSelectorIssueTypeData
    }

    override suspend fun loadBehindCheckItems(): List<BehindCheckSelectorItemData> {
        return viewModel.behindCheckSelectorIssueTypeData
    }

    override suspend fun loadExpandGroupItems(configGroupName: String): List<ExpandMultiGroupTypeData> {
        return viewModel.getExpandMultiGroupData(configGroupName)
    }

    override suspend fun loadDialogItems(): List<DialogItemSelectDataWrapper> {
        return viewModel.contractData
    }

}
