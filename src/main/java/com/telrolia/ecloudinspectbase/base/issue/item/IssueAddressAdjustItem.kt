/*
 * An issue-detail form item that shows an address, lets the user pick an adjusted location on
 * another screen, and writes the chosen address into the item's stored value. With no saved value,
 * initListeners fills the address from the hosting BaseIssueActivity's locationPoint through
 * resolveAddress. With a saved value, initData restores it from the show JSON. A click registers a
 * result launcher on the activity and starts BaseLocationAdjustActivity with the current latLng;
 * its result replaces address. Every change ends in updateStatus, which copies address into both
 * JSON objects and saves them as the config's ItemValue.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import app.location.filter.toLatLng
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.LocationPoiItemData
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseLocationAdjustActivity
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueAddressAdjustLayoutBinding
import org.json.JSONObject
import log.Logger
import bundle.BundleUtils

/**
 * 隐患详情中位置微调控件
 */
class IssueAddressAdjustItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseIssueItem<WidgetIssueAddressAdjustLayoutBinding>(context, attrs), View.OnClickListener {

    /**
     * 记录当前位置信息
     */
    private val locationPointLazy = lazy {
        // Evaluated once, on the first read of locationPoint; outside a BaseIssueActivity it stays
        // null, so resolveAddress returns the failure text and onClick starts the screen without a
        // latLng extra.
        if (context is BaseIssueActivity<*, *>) context.locationPoint else null
    }
    private val locationPoint by locationPointLazy

    private var launcher: ActivityResultLauncher<Intent>? = null

    /**
     * The text updateStatus writes out; it starts empty, so an updateStatus before any address is
     * set writes "" under both keys.
     */
    private var address: String = ""

    override fun initViews() {
        // empty
    }

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        // Keyed by the view type constant, the same key initData reads back.
        showJsonObject.put(IssueItemViewType.TYPE_ADDRESS_ADJUST.type, address)
        mainBodyItemConfig?.key?.let {
            serverJsonObject.put(it, address)
        }
        mainBodyItemConfig?.apply {
            this.itemValue = ItemValue(showJsonObject.toString(), serverJsonObject.toString())
        }
    }

    override fun hasRequiredValue(): Boolean {
        // Always reports a value, so this item never blocks the required-field check, even when
        // address is empty or holds the failure text.
        return true
    }

    override fun initData() {
        val localItemValue = mainBodyItemConfig?.itemValue?.show
        localItemValue?.let {
            val json = JSONObject(localItemValue)
            val value = json.optString(IssueItemViewType.TYPE_ADDRESS_ADJUST.type)
            // optString gives "" for a missing entry, so a missing or empty saved address leaves
            // the field, the text view and the stored value unchanged.
            if (!TextUtils.isEmpty(value)) {
                address = value
                mainBodyViewBinding.tvItemContent.text = value
                updateStatus(true)
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.apply {
            mainBodyViewBinding.tvItemName.text = if (this.required == false) {
                this.name
            } else {
                // Only the asterisk is colored: with a name of length 4, "Site *" gets the red
                // span from index 5 to 6, the character after the space.
                val content = SpannableStringBuilder().append(this.name).append(" *")
                content.setSpan(
                    ForegroundColorSpan(Color.RED),
                    this.name.length + 1,
                    this.name.length + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content
            }
            // Only a fresh item with no stored value takes the current location; a saved value is
            // left to initData.
            if (this@IssueAddressAdjustItem.mainBodyItemConfig?.itemValue == null) {
                this.value?.let {
                    // resolveAddress also assigns the address field, so the updateStatus below
                    // writes the same text that is shown here.
                    val address = resolveAddress(it)
                    mainBodyViewBinding.tvItemContent.text = address
                    updateStatus(false)
                }
            }
            // With editing off both click targets are cleared, so onClick runs only in edit mode.
            if (editEnable) {
                mainBodyViewBinding.ivItemGo.visibility = View.VISIBLE
                mainBodyViewBinding.tvItemContent.setOnClickListener(this@IssueAddressAdjustItem)
                mainBodyViewBinding.ivItemGo.setOnClickListener(this@IssueAddressAdjustItem)
            } else {
                mainBodyViewBinding.ivItemGo.visibility = View.GONE
                mainBodyViewBinding.tvItemContent.setOnClickListener(null)
                mainBodyViewBinding.ivItemGo.setOnClickListener(null)
            }
        }
    }

    override fun onClick(v: View?) {
        // If the context is not a live BaseIssueActivity, launcher keeps its previous value, and
        // launch is skipped while it is null.
        registerLocationLauncher()
        val intent = Intent(context, BaseLocationAdjustActivity::class.java)
        // The current location goes in under "latLng" only when one is known; otherwise the intent
        // carries no extras.
        val bundle = locationPoint?.location?.let {
            BundleUtils.toBundle("latLng" to it.toLatLng())
        }
        bundle?.let { intent.putExtras(it) }
        launcher?.launch(intent)
    }

    private fun registerLocationLauncher() {
        val activity = if (context is BaseIssueActivity<*, *>) {
            context as BaseIssueActivity<*, *>
        } else {
            null
        }
        // The comparison with false also excludes a null activity.
        if (activity?.isFinishing == false) {
            launcher = activity.registerSecondLauncher { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK reply without a "locationAdjustResult" parcel changes nothing.
                    val adjustResult =
                        result.data?.getParcelableExtra<LocationPoiItemData>("locationAdjustResult")
                    Logger.e("位置微调结果:$adjustResult")
                    if (adjustResult != null) {
                        address = adjustResult.address
                        mainBodyViewBinding.tvItemContent.text = adjustResult.address
                        updateStatus(true)
                    }
                }
            }
        }
    }

    /**
     * Returns the current location's address, or the failure text when the location or its address
     * is null, and stores that same result in address in both cases.
     */
    fun resolveAddress(value: String?): String {
        return locationPoint?.location?.address.also {
            address = it ?: "获取位置信息失败！"
        } ?: "获取位置信息失败！"
    }
}
