/*
 * A clock-in dialog that cannot be cancelled by tapping outside or pressing back. In it the user
 * picks a travel mode from a radio group, takes a selfie and confirms. The dialog does not capture
 * the photo or perform the clock-in itself: it only forwards those actions to the ClockInCallback
 * passed to setListener. The host can preset the mode with setVehicle before the view exists;
 * createContentView then applies it. After taking a photo, the host passes its path to loadSelfie,
 * which compresses the file and shows a preview; getVehicle and getSelfieMedia read the results
 * back.
 */
package app.inspect.dialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.type.InspectVehicle
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.CydetroDialogClockinStartInspectBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.BaseDialogFragment2
import util.MediaItemCompressor

class ClockInStartDialog : BaseDialogFragment2() {
    private lateinit var binding: CydetroDialogClockinStartInspectBinding

    /**
     * Defaults to walking, which matches the default checkedVehicleId, so getVehicle returns a
     * value even if the user never changes the selection.
     */
    private var vehicle: InspectVehicle? = InspectVehicle.INSPECT_BY_WALK
    private var listener: ClockInCallback? = null
    /**
     * Radio button id that is checked when the view is built; setVehicle only updates this field
     * and never touches the binding, so it can be called before the view exists.
     */
    private var checkedVehicleId = R.id.rbWalk
    /**
     * Stays null until the IO step in loadSelfie finishes, so onSelfieClick ignores taps made
     * before then.
     */
    private var selfieMedia: MediaItemDataWrapper? = null

    interface ClockInCallback {
        fun onVehicleSelected(vehicleId: InspectVehicle)
        fun onTakeSelfie()
        fun onViewSelfie(path: String)
        fun onConfirmClockIn()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setCancelOnTouchOutside(false)
        isCancelable = false
        val view = inflater.inflate(R.layout.cydetro_dialog_clockin_start_inspect, container, false)
        binding = CydetroDialogClockinStartInspectBinding.bind(view)
        // The preset is checked before bindListeners attaches the change listener, so restoring it
        // does not call onVehicleSelected.
        restoreVehicleSelection()
        bindListeners()
        return binding.root
    }

    private fun bindListeners() {
        binding.ivClockInHead.setOnClickListener { onClockInHeadClick(it) }
        binding.rgInspectVehicle.setOnCheckedChangeListener { group, checkedId ->
            onVehicleChecked(group, checkedId)
        }
        binding.ivSelfieResult.setOnClickListener { onSelfieClick(it) }
        binding.btnCancelClockIn.setOnClickListener { onCancelClick(it) }
        binding.ivCloseDialog.setOnClickListener { onCloseClick(it) }
        binding.btnConfirmClockIn.setOnClickListener { onConfirmClick(it) }
    }

    private fun restoreVehicleSelection() {
        // Only a positive id is applied; with the default value or any value set by setVehicle,
        // one of the three radio buttons gets checked.
        if (checkedVehicleId > 0) {
            binding.rgInspectVehicle.check(checkedVehicleId)
        }
    }

    private fun onClockInHeadClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onTakeSelfie()
    }

    private fun onVehicleChecked(@Suppress("UNUSED_PARAMETER") group: RadioGroup, checkedId: Int) {
        // Any other id falls back to walking, including the -1 that RadioGroup reports when its
        // selection is cleared.
        val selectedVehicle = when (checkedId) {
            R.id.rbCar -> InspectVehicle.INSPECT_BY_CAR
            R.id.rbMoto -> InspectVehicle.INSPECT_BY_MOTO
            R.id.rbWalk -> InspectVehicle.INSPECT_BY_WALK
            else -> InspectVehicle.INSPECT_BY_WALK
        }
        // The field is updated before the callback runs, so getVehicle already returns the new
        // mode inside onVehicleSelected.
        vehicle = selectedVehicle
        listener?.onVehicleSelected(selectedVehicle)
    }

    private fun onSelfieClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // A tap is ignored until a selfie has been compressed, and also when its path is null or
        // empty.
        val media = selfieMedia ?: return
        val selfiePath = media.path
        if (!selfiePath.isNullOrEmpty()) {
            listener?.onViewSelfie(selfiePath)
        }
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onConfirmClockIn()
    }

    fun setVehicle(vehicleId: InspectVehicle) {
        this.vehicle = vehicleId
        // This when has no else branch, so it must cover every InspectVehicle value. Calling
        // setVehicle after the view is built changes vehicle but does not move the radio check.
        checkedVehicleId = when (vehicleId) {
            InspectVehicle.INSPECT_BY_WALK -> R.id.rbWalk
            InspectVehicle.INSPECT_BY_MOTO -> R.id.rbMoto
            InspectVehicle.INSPECT_BY_CAR -> R.id.rbCar
        }
    }

    fun getVehicle(): InspectVehicle? = vehicle

    fun setListener(listener: ClockInCallback?) {
        this.listener = listener
    }

    fun loadSelfie(path: String) {
        // Does nothing when the dialog is detached or its context is not a FragmentActivity; the
        // coroutine runs in the activity's lifecycle scope, not the dialog's.
        val ctx = context ?: return
        (ctx as? FragmentActivity)?.lifecycleScope?.launch {
            withContext(Dispatchers.IO) {
                // The compressed wrapper (id 0, null third argument) is what getSelfieMedia later
                // returns.
                selfieMedia = MediaItemCompressor.compressMediaItem(
                    MediaItemDataWrapper(0, path, null)
                )
            }
            // Back on the main thread, the preview is decoded from the path that was passed in; if
            // decoding fails or returns null, the placeholder stays visible.
            val bitmap = runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
            if (bitmap != null) {
                binding.ivSelfieResult.setImageBitmap(bitmap)
                // The placeholder icon and label are replaced by the preview, which from then on
                // is the view that opens the selfie through onViewSelfie.
                binding.ivClockInHead.visibility = View.GONE
                binding.tvClockIn.visibility = View.GONE
                binding.ivSelfieResult.visibility = View.VISIBLE
            }
        }
    }

    fun getSelfieMedia(): MediaItemDataWrapper? = selfieMedia
}
