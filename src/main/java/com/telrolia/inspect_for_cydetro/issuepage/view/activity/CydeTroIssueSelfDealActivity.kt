/*
 * Records how an issue was handled on site, along with the time and photos or videos as proof.
 * observeViewModel does the setup in order: it pre-fills from bindIssue, stamps the current time,
 * builds the media grid and switches the controls between edit and read-only mode. Captured media
 * come back through onMediaResult. They are compressed in a coroutine and appended to
 * viewModel.mediaList, and the adapter shows that same list. Saving sends bindIssue, the shown
 * time and that list to the view model, and it needs at least one media item.
 */
package com.telrolia.inspect_for_cydetro.issuepage.view.activity

import app.inspect.adapter.MediaAdapter
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueSelfDealActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroIssueSelfDealBinding
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroIssueSelfDealViewModel
import kotlinx.coroutines.launch
import util.DateFormats
import util.MediaItemCompressor

class CydeTroIssueSelfDealActivity :
    BaseIssueSelfDealActivity<ActivityCydeTroIssueSelfDealBinding, CydeTroIssueSelfDealViewModel>(),
    MediaAdapter.MediaItemClickListener {

    /**
     * Assigned in setupMediaList, so addMediaItem must not run before observeViewModel has
     * finished.
     */
    private lateinit var mediaAdapter: MediaAdapter

    override fun initToolbar() {
        super.initToolbar()
        // Saving is blocked while mediaList is empty. The time is read straight from the text
        // view, so it can be the fallback text that fillCurrentTime sets.
        viewBinding.btnSaveSelfDeal.setOnClickListener {
            if (viewModel.mediaList.isEmpty()) {
                showMessageDialog("请至少提供一个照片或视频！")
                return@setOnClickListener
            }
            viewModel.saveSelfDelaResult(
                selfDealReport = bindIssue,
                time = viewBinding.tvSelfDealTime.text.toString(),
                desc = "",
                mediaList = viewModel.mediaList
            )
        }
    }

    override fun initView() {
        super.initView()

        viewModel.preFillDesc.observe(this) {
            if (it == null) return@observe
        }
        viewModel.preFillTime.observe(this) {
            // A null value leaves whatever time text is already shown.
            it ?: return@observe
            viewBinding.tvSelfDealTime.text = it
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // setupMediaList runs after preFillData and reads mediaList as it stands at that moment.
        viewModel.preFillData(bindIssue)
        fillCurrentTime()
        setupMediaList()
        updateActionViews()
    }

    override fun getRequestPermissions(): List<String> = emptyList()

    override fun handleNetworkState(state: NetworkState) = Unit

    override fun onMediaRemoved(position: Int, media: MediaItemDataWrapper) = Unit

    override fun onMediaClick(position: Int, media: MediaItemDataWrapper) {
        // 0: photo, 1: video
        if (media.type == 0) {
            // Gathers the paths of every item in mediaList so the preview can page through them,
            // starting at the tapped position.
            val paths = arrayListOf<String>()
            viewModel.mediaList.forEach {
                paths.add(it.path)
            }
            openImagePreview(position, paths)
        } else if (media.type == 1) {
            openVideo(media)
        }
    }

    fun updateActionViews() {
        // The editable flag picks the title and shows or hides both the save and back buttons
        // together.
        if (editable) {
            viewBinding.tvTitle.text = "马上处理"
            viewBinding.btnSaveSelfDeal.visibility = View.VISIBLE
            viewBinding.ivBack.visibility = View.VISIBLE
        } else {
            viewBinding.tvTitle.text = "处理结果"
            viewBinding.btnSaveSelfDeal.visibility = View.GONE
            viewBinding.ivBack.visibility = View.GONE
        }
    }

    fun fillCurrentTime() {
        // In read-only mode the pre-filled time stays. runCatching turns a formatting failure into
        // fallback text instead of a crash.
        if (!editable) return
        viewBinding.tvSelfDealTime.text = runCatching {
            DateFormats.dateTimeFormat().format(DateFormats.currentDate())
        }.getOrNull() ?: "时间获取异常！"
    }

    fun setupMediaList() {
        // The media items are laid out in three columns.
        viewBinding.rvMediaItem.layoutManager = GridLayoutManager(
            this,
            3
        )
        mediaAdapter = MediaAdapter(viewModel.mediaList, this)
        // Watch-only mode is turned on when mediaList already holds items at setup, for example
        // after pre-filling.
        mediaAdapter.setJustForWatch(viewModel.mediaList.isNotEmpty())
        viewBinding.rvMediaItem.adapter = mediaAdapter
    }

    override fun onAddClick() {
        // The adapter's add tile starts recording, and the result comes back in onMediaResult.
        onAddMediaClick()
    }

    fun onAddMediaClick() {
        startRecord(1)
    }

    override fun onMediaResult(path: String, type: Int) {
        // The coroutine is tied to the activity lifecycle. Loading is shown while the item is
        // compressed, and the compressed wrapper is stored, not the raw capture.
        this.lifecycleScope.launch {
            val mediaItem = MediaItemDataWrapper(type, path, null)
            viewModel.startLoadingData()
            val wrapper = MediaItemCompressor.compressMediaItem(mediaItem)
            addMediaItem(wrapper)
            viewModel.loadDataSuccess()
        }
    }

    fun addMediaItem(mediaItem: MediaItemDataWrapper) {
        viewModel.mediaList.add(mediaItem)
        // The adapter is handed the shared list again so it redraws with the new item.
        mediaAdapter.setMediaItems(viewModel.mediaList)
    }
}
