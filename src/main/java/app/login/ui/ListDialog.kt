/*
 * A dialog that lists text items in a vertical RecyclerView with dividers and a cancel button,
 * reporting row taps to the caller by index. setItems and setItemClickListener return the dialog
 * for chaining and pass their data straight to a lazily created ItemListAdapter. So they can run
 * before the view exists, and createContentView later attaches the same adapter. The dialog closes
 * itself only through cancel; a row tap does not dismiss it here.
 */
package app.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dialog.BaseDialogFragment
import app.callbacks.IntCallback
import app.widget.DividerDecoration
import com.telrolia.module_login.R

/**
 * 列表对话框
 */
internal class ListDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Created on first use, whether by a setter or by bindViews, so data set before the view
     * exists is kept.
     */
    private val listAdapter: ItemListAdapter by lazy { ItemListAdapter() }

    private var items: Array<CharSequence>? = null

    override fun createContentView(
        layoutInflater: LayoutInflater?,
        parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val itemView = layoutInflater!!.inflate(R.layout.login_dialog_list, parent, false)

        bindViews(itemView)

        return itemView
    }

    private fun bindViews(rootView: View) {
        // bind dismiss button click event
        rootView.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)

        // bind list recycler view
        val listRecyclerView = rootView.findViewById<RecyclerView>(R.id.rv_list)
        // The RecyclerView's own size is treated as independent of adapter changes, so refreshes
        // do not trigger a new layout pass for size.
        listRecyclerView.setHasFixedSize(true)
        val listLayoutManager = LinearLayoutManager(activity)
        listRecyclerView.layoutManager = listLayoutManager
        // Vertical divider from the shared base drawable, built with the hosting activity as
        // context.
        val listItemDecoration = DividerDecoration(activity, LinearLayoutManager.VERTICAL,
            com.telrolia.ecloudbase.R.drawable.divider, false)
        listRecyclerView.addItemDecoration(listItemDecoration)

        listRecyclerView.adapter = listAdapter
    }

    /**
     * 设置项目
     * @param itemArray Array<CharSequence>
     */
    fun setItems(itemArray: Array<CharSequence>): ListDialog {
        items = itemArray
        // The adapter gets the array directly and refreshes at once if its list is already
        // showing.
        listAdapter.setItems(itemArray)
        return this
    }

    /**
     * 设置项目点击监听器
     * @param onItemClickListener IntCallback?
     */
    fun setItemClickListener(onItemClickListener: IntCallback?): ListDialog {
        listAdapter.setItemClickListener(onItemClickListener)
        return this
    }

    /**
     * Only the cancel view is registered with this listener; the id check still keeps any other
     * view from dismissing.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.tv_cancel) {
                dismiss()
            }
        }
    }
}
