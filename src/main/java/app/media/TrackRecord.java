package app.media;

/**
 * Track record.
 */
public class TrackRecord {

    /**
     * The media identifier.
     */
    public final long id;

    /**
     * The media file path.
     */
    public final String path;

    /**
     * The track number in the album.
     */
    public final int trackNumber;

    /**
     * The release year.
     */
    public final int releaseYear;

    /**
     * Default constructor.
     */
    public TrackRecord() {
        // An unset record uses -1 for numbers and an empty path.
        this.id = -1;
        this.path = "";
        this.trackNumber = -1;
        this.releaseYear = -1;
    }

    /**
     * Creates an instance of the record.
     *
     * @param id          the media identifier.
     * @param path        the media file path.
     * @param releaseYear the album release year.
     * @param trackNo     the track number.
     */
    public TrackRecord(final long id, final String path, final int releaseYear, final int trackNo) {
        // The constructor takes releaseYear before trackNo, which is the reverse of the field
        // order. Both are int, so swapped arguments still compile.
        this.id = id;
        this.path = path;
        this.trackNumber = trackNo;
        this.releaseYear = releaseYear;
    }
}
