/*
 * An AlbumItem for a video that adds nothing: both constructors, including the one reading a
 * parcel, defer to AlbumItem.
 */
package galrito.music.player.allformate.models;

import android.os.Parcel;

/**
 * A video file entry; AlbumItem.createFromPath makes one for a video path.
 */
public class Video extends AlbumItem {

    public Video() {
        super();
    }

    public Video(Parcel p) {
        super(p);
    }
}
