package com.obvoza.android.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvoza.android.BuildConfig;
import com.obvoza.android.utils.PrefStore;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance for APIInterface. The base URL is the stored "selected_base_url"
 * when set, else BuildConfig.PRODUCTION_BASE_URL. One Retrofit is kept per base URL.
 * Requests to the base URL's host that carry no Authorization header get the stored
 * "access_token" (saved as "Bearer ..."; the prefix is added when missing). Absolute @Url calls
 * to other hosts never get the token. While "selected_base_url" is set, it names the one server of
 * the app: calls that the code makes to its other service hosts (absolute @Url calls) go to it too.
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    private final Context context;

    private RetrofitClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static RetrofitClient with(Context context) {
        return new RetrofitClient(context);
    }

    public Retrofit getClient() {
        String baseUrl = baseUrl();
        synchronized (RetrofitClient.class) {
            if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
                HttpUrl base = HttpUrl.get(baseUrl);
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(chain -> chain.proceed(withToken(base, toSelectedServer(base, chain.request()))))
                        .build();
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        // answers reach the callbacks on the main thread, as on Android
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                retrofitBaseUrl = baseUrl;
            }
            return retrofit;
        }
    }

    private String baseUrl() {
        String url = new PrefStore(context).getString("selected_base_url");
        if (TextUtils.isEmpty(url)) {
            url = BuildConfig.PRODUCTION_BASE_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private Request toSelectedServer(HttpUrl base, Request request) {
        if (TextUtils.isEmpty(new PrefStore(context).getString("selected_base_url"))
                || base.host().equalsIgnoreCase(request.url().host())) {
            return request;
        }
        HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return request.newBuilder().url(url).build();
    }

    private Request withToken(HttpUrl base, Request request) {
        if (request.header("Authorization") != null || !base.host().equalsIgnoreCase(request.url().host())) {
            return request;
        }
        String token = new PrefStore(context).getString("access_token");
        if (TextUtils.isEmpty(token)) {
            return request;
        }
        return request.newBuilder()
                .header("Authorization", token.startsWith("Bearer ") ? token : "Bearer " + token)
                .build();
    }
}
