/*
 * Supplies ViewPager2 with a fixed list of fragments: page position is the list index and the page
 * count is the list size.
 */
package app.inspect.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentListAdapter<T : Fragment>(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val fragmentList: List<T>
) : FragmentStateAdapter(
    fragmentManager, lifecycle
) {

    /**
     * Uses the activity's own fragment manager and lifecycle.
     */
    constructor(fragmentActivity: FragmentActivity, fragmentList: List<T>) : this(
        fragmentActivity.supportFragmentManager, fragmentActivity.lifecycle, fragmentList
    )

    override fun createFragment(position: Int): T {
        // Returns the existing instance from the list instead of building a new fragment.
        return fragmentList[position]
    }

    override fun getItemCount(): Int = fragmentList.size

}
