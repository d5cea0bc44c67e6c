package app.player.events;

import android.content.Context;

import java.util.Locale;

public class LocaleHelper {

    /**
     * The first locale of the context's configuration.
     */
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
