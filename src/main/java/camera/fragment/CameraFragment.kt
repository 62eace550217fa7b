/*
 * Runs a full-screen camera that takes photos and videos with CameraX and returns the chosen file
 * to the calling activity. Once permissions are granted, initArguments reads the launch options,
 * wires the gesture, button and back listeners, and starts bindCameraCoroutine, which binds the
 * use cases after the preview view is laid out. Taking a photo saves the file, then processPhoto
 * rotates it, applies any watermark and writes it back on the capture executor before the preview
 * is posted to the main thread. A video is previewed when its recording finalizes. Confirming
 * passes the path through both the activity result and the static captureResultLiveData.
 */
package camera.fragment

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaActionSound
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.telrolia.camera.R
import com.telrolia.camera.bean.CameraCaptureResult
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.camera.databinding.FragmentCameraBinding
import com.telrolia.camera.widget.CaptureLayout
import com.telrolia.camera.widget.ECloudCameraPreviewView
import app.permission.PermissionHelper
import app.watermark.BottomWatermarkRenderer
import app.watermark.CameraRotationLiveData
import app.watermark.ImageMetadataProcessor
import app.watermark.WatermarkPainter
import androidx.concurrent.futures.await
import androidx.camera.core.impl.utils.Exif
import androidx.camera.video.VideoRecordEvent
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import media.MediaItem
import setup.CameraSetup
import androidx.camera.core.DisplayOrientedMeteringPointFactory
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCaseGroup
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class CameraFragment : Fragment() {

    private lateinit var binding: FragmentCameraBinding
    /**
     * Initialised only in initArguments, which runs after permissions are granted; every play and
     * release call is wrapped in try, so a missing or failed instance is caught rather than
     * crashing.
     */
    private lateinit var shutterSound: MediaActionSound
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var recording: Recording? = null
    private var lastPhotoFile: File? = null
    private var lastVideoFile: File? = null
    private var camera: Camera? = null
    /**
     * Index cycled by switchFlashMode through 0, 1 and 2, shown with the auto, on and off icons;
     * passed straight to ImageCapture as its flash mode.
     */
    private var flashMode = 0
    /**
     * Set to 0 by takePhoto and 1 by startRecording; confirmCapture uses it to choose between
     * lastPhotoFile and lastVideoFile.
     */
    private var captureType = 0
    private val windowManager by lazy { context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager }
    /**
     * Real display size in pixels, used as the target resolution for preview and image capture; if
     * the real metrics came back unfilled (width under 10, e.g. no WindowManager), the resources'
     * metrics are used instead.
     */
    private val displayMetrics by lazy {
        val dm = DisplayMetrics().also {
            windowManager?.defaultDisplay?.getRealMetrics(it)
        }
        if (dm.widthPixels < 10) context?.resources?.displayMetrics else dm
    }
    /**
     * Created on first access with lensFacing as it stands then; takePhoto and startRecording read
     * its current degrees to set capture rotation.
     */
    val rotationLiveData by lazy {
        context?.run {
            CameraRotationLiveData(this, lensFacing)
        }
    }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Overwritten by bindUseCases with the lens that was actually selected, and read by takePhoto
     * to mirror front-camera photos.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private val executor by lazy { Executors.newSingleThreadExecutor() }
    private var watermarkText = ""
    private var buttonFeatures = CaptureLayout.BUTTON_STATE_BOTH
    /**
     * Passed to captureLayout.setDuration.
     */
    private var recordDuration = 15_000L
    private var useBackCamera = true
    /**
     * Zoom ratio captured at the start of a pinch; computeZoom scales relative to it rather than
     * to the live zoom, so one gesture does not compound on itself.
     */
    private var zoomRatio = 1.0f
    /**
     * Chooses which capture use case joins preview in the lighter fallback group: false means
     * image capture, true means video capture.
     */
    private val lightGroupUsesVideo = AtomicBoolean(false)
    /**
     * True only while the combined preview + image + video group is bound; when true no rebinding
     * is needed before either kind of capture.
     */
    private var allUseCasesBound = AtomicBoolean(false)
    /**
     * Set by recordShort to suppress the preview for the Finalize event of a clip that was too
     * short.
     */
    private val recordingDiscarded = AtomicBoolean(false)
    /**
     * Holds the fragment weakly, so the callback registered with the activity's dispatcher does
     * not keep the fragment alive.
     */
    private val backPressedCallback = BackPressedCallback(WeakReference(this))
    private val recordListener: androidx.core.util.Consumer<VideoRecordEvent> = androidx.core.util.Consumer { onRecordEvent(it) }

    companion object {

        /**
         * Parsed from the watermarkText argument in initArguments and read by processPhoto;
         * setLocation fills in coordinates and address on it.
         */
        var watermark: WatermarkBean? = null
            private set
        var captureResultData = MutableLiveData<CameraCaptureResult>()
        var captureResultLiveData: LiveData<CameraCaptureResult> = captureResultData
            private set

        /**
         * Replaces both LiveData objects with fresh ones, so a result set during one camera
         * session is not replayed to observers that subscribe later; observers still holding the
         * old instance keep it.
         */
        fun resetCaptureResult() {
            captureResultData = MutableLiveData()
            captureResultLiveData = captureResultData
        }

        /**
         * Has no effect when no watermark was parsed, since it only updates an existing bean.
         */
        fun setLocation(lat: Double, lng: Double, address: String) {
            watermark?.apply {
                this.lat = lat
                this.lng = lng
                this.address = address
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before the view exists, so CameraSetup is in place before any CameraX call made
        // later from initArguments.
        CameraSetup.setup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCameraBinding.inflate(layoutInflater, container, false)
        // Camera setup runs only from the grant callback; on denial a toast is shown and the host
        // activity finishes.
        requestPermissions()
        return binding.root
    }

    private fun requestPermissions() {
        val permissions = mutableListOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Below Android Q the storage write permission is also requested, since files may fall
        // back to the external storage root in createOutputFile.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions += Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        PermissionHelper.requestFromFragment(
            this,
            permissions,
            { initArguments() },
            {
                activity?.apply {
                    Toast.makeText(
                        this,
                        "很抱歉！因为您拒绝了我们申请的权限，我们暂时无法为您提供服务！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    finish()
                }
            }
        )
    }

    private fun initArguments() {
        try {
            shutterSound = MediaActionSound()
            shutterSound.load(MediaActionSound.SHUTTER_CLICK)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // selfieMode true starts on the front camera; absent or false keeps the back camera.
        useBackCamera = !(arguments?.getBoolean("selfieMode", false) ?: false)
        // Bundle.getInt and getLong return 0 for a missing key, so the BUTTON_STATE_BOTH and 15 000 defaults
        // apply only when arguments is null.
        buttonFeatures = arguments?.getInt("state") ?: CaptureLayout.BUTTON_STATE_BOTH
        watermarkText = arguments?.getString("watermarkText") ?: ""
        // The raw watermark text is parsed once per session into the shared companion watermark.
        watermark = WatermarkBean.parseToWatermarkBean(watermarkText)
        recordDuration = arguments?.getLong("recordDuration") ?: 15_000L
        binding.cameraPreview.eCloudCameraPreviewViewBinding.apply {
            captureLayout.apply {
                setButtonFeatures(buttonFeatures)
                setDuration(recordDuration)
            }
        }
        setupListeners()
        // bindCameraCoroutine suspends on the provider future, so it runs in the lifecycle scope
        // and is cancelled with the fragment.
        lifecycleScope.launch {
            bindCameraCoroutine()
        }
    }

    private fun setupListeners() {
        // Back 键
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )

        // 捏合 / 点按对焦
        binding.cameraPreview.setPreviewGestureListener(object :
            ECloudCameraPreviewView.PreviewGestureListener {

            override fun onDown(e: MotionEvent) {
                // Snapshots the live zoom at the first touch so every onScale call in this gesture
                // is relative to the same base.
                zoomRatio = camera?.cameraInfo?.zoomState?.value?.zoomRatio ?: 1f
            }

            override fun onScale(scale: Float) {
                camera?.cameraControl?.setZoomRatio(computeZoom(scale))
            }

            override fun onScaleEnd(scale: Float) {
                camera?.cameraControl?.setZoomRatio(computeZoom(scale))
            }

            override fun onSingleTap(e: MotionEvent) {
                // focusAtPoint awaits the focus result, so it is launched in a coroutine instead
                // of blocking the touch handler.
                lifecycleScope.launch { focusAtPoint(e.x, e.y) }
            }
        })

        // 闪光灯 & 镜头切换
        binding.cameraPreview.eCloudCameraPreviewViewBinding.apply {
            ivFlash.setOnClickListener { toggleFlash(it) }
            ivCameraSwitch.setOnClickListener { toggleCamera(it) }
        }

        // 拍摄 / 录像按钮
        binding.cameraPreview.eCloudCameraPreviewViewBinding.captureLayout.apply {
            // 拍照 / 录像 逻辑
            setCaptureListener(object : playback.PlaybackController {

                override fun recordStart() {
                    // Cleared at every start so only a recordShort during this recording can
                    // discard it.
                    recordingDiscarded.set(false)
                    setControlsVisible(false)
                    // The capture layout stays disabled until resetUi or a preview's reset, which
                    // also makes the back callback ignore presses during capture.
                    this@apply.setEnabled(false)

                    // 确保 VideoCapture 已就绪
                    if (!lightGroupUsesVideo.get() && !allUseCasesBound.get()) {
                        lightGroupUsesVideo.set(true)
                        // bindUseCases runs synchronously and rebuilds videoCapture, so
                        // startRecording below picks up the newly bound instance.
                        bindUseCases()
                    }
                    binding.cameraPreview.eCloudCameraPreviewViewBinding.captureLayout.showCapturing()
                    startRecording()
                }

                override fun recordShort(time: Long) {          // 最小时间限制没到
                    // This is set before stopping, so the record event that follows is ignored by
                    // onRecordEvent and no preview of the too-short clip is shown. recordStart() clears
                    // it for the next attempt.
                    recordingDiscarded.set(true)
                    recording?.apply { pause() }
                    recording?.apply { stop() }
                    setTextWithAnimation("录制时间过短")
                    resetUi()
                }

                override fun recordEnd(time: Long) {
                    // 正常完成
                    try {
                        // Stopping produces a Finalize event, which onRecordEvent turns into the
                        // video preview.
                        recording?.apply { stop() }
                        shutterSound.play(MediaActionSound.STOP_VIDEO_RECORDING)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun takePicture() {
                    setControlsVisible(false)
                    // This mirrors recordStart(): without the combined group, rebind with image capture
                    // before taking the photo.
                    if (lightGroupUsesVideo.get() && !allUseCasesBound.get()) {
                        lightGroupUsesVideo.set(false)
                        bindUseCases()
                    }
                    this@apply.setEnabled(false)
                    takePhoto()
                }

                override fun recordZoom(zoom: Float) {
                    // 不实现缩放
                }
            })

            // 返回 / 确认
            setReturnListener(object : playback.ReturnListener {
                override fun onReturn() {
                    activity?.finish()
                }
            })
            setTypeListener(object : playback.Task {
                override fun confirm() {
                    // resetUi hides the preview before confirmCapture finishes the activity with
                    // the chosen file.
                    resetUi(); confirmCapture()
                }

                override fun cancel() {
                    resetUi();
                }
            })
        }
    }

    private fun confirmCapture() {
        when (captureType) {
            0 -> lastPhotoFile?.path.also {
                if (!TextUtils.isEmpty(it)) {
                    // The non-null assertion holds because isEmpty returned false, which excludes
                    // null.
                    finishWithResult(0, it!!)
                } else {
                    context?.run {
                        Toast.makeText(this, "出现异常，请重试！", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            1 -> lastVideoFile?.path.also {
                if (!TextUtils.isEmpty(it)) {
                    finishWithResult(1, it!!)
                } else {
                    context?.run {
                        Toast.makeText(this, "出现异常，请重试！", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            else -> {
                context?.run {
                    Toast.makeText(this, "出现异常，请重试！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    private fun toggleFlash(v: View) = switchFlashMode()
    private fun toggleCamera(v: View) {
        // Zoom is reset because the other lens has its own zoom range; bindUseCases falls back to
        // finishing the activity if the requested lens is missing.
        useBackCamera = !useBackCamera
        zoomRatio = 1.0f
        bindUseCases()
    }

    /* ---------- CameraX 绑定 ---------- */

    private suspend fun bindCameraCoroutine() {
        // Resolves to null when the fragment is detached, which the size check below treats as no
        // cameras.
        cameraProvider = context?.run {
            ProcessCameraProvider.getInstance(this)
        }?.await()
        if (cameraProvider?.availableCameraInfos?.size ?: 0 > 0) {
            // 空观察者，使旋转数据处于活跃状态
            rotationLiveData?.observe(viewLifecycleOwner) { }
            // Posting to the preview view defers binding until after it is laid out, so
            // bindUseCases can read its display for the target rotation.
            binding.cameraPreview.eCloudCameraPreviewViewBinding.preview.post {
                onPreviewLaidOut()
            }
        } else {
            activity?.finish()
        }
    }

    private fun onPreviewLaidOut() {
        bindUseCases()
    }

    /**
     * Called from the initial bind, camera switching and the capture buttons; synchronized so two
     * rebinds cannot interleave their unbind and bind steps.
     */
    @Synchronized
    @SuppressLint("RestrictedApi")
    fun bindUseCases() {
        val provider = cameraProvider ?: return

        val display = binding.cameraPreview.eCloudCameraPreviewViewBinding.preview.display
        val rotation = display.rotation
        // When the requested lens is not present the activity is asked to finish and lensFacing
        // keeps its previous value, so the rest of the bind still uses a valid selector.
        lensFacing = when {
            useBackCamera && hasBackCamera() -> CameraSelector.LENS_FACING_BACK
            !useBackCamera && hasFrontCamera() -> CameraSelector.LENS_FACING_FRONT
            else -> {
                activity?.finish(); lensFacing
            }
        }
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        // ---------- 1. 公共 Preview ----------
        if (preview == null) {
            // The preview is built once and reused on every rebind; only its surface provider is
            // reattached, so its target resolution and rotation come from the first bind.
            preview = Preview.Builder()
                .setTargetResolution(
                    Size(
                        displayMetrics?.widthPixels ?: 1080,
                        displayMetrics?.heightPixels ?: 1920
                    )
                )
                .setTargetRotation(rotation)
                .build()
        }
        // Reattaching the surface provider on every bind keeps the preview view fed after
        // unbindAll below.
        preview!!.setSurfaceProvider(binding.cameraPreview.eCloudCameraPreviewViewBinding.preview.surfaceProvider)

        // ---------- 2. 公共 ImageCapture ----------
        imageCapture = ImageCapture.Builder()
            .setFlashMode(flashMode)
            .setCaptureMode(1)
            .setFlashType(1)
            .setTargetResolution(
                Size(
                    displayMetrics?.widthPixels ?: 1080,
                    displayMetrics?.heightPixels ?: 1920
                )
            )
            .setTargetRotation(rotation)
            .build()

        // ---------- 3. 公共 Recorder ----------
        val recorder = Recorder.Builder()
            .setQualitySelector(QualitySelector.from(Quality.HD))
            .build()
        // Image and video capture are rebuilt on every call, which picks up the current flashMode
        // and drops any old bindings to the previous lens.
        videoCapture = VideoCapture.withOutput(recorder)

        // ---------- 4. 轻量绑定：Preview + ImageCapture / VideoCapture ----------
        val lightGroup = UseCaseGroup.Builder()
            .addUseCase(preview!!)          // 同一个实例
            .also {
                // lightGroupUsesVideo picks the second member of the lighter group: false keeps image
                // capture, true keeps video capture.
                if (!lightGroupUsesVideo.get()) it.addUseCase(imageCapture!!)
                else it.addUseCase(videoCapture!!)
            }

        // ---------- 5. 重量绑定：Preview + ImageCapture + VideoCapture ----------
        val heavyGroup = UseCaseGroup.Builder()
            .addUseCase(preview!!)          // 同一个实例（复用）
            .addUseCase(imageCapture!!)
            .addUseCase(videoCapture!!)

        // ---------- 6. 解绑 + 绑定 ----------
        provider.unbindAll()
        // The combined group of preview, image capture and video capture is tried first.
        // allUseCasesBound records whether it succeeded. When it is false, the capture buttons rebind
        // on demand so the one use case they need is in the lighter group.
        try {
            // bindToLifecycle throws if the device cannot run all three use cases together, which
            // leads to the lighter group below.
            camera = provider.bindToLifecycle(viewLifecycleOwner, cameraSelector, heavyGroup.build())
            allUseCasesBound.set(true)
        } catch (e: Exception) {
            // 回退到轻量组
            allUseCasesBound.set(false)
            try {
                // If this also fails, camera keeps its earlier value and the failure is only
                // logged.
                camera = provider.bindToLifecycle(viewLifecycleOwner, cameraSelector, lightGroup.build())
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    /**
     * Maps the pinch scale to a zoom ratio with doubled sensitivity around 1. For a pinch scale of
     * 1.5 the ratio is 1 + 0.5 * 2 = 2, so a start zoom of 1.0 becomes 2.0. For 0.8 the ratio is 1
     * - 0.2 * 2 = 0.6. The result is then clamped to the camera's minimum and maximum zoom.
     */
    private fun computeZoom(scale: Float): Float {
        camera ?: return 1f
        // Scales below 0.5 give a negative ratio (0.4 gives -0.2); the minimum-zoom clamp below
        // lifts such values back into range.
        val ratio = if (scale > 1f) (1f + (scale - 1f) * 2) else (1f - (1f - scale) * 2)
        val zoom = (zoomRatio * ratio).coerceAtLeast(
            camera!!.cameraInfo.zoomState.value?.minZoomRatio ?: 1f
        )
        return zoom.coerceAtMost(camera!!.cameraInfo.zoomState.value?.maxZoomRatio ?: 0f)
    }

    private suspend fun focusAtPoint(x: Float, y: Float) {
        var px = x
        var py = y
        binding.cameraPreview.eCloudCameraPreviewViewBinding.apply {
            // Taps on or below the capture button area are ignored, so they do not trigger
            // focusing.
            if (py > captureLayout.top) return
            focusView.visibility = View.VISIBLE
            // The tap point is clamped so the whole focus ring fits inside the preview and above
            // the capture layout; with a 100 px ring, a tap at x = 20 is moved to x = 50. The
            // vertical clamps also use the ring's width as its size.
            if (px < focusView.width / 2) px = focusView.width / 2f
            if (px > preview.width - focusView.width / 2) px =
                preview.width - focusView.width / 2f
            if (py < focusView.width / 2) py = focusView.width / 2f
            if (py > captureLayout.top - focusView.width / 2) py =
                captureLayout.top - focusView.width / 2f
            focusView.apply {
                // The ring is positioned by its top-left corner, so half its size is subtracted to
                // centre it on the point.
                this.x = px - width / 2
                this.y = py - height / 2
            }
            val scaleX = ObjectAnimator.ofFloat(focusView, "scaleX", 1f, 0.6f)
            val scaleY = ObjectAnimator.ofFloat(focusView, "scaleY", 1f, 0.6f)
            val alpha = ObjectAnimator.ofFloat(focusView, "alpha", 1f, .4f, 1f, .4f, 1f, .4f, 1f)
            AnimatorSet().apply {
                // The ring shrinks to 0.6 first, then blinks between full and 0.4 alpha; the 400
                // ms duration applies to each animator in the set.
                play(scaleX).with(scaleY).before(alpha)
                duration = 400
                start()
            }
        }
        camera ?: return
        // The metering point factory maps view coordinates to sensor coordinates using the
        // preview's display rotation and size.
        val factory = DisplayOrientedMeteringPointFactory(
            binding.cameraPreview.eCloudCameraPreviewViewBinding.preview.display, camera!!.cameraInfo,
            binding.cameraPreview.eCloudCameraPreviewViewBinding.preview.width.toFloat(),
            binding.cameraPreview.eCloudCameraPreviewViewBinding.preview.height.toFloat()
        )
        val point = factory.createPoint(px, py)
        val action = FocusMeteringAction.Builder(point).build()
        try {
            // A failed or cancelled focus is swallowed, so the ring is always hidden afterwards.
            camera!!.cameraControl.startFocusAndMetering(action).await()
        } catch (e: Exception) {
        }
        binding.cameraPreview.eCloudCameraPreviewViewBinding.focusView.visibility = View.GONE
    }
    /* ---------- 闪光灯 ---------- */
    private fun switchFlashMode() {
        // Cycles 0, 1, 2 and back: from 2 the counter reaches 3, 3 % 3 = 0, and the mode is reset
        // to 0 with the auto icon.
        flashMode++
        when (flashMode % 3) {
            0 -> {
                flashMode = 0
                binding.cameraPreview.eCloudCameraPreviewViewBinding.ivFlash.setImageResource(R.drawable.ic_flash_auto)
            }

            1 -> {
                flashMode = 1
                binding.cameraPreview.eCloudCameraPreviewViewBinding.ivFlash.setImageResource(R.drawable.ic_flash_on)
            }

            2 -> {
                flashMode = 2
                binding.cameraPreview.eCloudCameraPreviewViewBinding.ivFlash.setImageResource(R.drawable.ic_flash_off)
            }
        }
        // Applied to the bound image capture immediately; later rebinds read flashMode when
        // building a new one.
        imageCapture?.setFlashMode(flashMode)
    }

    private fun takePhoto() {
        val capture = imageCapture ?: return
        captureType = 0
        // Rotation is set per capture, so the saved photo follows the device orientation at the
        // moment of capture rather than at bind time.
        rotationLiveData?.value?.run {
            // The rotation from rotationLiveData is applied per capture, so photos follow device
            // orientation.
            capture.setTargetRotation(CameraRotationLiveData.degreesToRotationIndex(this))
        }
        val photoFile = createOutputFile(0)
        val metadata = ImageCapture.Metadata().apply {
            // Front-camera photos are marked as horizontally reversed; processPhoto later reads
            // the flip flags back from the file's EXIF.
            setReversedHorizontal(lensFacing == CameraSelector.LENS_FACING_FRONT)
        }
        val options = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata).build()
        // Both callbacks run on the single-thread executor, so processPhoto's decoding and
        // watermarking happen off the main thread, and UI work is posted back.
        capture.takePicture(
            options, executor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    mainHandler.post {
                        binding.cameraPreview.eCloudCameraPreviewViewBinding.captureLayout.setTip("拍照失败，请重试！")
                    }
                    // resetUi switches to the UI thread itself, so it can be called straight from
                    // this executor callback.
                    resetUi()
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    processPhoto(photoFile)
                }
            })
        try {
            shutterSound.play(MediaActionSound.SHUTTER_CLICK)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /* ---------- 录像 ---------- */
    @SuppressLint("RestrictedApi", "MissingPermission")
    private fun startRecording() {
        val capture = videoCapture ?: return
        captureType = 1
        // As with photos, the rotation is applied per recording so the video follows the current
        // device orientation.
        rotationLiveData?.value?.run {
            capture.setTargetRotation(CameraRotationLiveData.degreesToRotationIndex(this))
        }
        val videoFile = createOutputFile(1)
        // Stored before starting so the Finalize handler can locate the file to preview and
        // confirm.
        lastVideoFile = videoFile

        // Recording stays null when the fragment has no context; recordShort and recordEnd then
        // have nothing to stop.
        recording = context?.let {
            capture.output
                .prepareRecording(it, FileOutputOptions.Builder(videoFile).build())
                .apply { withAudioEnabled() }
                .start(executor, recordListener)
        }
        try {
            shutterSound.play(MediaActionSound.START_VIDEO_RECORDING)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the executor passed to start; only the Finalize event is acted on, and only when
     * recordShort has not discarded the clip.
     */
    private fun onRecordEvent(event: VideoRecordEvent) {
        if (event is VideoRecordEvent.Finalize) {
            if (!recordingDiscarded.get()) showLastVideo()
        }
    }

    private fun showLastVideo() {
        // A missing file, e.g. when finalizing failed before writing, leaves the capture UI as it
        // is without a preview.
        lastVideoFile?.let { file ->
            if (file.exists()) {
                mainHandler.post { showVideoPreview(file) }
            }
        }
    }

    private fun showVideoPreview(file: File) {
        context?.run {
            // The new video is passed to the media scanner with a MIME type derived from its
            // extension; the scan result is handed to onVideoScanned.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(file.absolutePath),
                arrayOf(
                    MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(file.extension)
                )
            ) { path, uri -> onVideoScanned(path, uri) }
        }
        binding.cameraPreview.eCloudCameraPreviewViewBinding.apply {
            flVideoRoot.visibility = View.VISIBLE
            videoView.visibility = View.VISIBLE
            videoView.setVideoPath(file.path)
            // Restarting on completion makes the preview loop until the user confirms or cancels.
            videoView.setOnCompletionListener { playFromStart(it) }
            videoView.start()
        }
        // Resets the capture layout so the confirm and cancel choices for the video take over from
        // the recording state.
        binding.cameraPreview.eCloudCameraPreviewViewBinding.captureLayout.reset()
    }

    private fun playFromStart(mp: MediaPlayer) {
        mp.seekTo(0)
        mp.start()
    }

    private fun onVideoScanned(path: String?, uri: Uri?) {
    }

    /* ---------- 图片处理 ---------- */
    @SuppressLint("RestrictedApi")
    fun processPhoto(photoFile: File) {
        if (photoFile.exists()) {
            // EXIF is read before the bitmap is decoded and rewritten, since the rotation and flip
            // flags come from the file as the camera saved it.
            val exifReader = Exif.createFromFile(photoFile)
            var bitmap = BitmapFactory.decodeFile(photoFile.path)
            // The decoded bitmap, EXIF rotation, flip flags and display metrics go through
            // ImageMetadataProcessor.process, and the bitmap it returns is what gets watermarked
            // or saved.
            bitmap = ImageMetadataProcessor.process(
                exifReader.rotation, exifReader.isFlippedHorizontally,
                exifReader.isFlippedVertically, bitmap, displayMetrics
            )


            // The watermark type chooses the writer: "cover" uses WatermarkPainter, "bottomAdd"
            // uses BottomWatermarkRenderer, and any other type or no watermark saves the processed
            // bitmap unchanged. Each writer gets the original path, so the photo file is
            // overwritten in place.
            watermark?.apply {
                if (type == "cover") {
                    context?.run {
                        WatermarkPainter.drawWatermark(
                            this,
                            windowManager,
                            bitmap,
                            photoFile.path,
                            this@apply
                        )
                    }
                } else if (type == "bottomAdd") {
                    context?.run {
                        BottomWatermarkRenderer.render(
                            this, windowManager, bitmap, photoFile.path, this@apply
                        )
                    }
                } else {
                    ImageMetadataProcessor.save(bitmap, photoFile.path)
                }
            } ?: run {
                ImageMetadataProcessor.save(bitmap, photoFile.path)
            }

            // The preview runs only after the file has been written, and on the main thread
            // because this method runs on the capture executor.
            mainHandler.post {
                showPhotoPreview(photoFile)
            }
        } else {
            binding.cameraPreview.eCloudCameraPreviewViewBinding.captureLayout.setTip("拍照失败，请重试！")
        }
    }

    /**
     * Decodes the file again instead of reusing the processed bitmap, so the preview shows exactly
     * what was written to disk.
     */
    private fun showPhotoPreview(photoFile: File) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(photoFile.absolutePath),
            arrayOf(
                MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(photoFile.extension)
            )
        ) { path, uri -> onMediaScanned(path, uri) }
        binding.cameraPreview.eCloudCameraPreviewViewBinding.apply {
            ivPhoto.apply {
                visibility = View.VISIBLE
                setImageBitmap(BitmapFactory.decodeFile(photoFile.path))
            }
            // lastPhotoFile is set only once a photo is previewed, so confirmCapture can only
            // return a photo that reached this point.
            lastPhotoFile = photoFile
        }
        binding.cameraPreview.eCloudCameraPreviewViewBinding.captureLayout.reset()
    }

    private fun onMediaScanned(path: String?, uri: Uri?) {
    }

    /* ---------- 文件 ---------- */
    private fun createOutputFile(resultType: Int): File {
        // Millisecond precision gives each capture a distinct timestamped name.
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.CHINA)
        return context?.run {
            if (resultType == 0) {
                // Files go under a pictures or videos folder in the app's first external media
                // directory, whose parent folders are created if missing.
                val base = externalMediaDirs.first().path
                File(
                    "$base${File.separator}" +
                            "${File.separator}pictures${File.separator}" +
                            "IMG_${sdf.format(Date())}.jpg"
                ).also {
                    if (it.parentFile?.exists() != true) it.parentFile?.mkdirs()
                }
            } else {
                val base = externalMediaDirs.first().path
                File(
                    "$base${File.separator}" +
                            "${File.separator}videos${File.separator}" +
                            "VID_${sdf.format(Date())}.mp4"
                ).also {
                    if (it.parentFile?.exists() != true) it.parentFile?.mkdirs()
                }
            }
        } ?: run {
            // Used only when the fragment has no context; the file is then placed at the external
            // storage root.
            if (resultType == 0) File("${Environment.getExternalStorageDirectory()}/IMG_${sdf.format(Date())}.jpg")
            else File("${Environment.getExternalStorageDirectory()}/IMG_${sdf.format(Date())}.mp4")
        }
    }

    private fun resetUi() {
        // runOnUiThread runs at once on the main thread and posts otherwise, so callers on either
        // thread can use this.
        activity?.runOnUiThread { resetUiNow() }
    }

    /**
     * Restores the idle capture state: re-enables the capture layout, hides and stops both
     * previews, and shows the flash and camera-switch controls again.
     */
    private fun resetUiNow() {
        binding.cameraPreview.eCloudCameraPreviewViewBinding.apply {
            captureLayout.setEnabled(true)
            ivPhoto.visibility = View.GONE
            videoView.stopPlayback()
            flVideoRoot.visibility = View.GONE
            captureLayout.showIdle()
            setControlsVisible(true)
        }
    }

    private fun hasFrontCamera() = cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
        ?: false

    private fun hasBackCamera() = cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
        ?: false

    /* ---------- 结果 ---------- */
    private fun finishWithResult(resultType: Int, url: String) {
        // The result is delivered twice: once to the static LiveData for in-process observers, and
        // once as a MediaItem extra with type 0 for photo or 1 for video.
        Intent().also {
            // Assigning value requires the main thread; this is reached only from the confirm
            // button.
            captureResultData.value = CameraCaptureResult(resultType, url)
            it.putExtra(
                "mediaItemWrapper", MediaItem(
                    url, if (resultType == 0) 0
                    else 1
                )
            )
            activity?.run {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
    }

    /**
     * The flash and camera-switch buttons are hidden while a capture is in progress, so the lens
     * or flash cannot change mid-capture.
     */
    private fun setControlsVisible(visible: Boolean) {
        if (visible) {
            binding.cameraPreview.eCloudCameraPreviewViewBinding.run {
                ivCameraSwitch.visibility = View.VISIBLE
                ivFlash.visibility = View.VISIBLE
            }
        } else {
            binding.cameraPreview.eCloudCameraPreviewViewBinding.run {
                ivCameraSwitch.visibility = View.GONE
                ivFlash.visibility = View.GONE
            }
        }
    }

    /* ---------- 生命周期 ---------- */
    @SuppressLint("RestrictedApi")
    override fun onDestroyView() {
        super.onDestroyView()
        // Fresh result LiveData is created for the next session; an observer already attached to
        // the old instance keeps the result this session delivered.
        resetCaptureResult()
        cameraProvider?.unbindAll()
        binding.cameraPreview.eCloudCameraPreviewViewBinding.videoView.stopPlayback()
        try {
            shutterSound.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Shutting down the executor drops any capture callbacks that would otherwise arrive after
        // the view is destroyed.
        executor.shutdown()
    }

    /**
     * Registered with the view lifecycle owner in setupListeners. While the capture layout is
     * disabled during a capture, back presses are consumed and ignored. Once it is enabled again,
     * the callback disables itself and finishes the activity.
     */
    class BackPressedCallback(private val cameraFragmentRef: WeakReference<CameraFragment>) :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            cameraFragmentRef.get()?.apply {
                if (binding.cameraPreview.eCloudCameraPreviewViewBinding.captureLayout.isEnabled()) {
                    backPressedCallback.isEnabled = false
                    activity?.finish()
                }
            }
        }
    }
}
