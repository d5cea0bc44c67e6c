/*
 * Lists every song in a vertical list with a fast scroller, and drives sorting from a button that
 * lives in the host activity. onCreateView sets up the recycler, attaches a sort popup to the
 * activity's btn_more, starts LoadSongsTask to build the SongAdapter off the main thread, and
 * registers with BaseMusicActivity. Choosing a sort option saves a sort string in AppPrefs and
 * calls loadSongs, which fetches the songs again and pushes them into the existing adapter.
 * settings is filled in onCreate and must exist before any menu click.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.SongAdapter;
import app.audio.SongLoader;
import app.callbacks.PlaybackCallback;
import app.media.SongDetails;
import app.player.events.AppPrefs;
import app.ui.recycler.DividerItemDecoration;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.BaseMusicActivity;
import galrito.music.player.allformate.widgets.BaseRecyclerView;
import galrito.music.player.allformate.widgets.FastScroller;

import java.util.ArrayList;

/**
 * Song list page. It implements PlaybackCallback so rows redraw when playback pauses, and it
 * registers itself with BaseMusicActivity in onCreateView.
 */
public class SongsFragment extends Fragment implements PlaybackCallback {

    public BaseRecyclerView recyclerView;
    public AppPrefs settings;
    public ImageView moreButton;
    public SongAdapter songAdapter;

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onPlaybackPaused() {
        // A pause can arrive before LoadSongsTask has built the adapter, hence the null check;
        // notifyDataSetChanged rebinds every row.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppPrefs.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        // btn_more is looked up on getActivity(), not rootView. MainPagerFragment shows the same button only
        // on page 0.
        moreButton = getActivity().findViewById(R.id.btn_more);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyView(getActivity(), rootView.findViewById(R.id.list_empty), "No media found");

        FastScroller fastScroller = rootView.findViewById(R.id.fastscroller);
        // The fast scroller is bound to this recycler and, unlike on the album and artist pages,
        // stays visible.
        fastScroller.setRecyclerView(recyclerView);


        // setOnClickListener replaces any earlier listener on the shared button, so it acts for
        // whichever SongsFragment view was created last.
        moreButton.setOnClickListener(v -> {
            androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(getActivity(), moreButton);

            popupMenu.getMenuInflater().inflate(R.menu.song_sort_by, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(item -> {
                // Each case stores a sort string and reloads. The order reaches the loader only
                // through AppPrefs, because loadSongs passes SongLoader.getSongs nothing but the
                // activity. Unknown items return false so the popup does not consume them.
                switch (item.getItemId()) {
                    case R.id.menu_sort_by_az:
                        settings.setSortOrder("title_key");
                        loadSongs();
                        return true;
                    case R.id.menu_sort_by_za:
                        settings.setSortOrder("title_key DESC");
                        loadSongs();
                        return true;
                    case R.id.menu_sort_by_artist:
                        settings.setSortOrder("artist");
                        loadSongs();
                        return true;
                    case R.id.menu_sort_by_album:
                        settings.setSortOrder("album");
                        loadSongs();
                        return true;
                    case R.id.menu_sort_by_year:
                        settings.setSortOrder("year DESC");
                        loadSongs();
                        return true;
                    case R.id.menu_sort_by_duration:
                        settings.setSortOrder("duration DESC");
                        loadSongs();
                        return true;
                    default:
                        return false;

                }
            });

            popupMenu.show();
        });

        try {
            // The string argument is not read by doInBackground.
            new LoadSongsTask().execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((BaseMusicActivity) getActivity()).addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // onCreateView adds the fragment again for its next view.
        ((BaseMusicActivity) getActivity()).listeners.remove(this);
        super.onDestroyView();
    }

    /**
     * This reloads into the existing adapter. It requires songAdapter to have been created by
     * LoadSongsTask; the songs are handed to it on the UI thread in onPostExecute.
     */
    public final void loadSongs() {
        // The fetch runs off the main thread, while setSongs and notifyDataSetChanged run in
        // onPostExecute on the UI thread, so the adapter's list is swapped only where the recycler
        // reads it.
        new AsyncTask<Void, Void, ArrayList<SongDetails>>() {
            @Override
            public ArrayList<SongDetails> doInBackground(Void... voids) {
                return SongLoader.getSongs(getActivity());
            }

            @Override
            public void onPostExecute(ArrayList<SongDetails> songs) {
                songAdapter.setSongs(songs);
                songAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * An inner class, so it can write songAdapter and read recyclerView; the annotation silences
     * lint's warning about it holding the fragment.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {
            // songAdapter is written from the background thread, and AsyncTask runs onPostExecute
            // only after doInBackground returns, so the read there sees this value.
            if (getActivity() != null) {
                // getActivity() must be an AppCompatActivity for this cast to succeed.
                songAdapter = new SongAdapter((AppCompatActivity) getActivity(), SongLoader.getSongs(getActivity()), false, false);
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // If getActivity() was null during the background step, whatever songAdapter already
            // held is attached here.
            recyclerView.setAdapter(songAdapter);

            if (getActivity() != null) {
                // Each view has a new recycler, so each LoadSongsTask adds one divider; loadSongs
                // reuses the adapter and adds none.
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            }
        }
    }
}
