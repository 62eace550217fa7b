package app.notice.read;

import androidx.fragment.app.A_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.v_2;

import java.util.List;

public class ReceiversPagerAdapter extends A_2 {

    public List<Fragment> fragments;
    public String[] titles;

    public ReceiversPagerAdapter(v_2 fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment p(int position) {
        return fragments.get(position);
    }

    @Override
    public int c() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence e(int position) {
        return titles[position];
    }

    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
        }
    }
}
