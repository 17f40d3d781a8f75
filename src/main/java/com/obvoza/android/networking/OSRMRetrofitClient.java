package com.obvoza.android.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvoza.android.utils.PrefStore;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the OSRM routing service (APIOSRM). The stored "osrm_base_url" wins over the URL
 * the caller names, so the routing host can be changed without a new build.
 */
public class OSRMRetrofitClient {

    private final Context context;

    private OSRMRetrofitClient(Context context) {
        this.context = context;
    }

    public static OSRMRetrofitClient with(Context context) {
        return new OSRMRetrofitClient(context);
    }

    public Retrofit getClient(String defaultBaseUrl) {
        String url = new PrefStore(context).getString("osrm_base_url");
        if (TextUtils.isEmpty(url)) {
            url = defaultBaseUrl;
        }
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
