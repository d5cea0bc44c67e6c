/*
 * Lists the backgrounds held in the static MainActivity.themeBackgrounds in a two-column grid,
 * with a check on the enabled one. A tap goes to selectTheme, which stores the index, moves the
 * enabled flag, loads the image into the static MainActivity.themeBackgroundView and redraws the
 * grid so the check moves. The adapter reads the static list directly, so the list must be filled
 * before the page is shown.
 */
package app.music.player.core.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.media.PlayerState;
import app.player.events.AppPrefs;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;

/**
 * The theme page: a grid of MainActivity.themeBackgrounds. A pick is stored as the AppPrefs theme
 * index, marked as the one enabled entry and shown darkened in MainActivity.themeBackgroundView.
 */
public class ThemeFragment extends Fragment {

    public RecyclerView recyclerView;
    public ThemeAdapter adapter;

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        recyclerView = view.findViewById(R.id.theme_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new ThemeAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void selectTheme(int position) {
        AppPrefs.load(getActivity());
        AppPrefs.setThemeIndex(position);
        for (PlayerState state : MainActivity.themeBackgrounds) {
            // Every entry is cleared before one is set, so after a tap exactly one entry is
            // enabled: picking 3 after 1 clears 1 and sets 3.
            state.setEnabled(false);
        }
        MainActivity.themeBackgrounds.get(position).setEnabled(true);
        // Shown as MainActivity shows the stored one: centre-cropped under the same dark filter.
        Glide.with(this)
                .load(MainActivity.themeBackgrounds.get(position).getImageResource())
                .apply(new RequestOptions().centerCrop())
                .into(MainActivity.themeBackgroundView);
        // The filter is set on the view itself, so it also covers whatever Glide draws there
        // later.
        MainActivity.themeBackgroundView.setColorFilter(0x88000000, PorterDuff.Mode.SRC_ATOP);
        // A full refresh is used because both the card that loses the check and the card that
        // gains it change.
        adapter.notifyDataSetChanged();
    }

    public class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            PlayerState state = MainActivity.themeBackgrounds.get(position);
            holder.background.setImageResource(state.getImageResource());
            // The check follows each entry's enabled flag, so the card shown checked is whichever
            // one selectTheme last enabled.
            holder.check.setVisibility(state.isEnabled() ? View.VISIBLE : View.GONE);
            // The position is read when the tap happens rather than at bind time, because holders
            // are recycled across positions.
            holder.itemView.setOnClickListener(v -> selectTheme(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return MainActivity.themeBackgrounds.size();
        }
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView background, check;

        public ThemeViewHolder(View view) {
            super(view);
            background = view.findViewById(R.id.theme_background);
            check = view.findViewById(R.id.theme_check);
        }
    }
}
