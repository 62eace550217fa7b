package app.dialog

import app.widget.ChoiceDialogFragment
import com.telrolia.ecloudinspectbase.base.BaseActivity

/**
 * 选择对话框显示辅助类。
 * 封装选择对话框的创建、显示、防重复弹出逻辑和点击分发。
 */
object ChoiceDialogHelper {
    /** 持有对当前显示中 dialog 的引用，用于防止重复弹出 */
    private var currentDialog: ChoiceDialogFragment? = null

    /**
     * 显示底部选择对话框。
     *
     * 若当前已有对话框在显示则不重复创建。
     * 点击某项回调对应 index 的 [clickFunctions] 中的函数并关闭 dialog，
     * dismiss 后自动清理引用。
     *
     * @param showItemArray  显示文本列表
     * @param baseActivity   宿主 Activity
     * @param clickFunctions 与 items 对应的回调函数，索引一一对应
     *
     * @see ChoiceDialogFragment
     */
    fun showChoiceDialog(
        showItemArray: Array<String>,
        baseActivity: BaseActivity<*, *>,
        vararg clickFunctions: () -> Unit
    ) {
        // While a dialog is still showing, further calls are ignored, including their items and
        // callbacks.
        if (currentDialog != null && currentDialog!!.isDialogShowing()) {
            return
        }
        val dialogFragment = ChoiceDialogFragment()
        dialogFragment.setItems(showItemArray)
        // position indexes clickFunctions directly, so clickFunctions needs at least as many
        // entries as showItemArray.
        dialogFragment.setOnItemClickListener { position ->
            clickFunctions[position].invoke()
            dialogFragment.dismissAllowingStateLoss()
        }
        // Clearing the reference on dismiss lets the next call show a new dialog.
        dialogFragment.setOnDismissListener { currentDialog = null }
        dialogFragment.showDialog(baseActivity.supportFragmentManager)
        currentDialog = dialogFragment
    }

}
