/*
 * Player screen for the first theme: it inflates its layout, binds the base fragment's controls
 * and paints the header with a blurred copy of the album art. The repeat and shuffle icons follow
 * PlaybackController's current modes, and each click toggles a mode there and then redraws both
 * icons. Album art arrives through onAlbumArtLoaded and is blurred on a background thread by
 * AlbumArtTask. The result is set on headerView on the main thread, so onCreateView must bind
 * headerView before any art is delivered.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import galrito.music.player.allformate.R;

import app.playback.PlaybackController;
import app.player.events.BitmapBlurUtils;

public class ThemeOneFragment extends BaseThemeFragment {

    public FrameLayout headerView;

    @Override
    public void updateRepeatIcon() {

        // Mode 0 shows the repeart drawable and mode 1 shows repeat_theme1; any other value keeps
        // the existing icon. Each call installs a fresh click listener that toggles repeat and
        // then redraws both buttons.
        if (repeatButton != null && getActivity() != null) {
            if (PlaybackController.getRepeatMode() == 0) {
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.repeart));
            } else if (PlaybackController.getRepeatMode() == 1) {
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.repeat_theme1));
            }
            repeatButton.setOnClickListener(v -> {
                PlaybackController.toggleRepeat();
                updateRepeatIcon();
                updateShuffleIcon();
            });
        }
    }

    @Override
    public void updateShuffleIcon() {
        if (shuffleButton != null && getActivity() != null) {
            if (PlaybackController.getShuffleMode() == 0) {
                shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle));
            } else {
                shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_theme1));
            }

            shuffleButton.setOnClickListener(v -> {
                PlaybackController.toggleShuffle();
                updateShuffleIcon();
                updateRepeatIcon();
            });
        }
    }

    @Override
    public void onAlbumArtLoaded(Bitmap bitmap) {
        // Runs the blur off the main thread through AlbumArtTask, passing 6 to
        // BitmapBlurUtils.blur.
        new AlbumArtTask().execute(bitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme1, container, false);
        setupControls();
        bindViews(rootView);
        headerView = rootView.findViewById(R.id.headerView);
        setupAlbumArt(headerView);
        return rootView;
    }

    public class AlbumArtTask extends AsyncTask<Bitmap, Void, Drawable> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(Bitmap... bitmaps) {
            Drawable retDrawable = null;
            try {
                // A failed blur prints its stack trace and leaves the result null, so
                // onPostExecute then clears the header background.
                retDrawable = BitmapBlurUtils.blur(bitmaps[0], getActivity(), 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retDrawable;
        }

        @Override
        public void onPostExecute(Drawable result) {
            headerView.setBackground(result);
        }
    }

}
