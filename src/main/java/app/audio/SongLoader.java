/*
 * Queries the media store's audio table with one shared projection and turns the rows into
 * SongDetails. Every query passes through getSongs(Cursor, int), which reads up to a limit and
 * closes the cursor. PlaylistLoader uses the same projection and MUSIC filter, with the first
 * column swapped, for playlist members and recently added songs.
 */
package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.media.SongDetails;
import app.player.events.AppPrefs;

import java.util.ArrayList;

/**
 * Reads songs from the media store's audio table.
 */
public class SongLoader {

    /**
     * getSong reads these columns by index. Reordering or inserting a column must be matched there
     * and in PlaylistLoader, which replaces column 0.
     */
    public static final String[] PROJECTION = new String[]{MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID};

    /**
     * Music only, and no untitled rows.
     */
    public static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''";

    /**
     * A song from the projection's columns.
     */
    public static SongDetails getSong(Cursor cursor) {
        // Index 0 gives the id, 7 the album id and 6 the artist id. Indexes 1 to 3 give the title,
        // artist and album, then 5 gives the track and 4 the duration, in the constructor's order.
        return new SongDetails(cursor.getLong(0), cursor.getLong(7), cursor.getLong(6), cursor.getString(1),
                cursor.getString(2), cursor.getString(3), cursor.getInt(5), cursor.getInt(4));
    }

    /**
     * The first limit songs of the query (all with a negative limit); a null cursor gives none.
     */
    public static ArrayList<SongDetails> getSongs(Cursor cursor, int limit) {
        ArrayList<SongDetails> songs = new ArrayList<>();
        if (cursor != null) {
            while ((limit < 0 || songs.size() < limit) && cursor.moveToNext()) {
                songs.add(getSong(cursor));
            }
            cursor.close();
        }
        return songs;
    }

    /**
     * Every song, in the sort order the song list stored.
     */
    public static ArrayList<SongDetails> getSongs(Context context) {
        // The sort order string from AppPrefs goes straight into the query as the ORDER BY clause.
        return getSongs(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MUSIC, null, AppPrefs.getInstance(context).getSortOrder()), -1);
    }

    /**
     * Songs whose title holds the text, at most limit of them.
     */
    public static ArrayList<SongDetails> searchSongs(Context context, String query, int limit) {
        // Results are ordered by TITLE_KEY, the store's sort key for titles, instead of the stored
        // sort order.
        return getSongs(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MUSIC + " AND " + MediaStore.Audio.Media.TITLE + " LIKE ?",
                new String[]{"%" + query + "%"}, MediaStore.Audio.Media.TITLE_KEY), limit);
    }

    /**
     * The song of the file at the path; one with id -1 when the media store has no such song.
     */
    public static SongDetails getSongFromPath(String path, Context context) {
        // A limit of 1 keeps only the first match when several rows share the path.
        ArrayList<SongDetails> songs = getSongs(context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null), 1);
        return songs.isEmpty() ? new SongDetails(-1, -1, -1, "", "", "", -1, -1) : songs.get(0);
    }
}
