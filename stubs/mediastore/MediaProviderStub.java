/*
 * Answers only URIs under the external volume, from an in-memory SQLite database, unlike Android's
 * media provider, which also serves the internal volume and keeps its database across runs.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks:
 * an in-memory SQLite database answering the external volume's audio media, albums, artists,
 * playlists and their members, video media and files, with projection, selection, arguments and
 * sort order, and insert / update / delete. Like the real provider, audio and video are rows of
 * one files table (media_type 2 / 3), and albums and artists are views grouping the audio rows by
 * album_id / artist_id with their counts. An inserted audio row gets album_id / artist_id by name
 * and the *_key columns. Register it with Robolectric under the authority "media".
 */
public class MediaProviderStub extends ContentProvider {

    static final int AUDIO = 1, AUDIO_ID = 2, VIDEO = 3, VIDEO_ID = 4, FILES = 5, FILES_ID = 6,
            ALBUMS = 7, ALBUMS_ID = 8, ARTISTS = 9, ARTISTS_ID = 10, PLAYLISTS = 11,
            PLAYLISTS_ID = 12, MEMBERS = 13, MEMBERS_ID = 14;
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"audio/media", "video/media", "file", "audio/albums", "audio/artists",
                "audio/playlists", "audio/playlists/#/members"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(MediaStore.AUTHORITY, "external/" + paths[i], 2 * i + 1);
            MATCHER.addURI(MediaStore.AUTHORITY, "external/" + paths[i] + "/#", 2 * i + 2);
        }
    }

    static final String AUDIO_COLUMNS = "title, title_key, artist, artist_id, artist_key, album, "
            + "album_id, album_key, track, year, duration, is_music, _data, _display_name, _size, "
            + "mime_type, date_added, date_modified";

    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                        + "_display_name TEXT, title TEXT, title_key TEXT, mime_type TEXT, "
                        + "media_type INTEGER DEFAULT 0, _size INTEGER DEFAULT 0, date_added INTEGER, "
                        + "date_modified INTEGER, datetaken INTEGER, duration INTEGER DEFAULT 0, "
                        + "width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0, artist TEXT, "
                        + "artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, "
                        + "album_key TEXT, track INTEGER DEFAULT 0, year INTEGER, "
                        + "is_music INTEGER DEFAULT 0)");
                d.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                        + "_data TEXT, date_added INTEGER, date_modified INTEGER)");
                d.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                d.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, "
                        + "artist, artist_id, artist_key, COUNT(*) AS numsongs, "
                        + "COUNT(*) AS numsongs_by_artist, MIN(year) AS minyear, "
                        + "MAX(year) AS maxyear FROM files WHERE media_type = 2 GROUP BY album_id");
                d.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist_id, artist, "
                        + "artist_key, COUNT(DISTINCT album_id) AS number_of_albums, "
                        + "COUNT(*) AS number_of_tracks FROM files WHERE media_type = 2 "
                        + "GROUP BY artist_id");
                d.execSQL("CREATE VIEW members AS SELECT m._id AS _id, m.playlist_id, m.audio_id, "
                        + "m.play_order, " + AUDIO_COLUMNS.replaceAll("(\\w+)", "f.$1 AS $1")
                        + " FROM playlist_members m JOIN files f ON f._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * The table (or view, for reads) of a URI, the selection it adds and that selection's
     * arguments: the media type of the audio / video collections, the row id of an item URI, the
     * playlist of a members URI.
     */
    static String[] target(Uri uri, boolean write) {
        int match = MATCHER.match(uri);
        String where = null;
        List<String> parts = new ArrayList<>();
        if (match == AUDIO || match == AUDIO_ID) where = "media_type = 2";
        if (match == VIDEO || match == VIDEO_ID) where = "media_type = 3";
        if (match == MEMBERS || match == MEMBERS_ID) {
            where = "playlist_id = ?";
            parts.add(uri.getPathSegments().get(3));
        }
        if (match % 2 == 0) {
            where = (where == null ? "" : where + " AND ") + "_id = ?";
            parts.add(String.valueOf(ContentUris.parseId(uri)));
        }
        String table;
        switch (match) {
            case ALBUMS: case ALBUMS_ID: table = write ? null : "albums"; break;
            case ARTISTS: case ARTISTS_ID: table = write ? null : "artists"; break;
            case PLAYLISTS: case PLAYLISTS_ID: table = "playlists"; break;
            case MEMBERS: case MEMBERS_ID: table = write ? "playlist_members" : "members"; break;
            case UriMatcher.NO_MATCH: table = null; break;
            default: table = "files";
        }
        if (table == null) throw new UnsupportedOperationException("Unsupported URI: " + uri);
        parts.addAll(0, Arrays.asList(table, where));
        return parts.toArray(new String[0]);
    }

    static String and(String where, String selection) {
        if (selection == null || selection.isEmpty()) return where;
        return where == null ? selection : where + " AND (" + selection + ")";
    }

    /**
     * The arguments of the URI's selection (after table and selection in target), then the
     * caller's.
     */
    static String[] args(String[] target, String[] selectionArgs) {
        List<String> all = new ArrayList<>(Arrays.asList(target).subList(2, target.length));
        if (selectionArgs != null) all.addAll(Arrays.asList(selectionArgs));
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri, false);
        Cursor cursor = db.query(target[0], projection, and(target[1], selection), args(target, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, whereas Android's media provider returns a MIME type for
        // its collection and item URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = target(uri, true)[0];
        ContentValues v = new ContentValues(values);
        int match = MATCHER.match(uri);
        if (match == MEMBERS) {
            v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        } else if (!v.containsKey("date_added")) {
            v.put("date_added", System.currentTimeMillis() / 1000);
        }
        if (table.equals("files")) {
            if (match != FILES) v.put("media_type", match == AUDIO ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            else if (!v.containsKey("media_type") && v.getAsString("mime_type") != null)
                v.put("media_type", v.getAsString("mime_type").startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                        : v.getAsString("mime_type").startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
            String data = v.getAsString("_data");
            if (data != null && !v.containsKey("_display_name")) v.put("_display_name", new File(data).getName());
            String name = v.getAsString("_display_name");
            if (name != null && !v.containsKey("title"))
                v.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            if (Integer.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO).equals(v.getAsInteger("media_type"))) fillAudio(v);
        }
        long id = db.insert(table, null, v);
        Uri result = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    /**
     * Keys and the album / artist ids of an audio row: an id already given to the same album or
     * artist name, else the next free one.
     */
    void fillAudio(ContentValues v) {
        if (!v.containsKey("is_music")) v.put("is_music", 1);
        for (String col : new String[]{"title", "artist", "album"}) {
            String value = v.getAsString(col);
            if (value == null) v.put(col, value = MediaStore.UNKNOWN_STRING);
            if (!v.containsKey(col + "_key")) v.put(col + "_key", MediaStore.Audio.keyFor(value));
            if (col.equals("title") || v.containsKey(col + "_id")) continue;
            try (Cursor c = db.rawQuery("SELECT " + col + "_id FROM files WHERE media_type = 2 AND "
                    + col + " = ? UNION ALL SELECT IFNULL(MAX(" + col + "_id), 0) + 1 FROM files", new String[]{value})) {
                c.moveToFirst();
                v.put(col + "_id", c.getLong(0));
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri, true);
        // This stub only removes database rows; Android's media provider also deletes the media
        // file on disk when an audio, video or file row is deleted.
        int count = db.delete(target[0], and(target[1], selection), args(target, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri, true);
        int count = db.update(target[0], values, and(target[1], selection), args(target, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
