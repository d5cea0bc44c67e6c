/*
 * Keeps a static list of loaded albums and builds the displayed album list from it. fetchAlbums
 * starts a VideoAlbumLoader, strips null entries from what it delivers, stores the result in the
 * cache and passes it to the stored callback. loadAlbums later merges that cache with the virtual
 * albums from AlbumLoaderBase. Non-empty virtual albums go first, and regular albums whose path a
 * virtual album contains are dropped.
 */
package app.audio.album;

import android.app.Activity;
import android.content.Context;

import galrito.music.player.allformate.models.Albums;
import galrito.music.player.allformate.models.VirtualAlbum;

import java.util.ArrayList;

public class AlbumLoader extends AlbumLoaderBase {

    /**
     * Shared by all callers; until cacheAlbums or setCachedAlbums runs it is null, and loadAlbums
     * then returns null.
     */
    public static ArrayList<Albums> cachedAlbums;

    public AlbumLoader(Context context) {
        super(context);
    }

    public static void cacheAlbums(ArrayList cachedAlbums) {
        setCachedAlbums(cachedAlbums);
    }

    public static ArrayList<Albums> getCachedAlbums() {
        return cachedAlbums;
    }


    public static ArrayList<Albums> loadAlbums(Activity activity) {
        ArrayList<Albums> albums;
        ArrayList<VirtualAlbum> virtualAlbums = AlbumLoaderBase.getVirtualAlbums(activity);

        ArrayList<Albums> cachedAlbums = AlbumLoader.getCachedAlbums();

        // Without both lists nothing is merged, and the cached list itself is returned, not a
        // copy.
        if (cachedAlbums == null || virtualAlbums == null) {
            albums = cachedAlbums;
        } else {

            // ArrayList.clone gives a shallow copy, so whatever fillAlbums does to newAlbums
            // leaves the cached list's membership unchanged.
            ArrayList<Albums> newAlbums = (ArrayList<Albums>) AlbumLoader.getCachedAlbums().clone();
            albums = new ArrayList<>();

            // Only virtual albums that have folders and end up holding albums are kept. They are
            // placed ahead of the regular albums.
            for (int i = virtualAlbums.size() - 1; i >= 0; i--) {
                // Walking from the end means the last virtual album ends up first in the result.
                VirtualAlbum virtualAlbum = virtualAlbums.get(i);
                if (virtualAlbum.getFolders().size() > 0) {
                    virtualAlbum.fillAlbums(activity, newAlbums);
                    if (virtualAlbum.getAlbums().size() > 0) {
                        albums.add(virtualAlbum);
                    }
                }
            }

            albums.addAll(newAlbums);

            // Backward iteration lets remove(i) run without skipping any unvisited element;
            // virtual albums themselves are never removed here.
            for (int i = albums.size() - 1; i >= 0; i--) {
                Albums album = albums.get(i);
                if (!(album instanceof VirtualAlbum)) {
                    boolean containsPath = false;
                    for (int j = 0; j < virtualAlbums.size(); j++) {
                        if (virtualAlbums.get(j).containsPath(album.getPath())) {
                            containsPath = true;
                            break;
                        }
                    }
                    if (containsPath) {
                        albums.remove(i);
                    }
                }
            }
        }
        return albums;
    }

    public static void setCachedAlbums(ArrayList<Albums> cachedAlbums) {
        AlbumLoader.cachedAlbums = cachedAlbums;
    }

    public void fetchAlbums(Activity activity, boolean all, final AlbumCallback callback) {
        loader = new app.media.albums.VideoAlbumLoader();
        if (loader == null) {
            if (callback != null) callback.onAlbumsLoaded(null);
        } else {
            // The inner listener reads the callback back through getCallback when loading
            // finishes, so it reports to whichever callback is stored at that time.
            setCallback(callback);
            loader.startLoading(activity, all, new AlbumCallback() {
                @Override
                public void onAlbumsLoaded(ArrayList<Albums> albums) {
                    // Nulls are removed from the end backwards, so each removal leaves the lower
                    // indexes still to be checked unchanged.
                    for (int i = albums.size() - 1; i >= 0; i--) {
                        if (albums.get(i) == null)
                            albums.remove(i);
                    }
                    cacheAlbums(albums);
                    AlbumCallback callback = (AlbumCallback) getCallback();
                    if (callback != null) {
                        callback.onAlbumsLoaded(albums);
                    }
                }
            });
        }
    }


    /**
     * Listener type for fetchAlbums; because it implements AlbumLoaderBase.AlbumLoadListener, an
     * instance can also be handed to the loader itself.
     */
    public abstract static class AlbumCallback implements AlbumLoaderBase.AlbumLoadListener {
        public abstract void onAlbumsLoaded(ArrayList<Albums> albums);
    }
}
