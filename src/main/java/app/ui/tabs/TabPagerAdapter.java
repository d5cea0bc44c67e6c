/*
 * Supplies a pager with one fragment per title: the first page shows VideoFoldersFragment and
 * every later page a new VideoFoldersFragment2. The titles array sets both the page count and each
 * tab's label.
 */
package app.ui.tabs;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragments.VideoFoldersFragment;
import app.ui.fragments.VideoFoldersFragment2;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public CharSequence[] titles;

    public TabPagerAdapter(FragmentManager fm, CharSequence[] titles) {
        super(fm);
        this.titles = titles;
    }

    // Creates the fragment shown on the given page.
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = new VideoFoldersFragment ();
                break;

            case 1:
                fragment = new VideoFoldersFragment2();
                 break;

            default:
                fragment = new VideoFoldersFragment2();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The titles length is the page count, and getPageTitle indexes the same array.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
