/*
 * Pages a ViewPager through a fixed list of fragments in list order, taking page titles from an
 * optional parallel list.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Collection;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public static boolean isNullOrEmpty(Collection list) {
        return list == null || list.isEmpty();
    }


    @Override
    public int getCount() {
        // The page count comes from fragments alone, so a non-empty titles list needs an entry for
        // every position or getPageTitle throws.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With titles null or empty, every page gets an empty title.
        String title = "";
        if (!isNullOrEmpty(titles)) {
            title = titles.get(position);
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
