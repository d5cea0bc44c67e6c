/*
 * Application entry point. It only configures the shared image loader with its default settings
 * before any screen can ask it for images.
 */
package galrito.music.player.allformate;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. It sets up the image loader that the lists, the now-playing screens and the
 * now-playing bar show album art with; displayImage throws until this has run.
 */
public class MusicPlayerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so every later ImageLoader.getInstance()
        // call sees an initialised loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
