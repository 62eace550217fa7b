/*
 * Supplies ViewPager2 pages from a caller-built list of fragments, where page n is entry n of the
 * list. The list is shared with the caller. It is emptied when the adapter detaches from its
 * RecyclerView or when any page view detaches from the window, and after that getItemCount returns
 * zero.
 */
package app.contacts.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import java.util.List;

public class GroupFragmentPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;
    public final FragmentActivity activity;
    
    public GroupFragmentPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> mFragments) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
        this.fragments = mFragments;
    }
    
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the existing instance at this index rather than building a new one.
        return fragments.get(position);
    }
    
    @Override
    public int getItemCount() {
        return fragments.size();
    }
    
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (fragments != null) {
            fragments.clear();
        }
    }
    
    @Override
    public void onViewDetachedFromWindow(@NonNull FragmentViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (fragments != null) {
            fragments.clear();
        }
    }
}
