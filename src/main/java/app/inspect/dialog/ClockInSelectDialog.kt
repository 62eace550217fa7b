package app.inspect.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.AppProvider
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint
import com.telrolia.inspect_for_cydetro.databinding.CydetroDialogClockInSelectBinding
import inspect.adapter2.ClockInPointSelectAdapter
import base.BaseDialogFragment2

/**
 * 选择打卡点对话框
 */
class ClockInSelectDialog : BaseDialogFragment2() {

    lateinit var viewBinding: CydetroDialogClockInSelectBinding
    private lateinit var adapter: ClockInPointSelectAdapter
    /**
     * The list given to the adapter. setClockInPoints replaces its contents in place, so the
     * instance itself never changes.
     */
    private val clockInPoints = mutableListOf<CydeTroClockInPoint>()
    private var listener: ClockInSelectListener? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isCancelable = false // 禁止返回和外部点击取消
        isCancelableOnTouchOutside = false
        viewBinding = CydetroDialogClockInSelectBinding.bind(
            inflater.inflate(
                R.layout.cydetro_dialog_clock_in_select,
                container,
                false
            )
        )

        // When container is null, setupRecyclerView falls back to the application context for the
        // layout manager.
        setupRecyclerView(container?.context)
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

            // 取消按钮
            btnCancel.setOnClickListener {
                dismissAllowingStateLoss()
            }

            // 确认按钮
            btnConfirm.setOnClickListener {
                // The callback runs before dismissal and receives whatever findSelectedPoint
                // returns, including null.
                listener?.onClockInPointSelected(adapter.findSelectedPoint())
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 设置RecyclerView
     */
    fun setupRecyclerView(context: Context?) {
        // A new adapter is created on every view creation, always over the same clockInPoints
        // list.
        adapter = ClockInPointSelectAdapter(clockInPoints)
        viewBinding.rvClockInPoint.layoutManager = LinearLayoutManager(context ?: AppProvider.getApplication())
        viewBinding.rvClockInPoint.adapter = adapter
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: ClockInSelectListener?) {
        this.listener = listener
    }

    /**
     * 设置打卡点数据
     */
    fun setClockInPoints(clockInPointList: List<CydeTroClockInPoint>) {
        // Clear then addAll replaces the contents while keeping the instance. Duplicates in the
        // input are kept as given, and an empty input empties the list.
        clockInPoints.clear()
        clockInPoints.addAll(clockInPointList)
    }

    /**
     * 选择打卡点回调接口
     */
    interface ClockInSelectListener {
        fun onClockInPointSelected(clockInPoint: CydeTroClockInPoint?)
    }
}
