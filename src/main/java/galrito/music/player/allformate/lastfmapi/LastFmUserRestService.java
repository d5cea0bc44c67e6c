package galrito.music.player.allformate.lastfmapi;

import app.music.player.core.lastfm.models.ScrobbleResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * API calls for accessing Last.fm which need access to the Last.fm user account
 */
public interface LastFmUserRestService {

    /**
     * Posts a signed request to Last.fm.
     *
     * @param apiSig   The API signature for calls made as an authenticated user
     * @param format   Response format
     * @param fields   List of fields to send to the server
     * @param callback Callback object
     */
    @FormUrlEncoded
    @POST("/")
    void getScrobbleInfo(@Field("api_sig") String apiSig, @Field("format") String format, @FieldMap Map<String, String> fields, Callback<ScrobbleResponse> callback);

}
