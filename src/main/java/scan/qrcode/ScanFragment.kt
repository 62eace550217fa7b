/*
 * Hosts a camera scanning view that reads codes from the live preview or from a picture picked in
 * the gallery, and hands the decoded text to a registered ScanResultCallback. onCreateView
 * inflates the layout, builds the RemoteView around a centered scan box and adds it to the
 * container, then applies the line color and album visibility from the arguments. The fragment
 * forwards each lifecycle step to the RemoteView until onDestroyView releases it. Camera results
 * arrive through ScanResultListener and gallery picks through decodePicturePath, and both end in
 * notifyScanResult. The listeners hold the fragment weakly, so the scan view does not keep it
 * alive.
 */
package scan.qrcode

import storage.FileDescriptorProvider
import scanlistener.ScanResultCallback
import picker.PictureSelectorHelper
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.telrolia.scankit.R
import com.telrolia.scankit.widget.viewfinder.ViewFinderView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.FileDescriptor
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * 扫码主界面
 *
 */
internal class ScanFragment : Fragment(), View.OnClickListener {

    companion object

    /**
     * Root view set in onCreateView; anything that reads it before then fails on the lateinit
     * access.
     */
    private lateinit var mView: View

    /**
     * Created in initRemoteView and set back to null in onDestroyView, so every lifecycle forward
     * uses safe calls.
     */
    private var remoteView: RemoteView? = null
    /**
     * Receiver of decoded text. Until setScanListener is called, and again after onDestroyView
     * clears it, results are dropped.
     */
    private var scanListener: ScanResultCallback? = null

    /**
     * Created once per fragment and attached to each new RemoteView. The weak reference lets the
     * fragment be collected while the scan view still holds the listener.
     */
    private val scanResultListener = ScanResultListener(WeakReference(this))
    private val lightVisibleListener = LightVisibleListener(WeakReference(this))

    /**
     * 打开相册
     */
    private fun openAlbum() = PictureSelectorHelper.getInstance()
        .openGallery(
            this,
            isCrop = false,
            isSelectMP4 = true,
            maxSelectNum = 1,
            selectType = 0,
            selectedList = arrayListOf(),
            listener = object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                }

                // Only the first pick is decoded; a null or empty result does nothing, the same as
                // a cancel.
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (result != null && result.size > 0) {
                        val media = result[0]
                        decodePicturePath(media.path)
                    }
                }
            }
        )

    /**
     * 初始化取景器
     */
    private fun initScanView() {
        val viewFinderView: ViewFinderView = mView.findViewById(R.id.viewFinderView)
        val pickPictureLayout = mView.findViewById<View>(R.id.tvAlbum)
        val arguments = arguments
        // With no arguments neither setting is applied. With arguments, a missing scanColor falls
        // back to the color parsed here, and a missing showAlbum keeps the album entry visible.
        if (arguments != null) {//设置扫码区域线颜色
            val scanColor = arguments.getInt("scanColor", Color.parseColor("#4ea8ec"))
            viewFinderView.setScanLineColor(scanColor)
            val showPicture = arguments.getBoolean("showAlbum", true)
            if (!showPicture) {//隐藏相册图标
                pickPictureLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 开关灯
      */
    fun toggleFlashlight() {
        // The RemoteView's light status chooses the branch. When the light is on, it is switched
        // off and the off icon and text are shown; otherwise it is switched on and the on icon and
        // text are shown, even when there is no RemoteView.
        if (remoteView != null && remoteView!!.lightStatus) {//打开图标时，点击关灯
            remoteView!!.switchLight()
            mView.findViewById<ImageView>(R.id.ivFlashlight).setImageResource(R.mipmap.ic_flashlight_off)
            mView.findViewById<TextView>(R.id.tvFlashlight).setText(R.string.flashlight_off)
        } else {//点击打开灯
            if (remoteView != null) {
                remoteView!!.switchLight()
            }
            mView.findViewById<ImageView>(R.id.ivFlashlight).setImageResource(R.mipmap.ic_flashlight_on)
            mView.findViewById<TextView>(R.id.tvFlashlight).setText(R.string.flashlight_on)
        }
    }

    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * 实例化 RemoteView
     *
     * @param savedInstanceState
     */
    fun initRemoteView(savedInstanceState: Bundle?) {
        val dm = resources.displayMetrics
        val density = dm.density
        screenHeight = dm.heightPixels
        screenWidth = dm.widthPixels
        val rect = Rect()
        // The scan box is a 300 dp square centered on the screen. With density 3.0 on a 1080x2340
        // screen, the side is 900 px, which gives left 90, right 990, top 720 and bottom 1620.
        val scanFrameSize = 300 * density
        rect.left = (screenWidth / 2 - scanFrameSize / 2).toInt()
        rect.right = (screenWidth / 2 + scanFrameSize / 2).toInt()
        rect.top = (screenHeight / 2 - scanFrameSize / 2).toInt()
        rect.bottom = (screenHeight / 2 + scanFrameSize / 2).toInt()
        val activity = WeakReference(activity).get() as FragmentActivity?
        /*
        * 设置非连扫码模式
        */
        remoteView = RemoteView.Builder().setContinuouslyScan(false).setContext(activity).setBoundingBox(rect).setFormat(HmsScan.ALL_SCAN_TYPE).build()
        // Starts the RemoteView's lifecycle with the fragment's saved state; the onStart,
        // onResume, onPause, onStop and onDestroyView overrides below carry it on.
        remoteView?.onCreate(savedInstanceState)
        //订阅识别结果回调
        remoteView?.setOnResultCallback(scanResultListener)
        remoteView?.setOnLightVisibleCallback(lightVisibleListener)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val frameLayout: FrameLayout = mView.findViewById(R.id.flScanContainer)
        frameLayout.addView(remoteView, params)
    }

    /**
     * 初始化布局视图
     *
     * @param savedInstanceState
     */
    fun initViews(savedInstanceState: Bundle?) {
        // Builds the RemoteView during onCreateView, so it already exists when onStart and
        // onResume forward to it.
        initRemoteView(savedInstanceState)
        mView.findViewById<ImageView>(R.id.ivFlashlight).setOnClickListener(this)
        mView.findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.tvAlbum).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivFlashlight//开关灯
            ->
                toggleFlashlight()
            // Back finishes the whole host activity, not just this fragment.
            R.id.ivBack//退出
            -> if (activity != null)
                activity!!.finish()
            R.id.tvAlbum//打开相册
            ->
                openAlbum()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_scan_custom, container, false)
        initViews(savedInstanceState)
        initScanView()
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is cleared together with the view, so it has to be set again if the view is
        // created anew.
        scanListener = null
        remoteView?.removeAllViews()
        remoteView?.onDestroy()
        remoteView = null
        if (mView is ViewGroup) {
            (mView as ViewGroup).removeAllViews()
        }
    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        remoteView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        remoteView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        remoteView?.onStop()
    }

    /**
     * 二维码解码回调
     */
    class ScanResultListener constructor(
        private val fragmentRef: WeakReference<ScanFragment>
    ) :
        OnResultCallback {
        override fun onResult(result: Array<HmsScan>?) {
            // Returns quietly if the fragment has been collected. Only the first result is
            // reported, and only when its text is not empty.
            val fragment = fragmentRef.get() ?: return
            //判断扫码结果
            if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                fragment.notifyScanResult(result[0])
            }
        }
    }

    /**
     * 闪光灯可见状态监听
     */
    class LightVisibleListener constructor(
        private val fragmentRef: WeakReference<ScanFragment>
    ) :
        OnLightVisibleCallBack {
        override fun onVisibleChanged(visible: Boolean) {
            val fragment = fragmentRef.get() ?: return
            // Shows the flashlight controls when the callback reports visible and removes them
            // from the layout otherwise.
            fragment.mView.findViewById<LinearLayout>(R.id.llFlashlight).visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * 通知扫码结果
     *
     * @param originalValue 扫码结果
     */
    fun notifyScanResult(originalValue: HmsScan) {
        if (scanListener != null) {
            scanListener!!.onScanResult(originalValue.originalValue)
        }
    }

    /**
     * 根据路径解析图片
     *
     * @param photoPath 图片路径
     */
    fun decodePicturePath(photoPath: String) {
        // Does nothing once the fragment is detached. The sampled bitmap, possibly null, goes
        // straight to the decoder, and only a non-empty result array reaches notifyScanResult,
        // which reports its first entry.
        val context = context ?: return
        val options = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).setPhotoMode(false).create()
        //返回结果
        val hmsScans = ScanUtil.decodeWithBitmap(context.applicationContext, decodeSampledBitmap(context, photoPath), options)
        if (hmsScans != null && hmsScans.isNotEmpty()) {
            notifyScanResult(hmsScans[0])
        }
    }

    /**
     * 加载图片
     *
     * @param context     上下文
     * @param picturePath 图片路径
     * @return Bitmap 可null
     */
    fun decodeSampledBitmap(context: Context, picturePath: String): Bitmap? {
        try {
            val options = BitmapFactory.Options()
            // The first pass reads only the image dimensions, without allocating pixels.
            options.inJustDecodeBounds = true
            val parcelFileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(context, picturePath)
            if (parcelFileDescriptor != null) {
                val fileDescriptor: FileDescriptor = parcelFileDescriptor.fileDescriptor
                //读取图片尺寸
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
                //设置宽高比例 压缩图片
                val scanResultWidth = 400
                // Divides the height by 400 to get the sample size. A 1600 px tall image gives 4,
                // while an image under 400 px gives 0, which max raises to 1. The decoder rounds
                // the value down to a power of two.
                val sampleSize = options.outHeight / scanResultWidth
                options.inSampleSize = max(sampleSize, 1)
                options.inJustDecodeBounds = false
                // The second pass reads the same descriptor again, this time decoding pixels at
                // the reduced size.
                return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 设置扫码结果回调
     *
     * @param onScanListener 扫码结果监听器
     */
    fun setScanListener(onScanListener: ScanResultCallback) {
        scanListener = onScanListener
    }
}
