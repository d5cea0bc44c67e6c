package app.bus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands posted events to the registered subscribers on the main thread.
 */
public class EventBus {

    public interface Subscriber {
        void onEvent(Object event);
    }

    public static EventBus instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<Subscriber> subscribers = new ArrayList<>();

    public static synchronized EventBus getInstance(Context context) {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void post(final Object event) {
        for (final Subscriber subscriber : new ArrayList<>(subscribers)) {
            handler.post(() -> subscriber.onEvent(event));
        }
    }
}
