/*
 * Shows a dialog that summarizes up to four requirement states, each with a valid or invalid icon.
 * It also shows a message about unresolved issues and a set of buttons chosen by the trigger
 * action and by whether issues remain. Data may arrive before or after the view exists:
 * setDialogData stores it and binds it at once only when the binding is ready, and
 * onCreateContentView inflates the layout, binds whatever data is stored, then wires the clicks.
 * Every button dismisses the dialog; stop and resume then run the matching constructor callback.
 */
package app.inspect.dialog

import base.BaseDialogFragment2
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.InspectOfficerDialogData
import com.telrolia.inspect_for_cydetro.databinding.CydetroDialogInspectOfficerRequirementStatusBinding

class RequirementStatusDialog(
        private val resumeInspectBtnClickAction: (() -> Unit),
        private val finishInspectBtnClickAction: (() -> Unit),
) : BaseDialogFragment2() {
    /**
     * Assigned only in onCreateContentView; reading it earlier throws, which is why setDialogData
     * checks isInitialized first.
     */
    private lateinit var viewBinding: CydetroDialogInspectOfficerRequirementStatusBinding
    /**
     * Stays null until setDialogData is called; while null, bindStatusData changes nothing and the
     * views keep their layout defaults.
     */
    private var dialogData: InspectOfficerDialogData? = null

    private fun bindClickListeners() {
        viewBinding.run {
            ivCloseDialog.setOnClickListener {
                onCloseClick(it)
            }
            btnConfirm.setOnClickListener {
                onConfirmClick(it)
            }
            btnResume.setOnClickListener {
                onResumeClick(it)
            }
            btnStop.setOnClickListener {
                onStopClick(it)
            }
        }
    }

    /**
     * The dismiss is requested before the callback runs; allowing state loss means the dismiss
     * does not throw if the host's state has already been saved.
     */
    private fun onStopClick(it: View) {
        dismissAllowingStateLoss()
        finishInspectBtnClickAction.invoke()
    }

    /**
     * The same callback serves both labels that bindStatusData may give this button, so continuing
     * and going to handle issues lead to one action.
     */
    private fun onResumeClick(it: View) {
        dismissAllowingStateLoss()
        this.resumeInspectBtnClickAction.invoke()
    }

    /**
     * Confirm and close only dismiss and run no callback.
     */
    private fun onConfirmClick(it: View) {
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(it: View) {
        dismissAllowingStateLoss()
    }

    private fun initStatusViews() {
        bindStatusData()
    }

    private fun bindStatusData() {
        (dialogData?.let {

            // 设置四个状态
            it.stateWrapperList.forEachIndexed { index, stateWrapper ->
                when (index) {
                    // List positions map to four fixed slots. Entries past index 3 are ignored,
                    // and slots with no entry keep their previous contents. For example, rebinding
                    // a two-entry list after a four-entry one leaves the third and fourth slots
                    // unchanged.
                    0 -> {
                        viewBinding.tvFirstStatus.text = stateWrapper.desc

                        // The valid flag alone picks the icon resource; the description text is
                        // set regardless.
                        if (stateWrapper.valid) {
                            viewBinding.ivFirstStatus.setImageResource(R.mipmap.ic_status_valid)
                        } else {
                            viewBinding.ivFirstStatus.setImageResource(R.mipmap.ic_status_invalid)
                        }

                    }
                    1 -> {
                        viewBinding.tvSecondStatus.text = stateWrapper.desc

                        if (stateWrapper.valid) {
                            viewBinding.ivSecondStatus.setImageResource(R.mipmap.ic_status_valid)
                        } else {
                            viewBinding.ivSecondStatus.setImageResource(R.mipmap.ic_status_invalid)
                        }
                    }
                    2 -> {
                        viewBinding.tvThirdStatus.text = stateWrapper.desc

                        if (stateWrapper.valid) {
                            viewBinding.ivThirdStatus.setImageResource(R.mipmap.ic_status_valid)
                        } else {
                            viewBinding.ivThirdStatus.setImageResource(R.mipmap.ic_status_invalid)
                        }
                    }
                    3 -> {
                        viewBinding.tvFourthStatus.text = stateWrapper.desc

                        if (stateWrapper.valid) {
                            viewBinding.ivFourthStatus.setImageResource(R.mipmap.ic_status_valid)
                        } else {
                            viewBinding.ivFourthStatus.setImageResource(R.mipmap.ic_status_invalid)
                        }
                    }
                }
            }

            // Both the color and the text are set on every bind, so a later setDialogData call
            // fully overwrites the previous issue message.
            if (it.existIssueUnProcess) {
                viewBinding.tvIssueDetail.setTextColor(Color.RED)
                viewBinding.tvIssueDetail.text = "当前巡河存在未处理完成的问题，请前往处理完成后结束巡河！"
            } else {
                viewBinding.tvIssueDetail.setTextColor(Color.BLACK)
                viewBinding.tvIssueDetail.text = "当前巡河不存在未处理完成的问题。"
            }

            // triggerAction为0时只显示确定按钮
            if (it.triggerAction == InspectOfficerDialogData.TRIGGER_ACTION_BUTTON_CLICK) {
                // Button-click trigger: only confirm is shown. Any other trigger value falls to
                // the else branch: with no open issues, stop and resume are shown; with open
                // issues, only the relabeled resume is shown. In the else branch confirm is
                // hidden.
                viewBinding.run {
                    btnResume.visibility = View.GONE
                    btnStop.visibility = View.GONE
                    btnConfirm.visibility = View.VISIBLE
                }
            } else {

                // 没有未处理的巡河问题
                // 显示结束按钮和“继续巡查”按钮
                if (!it.existIssueUnProcess) {
                    viewBinding.run {
                        btnStop.visibility = View.VISIBLE
                        btnResume.text = "继续巡查"
                        btnResume.visibility = View.VISIBLE
                    }

                } else {
                    // 有未处理的巡河问题
                    // 只显示“前往处理”按钮
                    viewBinding.run {
                        btnStop.visibility = View.GONE
                        // Stop is hidden here, so the user cannot finish from this dialog while
                        // issues remain; only the relabeled resume path is offered.
                        btnResume.text = "前往处理"
                        btnResume.visibility = View.VISIBLE
                    }
                }

                // 隐藏“确定”按钮
                viewBinding.run {
                    btnConfirm.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Each call replaces the stored data. Before the view is created, binding is deferred to
     * onCreateContentView; after that, it happens at once.
     */
    fun setDialogData(inspectOfficerDialogData: InspectOfficerDialogData) {
        this.dialogData = inspectOfficerDialogData
        if (this::viewBinding.isInitialized) {
            bindStatusData()
        }
    }

    /**
     * Dialog UI的加载
     */
    override fun onCreateContentView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it to the container; the returned root is what
        // gets shown. The binding must be set before initStatusViews, because binding reads the
        // views through it.
        viewBinding = CydetroDialogInspectOfficerRequirementStatusBinding.bind(
                inflater.inflate(
                        R.layout.cydetro_dialog_inspect_officer_requirement_status,
                        container,
                        false
                )
        )

        // 初始化视图控件
        initStatusViews()
        // 绑定各个控件的点击事件
        bindClickListeners()

        return viewBinding.root
    }
}
