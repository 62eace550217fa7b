/*
 * Hosts a ViewPager2 with a tab strip, holding a call log page and a console output page. Both
 * pages get this fragment's own arguments Bundle. initUi first fills the fragments and tabTitles
 * lists, then hands the fragments to the pager adapter, then attaches a TabLayoutMediator. For
 * each page position, the mediator builds a custom tab view from the title at the same index, so
 * the two lists must keep matching length and order.
 */
package app.debuginfo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrolia.debuginfo.R
import app.debuginfo.adapter.FragmentTabAdapter

class DebugTabFragment : Fragment() {

    private var rootView: View? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Parallel to tabTitles: the page at index i shows the title at index i.
     */
    private val fragments = ArrayList<Fragment>()
    private val tabTitles = ArrayList<String>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_debug_tab, container, false)
        initUi()
        return rootView
    }

    private fun initUi() {
        // Has to run before the adapter is built, since FragmentTabAdapter receives the fragments
        // list.
        addFragments()
        addTabTitles()
        tabLayout = rootView?.findViewById(R.id.tabLayout)
        viewPager = rootView?.findViewById(R.id.viewPager)
        viewPager?.apply {
            // The first child of a ViewPager2 is its internal RecyclerView, and setting its
            // overscroll mode to never turns off the edge glow when swiping past the first or last
            // page.
            getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
            // The limit is above the page count of two, so both pages are kept alive.
            offscreenPageLimit = 5
            adapter = FragmentTabAdapter(this@DebugTabFragment, fragments)
        }
        setupTabLayout()
    }

    fun addFragments() {
        // Both pages receive this fragment's arguments, so callLogData, consoleData and title all
        // come from the one Bundle.
        fragments.add(CallLogFragment().apply { arguments = this@DebugTabFragment.arguments })
        fragments.add(ConsoleLogFragment().apply { arguments = this@DebugTabFragment.arguments })
    }

    fun addTabTitles() {
        tabTitles.add("JSAPI调用记录")
        tabTitles.add("控制台输出")
    }

    /**
     * Registered on the tab strip, but every callback is empty, so tab changes do nothing beyond
     * what the mediator already does.
     */
    private class DebugTabListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
        }

    }

    private fun setupTabLayout() {
        tabLayout?.apply {
            viewPager?.let { tabMediator = TabLayoutMediator(this, it) { tab, position ->
                val title = tabTitles[position].toString()
                // Inflated with no parent, and the root of the layout has to be a TextView or this
                // cast throws.
                val viewHolder = LayoutInflater.from(this@DebugTabFragment.context).inflate(R.layout.item_debug_tab, null, false) as TextView
                viewHolder.text = title
                tab.customView = viewHolder
            }}
            // Called after the pager adapter was set in initUi, as attach requires, otherwise it
            // throws IllegalStateException.
            tabMediator?.attach()
            addOnTabSelectedListener(DebugTabListener())
        }
    }

    companion object {

    }
}
