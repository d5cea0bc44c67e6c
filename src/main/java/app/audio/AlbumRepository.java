/*
 * Queries the media store's album table with a fixed projection and turns each row into a
 * TrackInfo, in the store's default album order. getAlbums is the common path, and the list and
 * search methods only supply the selection, arguments and limit. A query that returns no cursor
 * gives an empty list.
 */
package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.media.TrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads albums from the media store: as TrackInfo with the album id, album name, artist, number
 * of songs and first year; duration is unknown (-1).
 */
public class AlbumRepository {

    /**
     * The column order matters, because getAlbums reads the columns by index 0 to 4 in the order
     * of this array.
     */
    public static final String[] PROJECTION = new String[]{MediaStore.Audio.Albums._ID,
            MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,
            MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Albums.FIRST_YEAR};

    public static List<TrackInfo> getAlbums(Context context, String selection, String[] args, int limit) {
        List<TrackInfo> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            // A negative limit reads every row. The count is checked before moveToNext, so reading
            // stops at the limit without skipping a row; a limit of 3 gives the first three
            // albums.
            while ((limit < 0 || albums.size() < limit) && cursor.moveToNext()) {
                albums.add(new TrackInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getInt(4), -1));
            }
            cursor.close();
        }
        return albums;
    }

    public static List<TrackInfo> getAllAlbums(Context context) {
        return getAlbums(context, null, null, -1);
    }

    /**
     * Albums whose name holds the text, at most limit of them.
     */
    public static List<TrackInfo> searchAlbums(Context context, String query, int limit) {
        // The text goes in as a bound argument wrapped in % wildcards, so % or _ typed in the
        // query still act as wildcards.
        return getAlbums(context, MediaStore.Audio.Albums.ALBUM + " LIKE ?", new String[]{"%" + query + "%"}, limit);
    }
}
