/*
 * Abstract album loader that keeps one callback. startLoading stores the callback and then calls
 * the subclass's loadAlbums, which sends its results through that callback. Subclasses also
 * implement cancel.
 */
package app.media.albums;

import android.app.Activity;

import app.audio.album.AlbumLoader;

public abstract class BaseAlbumLoader {

    public AlbumLoader.AlbumCallback callback;

    public AlbumLoader.AlbumCallback getCallback() {
        return callback;
    }

    public void setCallback(AlbumLoader.AlbumCallback callback) {
        this.callback = callback;
    }

    public abstract void loadAlbums(Activity activity, boolean needResultInExactTime);

    public void startLoading(Activity activity, boolean needResultInExactTime, AlbumLoader.AlbumCallback callback) {
        setCallback(callback);
        loadAlbums(activity, needResultInExactTime);
    }

    public abstract void cancel();
}
