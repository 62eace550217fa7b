/*
 * Shows an array of text items in a RecyclerView, one TextView row per item, and reports the
 * position of a tapped row to an IntCallback. setItems replaces the whole array and refreshes
 * every row. Until setItems is called the count is zero.
 */
package app.login.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.IntCallback
import com.telrolia.module_login.R

/**
 * 列表适配器
 */
internal class ItemListAdapter : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {
    /**
     * 项目
     */
    private var items: Array<CharSequence>? = null

    /**
     * 项目点击监听器
     */
    private var itemClickListener: IntCallback? = null

    /**
     * 派发项目点击事件
     * @param position Int
     */
    private fun dispatchItemClick(position: Int, view: View) {
        // Only the position is forwarded; the clicked view is not passed on.
        itemClickListener?.onValue(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.login_item_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // items is non-null here, because getItemCount returns 0 until setItems has stored an
        // array.
        holder.label.text = items!![position]

        // The position is captured at bind time. This holds because setItems refreshes the whole
        // list, so rows are rebound with current positions.
        holder.itemView.setOnClickListener { view -> dispatchItemClick(position, view) }
    }

    /**
     * 设置项目
     * @param itemArray Array<CharSequence>
     */
    fun setItems(itemArray: Array<CharSequence>) {
        items = itemArray
        // Refreshes all rows, since the new array can differ in both length and content.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * 设置项目点击监听器
     * @param onItemClickListener IntCallback?
     */
    fun setItemClickListener(onItemClickListener: IntCallback?) {
        itemClickListener = onItemClickListener
    }


    internal class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so rebinding only sets text and the click listener.
         */
        val label: TextView = itemView.findViewById(R.id.tv_item)
    }


}
