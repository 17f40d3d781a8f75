/*
 * Three push-registration POSTs with one shape: an Authorization header string and a Gson
 * JsonObject body. Void replies make Retrofit discard any response body, and the leading slashes
 * resolve from the host root.
 */
package com.obvoza.android.networking;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PushWooshInterface {
    @POST("/json/1.3/registerDevice")
    Call<Void> registerDevice(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("/json/1.3/registerUser")
    Call<Void> registerUser(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("/json/1.3/setTags")
    Call<Void> setTags(@Header("Authorization") String auth, @Body JsonObject body);
}
