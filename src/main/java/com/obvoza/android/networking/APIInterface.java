package com.obvoza.android.networking;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvoza.android.model.APIResponse;
import com.obvoza.android.model.APIv3BeepRequest;
import com.obvoza.android.model.APIv3EventRequest;
import com.obvoza.android.model.APIv3GeneralRequest;
import com.obvoza.android.model.APIv3GetLocationRequest;
import com.obvoza.android.model.AccountDetailsModel;
import com.obvoza.android.model.ActivatePostpaid;
import com.obvoza.android.model.ActivationCodeRequest;
import com.obvoza.android.model.ActiveAssignResponse;
import com.obvoza.android.model.ActiveProcessDevicePlanResponse;
import com.obvoza.android.model.BootLogModel;
import com.obvoza.android.model.ChangePasswordResponse;
import com.obvoza.android.model.CreateSessionResponse;
import com.obvoza.android.model.Descendants;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.DeviceFullDetails;
import com.obvoza.android.model.DeviceTypeModel;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.FeatureResponse;
import com.obvoza.android.model.GeoSetUserToken;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.NotiHistoryModel;
import com.obvoza.android.model.PreciseLocationRequest;
import com.obvoza.android.model.ResetPasswordRequest;
import com.obvoza.android.model.SmsNonceModel;
import com.obvoza.android.model.SmsOption;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.model.TmoResponse;
import com.obvoza.android.model.User;
import com.obvoza.android.model.VerifiyUserAccountResponse;
import com.obvoza.android.model.VerifyUserAccountRequest;
import com.obvoza.android.model.WifiListModel;
import com.obvoza.android.model.WifiSafeZoneModel;
import com.obvoza.android.model.fota.FotaDeviceStatusItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's REST API (built by RetrofitClient). Conventions:
 * - Paths are relative ("api/v1/..."), resolved against the base URL (which ends with '/').
 * - The first String argument named token is the stored access token ("Bearer ..."), sent as the
 *   Authorization header; a null token leaves the header to RetrofitClient's interceptor.
 * - Resources nest as accounts/{accountId}/devices/{deviceId}/...; lists take limit and page.
 * - GET reads, POST creates or runs an action, PUT updates, DELETE removes (DELETE with a body
 *   goes through @HTTP). Request and response bodies are JSON (Gson).
 * - Methods whose first argument is an absolute URL (@Url) call that URL as given.
 */
public interface APIInterface {

    // ---- sign-in, sign-up, password, user ----

    @POST("api/v1/login")
    Call<APIResponse> login(@Body JsonObject body);

    /** Form field refresh_token; answers the new access_token (without "Bearer "). */
    @FormUrlEncoded
    @POST("api/v1/token/refresh")
    Call<User> refreshToken(@Field("refresh_token") String refreshToken);

    @POST("api/v1/login/google")
    Call<APIResponse> loginViaGoogle(@Body JsonObject body);

    @POST("api/v1/login/facebook")
    Call<APIResponse> loginViaFacebook(@Body JsonObject body);

    @POST
    Call<Void> signUp(@Url String url, @Body JsonObject body);

    @POST
    Call<TmoResponse> signUp2(@Url String url, @Body JsonObject body);

    @POST("api/v1/user/verify")
    Call<VerifiyUserAccountResponse> verifyUserAccount(@Body VerifyUserAccountRequest request);

    @POST("api/v1/password/send_code")
    Call<Void> sendCodeToEmail(@Body ResetPasswordRequest request);

    @POST("api/v1/password/verify_code")
    Call<ResponseBody> sendCodeForMatch(@Body ResetPasswordRequest request);

    @POST("api/v1/password/reset")
    Call<Void> resetOldPasswordRx(@Body ResetPasswordRequest request);

    @PUT("api/v1/user/password")
    Call<Void> changePassword(@Header("Authorization") String token, @Body ChangePasswordResponse body);

    @GET("api/v1/user")
    Call<User> getUserDeails(@Header("Authorization") String token);

    @PUT("api/v1/user")
    Call<Void> updateFirstnameLastname(@Header("Authorization") String token, @Body JsonObject body);

    /** Answers a JSON string. */
    @POST("api/v1/user/delete")
    Call<String> markedBlockDeleted(@Header("Authorization") String token, @Query("whitelabel") String whitelabel, @Body JsonObject body);

    // ---- account ----

    @GET("api/v1/accounts/{accountId}")
    Call<AccountDetailsModel> getAccountDetails(@Header("Authorization") String token, @Path("accountId") String accountId);

    @PUT("api/v1/accounts/{accountId}")
    Call<JsonObject> updateAccountDetails(@Header("Authorization") String token, @Path("accountId") String accountId, @Body JsonObject body);

    @PUT("api/v1/accounts/{accountId}/preferences")
    Call<Void> updateAccountPreference(@Header("Authorization") String token, @Path("accountId") String accountId, @Body JsonObject body);

    @PUT("api/v1/accounts/{accountId}/preferences")
    Call<Void> updateAccountPreferences(@Header("Authorization") String token, @Path("accountId") String accountId, @Body JsonObject body);

    @PUT("api/v1/accounts/{accountId}/precise_location")
    Call<Void> updateAccountPreciseLocation(@Header("Authorization") String token, @Path("accountId") String accountId, @Body PreciseLocationRequest body);

    @GET("api/v1/accounts/{accountId}/descendants")
    Call<Descendants> getDeviceList(@Header("Authorization") String token, @Path("accountId") String accountId);

    @POST("api/v1/accounts/{accountId}/phone_locator/settings")
    Call<Void> postPhoneLocatorSettingsTracki(@Header("Authorization") String token, @Path("accountId") String accountId, @Body JsonObject body);

    // ---- devices ----

    @GET("api/v1/accounts/{accountId}/devices")
    Call<DeviceDetails> getDeviceSubscriptionDEV(@Header("Authorization") String token, @Path("accountId") String accountId);

    @GET("api/v1/accounts/{accountId}/device_ids")
    Call<JsonObject> getDeviceId(@Header("Authorization") String token, @Path("accountId") String accountId);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}")
    Call<DeviceFullDetails> getDeviceFullDetails(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/type")
    Call<DeviceTypeModel> getDeviceTypeDetail(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId);

    @GET("api/v1/device_types/{typeId}/features")
    Call<JsonArray> getDeviceTypeSupport(@Header("Authorization") String token, @Path("typeId") String typeId);

    @GET("api/v1/devices/{deviceId}/features")
    Call<FeatureResponse> getDeviceFeatures(@Header("Authorization") String token, @Path("deviceId") String deviceId);

    @GET("api/v1/devices/{deviceId}/assigned")
    Call<ActiveAssignResponse> isAssigned(@Header("Authorization") String token, @Path("deviceId") String deviceId, @Query("imei") String imei);

    @PUT("api/v1/accounts/{accountId}/devices/{deviceId}/name")
    Call<Void> updateDeviceName(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body APIv3GeneralRequest body);

    @PUT("api/v1/accounts/{accountId}/devices/{deviceId}/interval")
    Call<Void> updateDeviceInterval(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body JsonObject body);

    @PUT("api/v1/accounts/{accountId}/devices/{deviceId}/usage")
    Call<Void> updateUsageInfo(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Query("usage") String usage);

    @Multipart
    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/icon")
    Call<JsonObject> updateDeviceIcon(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Part MultipartBody.Part file);

    @GET("api/v1/accounts/{accountId}/settings/{settingsId}")
    Call<JsonObject> getDeviceSettings(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("settingsId") String settingsId);

    @PUT("api/v1/accounts/{accountId}/settings/{settingsId}")
    Call<Void> updateSettings(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("settingsId") String settingsId, @Body JsonObject body);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/lock_status/leica")
    Call<SomitomoStatusModel> getLockStatusForLeica(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/lock_status/somitomo")
    Call<SomitomoStatusModel> getLockStatusForSomitomo(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId);

    @GET
    Call<JsonObject> getLastDevicesLocationsV2(@Url String url);

    // ---- commands ----

    @POST("api/v1/accounts/{accountId}/commands/beep")
    Call<Void> hitAddBeep(@Header("Authorization") String token, @Path("accountId") String accountId, @Body APIv3BeepRequest body);

    @POST("api/v1/accounts/{accountId}/commands/get_location")
    Call<Void> hitGetLocation(@Header("Authorization") String token, @Path("accountId") String accountId, @Body APIv3GetLocationRequest body);

    // ---- history, logs, events ----

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/history")
    Call<ArrayList<HistoryMarker>> getTrackerHistory(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId,
                                                     @Query("from") String from, @Query("to") String to, @Query("limit") String limit, @Query("page") int page,
                                                     @Query("gps") String gps, @Query("wifi") String wifi);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/events")
    Call<ArrayList<NotiHistoryModel>> getTrackerHistory2(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId,
                                                         @Query("from") String from, @Query("to") String to, @Query("limit") String limit, @Query("page") int page,
                                                         @Query("gps") String gps, @Query("wifi") String wifi);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/boot_logs")
    Call<List<BootLogModel>> getDeviceBootLog(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId,
                                              @Query("from") String from, @Query("to") String to, @Query("limit") String limit, @Query("page") String page);

    @DELETE("api/v1/accounts/{accountId}/devices/{deviceId}/logs")
    Call<Void> deleteAllDeviceLogs(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId,
                                   @Query("from") long from, @Query("to") long to);

    @GET("api/v1/accounts/{accountId}/events")
    Call<ArrayList<EventsResponse>> events(@Header("Authorization") String token, @Path("accountId") String accountId, @Query("type") String type, @Query("limit") int limit, @Query("page") int page);

    @GET("api/v1/accounts/{accountId}/events")
    Call<ArrayList<NotiHistoryModel>> events2(@Header("Authorization") String token, @Path("accountId") String accountId, @Query("type") String type, @Query("limit") int limit, @Query("page") int page);

    @GET("api/v1/accounts/{accountId}/events")
    Call<ArrayList<NotiHistoryModel>> getAllNotificationsTypes(@Header("Authorization") String token, @Path("accountId") String accountId, @Query("type") String type, @Query("limit") int limit, @Query("page") int page);

    @PUT("api/v1/accounts/{accountId}/events")
    Call<Void> updateMultiNotification(@Header("Authorization") String token, @Path("accountId") String accountId, @Body APIv3EventRequest body);

    @DELETE("api/v1/accounts/{accountId}/events")
    Call<Void> deleteAllNotifications(@Header("Authorization") String token, @Path("accountId") String accountId);

    // ---- location sharing ----

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/share")
    Call<JsonArray> share(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body JsonObject body);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/share")
    Call<JsonObject> share2(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId);

    @DELETE("api/v1/accounts/{accountId}/devices/{deviceId}/share")
    Call<Void> deactivateShareLink(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId);

    // ---- contacts ----

    @GET("api/v1/accounts/{accountId}/contacts")
    Call<JsonArray> getAllContact(@Header("Authorization") String token, @Path("accountId") String accountId, @Query("limit") int limit, @Query("page") int page);

    @POST("api/v1/accounts/{accountId}/contacts")
    Call<JsonObject> addEmailContact(@Header("Authorization") String token, @Path("accountId") String accountId, @Body JsonObject body);

    @PUT("api/v1/accounts/{accountId}/contacts/{contactId}")
    Call<JsonObject> updateEmailContact(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("contactId") int contactId, @Body JsonObject body);

    @DELETE("api/v1/accounts/{accountId}/contacts/{contactId}")
    Call<JsonObject> deleteContact(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("contactId") int contactId);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/contacts")
    Call<JsonObject> getContactAssignments(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Query("limit") int limit, @Query("page") int page);

    /** Body: the event types to add for this contact on this device. */
    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/contacts/{contactId}/events")
    Call<Void> addContactForEvent(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Path("contactId") int contactId, @Body List<String> events);

    /** Body: the event types to remove for this contact on this device. */
    @HTTP(method = "DELETE", path = "api/v1/accounts/{accountId}/devices/{deviceId}/contacts/{contactId}/events", hasBody = true)
    Call<Void> deleteContactForEvent(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Path("contactId") int contactId, @Body List<String> events);

    // ---- geo zones ----

    @GET("api/v1/accounts/{accountId}/geozones")
    Call<JsonArray> getGeoZone(@Header("Authorization") String token, @Path("accountId") String accountId, @Query("limit") int limit, @Query("page") int page);

    @POST("api/v1/accounts/{accountId}/geozones")
    Call<JsonObject> createFence(@Header("Authorization") String token, @Path("accountId") String accountId, @Body GeoZone body);

    @PUT("api/v1/accounts/{accountId}/geozones/{zoneId}")
    Call<JsonObject> updateFence(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("zoneId") int zoneId, @Body GeoZone body);

    @DELETE("api/v1/accounts/{accountId}/geozones/{zoneId}")
    Call<JsonObject> deleteFence(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("zoneId") int zoneId);

    /** Zones assigned to the given devices (device_ids repeats once per id). */
    @GET("api/v1/accounts/{accountId}/geozones/assigned")
    Call<JsonArray> getAssignZone(@Header("Authorization") String token, @Path("accountId") String accountId, @Query("limit") int limit, @Query("page") int page, @Query("device_ids") List<Integer> deviceIds);

    /** Body: the device ids to add to the zone. */
    @POST("api/v1/accounts/{accountId}/geozones/{zoneId}/devices")
    Call<Void> assignFence(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("zoneId") int zoneId, @Body List<Integer> deviceIds);

    /** Body: the device ids to remove from the zone. */
    @HTTP(method = "DELETE", path = "api/v1/accounts/{accountId}/geozones/{zoneId}/devices", hasBody = true)
    Call<Void> unassignFence(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("zoneId") int zoneId, @Body List<Integer> deviceIds);

    // ---- wifi zones ----

    @GET("api/v1/accounts/{accountId}/wifi_zones")
    Call<List<WifiSafeZoneModel>> getWifiZone(@Header("Authorization") String token, @Path("accountId") String accountId, @Query("limit") int limit, @Query("page") int page);

    @POST("api/v1/accounts/{accountId}/wifi_zones")
    Call<JsonObject> addWifiZone(@Header("Authorization") String token, @Path("accountId") String accountId, @Body WifiListModel body);

    /** Body: the device ids to add to the wifi zone. */
    @POST("api/v1/accounts/{accountId}/wifi_zones/{zoneId}/devices")
    Call<Void> assignWifi(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("zoneId") int zoneId, @Body List<Integer> deviceIds);

    // ---- firmware (FOTA) ----

    @GET("api/v1/accounts/{accountId}/fota/devices")
    Call<ArrayList<FotaDeviceStatusItem>> getAllFOTADeviceStatus(@Header("Authorization") String token, @Path("accountId") String accountId);

    @PUT("api/v1/accounts/{accountId}/fota/devices")
    Call<Void> updateAllFOTAdevicesByAccountId(@Header("Authorization") String token, @Path("accountId") String accountId, @Body JsonObject body);

    @PUT("api/v1/accounts/{accountId}/devices/{deviceId}/fota")
    Call<Void> updateFOTAbyDeviceId(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body JsonObject body);

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/fota/changes")
    Call<JsonObject> fotaFirmwareChanges(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId);

    // ---- plans, activation, payment ----

    @GET("api/v1/devices/{deviceId}/plans/activation")
    Call<ActiveProcessDevicePlanResponse> getNewActivatePlansGroup(@Header("Authorization") String token, @Path("deviceId") String deviceId);

    @GET("api/v1/devices/{deviceId}/plans/renewal")
    Call<ActiveProcessDevicePlanResponse> getUpdatePlansGroup(@Header("Authorization") String token, @Path("deviceId") String deviceId);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/activate/prepaid/{planId}")
    Call<Void> setDeviceActivatePlansPrepaid(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Path("planId") String planId);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/activate/prepaid")
    Call<Void> setDeviceActivatePlansPrepaid(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body JsonObject body);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/activate/prepaid/{planId}")
    Call<Void> setDeviceActivatePlansPrepaid2(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Path("planId") String planId, @Body JsonObject body);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/activate/code")
    Call<Void> saveActivationCode(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body ActivationCodeRequest body);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/renew/code")
    Call<Void> renewCouponCode(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body ActivationCodeRequest body);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/renew/existing_payment_method")
    Call<Void> renewUsingExistingPaymentMethod(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body JsonObject body);

    /** Answers the Braintree client token as plain text. */
    @GET("api/v1/accounts/{accountId}/paypal/token")
    Call<ResponseBody> getBraintreePaypalToken(@Header("Authorization") String token, @Path("accountId") String accountId, @Query("device_id") String deviceId, @Query("plan_id") int planId);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/paypal/activate")
    Call<Void> getPaypalActivate(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body ActivatePostpaid body);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/paypal/renew")
    Call<Void> getPaypalRenew(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body ActivatePostpaid body);

    @POST("api/v1/orders")
    Call<JsonObject> postOrderID(@Header("Authorization") String token, @Body JsonObject body);

    @PUT("api/v1/orders")
    Call<JsonObject> putOrderID(@Header("Authorization") String token, @Body JsonObject body);

    // ---- SMS bundles ----

    @GET("api/v1/accounts/{accountId}/devices/{deviceId}/sms")
    Call<JsonObject> getSMS(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId);

    @GET("api/v1/sms/options")
    Call<List<SmsOption>> getSmsOptions(@Header("Authorization") String token, @Query("country_code") String countryCode);

    @POST("api/v1/sms/nonce")
    Call<List<SmsNonceModel>> getSmsNonce(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/v1/accounts/{accountId}/devices/{deviceId}/sms/purchase")
    Call<Void> buySmsOptions(@Header("Authorization") String token, @Path("accountId") String accountId, @Path("deviceId") String deviceId, @Body ActivatePostpaid body);

    // ---- chat bot (absolute URLs) ----

    @POST
    Call<CreateSessionResponse> geoCreateSession(@Url String url);

    @POST
    Call<Void> geoSetUserToken(@Url String url, @Body GeoSetUserToken body);

    @POST
    Call<JsonObject> geoQuery(@Url String url, @Body RequestBody body);

    // ---- Google's Directions web service (absolute URL) ----

    @GET
    Call<JsonObject> getDirections(@Url String url);
}
