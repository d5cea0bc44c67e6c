/*
 * Opens or creates videos.db at schema version 1 through SQLiteOpenHelper, which calls onCreate
 * only when the database does not yet exist.
 */
package app.audio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's video database: table all_videos caches every video (media store id, name, path) with
 * the player's seek position, window and new-video flag, one row per path: inserting a cached path
 * again leaves its row as it is.
 */
public class VideoDatabaseHelper extends SQLiteOpenHelper {

    public VideoDatabaseHelper(Context context) {
        super(context, "videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because of ON CONFLICT IGNORE on VIDEO_PATH, a plain insert of a path already stored
        // does nothing and raises no error. Changing a stored seek position therefore needs an
        // update statement, not an insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS all_videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, COL_VIDEO_ID INTEGER, "
                + "VIDEO_NAME TEXT, VIDEO_PATH TEXT UNIQUE ON CONFLICT IGNORE, COL_SEEK_POSITION INTEGER, "
                + "COL_CURRENT_WINDOW INTEGER, COL_NEW_VIDEO INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
