package galrito.music.player.allformate.new_gift_ad.nativead;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NativeClient {

    public static Retrofit retrofit = null;



    public static Retrofit Getnative() {

        if (retrofit == null) {


            Retrofit.Builder builder=new Retrofit.Builder();

            builder.baseUrl("http://ads.example/api/temp-ads/");

            OkHttpClient.Builder client=new OkHttpClient.Builder();

            client.a(chain -> {
                Request.Builder original = chain.request().newBuilder();

                original.a("Authorization", "YOUR_AUTHORIZATION_KEY");
                original.a("content-type", "application/json");

                Request request = original.build();

                return chain.proceed(request);
            });
            client.c(100L, TimeUnit.SECONDS);
            client.d(100L, TimeUnit.SECONDS);

            OkHttpClient okHttpClient = client.build();
            builder.f(okHttpClient);
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofit=builder.build();
        }


        return retrofit;
    }

}
