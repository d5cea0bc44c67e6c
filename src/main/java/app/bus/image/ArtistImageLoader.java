/*
 * Carries only the artist name, fixed at construction, as an event posted to EventBus.
 */
package app.bus.image;

/**
 * Event asking for the image of an artist, by name.
 */
public class ArtistImageLoader {

    public final String artistName;

    public ArtistImageLoader(String artistName) {
        this.artistName = artistName;
    }
}
