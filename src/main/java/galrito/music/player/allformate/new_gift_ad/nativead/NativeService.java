package galrito.music.player.allformate.new_gift_ad.nativead;

import l.a0.b_2;
import l.a0.d_2;
import l.a0.h_2;
import l.a0.l_2;
import retrofit2.Call;

public interface NativeService {

    @d_2
    @l_2("ad-list")
    Call<NativeClass> GetAds(
            @h_2("AuthorizationKey") String authorizationKey,
            @b_2("app_id") int app_id

    );
}
