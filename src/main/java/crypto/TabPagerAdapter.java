/*
 * Serves pager pages from two parallel lists, one of fragments and one of titles, which
 * addFragment fills together.
 */
package crypto;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerBase {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.fragments.size();
    }

    /**
     * Adding to both lists in one call keeps index i of each list pointing at the same page.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
