/*
 * Builds the intents and fragments for moving between music screens. Album and artist detail
 * screens get their id as a long extra keyed album_id or artist_id, now playing needs no extra,
 * and the style selector gets the kind of style to pick. getNowPlayingFragment maps a stored style
 * name to one of three fragment classes.
 */
package app.player.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.ui.ThemeOneFragment;
import app.ui.ThemeThreeFragment;
import app.ui.ThemeTwoFragment;

import galrito.music.player.allformate.activities.SongNowPlayingMusicActivity;
import galrito.music.player.allformate.activities.StyleSelectorActivity;
import galrito.music.player.allformate.fragments.AlbumDetailMusicActivity;
import galrito.music.player.allformate.fragments.ArtistDetailsMusicActivity;

/**
 * Opens the music screens: an album's or an artist's songs, now playing and the style selector.
 */
public class AlbumArtNavigator {

    public static void navigateToAlbum(Activity activity, long albumId) {
        // The id travels as a long extra under album_id, so the detail screen must read that key
        // with a long getter.
        activity.startActivity(new Intent(activity, AlbumDetailMusicActivity.class).putExtra("album_id", albumId));
    }

    public static void navigateToArtist(Activity activity, long artistId) {
        activity.startActivity(new Intent(activity, ArtistDetailsMusicActivity.class).putExtra("artist_id", artistId));
    }

    public static void openNowPlaying(Activity activity) {
        activity.startActivity(new Intent(activity, SongNowPlayingMusicActivity.class));
    }

    /**
     * The now-playing fragment of a stored style: "theme1", "theme3", else the theme2 default.
     */
    public static Fragment getNowPlayingFragment(String style) {
        // Calls equals on the constant, so a null style falls through to the theme2 default
        // instead of throwing.
        if ("theme1".equals(style)) {
            return new ThemeOneFragment();
        } else if ("theme3".equals(style)) {
            return new ThemeThreeFragment();
        }
        return new ThemeTwoFragment();
    }

    /**
     * StyleSelectorActivity for the style kind, which it reads from "style_selector_what".
     */
    public static Intent getStyleSelectorIntent(Context context, String what) {
        return new Intent(context, StyleSelectorActivity.class).putExtra("style_selector_what", what);
    }
}
