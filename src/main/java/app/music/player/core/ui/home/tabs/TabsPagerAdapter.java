/*
 * Serves the main screen's pages straight from a list of ready-made fragments, whose order and
 * size give the page order and count. getItem returns the same instance every time.
 * FragmentPagerAdapter asks for a page only when that page's fragment is not already added.
 */
package app.music.player.core.ui.home.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main screen's pages: one page per fragment of the list, in its order.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList<Fragment> fragments;

    public TabsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
