/*
 * Groups several folder paths into one entry. fillAlbums keeps those of the given albums whose
 * path lies in one of the folders, and collects their items into this entry's own item list.
 */
package galrito.music.player.allformate.models;

import android.content.Context;

import java.util.ArrayList;

/**
 * A folder entry made of several folders: getFolders holds the folder paths it covers, fillAlbums
 * gathers the albums lying in them and their items.
 */
public class VirtualAlbum extends Albums {

    public ArrayList<String> folders = new ArrayList<>();
    public ArrayList<Albums> albums = new ArrayList<>();

    public ArrayList<String> getFolders() {
        return folders;
    }

    public ArrayList<Albums> getAlbums() {
        return albums;
    }

    /**
     * True for a covered folder or a folder inside one.
     */
    public boolean containsPath(String path) {
        for (String folder : folders) {
            // The slash keeps a sibling with a longer name out: with folder /s/Music,
            // /s/Music/Rock matches but /s/Music2 does not.
            if (path.equals(folder) || path.startsWith(folder + "/")) return true;
        }
        return false;
    }

    public void fillAlbums(Context context, ArrayList<Albums> all) {
        // Both lists are cleared first, so calling again rebuilds them instead of adding
        // duplicates.
        albums.clear();
        items.clear();
        for (Albums album : all) {
            if (containsPath(album.getPath())) {
                albums.add(album);
                items.addAll(album.getItems());
            }
        }
    }
}
