/*
 * Feeds a ViewPager from a list of fragments given at construction; a position indexes straight
 * into that list, and the page count is the list's size.
 */
package app.search.source;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pager adapter over a fixed list of fragments; pages learn they are shown through setUserVisibleHint. **/
public class FragmentListAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    @SuppressWarnings("deprecation")
    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        // In this mode all loaded pages stay resumed, and visibility is signalled only through
        // setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
