/*
 * Shows the device's albums as a two-column card grid inside the main pager. onCreateView inflates
 * the shared recycler layout, hides the fast scroller, sets an empty-state message and the grid
 * manager, then starts LoadAlbumsTask. The task builds an AlbumAdapter from AlbumRepository off
 * the main thread. Back on the UI thread it attaches the adapter and adds equal spacing around
 * each card.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AlbumAdapter;
import app.audio.AlbumRepository;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.widgets.BaseRecyclerView;
import galrito.music.player.allformate.widgets.FastScroller;

public class AlbumsFragment extends Fragment {

    public BaseRecyclerView recyclerView;
    public AlbumAdapter albumAdapter;
    public static int albumClickCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        FastScroller fastScroller = rootView.findViewById(R.id.fastscroller);
        fastScroller.setVisibility(View.GONE);

        recyclerView.setEmptyView(getActivity(), rootView.findViewById(R.id.list_empty), "No media found");

        setupGridLayout();

        // Loading starts only when getActivity() is non-null. Any exception raised while starting the task
        // is printed, and the view is still returned.
        try {
            if (getActivity() != null) {
                // The string argument is not read by doInBackground, and onPostExecute ignores the
                // "Executed" result.
                new LoadAlbumsTask().execute("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    public final void setupGridLayout() {
        // A span count of 2 puts two cards on each row; 9 albums give five rows, and the last row
        // holds one card.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * The task is an inner class, so it can write albumAdapter and read recyclerView; the
     * annotation silences lint's warning that it holds on to the fragment.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadAlbumsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                if (getActivity() != null) {
                    // If getActivity() is null or loading throws, albumAdapter keeps its previous value, and
                    // onPostExecute still attaches it.
                    albumAdapter = new AlbumAdapter(getActivity(), AlbumRepository.getAllAlbums(getActivity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // The adapter is attached here rather than in doInBackground, so the view change
            // happens on the UI thread once loading has finished.
            recyclerView.setAdapter(albumAdapter);

            // getActivity() is checked again because the fragment may have detached while loading,
            // and addSpacingDecoration dereferences it.
            if (getActivity() != null) {
                addSpacingDecoration();
            }
        }
    }

    public final void addSpacingDecoration() {
        // getDimensionPixelSize turns the dimension resource into whole pixels for the current
        // screen density.
        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        RecyclerView.ItemDecoration itemDecoration = new AlbumSpacingDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Gives every card the same offset on all four sides, so two neighbouring cards sit 2 ×
     * spacing apart while the grid edge gets 1 × spacing. With spacing 8 px that is 16 px between
     * cards and 8 px at the edges.
     */
    public static class AlbumSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public AlbumSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
