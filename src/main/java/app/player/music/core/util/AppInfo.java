/*
 * Reads the application label from the package manager and returns it as a plain string.
 */
package app.player.music.core.util;

import android.content.Context;

public class AppInfo {

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
