/*
 * Hosts the video section as a two-tab pager labelled "All videos" and "Folders", built from
 * TabPagerAdapter with this fragment's child fragment manager. onAttach and onCreate settle the
 * context. Each time the fragment is created, onCreate also writes playersetting = VideoSetting
 * into the SETTING_PREF preferences. onCreateView finds the pager, tabs and a search recycler,
 * then attaches the adapter, selects the first tab and links the tab bar.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ui.tabs.TabPagerAdapter;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.widgets.BaseRecyclerView;

public class VideoTabsFragment extends Fragment {

    /**
     * viewPager is static, so each new instance's initViews overwrites the single value shared by
     * all instances and reachable as VideoTabsFragment.viewPager.
     */
    public static ViewPager viewPager;
    public TabLayout tabLayout;
    public BaseRecyclerView recyclerView;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach normally sets context first. getActivity() is only the fallback when it did not.
        if (context == null) {
            this.context = getActivity();
        }

        // MODE_PRIVATE limits the file to this app; apply saves the edit in the background and
        // returns nothing.
        preferences = this.context.getSharedPreferences("SETTING_PREF", android.content.Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        preferencesEditor.putString("playersetting", "VideoSetting");
        preferencesEditor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player_base, container, false);
        initViews(view);

        // This array fixes the tab labels and is handed to TabPagerAdapter.
        CharSequence[] titles = {"All videos", "Folders"};

        // The child fragment manager scopes the tab pages to this fragment's lifecycle.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    public final void initViews(View rootView) {
        VideoTabsFragment.viewPager =  rootView.findViewById(R.id.viewpager);
        tabLayout =  rootView.findViewById(R.id.vid_tabs);
        recyclerView =  rootView.findViewById(R.id.rv_search_videos);
        // The search recycler gets a vertical linear layout; this class attaches no adapter to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
}
