/*
 * Plain holder whose getters and setters read and write the public fields directly, with no checks
 * or conversion. Duration and size are held as ready-made strings rather than numbers.
 */
package galrito.music.player.allformate.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a video's display fields, and a flag for the empty row that stands for an ad slot. id is
 * an int here, unlike the long ids used elsewhere.
 */
public class VideoModel implements Parcelable {
    public String thumbnail;
    public String title;
    public String duration;
    public String path, size;
    public int id;
    public boolean placeholder;

    public boolean isPlaceholder() {
        return placeholder;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return this.title;
    }
    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
}
