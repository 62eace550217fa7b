package app.debuginfo.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 pages hosted in the child fragment manager of [host]: page i is fragments[i], handed
 * out as built by the caller.
 */
class FragmentTabAdapter<T : Fragment>(host: Fragment, private val fragments: List<T>) :
    FragmentStateAdapter(host) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
