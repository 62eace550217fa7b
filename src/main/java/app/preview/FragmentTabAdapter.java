/*
 * Serves a list of fragments to a ViewPager by position. getCount reports zero once clearFragments
 * has dropped the list.
 */
package app.preview;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Tab+Fragment 的 PagerAdapter
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The list is the same instance the caller passed in, so clearing it empties the caller's list
     * too before the reference is dropped.
     */
    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}
