/*
 * Reuses the album screen for a playlist, loading its songs through PlaylistLoader.
 */
package galrito.music.player.allformate.fragments;

import app.audio.PlaylistLoader;
import app.media.SongDetails;

import java.util.ArrayList;

/**
 * The songs of the playlist in the "playlist_id" extra, titled "playlist_name"; a tap plays them
 * from the tapped song.
 */
public class PlaylistDetailActivity extends AlbumDetailMusicActivity {

    @Override
    public ArrayList<SongDetails> loadSongs() {
        return PlaylistLoader.getSongs(this, getIntent().getLongExtra("playlist_id", -1));
    }

    @Override
    public String getHeader() {
        // The title comes from the extra, not the songs, so an empty playlist still shows its
        // name; without the extra this is null.
        return getIntent().getStringExtra("playlist_name");
    }
}
