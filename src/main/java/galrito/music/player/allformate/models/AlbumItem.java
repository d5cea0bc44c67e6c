package galrito.music.player.allformate.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.media.VideoMimeUtils;
import app.player.events.MediaUriResolver;

import java.io.File;

/**
 * Base for parcelable media entries. createFromPath makes a Video for video file paths and an
 * Others for anything else. The parcel form starts with an int type tag: 3 for Video, 1 for
 * anything else.
 */
public abstract class AlbumItem implements Parcelable {

    public String name, path, subtitle;
    public long dateTaken, duration;
    public boolean selected;
    public Uri uri;

    /**
     * -1 marks dateTaken and duration as not yet known. The strings start empty rather than null.
     */
    public AlbumItem() {
        name = "";
        path = "";

        dateTaken = -1;
        subtitle = "";
        duration = -1;
        selected = false;
    }

    public AlbumItem(Parcel p) {
        name = p.readString();
        path = p.readString();
        selected = Boolean.parseBoolean(p.readString());
    }

    public static AlbumItem create(Context c, String path) {

        return AlbumItem.createFromPath(path);
    }

    public static AlbumItem createFromPath(String path) {

        AlbumItem item = VideoMimeUtils.isVideoFile(path) ? new Video() : new Others();
        item.setPath(path);
        // The name is the last path segment, e.g. "/sdcard/Movies/a.mp4" gives "a.mp4".
        item.setName(new File(path).getName());
        return item;
    }

    /**
     * Reads the leading type tag. Tag 1 passes the rest of the parcel to Others, any other tag to
     * Video.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AlbumItem createFromParcel(Parcel source) {
            int clsId = source.readInt();
            return clsId == 1 ? new Others(source) : new Video(source);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Resolved once and then cached. A null result is tried again on the next call.
     */
    public Uri getUri(Context c) {
        if (uri == null)
            setUri(MediaUriResolver.resolve(c, this));

        return uri;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setId(long id) {
        // The id is not kept.
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public AlbumItem setName(String name) {
        this.name = name;
        return this;
    }

    public AlbumItem setPath(String path) {
        this.path = path;
        return this;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return getName() + ", " + getPath();
    }

    /**
     * The type tag goes first so CREATOR can choose the subclass before reading anything else.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this instanceof Video ? 3 : 1);

        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeString(String.valueOf(selected));
    }
}
