package galrito.music.player.allformate.models;

import android.os.Parcel;

public class Others extends AlbumItem {

    public Others() {
        super();
    }

    public Others(Parcel p) {
        super(p);
    }

    /**
     * Writes as the base does: the type tag (1 here), name, path and selection.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // other file object, written like any item
        super.writeToParcel(parcel, flags);
    }
}
