/*
 * Shows a full-window signature pad in a portrait or a landscape layout, and turns the drawn
 * strokes into a saved image file plus its Base64 text for the caller. The constructor inflates
 * the layout chosen by orientation. The rotate button inflates the other layout and binds the same
 * actions again through bindActions. Confirm resizes the drawing and passes it to the watermark
 * helper and the compressor off the main thread. It then reads the file back as Base64 and cancels
 * the dialog. Both the close button and a finished confirm call cancel(), whose listener reports
 * the path and Base64 string (empty strings if nothing was saved) to the ResultListener.
 */
package handwriting

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import app.common.AppGlobals
import app.common.BitmapHelper
import watermark.WatermarkHelper

import com.telrolia.ecloudbase.R
import com.telrolia.ecloudbase.base.BaseActivity
import com.telrolia.ecloudbase.handwriting.view.SignatureView

import java.io.File

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.core.content.ContextCompat

import log.Logger

import handwriting.CompressCallback
import compress.ImageCompressor

/**
 * 手写签名对话框
 *
 * @param orientation 0：竖屏，1：横屏
 */
class HandWritingDialog(
    val activityContext: Activity,
    private val orientation: Int,
    private val resultListener: ResultListener
) :
    Dialog(activityContext, R.style.HandWritingDialogTheme) {

    /**
     * Root of the layout currently inflated. It is replaced each time the dialog switches
     * orientation, so view lookups must use the latest value.
     */
    private var dialogView: View? = null
    /**
     * Set to the pad's bitmap when the rotate button is pressed, and set to null by the clear
     * action.
     */
    private var signatureBitmap: Bitmap? = null

    /**
     * 签名文件
     */
    private var signatureFile: File? = null

    /**
     * 签名文件名
     */
    private var fileName = "handWriting.jpg"

    /**
     * 签名图片转换成的base64字符串
     */
    private var imageBase64 = ""

    /**
     * 对话框标题
     */
    private var title = ""

    /**
     * Bound to the looper of the thread that constructs the dialog. The confirm coroutine uses it
     * to post the toast and button updates.
     */
    private val handler: Handler = Handler()

    init {
        val window = window
        (window?.decorView as? ViewGroup)?.apply {
            // Lets children draw past the decor view's bounds, so content is not clipped while it
            // is rotated.
            clipChildren = false
        }

        window?.attributes?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later the window may extend into the display cutout on the short
                // edges, so the full-screen layout can cover the whole display.
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // Back presses and outside taps cannot dismiss the dialog; it closes through cancel(),
        // which also fires the result callback.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        if (orientation == 0) {
            showPortraitLayout(false)
        } else {
            showLandscapeLayout(false)
        }

        // Fires on every cancel(), including the close button, so the caller gets empty strings
        // when no signature was confirmed.
        setOnCancelListener {
            // 添加取消监听，在关闭弹窗时，返回给调用处，签名图片path和图片base64字符串
            resultListener.onResult(signatureFile?.absolutePath ?: "", imageBase64)
        }
    }

    /**
     * 显示system控制条，将状态栏和导航栏显示出来
     */
    fun showSystemUi() {
        // Clearing all flags brings back the status and navigation bars that hideSystemUi removed;
        // the portrait layout calls this.
        window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /**
     * 隐藏system控制条，全屏显示
     */
    fun hideSystemUi() {
        window!!.decorView.run {
            fitsSystemWindows = false
            // In immersive sticky mode the bars stay hidden and only reappear briefly after an
            // edge swipe. The layout-stable flags keep the content size from jumping when that
            // happens.
            systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * 重新计算签名区域的bitmap大小
     */
    fun resizeSignatureBitmap(signatureView: SignatureView): Bitmap {
        val signatureBitmap = signatureView.signatureBitmap
        // Integer division means this branch runs only when the width is at least twice the
        // height. A 1000x400 drawing gives 2 and is padded. Drawings of 800x600 (ratio 1) and
        // 600x800 (ratio 0) are returned unchanged.
        if (signatureBitmap.width / signatureBitmap.height != 1 && signatureBitmap.width / signatureBitmap.height != 0) {
            //判断长宽图
            //横图
            val tmpBitmap = Bitmap.createBitmap(
                4 * ceil(signatureBitmap.width / 4f).toInt(),
                ceil(signatureBitmap.width / 4f).toInt() * 3,
                Bitmap.Config.ARGB_8888
            )
            // The frame's width is rounded up to a multiple of 4 and its height is three quarters
            // of that, giving 4:3. For 1000x400: ceil(250)=250, so the frame is 1000x750, and the
            // drawing is centered at offset (0, 175) on a white background.
            val canvas = Canvas(tmpBitmap)
            canvas.drawColor(Color.parseColor("#ffffff"))
            canvas.drawBitmap(
                signatureBitmap,
                (tmpBitmap.width - signatureBitmap.width) / (2f),
                (tmpBitmap.height - signatureBitmap.height) / (2f),
                null
            )
            // The 4:3 frame is stretched to a fixed 1920x1440, which keeps the same aspect ratio.
            val scaledBitmap = Bitmap.createScaledBitmap(tmpBitmap, 1920, 1440, true)
            // Both the padded frame and the source bitmap are recycled, so only the returned
            // bitmap may be drawn after this call.
            tmpBitmap.recycle()
            signatureBitmap.recycle()
            return scaledBitmap
        }
        return signatureBitmap
    }

    /**
     * 绑定事件
     * @param orientation 0：竖屏，1：横屏
     */
    private fun bindActions(
        orientation: Int,
        signatureView: SignatureView,
        confirmHandWriting: TextView,
        ivCloseHandWritingDialog: ImageView,
        tvClearHandWriting: TextView
    ) {

        //监听签名确认事件
        signatureView.setOnSignedListener(SignatureSignedListener(confirmHandWriting, orientation, this))

        //关闭对话框事件
        ivCloseHandWritingDialog.setOnClickListener {
            // The pad is cleared before cancel(), so the result callback reports whatever
            // signatureFile and imageBase64 last held.
            signatureView.clear()
            cancel()
        }

        //清除事件
        tvClearHandWriting.setOnClickListener {
            signatureBitmap = null
            signatureView.clear()
        }

        //点击确认事件
        confirmHandWriting.setOnClickListener {
            // Disabled at once so repeated taps cannot start a second save while one is running;
            // it is enabled again only after the save completes.
            confirmHandWriting.isEnabled = false
            //将签字转换成bitmap,转成文件，然后返回文件路径
            val handWritingDir = activityContext.externalMediaDirs.firstOrNull()?.let { File(it, "handWriting") }
            // The activity must be a BaseActivity, because the casts below throw otherwise. The
            // coroutine runs in the activity's lifecycle scope, so it is cancelled if the activity
            // is destroyed.
            if (handWritingDir != null) {
                (activityContext as BaseActivity<*>).lifecycleScope.launch {
                    (activityContext as BaseActivity<*>).showLoading()
                    handWritingDir.mkdirs()
                    // The file name is read at confirm time, so setFileName affects any later
                    // confirm.
                    signatureFile = File(handWritingDir, fileName)
                    val targetFile = signatureFile!!
                    val signatureBitmap = resizeSignatureBitmap(signatureView)
                    if (signatureBitmap == null) {
                        (activityContext as BaseActivity<*>).hideLoading()
                        handler.post {
                            Toast.makeText(activityContext, "签名图片保存失败，请关闭弹窗重试！", Toast.LENGTH_SHORT).show()
                        }
                        return@launch
                    }
                    // Watermarking and compression run on the IO dispatcher to keep file work off
                    // the main thread.
                    withContext(Dispatchers.IO) {
                        WatermarkHelper.addWatermark(
                            signatureBitmap,
                            targetFile.absolutePath
                        )
                        // suspendCoroutine turns the compressor callback into a suspending call.
                        // onSuccess resumes with the output path and onError resumes with null, so
                        // a failed compression leaves targetFile untouched.
                        suspendCoroutine<String?> { continuation ->
                            ImageCompressor.from(AppGlobals.getApplication())
                                .threshold(100)
                                .load(targetFile)
                                .setCallback(object : CompressCallback {
                                    override fun onStart() {
                                    }

                                    override fun onSuccess(file: String) {
                                        continuation.resume(file)
                                    }

                                    override fun onError(e: Throwable) {
                                        continuation.resume(null)
                                    }
                                }).start()
                        }.let { file ->
                            Logger.e("签名图片压缩完成:$file")
                            if (file != null) {
                                // If the compressor wrote to another path, that file is copied
                                // over targetFile, so the path reported to the caller is still
                                // targetFile.
                                if (file != targetFile.path) {
                                    File(file).copyTo(targetFile, true)
                                    Logger.e("签名文件复制完成:$targetFile")
                                } else {
                                    Logger.e("签名图片未压缩，不需要复制")
                                }
                            }
                        }
                    }

                    // Back on the scope's main dispatcher, the final file is encoded. This string
                    // is what the cancel listener hands to the caller.
                    val base64 = BitmapHelper.encodeFileToBase64(targetFile.absolutePath)
                    Logger.e("签名保存成功:$targetFile")
                    imageBase64 = base64
                    // Leaves the button enabled but grey, the same colour used for an empty pad.
                    handler.post {
                        confirmHandWriting.isEnabled = true
                        confirmHandWriting.setTextColor(Color.LTGRAY)
                    }
                    (activityContext as BaseActivity<*>).hideLoading()
                    // Triggers the listener set in init, which delivers the saved path and Base64
                    // string.
                    cancel()
                }
            } else {
                Toast.makeText(activityContext, "签名保存失败，请关闭弹窗重试！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 显示横屏的弹窗
     * @param reShow 是否是重新显示
     */
    fun showLandscapeLayout(reShow: Boolean) {
        // Inflates a new view each time, so the previous view and the listeners bound to it are
        // dropped.
        dialogView = LayoutInflater.from(activityContext).inflate(R.layout.dialog_hand_writing_landscape, null, false)

        //在重新显示的时候动画为旋转动画
        if (reShow) {
            // Applies the stored title again, because the new view has its own title TextView.
            setDialogTitle(title)
            // Starts rotated -90 degrees about the window centre and eases to 0 over 200 ms, so
            // the switch looks like the content turning.
            val rotateAnimation = RotateAnimation(
                -90f,
                0f,
                window!!.decorView.width / 2f,
                window!!.decorView.height / 2f
            ).apply {
                interpolator = DecelerateInterpolator()
                duration = 200.toLong()
            }
            dialogView!!.startAnimation(rotateAnimation)
        }
        // Landscape runs in immersive full screen; the portrait layout shows the bars again.
        hideSystemUi()

        val ivCloseHandWritingDialog = dialogView!!.findViewById<ImageView>(R.id.iv_close_hand_writing)
        val signatureView = dialogView!!.findViewById<SignatureView>(R.id.signature_view)
        val confirmHandWriting = dialogView!!.findViewById<TextView>(R.id.tv_confirm_hand_writing)
        val tvClearHandWriting = dialogView!!.findViewById<TextView>(R.id.tv_clear_hand_writing)
        val tvRotateHandWriting = dialogView!!.findViewById<TextView>(R.id.tv_rotate_hand_writing)
        // Passes 1 so the signed listener uses the landscape confirm colour.
        bindActions(1, signatureView, confirmHandWriting, ivCloseHandWritingDialog, tvClearHandWriting)

        //点击旋转画面事件
        tvRotateHandWriting.setOnClickListener {
            // Stores the current drawing before this view is replaced by the portrait layout.
            signatureBitmap = signatureView?.signatureBitmap
            showPortraitLayout(true)
        }
        // setContentView swaps in the new layout, and the window is then set to fill the screen
        // with the landscape animation style.
        setContentView(dialogView!!)
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.HandWritingLandscapeAnimation)
        }
    }

    /**
     * 显示竖屏的弹窗
     * @param reShow 是否是重新显示
     */
    fun showPortraitLayout(reShow: Boolean) {
        dialogView = LayoutInflater.from(activityContext).inflate(R.layout.dialog_hand_writing_portrait, null, false)

        //在重新显示的时候动画为旋转动画
        if (reShow) {
            setDialogTitle(title)

            // Mirrors the landscape case, starting at +90 degrees instead.
            val rotateAnimation = RotateAnimation(
                90f,
                0f,
                window!!.decorView.width / 2f,
                window!!.decorView.height / 2f
            ).apply {
                interpolator = DecelerateInterpolator()
                duration = 200.toLong()
            }
            dialogView!!.startAnimation(rotateAnimation)
        }
        // Restores the status and navigation bars hidden by the landscape layout.
        showSystemUi()

        val ivCloseHandWritingDialog = dialogView!!.findViewById<ImageView>(R.id.iv_close_hand_writing)
        val signatureView = dialogView!!.findViewById<SignatureView>(R.id.signature_view)
        val confirmHandWriting = dialogView!!.findViewById<TextView>(R.id.tv_confirm_hand_writing)
        val tvClearHandWriting = dialogView!!.findViewById<TextView>(R.id.tv_clear_hand_writing)
        val tvRotateHandWriting = dialogView!!.findViewById<TextView>(R.id.tv_rotate_hand_writing)
        // Passing 0 makes the signed listener colour the confirm button black.
        bindActions(
            0,
            signatureView,
            confirmHandWriting,
            ivCloseHandWritingDialog,
            tvClearHandWriting
        )

        //点击旋转画面事件
        tvRotateHandWriting.setOnClickListener {
            signatureBitmap = signatureView?.signatureBitmap //记录已画的笔迹
            showLandscapeLayout(true)
        }
        setContentView(dialogView!!)
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.HandWritingPortraitAnimation)
        }
    }

    /**
     * 签字文件名设置
     */
    fun setFileName(fileName: String?) {
        // A null or empty name is ignored, keeping the previous name, which starts as
        // handWriting.jpg.
        if (!TextUtils.isEmpty(fileName)) {
            this.fileName = fileName!!
        }
    }

    /**
     * 设置弹窗标题
     *
     * @param title  弹窗标题
     */
    fun setDialogTitle(title: String?) {
        // A null or empty title is ignored. A non-empty title is stored so a rotation can apply it
        // to the new layout.
        if (title == null || title.isEmpty()) return
        this.title = title
        // The safe call leaves the stored title in place even when no view is present.
        val tvTitle = dialogView?.findViewById<TextView>(R.id.tv_hand_writing_title)
        tvTitle?.text = title
    }

    /**
     * 用于签名操作完成后，返回签名图片地址，同时关闭弹窗
     */
    interface ResultListener {
        /**
         * @param imgPath 签名图片路径
         * @param imgBase64 签名图片转换成的base64字符串
         */
        fun onResult(imgPath: String, imgBase64: String)
    }

    /**
     * 签名回调，用于签字动作完成后通知弹窗，改变弹窗确认按钮的点击状态
     */
    class SignatureSignedListener(
        private val confirmHandWriting: TextView,
        private val orientation: Int,
        private val dialog: HandWritingDialog
    ) : SignatureView.OnSignedListener {
        /**
         * Enables confirm once the pad reports strokes. The colour depends on the orientation
         * value passed in by bindActions: black for 0, the themed colour otherwise.
         */
        override fun onSigned() {
            confirmHandWriting.isEnabled = true
            if (orientation == 0) {
                confirmHandWriting.setTextColor(Color.BLACK)
            } else {
                confirmHandWriting.setTextColor(
                    ContextCompat.getColor(
                        dialog.context,
                        R.color.hand_writing_confirm
                    )
                )
            }
        }

        /**
         * Disables and greys confirm when the pad reports it holds no signature.
         */
        override fun onUnsigned() {
            confirmHandWriting.isEnabled = false
            confirmHandWriting.setTextColor(Color.LTGRAY)
        }
    }
}
