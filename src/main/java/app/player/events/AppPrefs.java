/*
 * Reads and writes the app's settings in the default shared preferences. Each getter supplies its
 * own default when its key is absent, and each setter saves with apply. Instance methods go
 * through a cached AppPrefs tied to the application context, while the rate, feedback and theme
 * members are static and fetch the preferences on each call. The theme index is also cached in a
 * static field that load fills and setThemeIndex keeps in step.
 */
package app.player.events;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import androidx.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences (beside the settings screen's own).
 * The static members (rate and feedback flags, theme index) need no instance.
 */
public class AppPrefs {

    /**
     * Action of the broadcast that notifySettingChanged sends; its extras hold the changed values.
     */
    public static final String SETTING_CHANGED = "app.player.events.SETTING_CHANGED";

    /**
     * Cached by getInstance and replaced when a call arrives with a different application context.
     */
    public static AppPrefs instance;
    public static SharedPreferences themePrefs;
    public static int themeIndex;

    public final Context context;
    public final SharedPreferences prefs;

    public AppPrefs(Context context) {
        // Keeping the application context rather than the caller's keeps the cached instance from
        // holding on to an activity.
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * One instance per application.
     */
    public static synchronized AppPrefs getInstance(Context context) {
        // Compares by identity, so calls from any activity of the same application reuse one
        // instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The page the music pager opens on: 0 songs, 1 albums, 2 artists.
     */
    public int getStartPage() {
        return prefs.getInt("start_page_index", 0);
    }

    public void setStartPage(int page) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        prefs.edit().putInt("start_page_index", page).apply();
    }

    /**
     * Whether the pager opens on the page it showed last.
     */
    public boolean isLastOpened() {
        return prefs.getBoolean("start_page_last_opened", true);
    }

    public void setLastOpened(boolean lastOpened) {
        prefs.edit().putBoolean("start_page_last_opened", lastOpened).apply();
    }

    /**
     * The song list's sort order, an ORDER BY clause on the audio columns.
     */
    public String getSortOrder() {
        return prefs.getString("song_sort_order", "title_key");
    }

    public void setSortOrder(String sortOrder) {
        prefs.edit().putString("song_sort_order", sortOrder).apply();
    }

    /**
     * The folder the folder browser showed last, at first the public Music directory.
     */
    public String getLastFolder() {
        // The default is computed on every call until a folder is saved, and it is only returned,
        // never stored.
        return prefs.getString("last_folder",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath());
    }

    public void setLastFolder(String path) {
        prefs.edit().putString("last_folder", path).apply();
    }

    /**
     * Set when the now-playing style changes, so the now-playing screen recreates once.
     */
    public boolean isRecreateNeeded() {
        return prefs.getBoolean("recreate_needed", false);
    }

    public void setRecreateNeeded(boolean recreateNeeded) {
        prefs.edit().putBoolean("recreate_needed", recreateNeeded).apply();
    }

    /**
     * The playlist screen's mode: 0 pager, 1 list, 2 grid.
     */
    public int getPlaylistView() {
        return prefs.getInt("playlist_view", 0);
    }

    public void setPlaylistView(int view) {
        prefs.edit().putInt("playlist_view", view).apply();
    }

    public boolean isAutoPlaylistShown() {
        return prefs.getBoolean("show_auto_playlist", true);
    }

    public void setAutoPlaylistShown(boolean shown) {
        prefs.edit().putBoolean("show_auto_playlist", shown).apply();
    }

    /**
     * Sends a changed setting as a broadcast within the app; the playback service follows "lockscreen".
     */
    public void notifySettingChanged(Bundle extras) {
        // setPackage limits delivery to receivers in this app's own package.
        context.sendBroadcast(new Intent(SETTING_CHANGED).setPackage(context.getPackageName()).putExtras(extras));
    }

    /**
     * True once the user rated the app in the store.
     */
    public static boolean isRated(Context context) {
        return get(context).getBoolean("rate_shown", false);
    }

    public static void setRateShown(Context context, boolean rated) {
        get(context).edit().putBoolean("rate_shown", rated).apply();
    }

    public static void setEmailSent(Context context, boolean sent) {
        get(context).edit().putBoolean("email_sent", sent).apply();
    }

    /**
     * Reads the stored theme background index into getThemeIndex.
     */
    public static void load(Context context) {
        // load must run before setThemeIndex, which writes through themePrefs and finds that field
        // null until load sets it.
        themePrefs = get(context);
        themeIndex = themePrefs.getInt("theme_index", 0);
    }

    public static int getThemeIndex() {
        // Returns the index cached by the last load or setThemeIndex, or 0 before either has run.
        return themeIndex;
    }

    /**
     * Stores the theme background index (in the preferences read by the last load).
     */
    public static void setThemeIndex(int index) {
        // Updates the cache before saving, so getThemeIndex returns the new index at once.
        themeIndex = index;
        themePrefs.edit().putInt("theme_index", index).apply();
    }
}
