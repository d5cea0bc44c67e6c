/*
 * Shows the device's artists as a two-column grid in the main pager, using the same
 * load-then-attach flow as the albums page. onCreateView prepares the recycler, hides the fast
 * scroller and starts LoadArtistsTask, whose background step builds an ArtistAdapter from
 * ArtistRepository. On the UI thread the adapter is attached only if it was built, with stable ids
 * turned on, and card spacing is added. The fragment also asks for an options menu once its
 * activity is created.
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

import app.adapters.ArtistAdapter;
import app.audio.ArtistRepository;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.widgets.BaseRecyclerView;
import galrito.music.player.allformate.widgets.FastScroller;

public class ArtistsFragment extends Fragment {

    public BaseRecyclerView recyclerView;
    public ArtistAdapter artistAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Declares that this fragment contributes to the options menu; the class overrides no menu
        // callbacks, so the call only sets the flag.
        setHasOptionsMenu(true);
    }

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

        try {
            if (getActivity() != null) {
                // The task starts only when getActivity() is non-null. Exceptions thrown while starting it
                // are printed, not rethrown.
                new LoadArtistsTask().execute("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    public final void setupGridLayout() {
        // Two spans per row, the same grid shape as the albums page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * An inner class, so it can write artistAdapter and read recyclerView; the annotation silences
     * lint's warning about it holding the fragment.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadArtistsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                if (getActivity() != null) {
                    // If loading throws or getActivity() is null, artistAdapter is not assigned here.
                    artistAdapter = new ArtistAdapter(getActivity(), ArtistRepository.getArtists(getActivity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // The null check skips attaching when the background step failed or found no activity,
            // which leaves the recycler without an adapter.
            if (artistAdapter != null) {
                // setHasStableIds has to run before setAdapter registers the RecyclerView as an
                // observer, because RecyclerView.Adapter rejects the change once observers exist.
                // It also requires getItemId to return a fixed, unique id for each artist.
                artistAdapter.setHasStableIds(true);
                recyclerView.setAdapter(artistAdapter);
            }

            // The activity is checked again because addSpacingDecoration reads resources through
            // getActivity().
            if (getActivity() != null) {
                addSpacingDecoration();
            }
        }
    }

    public final void addSpacingDecoration() {
        // Reuses the album grid spacing dimension, so both grids have the same gaps.
        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        RecyclerView.ItemDecoration itemDecoration = new ArtistSpacingDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Same offsets as the album decoration: spacing on every side of each card, so neighbours are
     * 2 × spacing apart. With 12 px that gives 24 px between cards and 12 px at the grid edge.
     */
    public static class ArtistSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public ArtistSpacingDecoration(int spacing) {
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
