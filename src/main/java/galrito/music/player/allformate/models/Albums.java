/*
 * Parcelable group of AlbumItem entries with a path, a position and a last-modified time.
 * writeToParcel writes path, position and lastModified, then the items as a typed array; the
 * Parcel constructor reads them back in that same order. AlbumItem.CREATOR reads each item's
 * leading type tag to rebuild each entry.
 */
package galrito.music.player.allformate.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.audio.album.AlbumLoaderBase;

import java.io.File;
import java.util.ArrayList;

public class Albums implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        @Override
        public Albums createFromParcel(Parcel source) {
            return new Albums(source);
        }

        @Override
        public Albums[] newArray(int size) {
            return new Albums[size];
        }
    };
    /**
     * -1 means no position has been set.
     */
    public int position = -1;
    public ArrayList<AlbumItem> items = new ArrayList<>();
    public String path;

    public long lastModified;

    public Albums() {
    }

    public Albums(Parcel p) {

        path = p.readString();
        position = p.readInt();
        // read in the same order as writeToParcel writes
        lastModified = p.readLong();

        items = p.createTypedArrayList(AlbumItem.CREATOR);
    }

    public ArrayList<AlbumItem> getItems() {
        return items;
    }

    /**
     * Returns the last path segment, so "/sdcard/Music/Rock" gives "Rock"; if path is null, the
     * File constructor throws NullPointerException.
     */
    public String getName() {
        return new File(getPath()).getName();
    }

    public String getPath() {
        return path;
    }

    /**
     * Stores the path, then passes it with AlbumLoaderBase.getCache() to AlbumLoaderBase.save, and
     * returns this so calls can be chained.
     */
    public Albums setPath(String path) {
        this.path = path;
        AlbumLoaderBase.save(this.getPath(), AlbumLoaderBase.getCache());
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return getName() + ": " + getItems().toString();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(path);
        p.writeInt(position);
        p.writeLong(lastModified);

        // The list is copied into an array because writeTypedArray takes one; each element writes
        // its own type tag through AlbumItem.writeToParcel.
        AlbumItem[] itemArray = new AlbumItem[items.size()];

        for (int x = 0, size = items.size(); x < size; x++) {
            itemArray[x] = items.get(x);
        }
        p.writeTypedArray(itemArray, 0);
    }
}
