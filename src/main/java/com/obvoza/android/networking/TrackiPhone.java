/*
 * Retrofit calls that register, update and list token and phone-location records, plus one push
 * call. Every value travels as a String query parameter, even on POST and PATCH, so no request
 * body is sent, and each reply comes back as a raw Gson JsonObject for the caller to read. Create
 * calls use POST on a collection path, while updates use PATCH with the record id in the path.
 * Retrofit leaves out any query parameter whose value is null, so callers can skip keys by passing
 * null.
 */
package com.obvoza.android.networking;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Parameters are positional Strings, so two swapped arguments still compile and are sent under the
 * wrong keys. Query names go out exactly as written, mixed case included, so renaming one changes
 * what the server receives.
 */
public interface TrackiPhone {
    /**
     * q is sent as given; with q null, getFcmTokens("abc", null) requests
     * /api/v1/webhooks/fcm_tokens?auth_token=abc, since Retrofit drops null query values.
     */
    @GET("/api/v1/webhooks/fcm_tokens")
    Call<JsonObject> getFcmTokens(@Query("auth_token") String auth_token, @Query("q") String q);

    /**
     * Takes 28 query values in a fixed order that updateFcmToken repeats after its id. Casing
     * differs between keys such as Signup_lat and signup_state, and the server sees each key
     * exactly as written. Numbers and dates must be formatted into strings by the caller, and
     * Retrofit percent-encodes characters such as spaces.
     */
    @POST("/api/v1/webhooks/fcm_tokens")
    Call<JsonObject> addFcmToken(@Query("auth_token") String auth_token, @Query("hwid") String hwid, @Query("fcm_token") String fcm_token,
                                 @Query("model") String model, @Query("brand") String brand,  @Query("OS_api") String OS_api, @Query("email") String email, @Query("device_id") String device_id, @Query("Active") String Active,
                                 @Query("Expires") String Expires, @Query("current_Plan") String current_Plan, @Query("Activation_date") String Activation_date, @Query("subscription_id") String subscription_id,
                                 @Query("braintree_id") String braintree_id, @Query("phone_number") String phone_number, @Query("Signup_lat") String Signup_lat, @Query("signup_address") String signup_address,
                                 @Query("Signup_city") String Signup_city, @Query("signup_state") String signup_state, @Query("signup_zip") String signup_zip, @Query("last_login_long") String last_login_long, @Query("last_login_lat") String last_login_lat, @Query("last_login_date") String last_login_date, @Query("last_lat") String last_lat,
                                 @Query("last_long") String last_long, @Query("app_version") String app_version, @Query("app_permissions") String app_permissions, @Query("device_name") String device_name);

    /**
     * Takes an id that goes into the path, then the same values as addFcmToken; Retrofit throws if
     * that path value is null.
     */
    @PATCH("/api/v1/webhooks/fcm_tokens/{fcm_token_id}")
    Call<JsonObject> updateFcmToken(@Path("fcm_token_id") String fcm_token_id, @Query("auth_token") String auth_token, @Query("hwid") String hwid, @Query("fcm_token") String fcm_token,
                                    @Query("model") String model, @Query("brand") String brand,  @Query("OS_api") String OS_api, @Query("email") String email, @Query("device_id") String device_id, @Query("Active") String Active,
                                    @Query("Expires") String Expires, @Query("current_Plan") String current_Plan, @Query("Activation_date") String Activation_date, @Query("subscription_id") String subscription_id,
                                    @Query("braintree_id") String braintree_id, @Query("phone_number") String phone_number, @Query("Signup_lat") String Signup_lat, @Query("signup_address") String signup_address,
                                    @Query("Signup_city") String Signup_city, @Query("signup_state") String signup_state, @Query("signup_zip") String signup_zip, @Query("last_login_long") String last_login_long, @Query("last_login_lat") String last_login_lat, @Query("last_login_date") String last_login_date, @Query("last_lat") String last_lat,
                                    @Query("last_long") String last_long, @Query("app_version") String app_version, @Query("app_permissions") String app_permissions, @Query("device_name") String device_name);

    /**
     * Takes 17 query values. Each coordinate pair is given longitude first, then latitude, so the
     * order is easy to swap by mistake. List-like values such as wifi_hotspots or cell_towers must
     * already be joined into one string, which then goes into the URL.
     */
    @POST("/api/v1/webhooks/phone_locations")
    Call<JsonObject> addPhoneLocation(@Query("auth_token") String auth_token, @Query("phone_id") String phone_id, @Query("device_id") String device_id,
                                 @Query("gps_long") String gps_long, @Query("gps_lat") String gps_lat, @Query("wifi_long") String wifi_long, @Query("wifi_lat") String wifi_lat, @Query("gsm_long") String gsm_long, @Query("gsm_lat") String gsm_lat,
                                 @Query("batt_level") String batt_level, @Query("speed") String speed, @Query("wifi_hotspots") String wifi_hotspots, @Query("bt_scan") String bt_scan, @Query("carrier") String carrier, @Query("signal_strength") String signal_strength,
                                 @Query("cell_towers") String cell_towers, @Query("is_fix") String is_fix);

    /**
     * Takes an id that goes into the path, then the same keys as addPhoneLocation.
     */
    @PATCH("/api/v1/webhooks/phone_locations/{phone_location_id}")
    Call<JsonObject> updatePhoneLocation(@Path("phone_location_id") String phone_location_id, @Query("auth_token") String auth_token, @Query("phone_id") String phone_id, @Query("device_id") String device_id,
                                    @Query("gps_long") String gps_long, @Query("gps_lat") String gps_lat, @Query("wifi_long") String wifi_long, @Query("wifi_lat") String wifi_lat, @Query("gsm_long") String gsm_long, @Query("gsm_lat") String gsm_lat,
                                    @Query("batt_level") String batt_level, @Query("speed") String speed, @Query("wifi_hotspots") String wifi_hotspots, @Query("bt_scan") String bt_scan, @Query("carrier") String carrier, @Query("signal_strength") String signal_strength,
                                    @Query("cell_towers") String cell_towers, @Query("is_fix") String is_fix);

    /**
     * Takes only the auth token; the reply is unparsed JSON, and reading it is up to the caller.
     */
    @GET("/api/v1/webhooks/phone_locations")
    Call<JsonObject> getPhoneLocations(@Query("auth_token") String auth_token);

    /**
     * Unlike the other calls, it takes no auth_token. The sender_* values describe the sending
     * side, and data carries the payload as one query string.
     */
    @POST("/api/v1/webhooks/fcm/push")
    Call<JsonObject> pushData(@Query("phone_id") String phone_id, @Query("device_id") String device_id, @Query("fcm_token_id") String fcm_token_id, @Query("data") String data,  @Query("sender_email") String sender_email, @Query("sender_ip") String sender_ip, @Query("sender_long") String sender_long,
                              @Query("sender_lat") String sender_lat, @Query("sender_platform") String sender_platform, @Query("sender_model") String sender_model, @Query("sender_os") String sender_os, @Query("sender_app") String sender_app, @Query("sender_hwid") String sender_hwid,
                              @Query("sender_mac") String sender_mac, @Query("sender_push") String sender_push, @Query("sender_phone") String sender_phone);
}
