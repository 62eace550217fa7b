/*
 * A base activity for quick handling of a report. It reads its options from the intent extras,
 * launches RecordActivity to capture media, and sends each captured file to the subclass through
 * onMediaResult. Once the view model saves a report, the activity either uploads it in real time
 * or finishes right away, depending on supportRealTimeUpload. Both paths end in finishWithReport,
 * which in append mode returns the report to the caller under the same extra key used to pass it
 * in.
 */
package com.telrolia.ecloudinspectbase.base.issue.view.activity

import com.telrolia.camera.widget.CaptureLayout
import entity.InspectIssue
import entity.InspectRecord
import media.MediaItem
import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBinding
import app.location.filter.AliveLocationFilter
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.ecloudbase.preview.ImagePreviewActivity
import com.telrolia.ecloudbase.record.RecordActivity
import com.telrolia.ecloudbase.video.VideoActivity
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueSelfDealViewModel
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import compat.IntentExtras

/**
 * desc   : 上报快捷办理
 *
 * 业务流程：
 * 上报 --> 录音、录视频、选照片 --> 保存提交实体 --> 保存结果回调 --> 上传 --> 上传结果回调
 */
abstract class BaseIssueSelfDealActivity<VB : ViewBinding, VM : BaseIssueSelfDealViewModel<*>> : BaseActivity<VB, VM>() {

    /**
     * 待绑定的任务上报实体
     */
    var bindIssue: InspectIssue? = null

    /**
     * 待绑定的巡检详情
     */
    var inspectTask: InspectRecord? = null

    /**
     * 开启自定义水印
     */
    var enableWatermark: Boolean = false

    /**
     * 追加录音、拍照、录视频模式
     */
    var appendMode: Boolean = false

    /**
     * 拍摄结果回调
     */
    lateinit var recordLauncher: ActivityResultLauncher<Intent>

    /**
     * 是否可编辑
     */
    var editable = true


    companion object {
        const val ARGUMENTS_BIND_ISSUE = "bindIssueParcelable"
        const val ARGUMENTS_INSPECT_TASK = "inspectParcelable"
        const val ARGUMENTS_APPEND_MODE = "baseSelfDealAppend"
        const val ARGUMENTS_ENABLE_WATERMARK = "enableSelfWaterMark"
        const val ARGUMENTS_EDITABLE = "baseSelfDealEditable"
    }

    override fun getRequestPermissions(): List<String>
        = emptyList()

    override fun initView() {
        super.initView()

        // A null save result means the save failed, and the screen then stays open. A non-null
        // result either starts the real-time upload or finishes at once.
        viewModel.saveResult.observe(this) {
            it?.let {
                if (viewModel.supportRealTimeUpload()) {
                    viewModel.realTimeUpload(it)
                } else {
                    showMessage("保存成功！")
                    finishWithReport(it)
                }
            } ?: run {
                showErrorMessage("保存失败，请退出重试！")
            }
        }

        // The activity finishes with the report whether the upload succeeded or not. Only the
        // message differs.
        viewModel.realTimeUploadResult.observe(this) {
            if (!it.result) {
                showMessage("实时上报失败，已为您保存至本地！")
            } else {
                showMessage("保存成功!")
            }
            finishWithReport(it.report)
        }
    }

    override fun handleNetworkState(state: NetworkState) {
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // AndroidX requires that registerForActivityResult is called before the activity is
        // started. startRecord also depends on this lateinit field, so it must not run before
        // observeViewModel. A result with no data, or with no "mediaItemWrapper" extra, is
        // ignored.
        recordLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.let {
                IntentExtras.get(it, "mediaItemWrapper", MediaItem::class.java)
            }?.let { media ->
                onMediaResult(media.path, media.type)
            }
        }

        bindIssue = intent?.extras?.getParcelable(ARGUMENTS_BIND_ISSUE)
        inspectTask = intent.extras?.getParcelable(ARGUMENTS_INSPECT_TASK)
        // A missing watermark or append flag reads as false, while a missing editable flag reads
        // as true.
        enableWatermark = intent.extras?.getBoolean(ARGUMENTS_ENABLE_WATERMARK) ?: false
        appendMode = intent?.extras?.getBoolean(ARGUMENTS_APPEND_MODE) ?: false
        editable = intent?.extras?.getBoolean(ARGUMENTS_EDITABLE, true) ?: true
    }

    /**
     * Handle record result.
     *
     * @param path    the media file path. media 媒体路径
     * @param type    the media type. 媒体类型
     */
    abstract fun onMediaResult(path: String, type: Int)

    /**
     * 拍照时开启的水印信息
     */
    open fun buildWatermark(): WatermarkBean {
        // If no location is cached, latitude, longitude and the place text are all null. The task
        // name is empty when there is no inspectTask.
        val location = AliveLocationFilter.latestResult?.location
        return WatermarkBean(
            "cover",
            inspectTask?.extendData?.taskName ?: "",
            location?.latitude,
            location?.longitude,
            location?.let { it.city + it.district + it.poiName }
        )
    }

    /**
     *  打开图片预览界面
     */
    open fun openImagePreview(position: Int, photoPathList: MutableList<String>) {
        val intent = Intent(this, ImagePreviewActivity::class.java)
        intent.putExtra(ImagePreviewActivity.KEY_INDEX, position)
        intent.putStringArrayListExtra(ImagePreviewActivity.KEY_IMAGE_LIST, photoPathList as ArrayList<String>)
        startActivity(intent)
    }

    /**
     * 开启录音、拍照或者视频
     *
     * @param recordType The record type. 拍摄类型
     */
    open fun startRecord(recordType: Int) {
        // Maps 0, 1 and 2 to the both, capture-only and recorder-only button states. Any other
        // value, for example 7, falls back to both.
        val state = when (recordType) {
            0 -> CaptureLayout.BUTTON_STATE_BOTH
            1 -> CaptureLayout.BUTTON_STATE_ONLY_CAPTURE
            2 -> CaptureLayout.BUTTON_STATE_ONLY_RECORDER
            else -> CaptureLayout.BUTTON_STATE_BOTH
        }

        recordLauncher.launch(Intent(this, RecordActivity::class.java).apply {
            putExtra("state", state)
            // The watermark JSON is attached only when the caller turned watermarks on.
            if (enableWatermark) {
                putExtra(
                    "watermarkText",
                    WatermarkBean.convertToJson(buildWatermark())
                )
            }
        })
    }

    /**
     * 打开视频预览界面
     *
     * @param mediaItem The view media item.
     */
    open fun openVideo(mediaItem: MediaItemDataWrapper) {
        val intent = Intent(this, VideoActivity::class.java)
        // Passes the local media path as the "url" extra, with an empty title.
        intent.putExtra("url", mediaItem.path)
        intent.putExtra("title", "")
        startActivity(intent)
    }

    /**
     * 如果需要编辑操作的提交结果，在此整合回调。
     */
    open fun finishWithReport(report: InspectIssue) {
        // finish the activity
        if (!appendMode) {
            // 未追加上报模式，直接关闭页面
            finish()
        } else {
            // 追加上报模式，通过返回码返回上报数据
            setResult(Activity.RESULT_OK, Intent().apply {
                // The report is returned under ARGUMENTS_BIND_ISSUE, the same key this screen
                // reads its bound issue from, so the caller reads it back with that key. Outside
                // append mode the screen finishes without setting any result.
                putExtras(bundleOf(ARGUMENTS_BIND_ISSUE to report))
            })
            finish()
        }
    }
}
