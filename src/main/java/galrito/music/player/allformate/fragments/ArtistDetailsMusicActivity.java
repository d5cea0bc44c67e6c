/*
 * Reuses the album screen for one artist: it queries songs whose artist id matches the artist_id
 * extra, sorted by title key, and titles the screen with the first song's artist.
 */
package galrito.music.player.allformate.fragments;

import android.provider.MediaStore;

import app.media.SongDetails;

import java.util.ArrayList;

/**
 * The songs of the artist in the "artist_id" extra, by title; a tap plays them from the tapped
 * song.
 */
public class ArtistDetailsMusicActivity extends AlbumDetailMusicActivity {

    @Override
    public ArrayList<SongDetails> loadSongs() {
        return querySongs(MediaStore.Audio.Media.ARTIST_ID, getIntent().getLongExtra("artist_id", -1),
                MediaStore.Audio.Media.TITLE_KEY);
    }

    @Override
    public String getHeader() {
        return songs.isEmpty() ? "" : songs.get(0).artist;
    }
}
