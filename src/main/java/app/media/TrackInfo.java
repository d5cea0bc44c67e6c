package app.media;

/**
 * An album record.
 */
public class TrackInfo {

    /**
     * The album identifier.
     */
    public final long id;

    /**
     * The album title.
     */
    public final String title;

    /**
     * The album artist.
     */
    public final String artist;

    /**
     * The number of songs.
     */
    public final long songCount;

    /**
     * The album year.
     */
    public final int year;

    /**
     * The album duration.
     */
    public final int duration;

    /**
     * Default constructor
     */
    public TrackInfo() {
        // Unset tracks use -1 for every numeric field and empty strings for text, so id == -1
        // marks a placeholder.
        this.id = -1;
        this.title = "";
        this.artist = "";
        this.songCount = -1;
        this.year = -1;
        this.duration = -1;
    }

    /**
     * Param constructor
     */
    public TrackInfo(long id,String title,String artist,long songCount,int year,int duration) {
        // Arguments are stored as given; null title or artist is not replaced with an empty
        // string.
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.songCount = songCount;
        this.year = year;
        this.duration = duration;
    }
}
