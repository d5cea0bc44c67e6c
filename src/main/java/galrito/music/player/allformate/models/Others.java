package galrito.music.player.allformate.models;

import android.os.Parcel;

public class Others extends AlbumItem {

    /**
     * Replaces the base write, so no type tag, name or path is written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // other file object. nothing to write here
    }
}
