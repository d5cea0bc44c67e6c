package galrito.music.player.allformate.lastfmapi;

import app.music.player.core.lastfm.models.AlbumInfoResponse;
import app.music.player.core.lastfm.models.ArtistInfoResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * API calls for accessing Last.fm which don't need access to the Last.fm user account
 */
public interface LastFmRestService {

    /**
     * Loads artist information from Last.fm for the requested artist.
     *
     * @param artist   Artist name
     * @param callback Callback object
     */
    @GET("/?method=artist.getinfo&api_key=YOUR_LASTFM_API_KEY&format=json")
    @Headers("Cache-Control: public")
    void getArtistInfo(@Query("artist") String artist, Callback<ArtistInfoResponse> callback);

    /**
     * Loads album information from Last.fm for the requested album of the artist.
     *
     * @param artist   Artist name
     * @param album    Album name
     * @param callback Callback object
     */
    @GET("/?method=album.getinfo&api_key=YOUR_LASTFM_API_KEY&format=json")
    @Headers("Cache-Control: public")
    void getAlbumInfo(@Query("artist") String artist, @Query("album") String album, Callback<AlbumInfoResponse> callback);
}
