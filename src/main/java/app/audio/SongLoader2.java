/*
 * Reads every row of a SongCursor into a list of SongDetails, in the order of the cursor's song id
 * list, and closes the cursor afterwards.
 */
package app.audio;

import android.content.Context;

import app.media.SongDetails;

import java.util.ArrayList;
import java.util.List;

public class SongLoader2 {
    public static List<SongDetails> querySongs(Context context) {
        final List<SongDetails> items = new ArrayList<>();
        final SongCursor cursor = new SongCursor(context);
        // An empty song list makes moveToFirst return false, so the result is an empty list.
        if (cursor.moveToFirst()) {
            do {
                // Indexes follow SongCursor.columns: 6 is the track number and 7 the artist id.
                final long id = cursor.getLong(0);
                final String title = cursor.getString(1);
                final String artist = cursor.getString(2);
                final long albumId = cursor.getLong(3);
                final String album = cursor.getString(4);
                final int duration = cursor.getInt(5);
                final long artistId = cursor.getInt(7);
                final int track = cursor.getInt(6);
                items.add(new SongDetails(id, albumId, artistId, title, artist, album, duration, track));
            } while (cursor.moveToNext());
        }

        // Cleanup the cursor, then return
        cursor.close();
        return items;
    }

}
