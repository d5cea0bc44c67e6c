/*
 * Declares a form-encoded POST to ad-list that sends app_id and a per-call AuthorizationKey header
 * and parses the reply as NativeClass.
 */
package galrito.music.player.allformate.new_gift_ad.nativead;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface NativeService {

    @FormUrlEncoded
    @POST("ad-list")
    Call<NativeClass> getAds(
            @Header("AuthorizationKey") String authorizationKey,
            @Field("app_id") int app_id

    );
}
