package app.media;

/**
 * An artist record.
 */
public class TrackRecord {

    /**
     * The artist identifier.
     */
    public final long id;

    /**
     * The artist name.
     */
    public final String name;

    /**
     * The number of songs.
     */
    public final int songCount;

    /**
     * The number of albums.
     */
    public final int albumCount;

    /**
     * Default constructor.
     */
    public TrackRecord() {
        // An unset record uses -1 for numbers and an empty name.
        this.id = -1;
        this.name = "";
        this.songCount = -1;
        this.albumCount = -1;
    }

    /**
     * Creates an instance of the record.
     *
     * @param id         the artist identifier.
     * @param name       the artist name.
     * @param albumCount the number of albums.
     * @param songCount  the number of songs.
     */
    public TrackRecord(final long id, final String name, final int albumCount, final int songCount) {
        // The constructor takes albumCount before songCount, which is the reverse of the field
        // order. Both are int, so swapped arguments still compile.
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.albumCount = albumCount;
    }
}
