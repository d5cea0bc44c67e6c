/*
 * Parcelable node in a file tree with a name, a path, a folder flag, child nodes and a selection
 * flag. Booleans are written as the strings "true" or "false" and read back with
 * Boolean.parseBoolean. The children go between the folder flag and the selection flag, and the
 * constructor reads in exactly that order. The only constructor takes a Parcel.
 */
package galrito.music.player.allformate.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class File_POJO implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public File_POJO createFromParcel(Parcel source) {
            return new File_POJO(source);
        }

        @Override
        public File_POJO[] newArray(int size) {
            return new File_POJO[size];
        }
    };
    /**
     * Final and assigned only by the parcel constructor, which gets a new list from
     * createTypedArrayList.
     */
    public final ArrayList<File_POJO> children;
    public String name, path;
    public boolean folder;
    public boolean selected;

    public File_POJO(Parcel p) {
        super();

        name = p.readString();
        path = p.readString();
        folder = Boolean.parseBoolean(p.readString());

        // Each child is read through this same CREATOR, so a whole subtree is rebuilt recursively.
        children = p.createTypedArrayList(File_POJO.CREATOR);

        selected = Boolean.parseBoolean(p.readString());
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeString(String.valueOf(folder));

        // Copied into an array for writeTypedArray; each child then writes its own children in
        // turn.
        File_POJO[] childArray = new File_POJO[children.size()];

        for (int x = 0, size = children.size(); x < size; x++) {
            childArray[x] = children.get(x);
        }
        parcel.writeTypedArray(childArray, 0);

        // Written last, after the children, to match the constructor's read order.
        parcel.writeString(String.valueOf(selected));
    }
}
