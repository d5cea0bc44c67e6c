/*
 * Lazily builds one shared Retrofit instance and hands it back on every call. Its OkHttp client
 * adds the same two headers to every request, Gson turns the JSON bodies into objects, and
 * callbacks run on the main looper.
 */
package galrito.music.player.allformate.new_gift_ad.nativead;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NativeClient {

    /**
     * This is a public cache, so setting it to null makes the next getRetrofit call build a fresh
     * instance.
     */
    public static Retrofit retrofit = null;



    public static Retrofit getRetrofit() {

        if (retrofit == null) {


            Retrofit.Builder builder=new Retrofit.Builder();

            // The system property nativead.base_url overrides the default. Retrofit rejects a base
            // URL that does not end in a slash, and relative paths such as ad-list resolve under
            // it.
            builder.baseUrl(System.getProperty("nativead.base_url", "http://ads.example/api/temp-ads/"));

            OkHttpClient.Builder clientBuilder=new OkHttpClient.Builder();

            // This runs for every request, adding these headers on top of per-call headers such as
            // AuthorizationKey.
            clientBuilder.addInterceptor(chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder();

                requestBuilder.addHeader("Authorization", "YOUR_AUTHORIZATION_KEY");
                requestBuilder.addHeader("content-type", "application/json");

                Request request = requestBuilder.build();

                return chain.proceed(request);
            });
            // Connecting and reading may each take up to 100 seconds before the call fails.
            clientBuilder.connectTimeout(100L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(100L, TimeUnit.SECONDS);

            OkHttpClient okHttpClient = clientBuilder.build();
            builder.client(okHttpClient);
            builder.addConverterFactory(GsonConverterFactory.create());
            // Callbacks on the main thread, as Retrofit does on Android (it tells Android by the VM name).
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            retrofit=builder.build();
        }


        return retrofit;
    }

}
