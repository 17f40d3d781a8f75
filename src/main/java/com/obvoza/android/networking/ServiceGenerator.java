/*
 * Builds Retrofit service proxies from a static OkHttp client builder and a static Retrofit
 * builder, and caches the last built Retrofit in a static field. The context overload first
 * re-points the shared base URL from preferences. The other overloads can turn a username and
 * password into a Basic token, add an AuthenticationInterceptor and rebuild. Each rebuild changes
 * the Retrofit that every later createService call uses, so the order of calls decides which base
 * URL and client a service gets.
 */
package com.obvoza.android.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvoza.android.utils.PrefStore;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    public static final String API_BASE_URL =
            "https://help.vendor.example";

    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder();

    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    // answers reach the callbacks on the main thread, as RetrofitClient's do
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(
                            GsonConverterFactory.create()
                    );

    private static Retrofit retrofit =
            builder.build();

    /**
     * Points the shared Retrofit at the app's stored "selected_base_url" when one is set, else at
     * API_BASE_URL, then creates the service without credentials.
     */
    public static <S> S createService(Context context, Class<S> serviceClass) {
        String url = new PrefStore(context).getString("selected_base_url");
        // Retrofit rejects a base URL whose path does not end in "/", so a stored value ending in
        // "/v2" becomes "/v2/". An empty or null preference falls back to API_BASE_URL.
        builder.baseUrl(TextUtils.isEmpty(url) ? API_BASE_URL : url.endsWith("/") ? url : url + "/");
        retrofit = builder.build();
        return createService(serviceClass);
    }

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null, null);
    }

    public static <S> S createService(
            Class<S> serviceClass, String username, String password) {
        if (!TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)) {
            // Produces "Basic " followed by the Base64 of username:password. A token is made only
            // when both values are non-empty.
            String authToken = Credentials.basic(username, password);
            return createService(serviceClass, authToken);
        }

        return createService(serviceClass, null);
    }

    public static <S> S createService(
            Class<S> serviceClass, final String authToken) {
        if (!TextUtils.isEmpty(authToken)) {
            AuthenticationInterceptor interceptor =
                    new AuthenticationInterceptor(authToken);

            if (!httpClient.interceptors().contains(interceptor)) {
                httpClient.addInterceptor(interceptor);

                // Retrofit is rebuilt only when an interceptor is added. Otherwise the Retrofit
                // built before, with its client, is reused.
                builder.client(httpClient.build());
                retrofit = builder.build();
            }
        }

        return retrofit.create(serviceClass);
    }
}
