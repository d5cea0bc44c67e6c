/*
 * Hosts the music section as a tabbed pager of songs, albums and artists, and remembers which tab
 * opens first. onAttach and onCreate capture a context and the AppPrefs instance. onCreateView
 * looks up the tab bar, pager, toolbar and the activity's drawer, and onViewCreated links the
 * tabs, builds the three pages and selects the saved start page. When the "last opened" option is
 * on, onPause writes the current tab back to AppPrefs, and onViewCreated reads it the next time. A
 * page listener shows the activity's sort button only on the songs tab.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import app.player.events.AppPrefs;

import galrito.music.player.allformate.R;

import java.util.ArrayList;
import java.util.List;

public class MainPagerFragment extends Fragment implements View.OnClickListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public AppPrefs settings;
    public Context context;

    @Override
    public void onPause() {
        super.onPause();
        // With "last opened" on, leaving while on Artists stores 2, and the next onViewCreated
        // opens page 2. With it off, the page chosen in settings is left untouched.
        if (settings.isLastOpened()) {
            settings.setStartPage(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach normally fills context first; getActivity() is used only when it did not.
        if (context == null) {
            this.context = getActivity();
        }

        settings = AppPrefs.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_player_main, container, false);
        initViews(view);
        return view;
    }

    public final void initViews(View rootView) {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        // The drawer belongs to the host activity's layout, not to this fragment's view, so it is
        // found through getActivity().
        drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    public final void setupViewPager(ViewPager viewPager) {
        // The page order is a contract. SettingsFragment maps songs to 0, albums to 1 and artists
        // to 2, and onPageSelected treats position 0 as the songs page.
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
        // The child fragment manager ties the three page fragments to this fragment's lifecycle
        // rather than to the activity's.
        adapter.addFragment(new SongsFragment(), "Songs");
        adapter.addFragment(new AlbumsFragment(), "Albums");
        adapter.addFragment(new ArtistsFragment(), "Artists");
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The sort button only applies to the songs page
                if (position == 0)
                    getActivity().findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
                 else
                    getActivity().findViewById(R.id.btn_more).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout.setupWithViewPager(viewPager);
        if (viewPager != null) {
            setupViewPager(viewPager);
            // A limit of 2 keeps up to two pages on each side of the current one. With three pages
            // none is destroyed when switching: from Songs (0), Albums (1) and Artists (2) both
            // stay loaded.
            viewPager.setOffscreenPageLimit(2);
        }

        // The stored start page is applied only after the adapter exists; the values 0, 1 and 2
        // match the order in which setupViewPager adds the pages.
        viewPager.setCurrentItem(settings.getStartPage());

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Keeps pages and titles in two parallel lists filled together by addFragment, so index i in
     * each list refers to the same page. getItem returns the stored instance instead of creating a
     * new one.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String> fragmentTitles = new ArrayList<>();


        public MainPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitles.add(title);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }
    }
}
