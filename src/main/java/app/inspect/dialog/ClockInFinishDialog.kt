/*
 * Runs a dialog that cannot be cancelled and finishes an inspection clock-in with a selfie. The
 * caller sets listener, shows the dialog and, after taking a photo, calls loadSelfieImage. That
 * call compresses the photo off the main thread into selfieItem, then swaps the head prompt for
 * the decoded picture. Taps on the head image, the selfie and confirm go to the listener, while
 * cancel and close only dismiss. getSelfieItem returns null until a compression has finished.
 */
package app.inspect.dialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.CydetroDialogClockinFinishInspectBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.BaseDialogFragment2
import util.MediaItemCompressor

/**
 * 结束巡检打卡对话框
 */
class ClockInFinishDialog : BaseDialogFragment2() {

    lateinit var viewBinding: CydetroDialogClockinFinishInspectBinding
    /**
     * Host callbacks; while this is null, taps on the head image, the selfie and confirm do
     * nothing.
     */
    var listener: ClockInFinishListener? = null
    /**
     * Holds the compressor output for the latest loadSelfieImage call; it is assigned inside the
     * IO block, so it is null until the first compression returns.
     */
    private var selfieItem: MediaItemDataWrapper? = null
    
    fun getSelfieItem(): MediaItemDataWrapper? = selfieItem

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back press and outside taps are both disabled, so only the cancel and close buttons end
        // the dialog.
        isCancelableOnTouchOutside = false
        isCancelable = false
        viewBinding = CydetroDialogClockinFinishInspectBinding.bind(
            inflater.inflate(
                R.layout.cydetro_dialog_clockin_finish_inspect,
                container,
                false
            )
        )
        initWindow()
        // The listeners read viewBinding, so they are attached only after bind has assigned it.
        setupClickListeners()
        return viewBinding.root
    }

    /**
     * 设置点击事件监听器
     */
    private fun setupClickListeners() {
        viewBinding.apply {
            ivClockInHead.setOnClickListener {
                listener?.onClockInHeadClick()
            }

            ivSelfieResult.setOnClickListener {
                // Retake is offered only once a compressed item exists with a non-empty path, and
                // that stored path is what the listener receives; earlier taps are ignored.
                selfieItem?.let { item ->
                    if (!item.path.isNullOrEmpty()) {
                        listener?.onSelfieRetake(item.path!!)
                    }
                }
            }

            // 取消按钮
            btnCancelClockIn.setOnClickListener {
                dismissAllowingStateLoss()
            }

            // 关闭按钮
            ivCloseDialog.setOnClickListener {
                dismissAllowingStateLoss()
            }

            // 确认上传按钮
            btnConfirmClockIn.setOnClickListener {
                listener?.onConfirmClick()
            }
        }
    }

    private fun initWindow() {
    }

    /**
     * 加载自拍图片（异步压缩，避免阻塞主线程）
     */
    fun loadSelfieImage(path: String) {
        // Returns silently when the fragment is detached. Work also starts only if the host is a
        // FragmentActivity, so the coroutine follows the activity's lifecycle, not the dialog's.
        val ctx = context ?: return
        if (ctx is FragmentActivity) {
            ctx.lifecycleScope.launch {
                // 异步压缩自拍图片
                val raw = MediaItemDataWrapper(0, path, null)
                // The decode and view updates below wait for this IO-thread compression to finish.
                withContext(Dispatchers.IO) {
                    selfieItem = MediaItemCompressor.compressMediaItem(raw)
                }
                // 显示自拍图片
                val bitmap = runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
                if (bitmap != null) {
                    viewBinding.ivSelfieResult.setImageBitmap(bitmap)
                    viewBinding.ivClockInHead.visibility = View.GONE
                    viewBinding.tvClockIn.visibility = View.GONE
                    viewBinding.ivSelfieResult.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 打卡对话框回调接口
     */
    interface ClockInFinishListener {
        fun onClockInHeadClick()
        fun onSelfieRetake(path: String)
        fun onConfirmClick()
    }
}
