/*
 * Shows one view per now-playing style and keeps each view's selected state in step with the
 * stored choice. onCreateView pairs each view with a style by matching index in the two arrays and
 * gives each a click that stores that style's name. setStyle then sets the recreate flag in
 * AppPrefs and refreshes the marks.
 */
package app.media.player.core.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.player.events.AppPrefs;

import galrito.music.player.allformate.R;

/**
 * The now-playing styles to pick from. A pick is stored under "nowplaying_fragment_id" in prefs
 * "fragment_id" and marks the now-playing screen for recreation; the stored style shows selected.
 */
public class StyleSelectorFragment extends Fragment {

    public static final String[] STYLES = {"theme1", "theme2", "theme3"};
    /**
     * This has the same length and order as STYLES: index i pairs a style name with its view id.
     */
    public static final int[] STYLE_VIEWS = {R.id.style_theme1, R.id.style_theme2, R.id.style_theme3};

    public SharedPreferences preferences;
    public View[] styleViews = new View[STYLES.length];

    public static StyleSelectorFragment newInstance(String what) {
        StyleSelectorFragment fragment = new StyleSelectorFragment();
        Bundle args = new Bundle();
        args.putString("what", what);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_style_selector, container, false);
        // The preferences are opened before the loop, so the updateSelection call at the end can
        // read them.
        preferences = getActivity().getSharedPreferences("fragment_id", Context.MODE_PRIVATE);
        for (int i = 0; i < STYLES.length; i++) {
            final String style = STYLES[i];
            styleViews[i] = rootView.findViewById(STYLE_VIEWS[i]);
            // Each lambda captures the style of its own loop pass, so every view stores its own
            // name.
            styleViews[i].setOnClickListener(v -> setStyle(style));
        }
        updateSelection();
        return rootView;
    }

    public void setStyle(String style) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // updateSelection just after this already reads the new style.
        preferences.edit().putString("nowplaying_fragment_id", style).apply();
        AppPrefs.getInstance(getActivity()).setRecreateNeeded(true);
        updateSelection();
    }

    /** Marks the stored style, "theme2" when none is stored (the now-playing screen's default). */
    public void updateSelection() {
        String current = preferences.getString("nowplaying_fragment_id", "theme2");
        for (int i = 0; i < STYLES.length; i++) {
            styleViews[i].setSelected(STYLES[i].equals(current));
        }
    }
}
