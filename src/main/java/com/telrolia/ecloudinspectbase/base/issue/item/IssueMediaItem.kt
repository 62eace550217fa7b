/*
 * Adds photos and videos to an issue form item from the camera, the video recorder or the phone
 * album, shows them in a three-column grid, and saves them into the item's stored value.
 * onAddClick builds the allowed actions from the item config, then either runs the only action or
 * shows a choice dialog. Camera results come back through a launcher registered on the host
 * activity, album results through the picker callback. Both compress each item in the activity's
 * lifecycle scope before addMediaItem appends it, and every change ends in updateStatus, which
 * writes mediaList into showJsonObject and serverJsonObject.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.core.AppConfig
import app.core.AppProvider
import app.dialog.ChoiceDialogHelper
import app.inspect.adapter.MediaAdapter
import com.google.gson.reflect.TypeToken
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.camera.widget.CaptureLayout
import com.telrolia.ecloudbase.preview.ImagePreviewActivity
import com.telrolia.ecloudbase.record.RecordActivity
import com.telrolia.ecloudbase.video.VideoActivity
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueCaptureActionWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueViewModel
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTypeMediaLayoutBinding
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import util.MediaItemCompressor
import media.MediaItem
import picker.PictureSelectorHelper
import compat.IntentExtras
import java.lang.reflect.Type

class IssueMediaItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defAttr: Int = 0
) : BaseIssueItem<WidgetIssueTypeMediaLayoutBinding>(
    context, attrs, defAttr
), MediaAdapter.MediaItemClickListener {

    /**
     * Values for captureType; launchCamera turns UNKNOWN into the combined photo-and-video button
     * state.
     */
    companion object {
        private const val CAPTURE_TYPE_UNKNOWN = 0
        private const val CAPTURE_TYPE_PHOTO = 1
        private const val CAPTURE_TYPE_VIDEO = 2
    }

    // 媒体资源列表
    private val mediaList = ArrayList<MediaItemDataWrapper>()

    // 媒体资源列表TypeToken
    private val listType: Type = object : TypeToken<List<MediaItemDataWrapper>>() {}.type

    // 媒体资源列表适配器
    private var mediaAdapter: MediaAdapter? = null

    // 当前拍摄类型，用于区分当前是拍照、录像或者是图片+视频
    private var captureType = CAPTURE_TYPE_UNKNOWN

    // Activity Result Launcher
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Rebuilt on each read from the current config value. The name array and the listener array
     * stay index-aligned, because the choice dialog pairs them by position.
     */
    private val captureAction: IssueCaptureActionWrapper
        get() {
            // 视频，图片，相册都可以
            var actionNameArray = arrayOf("相机拍照", "录制视频", "手机相册")
            var actionListenerList = arrayOf(
                { // 相机拍照
                    captureType = CAPTURE_TYPE_PHOTO
                    launchCamera()
                }, { // 录制视频
                    captureType = CAPTURE_TYPE_VIDEO
                    launchCamera()
                }, { // 手机相册
                    goToAlbumSelect()
                }
            )
            // There is no else branch, so a null config or an unrecognised value keeps all three
            // actions. For example, "pictureAndAlbum" gives two entries and shows the dialog,
            // while "onlyVideo" gives one entry that runs directly.
            when (mainBodyItemConfig?.value) {
                // 1. 只能图片 - 仅限相机拍照
                "onlyPicture" -> {
                    actionNameArray = arrayOf("相机拍照")
                    actionListenerList = arrayOf(
                        { // 相机拍照
                            captureType = CAPTURE_TYPE_PHOTO
                            launchCamera()
                        }
                    )
                }

                // 2. 只能视频 - 仅限相机录制
                "onlyVideo" -> {
                    actionNameArray = arrayOf("录制视频")
                    actionListenerList = arrayOf(/* 录制视频 */{ // 录制视频
                        captureType = CAPTURE_TYPE_VIDEO
                        launchCamera()
                    }, )
                }

                // 3. 图片+视频 - 仅限相机拍照和录制
                "pictureAndVideo" -> {
                    actionNameArray = arrayOf("相机拍照", "录制视频")
                    actionListenerList = arrayOf(
                        /* 相机拍照 */{ // 相机拍照
                            captureType = CAPTURE_TYPE_PHOTO
                            launchCamera()
                        }, /* 录制视频 */{ // 录制视频
                            captureType = CAPTURE_TYPE_VIDEO
                            launchCamera()
                        }
                    )
                }

                // 4. 图片+相册 - 仅能相机拍照和手机相册
                "pictureAndAlbum" -> {
                    actionNameArray = arrayOf("相机拍照", "手机相册")
                    actionListenerList = arrayOf(
                        { // 相机拍照
                            captureType = CAPTURE_TYPE_PHOTO
                            launchCamera()
                        }, { // 手机相册
                            goToAlbumSelect()
                        }
                    )
                }

                // 5. 视频+相册 - 仅能录制视频和手机相册
                "videoAndAlbum" -> {
                    actionNameArray = arrayOf("录制视频", "手机相册")
                    actionListenerList = arrayOf(
                        /* 录制视频 */{ // 录制视频
                            captureType = CAPTURE_TYPE_VIDEO
                            launchCamera()
                        }, /* 手机相册 */{ // 手机相册
                            goToAlbumSelect()
                        }
                    )
                }
            }

            return IssueCaptureActionWrapper(actionNameArray, actionListenerList)
        }

    /**
     * The save-button check applies only when the host is a BaseIssueActivity; any other context
     * goes straight on to capture.
     */
    override fun onAddClick() {

        if (context is BaseIssueActivity<*, *>) {
            if (!(context as BaseIssueActivity<*, *>).shouldShowSaveButton()) {
                // 保存按钮不可见时不允许添加
                return
            }
        }

        // 1. 判断条目类型
        // 2. 根据条目类型，弹出不同的对话框，或直接开始拍照等操作，或打开相册等操作
        performCapture()
    }

    private fun performCapture() {
        val captureAction = captureAction
        // With a single allowed action the dialog is skipped and that action runs at once.
        if (captureAction.actionListenerList.size == 1) {
            captureAction.actionListenerList.firstOrNull()?.invoke()
        } else {
            ChoiceDialogHelper.showChoiceDialog(
                captureAction.actionNameArray,
                context as BaseActivity<*, *>,
                *captureAction.actionListenerList
            )
        }
    }

    fun launchCamera() {
        // captureType keeps the last value set by a photo or video action. It stays UNKNOWN, and
        // so gives both buttons, only if neither action has run yet.
        val state = when (captureType) { // 拍摄类型
            CAPTURE_TYPE_PHOTO -> {
                CaptureLayout.BUTTON_STATE_ONLY_CAPTURE // 拍照
            }

            CAPTURE_TYPE_VIDEO -> { // 录像
                CaptureLayout.BUTTON_STATE_ONLY_RECORDER
            }

            else -> { // 拍照和录像
                CaptureLayout.BUTTON_STATE_BOTH
            }
        }
        Intent(context, RecordActivity::class.java).apply {
            putExtra("state", state)
            // 文字水印
            val watermarkBean = (context as BaseIssueActivity<*, *>).createWatermark(mainBodyItemConfig?.mode)
            if (watermarkBean != null) {
                putExtra("watermarkText", WatermarkBean.convertToJson(watermarkBean))
            }
        }.let {
            // A new launcher is registered on every launch and replaces the old one. It stays null
            // when the host is not a BaseIssueActivity or is finishing, and then the error toast
            // is shown instead.
            registerCaptureLauncher()
            if (activityLauncher != null) {
                activityLauncher!!.launch(it)
            } else {
                Toast.makeText(AppProvider.getContext(), "出现错误，请重试！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun registerCaptureLauncher() {
        if (context is BaseIssueActivity<*, *>) {
            if (!(context as BaseIssueActivity<*, *>).isFinishing) {
                activityLauncher = (context as BaseIssueActivity<*, *>).registerFirstLauncher {
                    // 取出返回的图片或者视频
                    val intent = it.data
                    if (intent != null) {
                        val mediaItem =
                            IntentExtras.get(intent, "mediaItemWrapper", MediaItem::class.java)
                        if (mediaItem != null) {
                            // Only the type and path of the returned item are kept; the sandbox
                            // path starts as null.
                            val wrapper = MediaItemDataWrapper(mediaItem.type, mediaItem.path, null)
                            // 压缩，并且获取数据
                            (context as BaseIssueActivity<*, *>).lifecycleScope.launch {
                                val viewModel = (context as BaseIssueActivity<*, *>).viewModel as BaseIssueViewModel
                                viewModel.startLoadingData()
                                val compressed = MediaItemCompressor.compressMediaItem(wrapper)
                                addMediaItem(compressed)
                                viewModel.loadDataSuccess()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts the image entries (type 0) into LocalMedia with both path and realPath set, so the
     * picker opens with the current images already selected.
     */
    private val selectedImgList: List<LocalMedia>
        get() {
            val result = ArrayList<LocalMedia>()
            for (item in mediaList) {
                if (item.type == 0) {
                    val localMedia = LocalMedia()
                    localMedia.path = item.path
                    localMedia.realPath = item.path
                    result.add(localMedia)
                }
            }
            return result
        }

    /**
     * Returns new wrappers for the video entries (type 1) that keep their sandbox path.
     */
    val videoMediaList: List<MediaItemDataWrapper>
        get() {
            val result = ArrayList<MediaItemDataWrapper>()
            for (item in mediaList) {
                if (item.type == 1) {
                    result.add(
                        MediaItemDataWrapper(
                            item.type, item.path, item.sandboxPath
                        )
                    )
                }
            }
            return result
        }

    /**
     * Each add refreshes the adapter and serialises the whole list again.
     */
    private fun addMediaItem(mediaItem: MediaItemDataWrapper) {
        mediaList.add(mediaItem)
        mediaAdapter?.setMediaItems(mediaList)
        updateStatus(false)
    }

    /**
     * The picker cap is the configured count, or 9 when none is set, minus the videos already
     * present. For example, a count of 9 with 2 videos allows 7 images.
     */
    fun goToAlbumSelect() {
        // 相册只选择图片，可选数量扣除已有视频数量
        val videoCount = videoMediaList.size
        PictureSelectorHelper.getInstance()
            .selectMedia(
                context as FragmentActivity,
                false,
                false,
                (mainBodyItemConfig?.count ?: 9) - videoCount,
                0,
                selectedImgList,
                object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // The videos are copied before the clear, because videoMediaList reads
                        // mediaList. The picker result is then treated as the full image
                        // selection, and the list is rebuilt with videos first and images after.
                        val videoList = videoMediaList
                        // 记录原始的视频路径，总是保持视频在前面
                        mediaList.clear()
                        // The loading state starts here, before the coroutine, and ends inside it
                        // once every item has been compressed and added again.
                        val viewModel = (context as BaseIssueActivity<*, *>).viewModel as BaseIssueViewModel
                        viewModel.startLoadingData()
                        (context as BaseIssueActivity<*, *>).lifecycleScope.launch {
                            // 先逐个添加视频
                            for (mediaItem in videoList) {
                                // Existing videos are passed through the compressor again with a
                                // null sandbox path, just like new items.
                                val wrapper = MediaItemDataWrapper(mediaItem.type, mediaItem.path, null)
                                addMediaItem(MediaItemCompressor.compressMediaItem(wrapper))
                            }
                            // 添加图片
                            if (result != null) {
                                for (image in result) {
                                    val wrapper = MediaItemDataWrapper(0, image.path, null)
                                    addMediaItem(MediaItemCompressor.compressMediaItem(wrapper))
                                }
                            }
                            viewModel.loadDataSuccess()
                        }
                    }

                    override fun onCancel() {}
                })
    }

    /**
     * For an image, the preview gets the paths of every entry, videos included. This keeps the
     * adapter position lined up with the index in mediaList.
     */
    override fun onMediaClick(position: Int, media: MediaItemDataWrapper) {
        if (media.type == 0) {
            // 点击图片，预览图片
            val photoPathList = ArrayList<String>()
            mediaList.forEach { item -> photoPathList.add(item.path) }
            openImagePreview(position, photoPathList)
        } else if (media.type == 1) {
            // 点击视频，预览播放
            openVideoPlayer(media)
        }
    }

    private fun openImagePreview(position: Int, photoPathList: ArrayList<String>) {
        Intent(context, ImagePreviewActivity::class.java).apply {
            putExtra(ImagePreviewActivity.KEY_INDEX, position)
            putStringArrayListExtra(ImagePreviewActivity.KEY_IMAGE_LIST, photoPathList)
        }.run {
            context.startActivity(this)
        }
    }

    private fun openVideoPlayer(media: MediaItemDataWrapper) {
        Intent(context, VideoActivity::class.java).apply {
            putExtra("url", media.path)
            // The player is opened with an empty title.
            putExtra("title", "")
        }.run {
            context.startActivity(this)
        }
    }

    /**
     * Only the stored values are rebuilt here; no list removal is done in this method.
     */
    override fun onMediaRemoved(position: Int, media: MediaItemDataWrapper) {
        updateStatus(false)
    }

    override fun initViews() {
    }

    /**
     * With two items, showJsonObject gets the Gson array of wrappers under the media type key, and
     * serverJsonObject gets a plain path array such as ["p1","p2"] under the config key. An empty
     * list removes both entries. itemValue is then replaced by both objects in string form.
     */
    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        val mediaArray = JSONArray()
        for (dataWrapper in mediaList) {
            mediaArray.put(dataWrapper.path)
        }

        val data = mainBodyItemConfig

        if (mediaList.isNotEmpty()) {
            // showJsonObject
            showJsonObject.put(IssueItemViewType.TYPE_MEDIA.type, AppConfig.gson.toJson(mediaList, listType))
            // serverJsonObject
            data?.key?.let {
                serverJsonObject.put(it, mediaArray)
            }
        } else {
            showJsonObject.remove(IssueItemViewType.TYPE_MEDIA.type)
            data?.key?.let {
                serverJsonObject.remove(it)
            }
        }
        data?.itemValue = ItemValue(showJsonObject.toString(), serverJsonObject.toString())
    }

    /**
     * A required media item counts as filled as soon as it holds one entry.
     */
    override fun hasRequiredValue(): Boolean {
        return mediaList.isNotEmpty()
    }

    /**
     * Restores the list from the saved show JSON and does nothing when no show value exists. An
     * empty media string leaves the list as it is, but updateStatus still runs. The adapter is
     * refreshed only if initListeners has already created it.
     */
    override fun initData() {
        // 本地显示使用JSON格式，提交服务器使用key
        val data = mainBodyItemConfig
        val itemValueJson = data?.itemValue?.show
        if (itemValueJson != null) {
            val jsonObject = JSONObject(itemValueJson)
            val mediaStr = jsonObject.optString(IssueItemViewType.TYPE_MEDIA.type)
            if (!TextUtils.isEmpty(mediaStr)) {
                val medias: List<MediaItemDataWrapper> = AppConfig.gson.fromJson(mediaStr, listType)
                mediaList.clear()
                mediaList.addAll(medias)
                mediaAdapter?.setMediaItems(mediaList)
            }
            updateStatus(true)
        }
    }

    override fun initListeners() {
        val data = mainBodyItemConfig ?: return
        val tvItemName = mainBodyViewBinding.tvItemName
        // Any value other than false is treated as required and gets a red asterisk.
        tvItemName.text = when (data.required) {
            false -> {
                data.name
            }

            else -> {
                // 设置颜色
                val name: CharSequence = SpannableStringBuilder().apply {
                    append(data.name)
                    append(" *")
                    // For a name such as "Size", the text becomes "Size *" and the span covers
                    // index 5 to 6, so only the asterisk is coloured.
                    setSpan(
                        ForegroundColorSpan(Color.RED),
                        data.name.length + 1,
                        data.name.length + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                name
            }
        }

        val mediaRecycler = mainBodyViewBinding.rvMediaItem
        // The grid has three columns. The adapter's item limit falls back to 9, the same default
        // that goToAlbumSelect uses, and the adapter is set to view-only when editing is disabled.
        val layoutManager = GridLayoutManager(mediaRecycler.context, 3)
        mediaRecycler.layoutManager = layoutManager
        val adapter = MediaAdapter(
            mediaList,
            this@IssueMediaItem,
            data.count ?: 9
        ).apply {
            setJustForWatch(!editEnable)
        }
        mediaRecycler.adapter = adapter
        mediaAdapter = adapter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The launcher is dropped on detach; the next launchCamera registers a fresh one.
        activityLauncher = null
    }
}
