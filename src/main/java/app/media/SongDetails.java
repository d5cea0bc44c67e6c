/*
 * Mutable song record holding song, album and artist ids, display text, track number and duration;
 * the no-argument constructor leaves every field at its Java default.
 */
package app.media;

public class SongDetails {

    public long id;

    public long albumId;

    public long artistId;

    public String title;

    public String artist;

    public String album;

    public int trackNumber;

    public int duration;

    public SongDetails() {

    }

    public SongDetails(long id,long albumId,long  artistId,String title,String artist,String album, int trackNumber,int duration) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.trackNumber = trackNumber;
        this.duration = duration;
    }

}
