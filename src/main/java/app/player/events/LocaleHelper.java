/*
 * Returns the preferred locale from the context's resource configuration, read through the compat
 * helper so it works across platform versions.
 */
package app.player.events;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class LocaleHelper {

    /**
     * The first locale of the context's configuration.
     */
    public static Locale getLocale(Context context) {
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }
}
