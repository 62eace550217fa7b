/*
 * Shows whether an inspection record meets its requirements as two status rows, each an icon plus
 * a text. On view creation, and on each setInspect after that, it loads states with
 * RequirementStateLoader in lifecycleScope. The first two results are then mapped onto the rows.
 * Nothing is loaded when InspectRuleReader.checkJobId() returns true. Both buttons only dismiss.
 */
package app.inspect.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.inspect.cydetro.InspectRuleReader
import app.inspect.cydetro.RequirementStateLoader
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.CydetroDialogRequirementStatusBinding
import kotlinx.coroutines.launch
import base.BaseDialogFragment2
import entity.InspectRecord

/**
 * 巡检要求满足状态对话框
 * 显示巡检要求的满足状态
 */
class RequirementStatusDialog2 : BaseDialogFragment2() {

    lateinit var viewBinding: CydetroDialogRequirementStatusBinding
    /**
     * Null until setInspect is called; with null, no states are loaded and the rows keep their
     * current content.
     */
    private var inspect: InspectRecord? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = CydetroDialogRequirementStatusBinding.bind(
            inflater.inflate(
                R.layout.cydetro_dialog_requirement_status,
                container,
                false
            )
        )
        
        // If setInspect ran before the dialog was shown, the record is already set here; if it
        // runs later, setInspect starts the load itself.
        initData()
        setupClickListeners()
        return viewBinding.root
    }

    /**
     * 设置点击事件监听器
     */
    private fun setupClickListeners() {
        viewBinding.apply {
            // 关闭按钮
            ivCloseDialog.setOnClickListener {
                dismissAllowingStateLoss()
            }
            
            // 确认按钮
            btnConfirm.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        loadRequirementStates()
    }

    /**
     * 加载要求状态数据
     */
    private fun loadRequirementStates() {
        // 使用RequirementStateLoader加载数据
        if (!InspectRuleReader.checkJobId()) {
            // Rows are filled only when checkJobId is false. The first label gets this fixed text
            // at once, and the text from the first state replaces it when it arrives.
            viewBinding.tvFirstStatus.text = "巡河时长15分钟"
            // The fragment's lifecycleScope cancels this load when the fragment is destroyed.
            lifecycleScope.launch {
                val stateWrappers = inspect?.let { RequirementStateLoader.load(it) }
                // Only indexes 0 and 1 are used. With three wrappers the third is ignored, and
                // with one wrapper the second row keeps its layout default.
                stateWrappers?.forEachIndexed { index, stateWrapper ->
                    if (index == 0) {
                        // 巡查时长
                        if (stateWrapper.valid) {
                            viewBinding.ivFirstStatus.setImageResource(R.mipmap.ic_status_valid)
                        } else {
                            viewBinding.ivFirstStatus.setImageResource(R.mipmap.ic_status_invalid)
                        }
                        viewBinding.tvFirstStatus.text = stateWrapper.desc
                    } else if (index == 1) {
                        if (stateWrapper.valid) {
                            viewBinding.ivSecondStatus.setImageResource(R.mipmap.ic_status_valid)
                        } else {
                            viewBinding.ivSecondStatus.setImageResource(R.mipmap.ic_status_invalid)
                        }
                        viewBinding.tvSecondStatus.text = stateWrapper.desc
                    }
                }
            }
        }
    }

    /**
     * 设置巡检记录数据
     */
    fun setInspect(inspect: InspectRecord?) {
        this.inspect = inspect
        // 如果viewBinding已初始化，立即刷新数据
        if (this::viewBinding.isInitialized) {
            // The guard is needed because loading writes to viewBinding; before view creation,
            // initData does the load. Repeated calls each start a load, and whichever finishes
            // last sets the rows.
            loadRequirementStates()
        }
    }
}
