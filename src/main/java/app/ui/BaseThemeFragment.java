/*
 * Shared logic of the now-playing theme fragments. bindViews finds the common controls and wires
 * play, next and previous to MusicUtils. Every playback callback from the hosting activity runs
 * updateSongInfo, which refreshes the texts, restarts the progress loop and loads art only when
 * the album changes. The subclass supplies the repeat and shuffle icons and may take the loaded
 * bitmap. A subclass calls bindViews before setupAlbumArt, because updateSongInfo uses the bound
 * views.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.callbacks.PlaybackCallback;
import app.playback.MusicUtils;
import app.player.events.MediaUtils;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.BaseMusicActivity;

/**
 * Base of the now-playing styles: the controls of the theme's layout drive MusicUtils, and the
 * song's texts, album art and progress refresh on every playback change of the hosting activity.
 */
public abstract class BaseThemeFragment extends Fragment implements PlaybackCallback {

    public ImageView repeatButton, shuffleButton, playPauseButton, nextButton, previousButton;
    public TextView songTitle, songArtist;
    public ProgressBar songProgress;
    /** The view given to setupAlbumArt; an ImageView shows the art itself. */
    public View albumArtView;
    /** Album of the art last requested, so a refresh within one album loads nothing again. */
    public long albumId = -1;
    /**
     * Bound to the main looper, so progressUpdater always runs on the UI thread and may touch the
     * progress bar.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Moves the progress once a second while playing. */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Each updateSongInfo calls run() directly, so any pending post is dropped first;
            // otherwise every playback change would start one more once-a-second chain.
            handler.removeCallbacks(this);
            // The maximum is set on every tick because the duration changes with the song.
            songProgress.setMax((int) MusicUtils.duration());
            songProgress.setProgress((int) MusicUtils.position());
            if (MusicUtils.isPlaying()) {
                // When playback is paused or stopped the chain ends here, and the next playback
                // callback starts it again through updateSongInfo.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public abstract void updateRepeatIcon();

    public abstract void updateShuffleIcon();

    /** The current song's art, each time a new one is loaded; themes without use leave it empty. */
    public void onAlbumArtLoaded(Bitmap bitmap) {
    }

    /** Registers for the hosting activity's playback changes, until the view is destroyed. */
    public void setupControls() {
        ((BaseMusicActivity) getActivity()).addListener(this);
    }

    public void bindViews(View rootView) {
        repeatButton = rootView.findViewById(R.id.repeat);
        shuffleButton = rootView.findViewById(R.id.shuffle);
        playPauseButton = rootView.findViewById(R.id.play_pause);
        nextButton = rootView.findViewById(R.id.next);
        previousButton = rootView.findViewById(R.id.previous);
        songTitle = rootView.findViewById(R.id.song_title);
        songArtist = rootView.findViewById(R.id.song_artist);
        songProgress = rootView.findViewById(R.id.song_progress);
        // Repeat and shuffle get no click handler here; the subclass owns them and their icons.
        playPauseButton.setOnClickListener(v -> MusicUtils.playOrPause());
        nextButton.setOnClickListener(v -> MusicUtils.next());
        previousButton.setOnClickListener(v -> MusicUtils.previous());
        updateRepeatIcon();
        updateShuffleIcon();
        updateSongInfo();
    }

    /**
     * The art is loaded at once if the album differs from albumId. Because albumId starts at -1,
     * the first call loads unless the service reports -1.
     */
    public void setupAlbumArt(View view) {
        albumArtView = view;
        updateSongInfo();
    }

    /** Shows the service's song: title, artist, play state, progress and, for a new album, its art. */
    public void updateSongInfo() {
        songTitle.setText(MusicUtils.getTitle());
        songArtist.setText(MusicUtils.getArtist());
        playPauseButton.setImageResource(MusicUtils.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // This updates the bar now and, while playing, keeps it moving.
        progressUpdater.run();
        // If a theme has no art view, no image is ever requested. If the album is the same, the
        // art already shown stays.
        if (albumArtView != null && MusicUtils.getAlbumId() != albumId) {
            albumId = MusicUtils.getAlbumId();
            String uri = MediaUtils.getAlbumArtUri(albumId).toString();
            // The art is cached in memory, and the old image is cleared before loading. A failed
            // load shows the default logo.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnFail(R.drawable.music_default_logo).resetViewBeforeLoading(true).build();
            ImageLoadingListener listener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loader calls this only on success, so onAlbumArtLoaded never receives a
                    // failed load.
                    onAlbumArtLoaded(loadedImage);
                }
            };
            // An ImageView is filled by the loader. Any other view only gets the bitmap, through
            // the listener and onAlbumArtLoaded.
            if (albumArtView instanceof ImageView) {
                ImageLoader.getInstance().displayImage(uri, (ImageView) albumArtView, options, listener);
            } else {
                ImageLoader.getInstance().loadImage(uri, options, listener);
            }
        }
    }

    @Override
    public void onPlaybackStarted() {
        updateSongInfo();
    }

    @Override
    public void onPlaybackPaused() {
        updateSongInfo();
    }

    @Override
    public void onPlaybackStopped() {
        updateSongInfo();
    }

    @Override
    public void onDestroyView() {
        // The pending tick is dropped so that it cannot update a progress bar whose view has been
        // destroyed.
        handler.removeCallbacks(progressUpdater);
        // A replaced style's fragment no longer follows the song changes.
        ((BaseMusicActivity) getActivity()).listeners.remove(this);
        super.onDestroyView();
    }
}
