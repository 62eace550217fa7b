/*
 * Inflates the sheet layout into this frame and wires three inputs: the bottom sheet's slide goes
 * to the OffsetListener, tab selection shows the adapter at the same index, and the search box's
 * text goes to the search listener. setTabData must run before the tabs can show anything, because
 * the adapter list starts empty. Picks from every VillageAdapter come back through onItemSelected,
 * and the pick is applied again each time a list is put on screen.
 */
package com.telrolia.inspect_for_xgy.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.bean.VillageItemData
import com.telrolia.inspect_for_xgy.bean.XgyVillageShowWrapper
import com.telrolia.inspect_for_xgy.databinding.XgyHomePageBottomSheetViewBinding
import inspect.adapter.VillageAdapter

/**
 * The bottom sheet of the village inspection home page: the villages near the user in tabs (one
 * list each), a search over them, today's date and the current address; the village the user
 * picks is [currentSelectedItemData]. Dragging the sheet is reported to the [OffsetListener].
 */
class XgyBottomSheetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), VillageAdapter.VillageSelectListener {

    interface OffsetListener {
        fun onOffsetChanged(offset: Float)
    }

    private val binding: XgyHomePageBottomSheetViewBinding
    private var offsetListener: OffsetListener? = null
    private var searchListener: ((String) -> Unit)? = null
    /**
     * Indexed by tab position; selecting a tab past the end of this list changes nothing.
     */
    private var adapters: List<RecyclerView.Adapter<*>> = emptyList()

    /**
     * Holds whatever the last VillageAdapter reported, typed Any; showAdapter passes it on only
     * when it is a VillageItemData.
     */
    var currentSelectedItemData: Any? = null

    init {
        // Inflated with attachToRoot false and then added with MATCH_PARENT in both directions, so
        // the root's parameters from the layout file are replaced.
        val root = LayoutInflater.from(context).inflate(R.layout.xgy_home_page_bottom_sheet_view, this, false)
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        binding = XgyHomePageBottomSheetViewBinding.bind(root)
        binding.rvActionShow.layoutManager = LinearLayoutManager(context)
        // BottomSheetBehavior.from throws unless bsvContentRoot sits in a CoordinatorLayout and
        // has a BottomSheetBehavior in its layout params.
        BottomSheetBehavior.from(binding.bsvContentRoot).addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, and drops below 0
                // toward -1 as the sheet moves to hidden.
                offsetListener?.onOffsetChanged(slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {}
        })
        binding.tlAction.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                adapters.getOrNull(tab.position)?.let { showAdapter(it) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        binding.etRiverSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is reported as an empty string, so the listener always gets a
                // non-null query.
                searchListener?.invoke(s?.toString().orEmpty())
            }
        })
        // Setting empty text fires afterTextChanged, so clearing the box also sends "" to the
        // search listener.
        binding.ivClearSearch.setOnClickListener { binding.etRiverSearch.setText("") }
    }

    /** The tabs (their names) and the list each one shows. */
    fun setTabData(names: List<String>, adapterList: List<RecyclerView.Adapter<*>>) {
        // Stored before the tabs are added: adding the first tab to an empty TabLayout selects it,
        // and onTabSelected looks the adapter up in this list.
        adapters = adapterList
        binding.tlAction.removeAllTabs()
        names.forEach { binding.tlAction.addTab(binding.tlAction.newTab().setText(it)) }
        adapterList.forEach { (it as? VillageAdapter)?.setListener(this) }
        // Shown again once the listeners are set; with an empty list the RecyclerView keeps its
        // previous adapter.
        adapterList.firstOrNull()?.let { showAdapter(it) }
    }

    /** The villages that match the search, in place of the tabs' lists (the tabs again when it is empty). */
    fun showSearchResult(wrapper: XgyVillageShowWrapper) {
        wrapper.adapterList.forEach { (it as? VillageAdapter)?.setListener(this) }
        // Only the first adapter is shown; if the wrapper's list is empty, the RecyclerView keeps
        // its current adapter.
        wrapper.adapterList.firstOrNull()?.let { showAdapter(it) }
    }

    fun setBottomSheetDragListener(listener: OffsetListener?) {
        offsetListener = listener
    }

    fun setSearchContentChangeListener(listener: (String) -> Unit) {
        searchListener = listener
    }

    /**
     * Marks the remembered pick on a VillageAdapter before attaching it; a pick that is not a
     * VillageItemData is passed as null.
     */
    private fun showAdapter(adapter: RecyclerView.Adapter<*>) {
        (adapter as? VillageAdapter)?.selectVillage(currentSelectedItemData as? VillageItemData)
        binding.rvActionShow.adapter = adapter
    }

    override fun onItemSelected(position: Int, data: Any) {
        currentSelectedItemData = data
    }
}
