/*
 * Queries the media store's artist table and maps each row to a TrackRecord, in the store's
 * default artist order. The overloads and the search only set the selection, arguments and limit
 * for the single query method. That method returns an empty list when the query gives no cursor.
 */
package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.media.TrackRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads artists from the media store: as TrackRecord with the artist id, name, number of albums
 * and number of songs.
 */
public class ArtistRepository {

    /**
     * getArtists reads these columns by index 0 to 3, so the column order must stay in step with
     * it.
     */
    public static final String[] PROJECTION = new String[]{MediaStore.Audio.Artists._ID,
            MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
            MediaStore.Audio.Artists.NUMBER_OF_TRACKS};

    public static List<TrackRecord> getArtists(Context context, String selection, String[] args, int limit) {
        List<TrackRecord> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            // A negative limit reads every row. Otherwise reading stops once the list holds limit
            // entries, and the count is checked before the cursor advances.
            while ((limit < 0 || artists.size() < limit) && cursor.moveToNext()) {
                artists.add(new TrackRecord(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
            cursor.close();
        }
        return artists;
    }

    public static List<TrackRecord> getArtists(Context context) {
        return getArtists(context, null, null, -1);
    }

    /**
     * Artists whose name holds the text, at most limit of them.
     */
    public static List<TrackRecord> searchArtists(Context context, String query, int limit) {
        // Wrapping the text in % makes "be" match any artist whose name contains "be"; a % or _ in
        // the text still acts as a wildcard.
        return getArtists(context, MediaStore.Audio.Artists.ARTIST + " LIKE ?", new String[]{"%" + query + "%"}, limit);
    }
}
