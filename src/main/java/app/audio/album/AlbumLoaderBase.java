/*
 * Pairs one running album loader with the listener for its results. It also keeps two static lists
 * shared by every instance and thread: the folder paths seen so far and the virtual albums. The
 * owner sets loader and callback through the public fields or the setter before loading starts.
 */
package app.audio.album;

import android.content.Context;

import app.media.albums.BaseAlbumLoader;

import galrito.music.player.allformate.models.Albums;
import galrito.music.player.allformate.models.VirtualAlbum;

import java.util.ArrayList;

/**
 * Holds the running album loader and the listener its results go to, the folder paths seen so far
 * and the virtual albums.
 */
public class AlbumLoaderBase {

    /**
     * Every folder path an album was given, in the order first seen.
     */
    public static final ArrayList<String> cache = new ArrayList<>();
    public static final ArrayList<VirtualAlbum> virtualAlbums = new ArrayList<>();

    public final Context context;
    public BaseAlbumLoader loader;
    public AlbumLoadListener callback;

    public AlbumLoaderBase(Context context) {
        this.context = context;
    }

    public static ArrayList<String> getCache() {
        return cache;
    }

    public static void save(String path, ArrayList<String> cache) {
        // The lock is taken on the list passed in, so every caller adding to the shared cache must
        // pass that same list. The contains check makes a duplicate path do nothing: saving "/a"
        // twice leaves one entry.
        synchronized (cache) {
            if (!cache.contains(path)) cache.add(path);
        }
    }

    public static ArrayList<VirtualAlbum> getVirtualAlbums(Context context) {
        return virtualAlbums;
    }

    public AlbumLoadListener getCallback() {
        return callback;
    }

    public void setCallback(AlbumLoadListener callback) {
        this.callback = callback;
    }

    /**
     * Stops the loader and drops the listener, so a load still running reports to no one.
     */
    public void cancel() {
        if (loader != null) loader.cancel();
        callback = null;
    }

    public interface AlbumLoadListener {
        void onAlbumsLoaded(ArrayList<Albums> albums);
    }
}
