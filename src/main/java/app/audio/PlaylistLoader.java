/*
 * Builds the playlist list from the media store's playlist table, optionally led by the auto
 * playlist, and turns any playlist id into songs through SongLoader. The auto playlist has no
 * table row. Its id sends getSongs to a date-filtered query of the audio table instead of a
 * playlist's member rows.
 */
package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.media.NamedId;
import app.media.SongDetails;

import galrito.music.player.allformate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads playlists and their songs from the media store. The auto playlist "Last added" (id
 * LAST_ADDED) holds the songs added in the last four weeks, newest first.
 */
public class PlaylistLoader {

    public static final long LAST_ADDED = -1;
    /**
     * This is in seconds, the unit of the media store's DATE_ADDED: 4 × 7 × 24 × 3600 = 2,419,200.
     */
    public static final long FOUR_WEEKS = 4 * 7 * 24 * 3600;

    /**
     * The playlists by name, after the auto playlist when it is shown.
     */
    public static List<NamedId> load(Context context, boolean showAutoPlaylists) {
        List<NamedId> playlists = new ArrayList<>();
        if (showAutoPlaylists) {
            playlists.add(new NamedId(LAST_ADDED, context.getString(R.string.last_added)));
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                playlists.add(new NamedId(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return playlists;
    }

    /**
     * The songs of a playlist in their play order, or of the auto playlist.
     */
    public static ArrayList<SongDetails> getSongs(Context context, long playlistId) {
        if (playlistId == LAST_ADDED) {
            // The cut-off is now in seconds less four weeks; at 1,700,000,000 s it is
            // 1,697,580,800.
            String since = String.valueOf(System.currentTimeMillis() / 1000 - FOUR_WEEKS);
            return SongLoader.getSongs(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    SongLoader.PROJECTION, SongLoader.MUSIC + " AND " + MediaStore.Audio.Media.DATE_ADDED + ">?",
                    new String[]{since}, MediaStore.Audio.Media.DATE_ADDED + " DESC"), -1);
        }
        // Member rows hold the song id in AUDIO_ID rather than _ID, so the first column is swapped
        // on a copy. The other columns keep SongLoader's order, so getSong can still read them by
        // index.
        String[] projection = SongLoader.PROJECTION.clone();
        projection[0] = MediaStore.Audio.Playlists.Members.AUDIO_ID;
        return SongLoader.getSongs(context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), projection, null, null,
                MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER), -1);
    }
}
