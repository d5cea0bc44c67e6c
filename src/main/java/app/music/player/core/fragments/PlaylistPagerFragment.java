/*
 * Each page inflates one grid card and fills it through PlaylistAdapter.bind, so it shows the same
 * name, song count and tap action as the grid adapter. The page index comes from the arguments set
 * in newInstance, which are kept when the fragment is re-created.
 */
package app.music.player.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.adapters.PlaylistAdapter;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.fragments.SongsPlaylistActivity;

/**
 * One page of the playlist pager: the card of the playlist at its index in the activity's list.
 */
public class PlaylistPagerFragment extends Fragment {

    public static PlaylistPagerFragment newInstance(int pageNumber) {
        PlaylistPagerFragment fragment = new PlaylistPagerFragment();
        Bundle args = new Bundle();
        args.putInt("pageNumber", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_song_album_grid, container, false);
        // The host must be a SongsPlaylistActivity whose playlists list is filled before pages are
        // created, and the index must lie within that list.
        SongsPlaylistActivity activity = (SongsPlaylistActivity) getActivity();
        PlaylistAdapter.bind(activity, rootView, activity.playlists.get(getArguments().getInt("pageNumber")));
        return rootView;
    }
}
