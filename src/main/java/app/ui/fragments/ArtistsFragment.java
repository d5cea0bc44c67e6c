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

/**
 * Artist grid page, built the same way as the album grid.
 */
public class ArtistsFragment extends Fragment {

    public BaseRecyclerView recyclerView;
    public ArtistAdapter artistAdapter;

    @Override
    public void o0(@Nullable Bundle savedInstanceState) {
        super.o0(savedInstanceState);
        A1(true);
    }

    @Override
    public void u0(Bundle savedInstanceState) {
        super.u0(savedInstanceState);
    }

    @Nullable
    @Override
    public View y0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        FastScroller fastScroller = rootView.findViewById(R.id.fastscroller);
        // The grid hides its fast scroller, as the album grid does.
        fastScroller.setVisibility(View.GONE);

        recyclerView.setEmptyView(q(), rootView.findViewById(R.id.list_empty), "No media found");

        setupGridLayout();

        try {
            if (q() != null) {
                // The task starts only when q() is non-null. Exceptions thrown while starting it
                // are printed, not rethrown.
                new LoadArtistsTask().execute("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    public final void setupGridLayout() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(q(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadArtistsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                if (q() != null) {
                    // If loading throws or q() is null, artistAdapter is not assigned here.
                    artistAdapter = new ArtistAdapter(q(), ArtistRepository.getArtists(q()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // The adapter is attached only if the background load produced one. Otherwise the
            // RecyclerView is left without an adapter.
            if (artistAdapter != null) {
                // Stable ids must be set before the adapter is attached. RecyclerView.Adapter
                // throws if this changes while observers are registered.
                artistAdapter.setHasStableIds(true);
                recyclerView.setAdapter(artistAdapter);
            }

            if (q() != null) {
                addSpacingDecoration();
            }
        }
    }

    public final void addSpacingDecoration() {
        // This reuses the album grid's spacing dimension, so both grids get identical gaps.
        int spacing = q().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        RecyclerView.n itemDecoration = new ArtistSpacingDecoration(spacing);
        recyclerView.h(itemDecoration);
    }

    public static class ArtistSpacingDecoration extends RecyclerView.n {
        public final int spacing;

        public ArtistSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void e(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.y state) {
            // Equal padding on all sides doubles the gap between neighbours. For example, 8px
            // gives 16px between cards and 8px at the edges.
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
