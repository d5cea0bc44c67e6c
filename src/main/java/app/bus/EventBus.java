/*
 * Creates the single instance lazily under the class lock; the context argument is not kept.
 */
package app.bus;

import android.content.Context;

/**
 * The app's event bus. The adapters post image requests to it; nothing in the app subscribes,
 * so a post is handed to nobody.
 */
public class EventBus {

    public static EventBus instance;

    public static synchronized EventBus getInstance(Context context) {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void post(Object event) {
    }
}
