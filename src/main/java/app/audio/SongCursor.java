/*
 * Presents the songs whose ids MusicUtils.getSongIds returns as a cursor, in that list's order,
 * backed by one media store query on the external audio table. loadSongs queries every listed id
 * in a single IN clause sorted by _ID and records the returned ids in foundIds. It drops ids the
 * store no longer has through MusicUtils.removeTrack. onMove then maps each position of the id
 * list to a row of the backing cursor, and the getters read from that row.
 */
package app.audio;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import app.playback.MusicUtils;

import java.util.Arrays;

public class SongCursor extends AbstractCursor {
    public final Context context;

    /**
     * Positions in this array are the column indexes the getters receive; SongLoader2 reads
     * indexes 0 to 7 by these positions.
     */
    public static final String[] columns = new String[]{BaseColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.TRACK, MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.Audio.AudioColumns.TRACK};
    /**
     * Ids the query returned, ascending because the query sorts by _ID, which is what lets
     * loadSongs and onMove binary search it.
     */
    public long[] foundIds;
    /**
     * Song ids in the order MusicUtils.getSongIds gives them; position n of this cursor stands for
     * songIds[n].
     */
    public long[] songIds;
    public Cursor cursor;
    /**
     * Number of listed songs, reported by getCount; it is set to 0 when the query returns null.
     */
    public int rowCount;

    public SongCursor(Context context) {
        this.context = context;
        loadSongs();
    }

    /**
     * Closes any earlier backing cursor before replacing it, so requery can call this again and
     * again. With an empty id list it returns with cursor null and rowCount 0.
     */
    public final void loadSongs() {
        if (cursor != null) cursor.close();
        cursor = null;
        songIds = MusicUtils.getSongIds();
        rowCount = songIds.length;

        if (rowCount == 0) {
            return;
        }

        StringBuilder where = new StringBuilder();
        where.append(BaseColumns._ID + " IN (");
        for (int i = 0; i < rowCount; i++) {
            where.append(songIds[i]);
            if (i < rowCount - 1) {
                where.append(",");
            }
        }
        where.append(")");
        // Example: songIds {7,3,9} gives the selection _id IN (7,3,9), and sorting by _ID returns
        // rows for 3, 7 and 9 in that order.
        cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                where.toString(), null, MediaStore.Audio.Media._ID);

        if (cursor != null) {
            int missingIds = 0;
            int len = cursor.getCount();
            foundIds = new long[len];
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            for (int i = 0; i < len; i++) {
                long id = cursor.getLong(columnIndex);
                foundIds[i] = id;
                cursor.moveToNext();
            }
            // Rewinds so the backing cursor starts on its first row again after the id scan.
            cursor.moveToFirst();
            // Ids that the media store no longer knows
            for (int i = songIds.length - 1; i >= 0; i--) {
                long id = songIds[i];
                // Example: with foundIds {3,9}, id 7 gets a negative index, so removeTrack(7) runs
                // and its return value is added to missingIds.
                int idIndex = Arrays.binarySearch(foundIds, id);
                if (idIndex < 0) {
                    missingIds += MusicUtils.removeTrack(id);
                }
            }
            // After removals the id list is fetched again so rowCount matches the shortened list;
            // foundIds stays as it was queried.
            if (missingIds > 0) {
                songIds = MusicUtils.getSongIds();
                rowCount = songIds.length;
                if (rowCount == 0) {
                    foundIds = null;
                    return;
                }
            }
        } else {
            // A null query result leaves no rows to show even though songIds is not empty.
            rowCount = 0;
        }
    }

    @Override
    public void close() {
        // Errors while closing the backing cursor are ignored so that super.close still runs.
        try {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception ignored) {}
        super.close();
    }

    @Override
    public void deactivate() {
        if (cursor != null) {
            cursor.deactivate();
        }
    }

    @Override
    public String[] getColumnNames() {
        return columns;
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public double getDouble(int column) {
        return cursor.getDouble(column);
    }

    @Override
    public float getFloat(int column) {
        return cursor.getFloat(column);
    }

    @Override
    public int getInt(int column) {
        // A failed read reports a change through AbstractCursor.onChange and yields 0 here (or ""
        // in getString) instead of throwing.
        try {
            return cursor.getInt(column);
        } catch (Exception ex) {
            onChange(true);
            return 0;
        }
    }

    @Override
    public long getLong(int column) {
        try {
            return cursor.getLong(column);
        } catch (Exception ex) {
            onChange(true);
            return 0;
        }
    }

    @Override
    public short getShort(int column) {
        return cursor.getShort(column);
    }

    @Override
    public String getString(int column) {
        try {
            return cursor.getString(column);
        } catch (Exception ex) {
            onChange(true);
            return "";
        }
    }

    @Override
    public int getType(int column) {
        return cursor.getType(column);
    }

    @Override
    public boolean isNull(int column) {
        return cursor.isNull(column);
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        if (oldPosition == newPosition) {
            return true;
        }
        
        // No mapping exists before a load has filled both arrays, so the move is refused.
        if (songIds == null || foundIds == null) {
            return false;
        }

        if (newPosition >= songIds.length) {
            return false;
        }

        // Positions index songIds, and the backing row is found by id in foundIds. Example from
        // loadSongs: position 0 holds id 7, found at index 1 of {3,7,9}, so the backing cursor
        // moves to its row 1.
        int loc = Arrays.binarySearch(foundIds, songIds[newPosition]);
        cursor.moveToPosition(loc);
        return true;
    }

    @Override
    public boolean requery() {
        // Reloads the id list and the query in place and always reports success.
        loadSongs();
        return true;
    }
}
