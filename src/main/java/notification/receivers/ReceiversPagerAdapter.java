/*
 * Serves a list of fragments and matching tab titles to a view pager, with both lists indexed by
 * the same position.
 */
package notification.receivers;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ReceiversPagerAdapter extends FragmentPagerAdapter {
	public List<Fragment> fragments;
	// Tabs标题
	public String[] titles;

	public ReceiversPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragmentList, String[] titleList) {
		super(fm);
		fragments = fragmentList;
		titles = titleList;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages. titles needs at least as many entries as fragments, since
		// getPageTitle indexes it directly.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}


	@NonNull
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	public void clearFragments() {
		if (fragments != null) {
			fragments.clear();
		}
	}
}
