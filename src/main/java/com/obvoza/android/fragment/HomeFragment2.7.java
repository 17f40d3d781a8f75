package com.obvoza.android.fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.Interface.SettingDataListener;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.APIv3BeepRequest;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.ShareResponse;
import com.obvoza.android.model.SomitomoStatusModel;
import java.util.ArrayList;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen fragment that receives map, marker and cluster callbacks and talks to the server
 * through the activity's retrofitClient. Most calls read the selected device as
 * mDashboard.getDevices().get(clickCount), so mDashboard and clickCount must both be set first.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard,
        GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {


    /**
     * Kept as a field for the share, location and lock calls. The other calls read "access_token"
     * from the store on every request.
     */
    private String accessToken;
    ImageView refreshV;
    private View notification_redV;
    private LinearLayout lockFFL;
    private ImageView lockIV;
    private ImageView speakerIV;
    private ImageView aeroplaneIV;
    private Dashboard2 mDashboard;
    /**
     * Sent as "duration" in the share request body.
     */
    private long sec;

    private FancyShowCaseView fancyShowCaseView;

    private void onBoardingEndScreen() {
        // The flag is saved before the view is shown. The end screen therefore appears at most
        // once, even if it is never closed through its button.
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);

            // Kept in a field because the button's listener calls hide() on this instance after
            // build.
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_end_screen, view -> {
                        ((TextView) view.findViewById(R.id.startTV)).setOnClickListener(view1 -> {
                            fancyShowCaseView.hide();
                        });
                    })
                    .build();
            fancyShowCaseView.show();
        }
    }

    private void getAlertNotifications() {
        ((BaseActivity) baseActivity).retrofitClient.events(((BaseActivity) baseActivity).store.getString("access_token")
                , ((BaseActivity) baseActivity).store.getString("accountId"), "all"
                , 5, 1).
                enqueue(new Callback<ArrayList<EventsResponse>>() {
                    @Override
                    public void onResponse(Call<ArrayList<EventsResponse>> call, Response<ArrayList<EventsResponse>> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            if (response.body() != null && response.body().size() > 0) {
                                // Runs only when at least one event came back. An empty list
                                // leaves the current animations and the red dot as they are.
                                removeCircleAnimations();
                                int i = 0;
                                // Stops at the first unread event whose alarm type contains "sos"
                                // in any letter case. After the break, i holds that event's index
                                // for the check below.
                                for (i = 0; i < response.body().size(); i++) {
                                    if (!response.body().get(i).isRead()
                                            && response.body().get(i).getAlarm_type().toLowerCase().contains("sos")) {
                                        Log.i("xxx", "xxx " + new Gson().toJson(response.body().get(i)));
                                        eventsResponse = response.body().get(i);
                                        showNotification(eventsResponse);
                                        notification_redV.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                                // without an unread SOS event, i stays on the last checked event
                                if (i == response.body().size()) {
                                    i--;
                                }
                                // Worked numbers: with 5 events and no unread SOS, i becomes 5 and
                                // then 4, so event 0 is shown if unread. With 3 events and no SOS,
                                // i ends at 2 and nothing more is shown. An unread SOS at index 4
                                // or later also reaches this check, which can show event 0 right
                                // after the SOS.
                                if (i >= 4) {
                                    if (!response.body().get(0).isRead()) {
                                        eventsResponse = response.body().get(0);
                                        showNotification(eventsResponse);
                                        notification_redV.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (response.code() == 401) {
                            // stopProgressDialog already ran at the top of onResponse, so this
                            // second call repeats it.
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 400) {
                            Log.e("EVENTS", "" + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<EventsResponse>> call, Throwable t) {
                        // A network failure is only logged. No retry is offered for events, unlike
                        // the share and beep calls.
                        Log.e("FAILED", "EVENTS " + t);
                    }
                });
    }

    private void getDeviceSettings(String lockType, SettingDataListener settingData) {
        ((BaseActivity) baseActivity).retrofitClient.getDeviceSettings(((BaseActivity) baseActivity).store.getString("access_token")
                , ((BaseActivity) baseActivity).store.getString("accountId"), lockType).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // On 200 the progress dialog is not stopped in this method.
                            if (response.code() == 200) {
                                // A null body still reaches the JSONObject constructor, which
                                // throws; the catch only logs it. In that case the listener is
                                // never called and the progress dialog is not stopped here.
                                JSONObject jo = new JSONObject(response.body() != null ? response.body().toString() : null);

                                SettingData settingModel = new Gson().fromJson(
                                        String.valueOf(jo), SettingData.class);
                                settingData.onSuccess(settingModel);

                            } else if (response.code() == 401) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                            } else {
                                baseActivity.stopProgressDialog();
                            }
                        } catch (Exception e) {
                            // Parse errors end here without reaching the listener or stopping the
                            // progress dialog.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                    }
                });
    }

    final void hitaddBeep() {
        APIv3BeepRequest apIv3BeepRequest = new APIv3BeepRequest();
        // Unboxing clickCount throws if it was never set. An index outside the device list throws
        // as well.
        apIv3BeepRequest.setDevice(mDashboard.getDevices().get(clickCount).getDevice_id());
        ((BaseActivity) baseActivity).retrofitClient.hitAddBeep(((BaseActivity) baseActivity).store.getString("access_token")
                , ((BaseActivity) baseActivity).store.getString("accountId"), apIv3BeepRequest).
                enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            showSnackBar("    " + (baseActivity.getString(R.string.may_take_minute_to_beep)));
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else {
                            showSnackBar("    " + (baseActivity.getString(R.string.an_unkonown_error_occurred_please_try_again_later)));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                            baseActivity.DismissServerSnackBar();
                            // A retry reads clickCount again when it runs. If the selection
                            // changed meanwhile, the beep goes to the newly selected device.
                            hitaddBeep();
                        });
                    }
                });
    }

    /**
     * shareResponses collects parsed share entries across calls. shareResponses2 is filled only by
     * getShareItemInfo.
     */
    private ArrayList<ShareResponse> shareResponses = new ArrayList<>();
    private ArrayList<ShareResponse> shareResponses2 = new ArrayList<>();

    private void getShareItem() {
        baseActivity.startProgressDialog();
        JsonObject jsonElement = new JsonObject();
        // Built fresh on each call, so a retry sends the current value of sec.
        jsonElement.addProperty("duration", sec);
        ((BaseActivity) baseActivity).retrofitClient.share(accessToken, ((BaseActivity) baseActivity).store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()), jsonElement).
                enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        baseActivity.stopProgressDialog();
                        // Logs the raw body, including a null body, before any parsing.
                        log("share" + String.valueOf(response.body()));
                        Gson gson = new Gson();
                        if (response.body() != null) {
                            for (int i = 0; i < response.body().size(); i++) {
                                ShareResponse shareResponse = gson.fromJson(response.body().get(i), ShareResponse.class);
                                shareResponses.add(shareResponse);
                            }
                            ((BaseActivity) baseActivity).store.setBoolean("LINK_ACTIVATED" + mDashboard.getDevices().get(clickCount).getDevice_id(), true);
                            ((BaseActivity) baseActivity).store.saveString("SHARE_URL" + mDashboard.getDevices().get(clickCount).getDevice_id(),
                                    shareResponses.get(0).getToken());

                            String date = baseActivity.getDate(shareResponses.get(0).getExpires(), "dd/MM/yyyy HH:mm");
                            ((BaseActivity) baseActivity).store.saveString("EXPIRY_TIME" + mDashboard.getDevices().get(clickCount).getDevice_id(),
                                    date);

                            DeactivateShareLink();

                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                getShareItem();
                            }
                        });

                    }
                });
    }

    private void getShareItemInfo() {
        baseActivity.startProgressDialog();
        JsonObject jsonElement = new JsonObject();
        // This duration object is built but not passed to share2.
        jsonElement.addProperty("duration", sec);
        ((BaseActivity) baseActivity).retrofitClient.share2(accessToken, ((BaseActivity) baseActivity).store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id())).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        baseActivity.stopProgressDialog();
                        log("share" + String.valueOf(response.body()));
                        Gson gson = new Gson();
                        ShareResponse shareResponse = new ShareResponse();
                        if (response.body() != null) {
                            // Both lists are emptied only here. getShareItem appends without
                            // clearing, so its get(0) is the first entry added since the last call
                            // to this method.
                            shareResponses.clear();
                            shareResponses2.clear();

                            JsonObject jsonObject = response.body();
                            JsonArray array;
                            try {
                                // The response object is keyed by the device id as a string. If
                                // the key is absent, getAsJsonArray returns null, so size() throws
                                // into the catch below and neither the deactivate view nor the
                                // share dialog opens.
                                array = jsonObject.getAsJsonArray(String.valueOf(
                                        mDashboard.getDevices().get(clickCount).getDevice_id()));
                                // Only the first share entry is used. An empty array means no link
                                // exists, so the dialog for creating one opens.
                                if (array.size() > 0) {
                                    shareResponse = gson.fromJson(array.get(0).getAsJsonObject(), ShareResponse.class);
                                    shareResponses2.add(shareResponse);
                                    shareResponses.add(shareResponse);
                                    DeactivateShareLink();
                                } else {
                                    sharerDialog();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                            baseActivity.DismissServerSnackBar();
                            getShareItemInfo();
                        });
                    }
                });
    }

    private void getShareDeactivateLink() {
        baseActivity.startProgressDialog();

        ((BaseActivity) baseActivity).retrofitClient.deactivateShareLink(accessToken, ((BaseActivity) baseActivity).store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id())).
                enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        baseActivity.stopProgressDialog();
                        log("share" + String.valueOf(response.body()));
                        // Unused here. On 200 the body is Void and always null.
                        Gson gson = new Gson();
                        if (response.code() == 200) {
                            /**Link revoked*/
                            ((BaseActivity) baseActivity).store.setBoolean("LINK_ACTIVATED" + mDashboard.getDevices().get(clickCount).getDevice_id(), false);
                            showMessage(baseActivity.getString(R.string.link_deactivatd_successfully));
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                            baseActivity.DismissServerSnackBar();
                            getShareDeactivateLink();
                        });
                    }
                });
    }

    private void getUpdateLoc() {
        Log.i("xxx", "xxx getUpdateLoc");
        ((BaseActivity) baseActivity).retrofitClient.getDeviceSubscriptionDEV(accessToken
                , ((BaseActivity) baseActivity).store.getString("accountId")).
                enqueue(new Callback<DeviceDetails>() {
                    @Override
                    public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                for (int i = 0; i < response.body().getDevices().size(); i++) {
                                    // The stored "currentDeviceId" defaults to "0" and must parse
                                    // as an int, otherwise parseInt throws. Every matching device
                                    // is passed on, since the loop does not break.
                                    if (response.body().getDevices().get(i).getDevice_id().intValue() == Integer.parseInt(((BaseActivity) baseActivity).store.
                                            getString("currentDeviceId", "0"))) {
                                        getCurrentMarkerZoom(response.body().getDevices().get(i));
                                    }
                                }
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            refreshV.clearAnimation();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else {
                            // Any status other than 200 or 401 shows the battery message.
                            baseActivity.showSnackBar("       " + baseActivity.getResources().getString(R.string.tracker_is_not_responding_since_may_have_ran_out_of_battery));
                            refreshV.clearAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<DeviceDetails> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        refreshV.clearAnimation();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                getUpdateLoc();
                            }
                        });
                    }
                });
    }

    /**
     * Index into mDashboard.getDevices() for the selected device. It is read again by every
     * request and every retry.
     */
    private Integer clickCount;
    private Integer i;

    // Locks
    private void getLeicaStatus() {
        ((BaseActivity) baseActivity).retrofitClient.getLockStatusForLeica(accessToken, ((BaseActivity) baseActivity).store.getString("accountId"),
                ((BaseActivity) baseActivity).store.getString("currentDeviceId"))
                .enqueue(new Callback<SomitomoStatusModel>() {
                    @Override
                    public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                        if (response.code() == 200) {
                            SomitomoStatusModel somitomoStatusModel = response.body();
                            // Unlike the Somitomo call, a null body is passed through unchecked.
                            setLeicaStatusValues(somitomoStatusModel);
                        } else
                            lockFFL.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

                    }
                });
    }

    private void getSomitomoStatus() {
        ((BaseActivity) baseActivity).retrofitClient.getLockStatusForSomitomo(accessToken, ((BaseActivity) baseActivity).store.getString("accountId"),
                ((BaseActivity) baseActivity).store.getString("currentDeviceId"))
                .enqueue(new Callback<SomitomoStatusModel>() {
                    @Override
                    public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                        if (response.code() == 200) {
                            SomitomoStatusModel somitomoStatusModel = response.body();
                            if (somitomoStatusModel != null) {
                                setSomitomoStatusValues(somitomoStatusModel);
                            }
                        } else lockFFL.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

                    }
                });
    }

    private void getLeicaStatus2(int spklck) {
        ((BaseActivity) baseActivity).retrofitClient.getLockStatusForLeica(accessToken, ((BaseActivity) baseActivity).store.getString("accountId"),
                ((BaseActivity) baseActivity).store.getString("currentDeviceId"))
                .enqueue(new Callback<SomitomoStatusModel>() {
                    @Override
                    public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                        if (response.code() == 200) {
                            SomitomoStatusModel somitomoStatusModel = response.body();
                            setLeicaStatusValues2(somitomoStatusModel, spklck);
                        } else {
                            lockFFL.setVisibility(View.GONE);
                            // spklck selects the icon whose animation is stopped: 1 lock, 2
                            // speaker, 3 aeroplane. Other values stop none.
                            switch (spklck) {
                                case 1:
                                    lockIV.clearAnimation();
                                    break;
                                case 2:
                                    speakerIV.clearAnimation();
                                    break;
                                case 3:
                                    aeroplaneIV.clearAnimation();
                                    break;
                            }
                        }
                    }

                    // A network failure leaves the lock row visible and the icon still animating.
                    @Override
                    public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

                    }
                });
    }

    /**
     * The last event passed to showNotification.
     */
    private EventsResponse eventsResponse;

}
