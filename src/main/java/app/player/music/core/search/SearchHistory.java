/*
 * Keeps music search queries in a one-table SQLite database, one row per distinct trimmed query
 * with its last search time. getInstance hands out one shared helper bound to the application
 * context.
 */
package app.player.music.core.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The music search queries, in their own database.
 */
public class SearchHistory extends SQLiteOpenHelper {

    public static SearchHistory instance;
    public final Context context;

    public SearchHistory(Context context) {
        super(context, "search_history.db", null, 1);
        this.context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized SearchHistory getInstance(Context context) {
        // The check is by identity, so a different application context object rebuilds the helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SearchHistory(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // search_string is the primary key, which is what lets the conflict replace in saveQuery
        // update an earlier row instead of adding a second one.
        db.execSQL("CREATE TABLE history (search_string TEXT PRIMARY KEY, time_searched INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the query with the time (a repeated query moves to the front). A null or blank query
     * is not kept.
     */
    public synchronized void saveQuery(String query) {
        if (query == null || query.trim().isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues(2);
        // Trimming makes " rock " and "rock" the same key, so both searches end up in one row with
        // the newer time.
        values.put("search_string", query.trim());
        values.put("time_searched", System.currentTimeMillis());
        db.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
