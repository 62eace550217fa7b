/*
 * Shows paged search results as selectable contact rows. Each item is a map whose "type" entry
 * picks the row layout and whose "data" entry holds a UserBean or DepartmentBean. Only person rows
 * (type 2) are bound: tapping one adds or removes its user in the caller-supplied selectedUsers
 * list. Every change then calls notifySelectionChanged, which tells the listener whether anything
 * is selected and whether every loaded person row is covered. The current user's row shows a self
 * icon, cannot be clicked, and counts as selected for the select-all check.
 */
package com.telrolia.module_contacts.choice.group.search

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView
import com.telrolia.module_contacts.R
import com.telrolia.module_contacts.api.bean.Contacts
import androidx.paging.PagingDataAdapter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * selectedUsers is the caller's own list and is changed in place, so the caller sees each
 * selection without a callback. currentUserId marks the row that is never added by select-all yet
 * still counts as covered in isAllSelected.
 */
class PersonChoiceSearchAdapter(
    private val currentUserId: String,
    private val selectedUsers: MutableList<Contacts.DataBean.UserBean>,
    private val selectionListener: OnSelectedStateChangeListener
) : PagingDataAdapter<Map<String, Any>, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {

    companion object {
        /**
         * Updates the check icon directly instead of rebinding the row, so the change shows at
         * once. Membership is tested with containsUser, the same test bindPersonView uses, so the
         * icon and the list stay in step.
         */
        private fun handlePersonClick(
            adapter: PersonChoiceSearchAdapter,
            bean: Contacts.DataBean.UserBean,
            personViewHolder: PersonViewHolder,
            view: View
        ) {
            if (adapter.containsUser(bean)) {
                personViewHolder.selectStatusImage.setImageResource(R.mipmap.contacts_ic_unchecked)
                adapter.removeUser(bean)
            } else {
                personViewHolder.selectStatusImage.setImageResource(R.mipmap.contacts_ic_checked)
                adapter.selectedUsers.add(bean)
            }
            adapter.notifySelectionChanged()
        }
    }

    /**
     * Walks only the items the paging adapter holds. Selected users that were picked outside the
     * current results stay in selectedUsers, so the listener can still report hasItemSelected
     * afterwards.
     */
    private fun deselectAllUsers() {
        if (itemCount <= 0) {
            return
        }
        for (i in 0 until itemCount) {
            getItem(i)?.get("data")?.let { data ->
                if (data is Contacts.DataBean.UserBean) {
                    if (isSelectedUser(data)) {
                        removeUser(data)
                    }
                }
            }
        }
        // Bound rows would otherwise keep their old check icons, because the selection lives
        // outside the paged data.
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    /**
     * Returns false for an empty list, so select-all on no results reports allSelected false. Only
     * type 2 rows are checked. A row passes if its user is selected or is the current user, so a
     * page holding only the current user counts as all selected.
     */
    private fun isAllSelected(): Boolean {
        if (itemCount <= 0) {
            return false
        }
        for (k in 0 until itemCount) {
            val map = getItem(k)
            map?.let {
                val type = it["type"].toString().toInt()
                // type 2 is a person row
                if (type == 2) {
                    val userBean = map["data"] as Contacts.DataBean.UserBean
                    if (!(this.isSelectedUser(userBean) ||
                                currentUserId == userBean.userId)
                    ) {
                        return false
                    }
                }
            }
        }
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectAllUsers() {
        if (itemCount <= 0) {
            return
        }
        for (i in 0 until itemCount) {
            getItem(i)?.get("data")?.let { data ->
                if (data is Contacts.DataBean.UserBean) {
                    if (!(isSelectedUser(data) ||
                                currentUserId == data.userId)
                    ) {
                        selectedUsers.add(data)
                    }
                }
            }
        }
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    /**
     * A missing or non-numeric "type" becomes 2, so such rows are created and bound as person
     * rows.
     */
    override fun getItemViewType(position: Int): Int {
        val typeValue = getItem(position)?.get("type")
        // falls back to the person row type
        return typeValue?.toString()?.toIntOrNull() ?: 2
    }

    /**
     * Joins each non-empty upost with "、" and then drops the trailing separator. For example,
     * posts "A", "" and "B" build "A、B、", which becomes "A、B". It returns an empty string when
     * departments is null, empty, or has no posts.
     */
    fun getPostNames(userBean: Contacts.DataBean.UserBean): String {
        var names = ""
        userBean.departments?.let { departments ->
            if (departments.isNotEmpty()) {
                departments.forEach {
                    if (!TextUtils.isEmpty(it.upost)) {
                        names += (it.upost + "、")
                    }
                }
                if (names.isNotEmpty()) {
                    names = names.substring(0, names.length - 1)
                }
            }
        }
        return names
    }

    fun bindPersonView(
        personViewHolder: PersonViewHolder,
        userBean: Contacts.DataBean.UserBean?
    ) {
        // A null bean leaves the recycled holder showing whatever it displayed before.
        userBean?.let { curUserBean ->
            personViewHolder.selectStatusImage.setImageResource(
                if (containsUser(curUserBean)) R.mipmap.contacts_ic_checked else R.mipmap.contacts_ic_unchecked
            )
            personViewHolder.avatarView.setOriText(curUserBean.realName)
            personViewHolder.avatarView.setSexText(curUserBean.sex)
            val postNames = getPostNames(curUserBean)
            if (TextUtils.isEmpty(postNames)) {
                personViewHolder.jobTextView.visibility = View.GONE
            } else {
                personViewHolder.jobTextView.visibility = View.VISIBLE
                personViewHolder.jobTextView.text = postNames
            }

            personViewHolder.nameTextView.text = curUserBean.realName
            // Both listeners are cleared because the holder may be recycled from another user's
            // row that had a click handler attached. The self icon replaces the check icon set
            // above.
            if (currentUserId == curUserBean.userId) {
                personViewHolder.selectStatusImage.setOnClickListener(null)
                personViewHolder.itemView.setOnClickListener(null)
                personViewHolder.selectStatusImage.setImageResource(R.mipmap.contacts_ic_self)
            } else {
                personViewHolder.itemView.setOnClickListener {
                    handlePersonClick(this, curUserBean, personViewHolder, it)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read at the holder's absolute position, while the row type comes from the
        // position argument. Only type 2 rows get any binding.
        val map = getItem(holder.absoluteAdapterPosition)
        when (getItemViewType(position)) {
            2 -> {
                val personViewHolder = holder as PersonViewHolder
                val userBean = map?.get("data") as? Contacts.DataBean.UserBean
                bindPersonView(personViewHolder, userBean)
            }
        }
    }

    /**
     * Type 2 inflates a person row and type 6 a divider. Every other type, including headers, gets
     * the department header layout with no data bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            2 -> {
                val inflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.contacts_item_choice_person, parent, false)
                holder = PersonViewHolder(inflate)
            }

            // type 6 is a department separator line
            6 -> {
                val inflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.contacts_item_divider, parent, false)
                holder = DepLineViewHolder(inflate)
            }

            else -> {
                val inflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.contacts_item_dep_header, parent, false)
                holder = BlankViewHolder(inflate)
            }
        }
        return holder
    }

    /**
     * Unlike containsUser, this skips a bean whose userId is null or empty. Two beans with userId
     * "" therefore match in containsUser but not here.
     */
    fun isSelectedUser(userBean: Contacts.DataBean.UserBean): Boolean {
        selectedUsers.forEach {
            userBean.userId?.let { userId ->
                if (userId.isNotEmpty() && userId == it.userId) {
                    return true
                }
            }
        }
        return false
    }

    fun containsUser(curUserBean: Contacts.DataBean.UserBean): Boolean {
        selectedUsers.forEach {
            if (it.userId == curUserBean.userId) {
                return true
            }
        }
        return false
    }

    /**
     * Matches are collected first and then removed in one removeAll, so the list is never changed
     * while forEach walks it. Every entry sharing the userId is removed, duplicates included. The
     * lock is on the adapter instance.
     */
    @Synchronized
    fun removeUser(curUserBean: Contacts.DataBean.UserBean) {
        val copyOnWriteArrayList = CopyOnWriteArrayList<Contacts.DataBean.UserBean>()
        selectedUsers.forEach {
            if (it.userId == curUserBean.userId) {
                copyOnWriteArrayList.add(it)
            }
        }
        selectedUsers.removeAll(copyOnWriteArrayList)
    }

    /**
     * allSelected is forced to false when nothing is selected, which skips the scan in
     * isAllSelected.
     */
    fun notifySelectionChanged() {
        if (selectedUsers.isEmpty()) {
            selectionListener.onSelectedStateChanged(hasItemSelected = false, allSelected = false)
        } else {
            selectionListener.onSelectedStateChanged(
                hasItemSelected = true,
                allSelected = isAllSelected()
            )
        }
    }

    /**
     * Acts as a toggle driven by the current state. If every loaded person row is covered, it
     * clears them; otherwise it selects the rest.
     */
    fun toggleSelectAll() {
        if (isAllSelected()) {
            deselectAllUsers()
        } else {
            selectAllUsers()
        }
    }

    /**
     * The four views are looked up once when the holder is created and reused each time the row is
     * bound.
     */
    class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectStatusImage: ImageView = itemView.findViewById(R.id.p)
        val avatarView: CircleNameTextView = itemView.findViewById(R.id.g)
        val nameTextView: TextView = itemView.findViewById(R.id.n0)
        val jobTextView: TextView = itemView.findViewById(R.id.m0)
    }

    class BlankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class DepLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Rows are matched by userId for users and by depId for departments. A user never matches a
     * department. Any other data matches only on non-null equality.
     */
    class SearchItemDiffCallback : DiffUtil.ItemCallback<Map<String, Any>>() {
        override fun areItemsTheSame(
            oldItem: Map<String, Any>,
            newItem: Map<String, Any>
        ): Boolean {
            val oldData = oldItem["data"]
            val newData = newItem["data"]

            return when (oldData) {
                is Contacts.DataBean.UserBean -> {
                    if (newData is Contacts.DataBean.DepartmentBean) {
                        false
                    } else {
                        newData is Contacts.DataBean.UserBean && newData.userId == oldData.userId
                    }
                }

                is Contacts.DataBean.DepartmentBean -> {
                    if (newData is Contacts.DataBean.UserBean) {
                        false
                    } else {
                        newData is Contacts.DataBean.DepartmentBean && newData.depId == oldData.depId
                    }
                }

                else -> {
                    oldData != null && oldData == newData
                }
            }
        }

        /**
         * The same ids are compared as in areItemsTheSame, so a user whose name or posts change
         * under the same userId is not rebound. Items with any other data always count as changed
         * and are rebound.
         */
        override fun areContentsTheSame(
            oldItem: Map<String, Any>,
            newItem: Map<String, Any>
        ): Boolean {
            val oldData = oldItem["data"]
            val newData = newItem["data"]

            return when (oldData) {
                is Contacts.DataBean.UserBean -> {
                    if (newData is Contacts.DataBean.DepartmentBean) {
                        false
                    } else {
                        newData is Contacts.DataBean.UserBean && newData.userId == oldData.userId
                    }
                }

                is Contacts.DataBean.DepartmentBean -> {
                    if (newData is Contacts.DataBean.UserBean) {
                        false
                    } else {
                        newData is Contacts.DataBean.DepartmentBean && newData.depId == oldData.depId
                    }
                }

                else -> false
            }
        }
    }

    /**
     * Receives the selection summary after every toggle, select-all or deselect-all.
     */
    interface OnSelectedStateChangeListener {
        fun onSelectedStateChanged(hasItemSelected: Boolean, allSelected: Boolean)
    }
}
