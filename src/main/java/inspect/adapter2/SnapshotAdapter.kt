/*
 * Shows the snapshot issues of one inspection. Each row takes a thumbnail, location text and time
 * from the issue's reportExtendData.itemConfig lines. The getters scan those lines by view type,
 * and text lines also by value key, then parse itemValue.show as JSON. Only the first media path
 * is loaded through Glide. A tap opens CydeTroIssuePageActivity read-only with the inspection, the
 * issue, the latest location result and whether delete is shown.
 */
package inspect.adapter2

import entity.InspectIssue
import entity.InspectRecord

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.AdapterCydetroSnapshotRecordLayoutBinding
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssuePageActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroSnapshotActivity

import app.core.AppConfig
import app.location.filter.AliveLocationFilter
import util.DateFormats
import util.ScreenUtils

import org.json.JSONObject

class SnapshotAdapter(
    private val inspect: InspectRecord,
    private val snapshotList: List<InspectIssue>,
    private val editable: Boolean
) :
    RecyclerView.Adapter<SnapshotAdapter.SnapshotViewHolder>() {

    /**
     * Thumbnails are sized at 107 by 77 times the screen density, so density 3 gives 321 by 231
     * pixels; both source and transformed images are cached on disk.
     */
    private val requestOptions =
        RequestOptions().override(
            (107 * ScreenUtils.getDensity()).toInt(),  // 设置要显示的宽度大小
            (77 * ScreenUtils.getDensity()).toInt() // 设置要显示图片的高度大小
        )
            .diskCacheStrategy(DiskCacheStrategy.ALL)

    /**
     * The runtime List<MediaItemDataWrapper> type that Gson needs to decode the media JSON into a
     * typed list.
     */
    private val listType = MediaItemListType().type

    class SnapshotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: AdapterCydetroSnapshotRecordLayoutBinding =
            AdapterCydetroSnapshotRecordLayoutBinding.bind(itemView)
    }

    /**
     * Returns the first path from the first media line whose decoded list is non-empty, or null. A
     * missing or empty media entry skips decoding, and the scan goes on. Example: if line one
     * decodes to an empty list and line two to two items, line two's first path is returned.
     */
    fun getPhotoPath(itemConfig: IssueConfig?): String? {
        var list: List<MediaItemDataWrapper>? = null
        run loop@{
            itemConfig?.line?.forEach {
                if (it.view == IssueItemViewType.TYPE_MEDIA.type && it.itemValue?.show != null) {
                    val itemValueJson = it.itemValue?.show
                    val media = JSONObject(itemValueJson).optString(IssueItemViewType.TYPE_MEDIA.type)
                    if (!media.isNullOrEmpty()) {
                        list = AppConfig.gson.fromJson(media, listType)
                    }
                    if (!list.isNullOrEmpty()) {
                        // return@loop exits the run block, which stops the forEach at the first
                        // usable list.
                        return@loop
                    }
                }
            }
        }

        var path: String? = null
        list?.let {
            path = it.firstOrNull()?.path
        }
        return path
    }

    /**
     * Returns the string under the text-type key of the first text line keyed local_address with a
     * show value; optString gives an empty string when that key is absent. Returns null when no
     * line matches.
     */
    fun getLocalAddress(itemConfig: IssueConfig?): String? {
        itemConfig?.line?.forEach {
            if (it.view == IssueItemViewType.TYPE_TEXT.type && it.value == "local_address" && it.itemValue?.show != null) {
                val showValue = it.itemValue?.show
                val jsonValue =
                    JSONObject(showValue).optString(IssueItemViewType.TYPE_TEXT.type)
                return jsonValue
            }
        }

        return null
    }

    /**
     * Same lookup as getLocalAddress, for the line keyed local_time.
     */
    fun getLocalTime(itemConfig: IssueConfig?): String? {
        itemConfig?.line?.forEach {
            if (it.view == IssueItemViewType.TYPE_TEXT.type && it.value == "local_time" && it.itemValue?.show != null) {
                val showValue = it.itemValue?.show
                val jsonValue =
                    JSONObject(showValue).optString(IssueItemViewType.TYPE_TEXT.type)
                return jsonValue
            }
        }

        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnapshotViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cydetro_snapshot_record_layout, parent, false)
        return SnapshotViewHolder(view)
    }

    override fun getItemCount(): Int {
        return snapshotList.size
    }

    override fun onBindViewHolder(
        holder: SnapshotViewHolder,
        position: Int
    ) {
        val snapshot = snapshotList[holder.adapterPosition]
        //拍照
        val photoPath = getPhotoPath(snapshot.reportExtendData?.itemConfig)
        // When no photo path is found, any pending load is cleared and the image view is emptied.
        photoPath?.let {
            Glide.with(holder.itemView.context)
                .load(it)
                .apply(requestOptions)
                .into(holder.binding.ivSnapshotHead)
        } ?: run {
            Glide.with(holder.itemView.context).clear(holder.binding.ivSnapshotHead)
            holder.binding.ivSnapshotHead.setImageDrawable(null)
        }
        //位置
        getLocalAddress(snapshot.reportExtendData?.itemConfig)?.let {
            holder.binding.tvSnapshotLocation.text = it
        }
        //时间
        val localTime = getLocalTime(snapshot.reportExtendData?.itemConfig)
        // An empty local_time falls back to createTime formatted with timeFormat. A null result
        // leaves the time text untouched.
        localTime?.let {
            if(it.isEmpty()){
                holder.binding.tvSnapshotTime.text = DateFormats.timeFormat.format(snapshot.createTime)
            }else{
                holder.binding.tvSnapshotTime.text = it
            }
        }

        holder.binding.root.setOnClickListener {
            val locationPoint =
                AliveLocationFilter.latestResult
            val intent = Intent(
                holder.binding.root.context,
                CydeTroIssuePageActivity::class.java
            )
            // editEnable is always false here, and the delete button is offered only for snapshots
            // not yet uploaded.
            intent.putExtras(
                bundleOf(
                    "inspectParcelable" to inspect,
                    "editEnable" to false,
                    "btnDeleteVisible" to !snapshot.isUploaded,
                    "bindIssueParcelable" to snapshot,
                    "locationPoint" to locationPoint
                )
            )
            // Inside CydeTroSnapshotActivity, the intent goes through that activity's
            // snapshotLauncher. Any other context starts the page with a plain startActivity.
            when (val activity = holder.binding.root.context) {
                is CydeTroSnapshotActivity -> {
                    activity.snapshotLauncher.launch(intent)
                }

                else -> {
                    activity.startActivity(intent)
                }
            }
        }
    }
}
