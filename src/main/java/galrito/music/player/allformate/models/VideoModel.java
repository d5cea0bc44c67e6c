package galrito.music.player.allformate.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a video's display fields and a selection flag. duration is an int here, unlike the long
 * used in AlbumItem.
 */
public class VideoModel implements Parcelable {
    public String thumbnail;
    public String title;
    public String path;
    public String artist, album;
    public int duration;
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public int getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getPath() {
        return this.path;
    }

    public String getTitle() {
        return this.title;
    }
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
