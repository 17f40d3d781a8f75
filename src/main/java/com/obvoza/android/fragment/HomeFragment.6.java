package com.obvoza.android.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.APIv3BeepRequest;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.ShareResponse;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.presenter.SettingDataListener;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen fragment. It handles map and cluster clicks, and issues the device requests for
 * alerts, settings, beep, share links, locations and lock status. Most requests pick their device
 * through clickCount or the stored "currentDeviceId".
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private String accessToken;
    private Dashboard2 mDashboard;
    private ArrayList<ShareResponse> shareResponses = new ArrayList<>();

    private EventsResponse eventsResponse;
    private ImageView refreshV;
    /**
     * Index into mDashboard's device list. The beep and share requests read it when they run, so
     * it must be a valid index then.
     */
    private Integer clickCount;
    private Integer i;
    /**
     * Sent as "duration" in the share request body.
     */
    private long sec;

    /**
     * Shows at most one alert banner, taken from the events returned for the account.
     */
    private void getAlertNotifications() {
        baseActivity.retrofitClient.events(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), "all", 5, 1).enqueue(new Callback<ArrayList<EventsResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<EventsResponse>> call, Response<ArrayList<EventsResponse>> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null && response.body().size() > 0) {
                        removeCircleAnimations();
                        // index of the unread SOS event, or of the last event when none is found
                        int a = 0;
                        int i = 0;
                        for (i = 0; i < response.body().size(); i++) {
                            a = i;
                            // Without braces, the SOS check below applies only to unread events.
                            // The alarm type is lowercased, so "SOS" and "sos" both match.
                            if(!response.body().get(i).isRead())
                            if(response.body().get(i).getAlarm_type().toLowerCase().contains("sos")) {
                                Log.i("xxx", "xxx " + new Gson().toJson(response.body().get(i)));
                                eventsResponse = response.body().get(i);
                                showNotification(eventsResponse);
                                binding.notificationRedV.setVisibility(View.VISIBLE);
                                break;
                            }
                        }

                        // After the loop, a is the index of the matched SOS event, or size - 1
                        // when none matched. It reaches 4 only when at least five events came back
                        // and no unread SOS appeared before the fifth. With five events and no
                        // SOS, a = 4, so event 0 is shown if it is unread. With three events and
                        // no SOS, a = 2, so nothing is shown.
                        if (a >= 4) {
                            if(!response.body().get(0).isRead()) {
                                eventsResponse = response.body().get(0);
                                showNotification(eventsResponse);
                                binding.notificationRedV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else if (response.code() == 400) {
                    Log.e("EVENTS", "" + response.message());
                }

            }

            @Override
            public void onFailure(Call<ArrayList<EventsResponse>> call, Throwable t) {
                Log.e("FAILED", "EVENTS " + t);
            }
        });
    }

    /**
     * The listener is called only after a 200 reply that parses. Other codes, failures and parse
     * exceptions never call it, so callers get no callback in those cases.
     */
    private void getDeviceSettings(String deviceId, SettingDataListener settingDataListener) {

        baseActivity.retrofitClient.getDeviceSettings(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), deviceId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                SettingData setting = null;
                try {
                    if (response.code() == 200) {
                        // The body goes through org.json before Gson reads it. Any exception here,
                        // including one from a null body, is caught below, and setting stays
                        // unused.
                        JSONObject obj = new JSONObject(response.body() != null ? response.body().toString() : null);
                        SettingData settingData = new Gson().fromJson(String.valueOf(obj), SettingData.class);
                        setting = settingData;
                        settingDataListener.onSuccess(setting);
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
               baseActivity.stopProgressDialog();
            }
        });

    }

    /**
     * Beeps the device at clickCount. The retry in onFailure reads clickCount again, so a retry
     * targets whichever device is selected at that moment.
     */
    private void hitaddBeep() {
        APIv3BeepRequest apIv3BeepRequest = new APIv3BeepRequest();
        apIv3BeepRequest.setDevice(mDashboard.getDevices().get(clickCount).getDevice_id());
        baseActivity.retrofitClient.hitAddBeep(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), apIv3BeepRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    showSnackBar("    " + baseActivity.getString(R.string.may_take_minute_to_beep));
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    showSnackBar("    " + baseActivity.getString(R.string.an_unkonown_error_occurred_please_try_again_later));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
               baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    hitaddBeep();
                });

            }
        });
    }

    /**
     * Creates a share link for the selected device.
     */
    private void getShareItem() {
        baseActivity.startProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("duration", sec);
        baseActivity.retrofitClient.share(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()), jsonObject).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                baseActivity.stopProgressDialog();
                log("share" + String.valueOf(response.body()));

                Gson gson = new Gson();
                // The 401 branch below runs only when the body is null.
                if (response.body() != null) {
                    // shareResponses is not cleared here. Index 0 is therefore the oldest entry
                    // kept since getShareItemInfo last cleared the list, not always the one just
                    // received.
                    for (int i = 0; i < response.body().size(); i++) {
                        ShareResponse share = gson.fromJson(response.body().get(i), ShareResponse.class);
                        shareResponses.add(share);
                    }
                    // Store keys get the device id appended, so each device keeps its own link
                    // flag, token and expiry.
                    baseActivity.store.setBoolean("LINK_ACTIVATED" + mDashboard.getDevices().get(clickCount).getDevice_id(), true);
                    baseActivity.store.saveString("SHARE_URL" + mDashboard.getDevices().get(clickCount).getDevice_id(), shareResponses.get(0).getToken());
                    // Expiry is saved as day/month/year with 24-hour time, for example "05/03 ...
                    // 14:30" in the form dd/MM/yyyy HH:mm.
                    String outputFormat = "dd/MM/yyyy HH:mm";
                    String endTime = baseActivity.getDate(shareResponses.get(0).getExpires(), outputFormat);
                    baseActivity.store.saveString("EXPIRY_TIME" + mDashboard.getDevices().get(clickCount).getDevice_id(), endTime);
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

    private ArrayList<ShareResponse> shareResponses2 = new ArrayList<>();

    /**
     * Looks up the existing share for the selected device. The reply is an object whose keys are
     * device ids.
     */
    private void getShareItemInfo() {
        baseActivity.startProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("duration", sec);
        baseActivity.retrofitClient.share2(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id())).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();
                log("share" + String.valueOf(response.body()));

                Gson gson = new Gson();
                ShareResponse editData = new ShareResponse();
                // Both lists are cleared only when a body arrives, so a 401 or failure leaves
                // earlier entries in place.
                if (response.body() != null) {
                    shareResponses.clear();
                    shareResponses2.clear();
                    JsonObject jsonObjectGoogleMap = response.body();
                    try {
                        // Gson returns null for a missing key. The size() call then throws, the
                        // catch below takes it, and neither the deactivate nor the share dialog
                        // opens.
                        JsonArray jsonArray = jsonObjectGoogleMap.getAsJsonArray(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
                        // Only the first entry is used. An empty array means no share exists yet,
                        // so the create dialog opens instead.
                        if (jsonArray.size() > 0) {
                            ShareResponse share = gson.fromJson(jsonArray.get(0).getAsJsonObject(), ShareResponse.class);
                            shareResponses2.add(share);
                            shareResponses.add(share);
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
                    getShareItem();
                });
            }
        });
    }

    /**
     * On 200 only, the device's LINK_ACTIVATED flag is cleared. Other codes leave the stored flag
     * as it was.
     */
    private void getShareDeactivateLink() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.deactivateShareLink(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id())).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                log("share" + String.valueOf(response.body()));

                Gson gson = new Gson();
                if (response.code() == 200) {
                    baseActivity.store.setBoolean("LINK_ACTIVATED" + mDashboard.getDevices().get(clickCount).getDevice_id(), false);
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
                    getShareItem();
                });
            }
        });
    }

    /**
     * Refreshes the device list. It saves every device id and re-centres on the current device.
     */
    private void getUpdateLoc() {
        Log.i("xxx", "xxx getUpdateLoc");
        baseActivity.retrofitClient.getDeviceSubscriptionDEV(accessToken, baseActivity.store.getString("accountId")).enqueue(new Callback<DeviceDetails>() {
            @Override
            public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {
                baseActivity.stopProgressDialog();
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            final StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < response.body().getDevices().size(); i++) {
                                // Ids are joined with a trailing comma. Devices 12 and 34 give
                                // "12,34,".
                                sb.append(response.body().getDevices().get(i).getDevice_id()+",");
                                // With no stored current device the default "0" is parsed, so only
                                // a device with id 0 could match. A stored value that is not
                                // numeric makes parseInt throw.
                                if(response.body().getDevices().get(i).getDevice_id() == Integer.parseInt(baseActivity.store.getString("currentDeviceId","0"))){
                                    getCurrentMarkerZoom(response.body().getDevices().get(i));
                            }
                            }
                            baseActivity.store.saveString("DEVICES_CHATWOOT",sb.toString());
                        }
                        break;
                    // A 401 stops the refresh animation, shows the message and calls
                    // setNotificationToken(false).
                    case 401:
                        baseActivity.stopProgressDialog();
                        refreshV.clearAnimation();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                        break;
                    // Every other status code is reported as the tracker not responding.
                    default:
                        baseActivity.showSnackBar("       " + baseActivity.getResources().getString(R.string.tracker_is_not_responding_since_may_have_ran_out_of_battery));
                        refreshV.clearAnimation();
                        break;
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
     * Non-200 replies hide the lock panel. onFailure does nothing, so the panel keeps its current
     * visibility.
     */
    private void getLeicaStatus() {
        baseActivity.retrofitClient.getLockStatusForLeica(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId")).enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel statusModel = response.body();
                    setLeicaStatusValues(statusModel);
                } else {
                    binding.lockFFL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

            }
        });
    }

    private void getSomitomoStatus() {
        baseActivity.retrofitClient.getLockStatusForSomitomo(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId")).enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel statusModel = response.body();
                    // A 200 reply with an empty body is ignored, leaving the panel as it was.
                    if (statusModel != null) {
                        setSomitomoStatusValues(statusModel);
                    }
                } else {
                    binding.lockFFL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

            }
        });
    }

    /**
     * type names the control whose animation is running: 1 lock, 2 speaker, 3 aeroplane. Other
     * values clear no animation on error.
     */
    private void getLeicaStatus2(int type) {
        baseActivity.retrofitClient.getLockStatusForLeica(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId")).enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel statusModel = response.body();
                    setLeicaStatusValues2(statusModel,type);
                } else {
                    binding.lockFFL.setVisibility(View.GONE);
                    // Stops only the animation of the control that started the request. The other
                    // icons keep their state.
                    switch (type) {
                        case 1:
                            binding.lockIV.clearAnimation();
                            break;
                        case 2:
                            binding.speakerIV.clearAnimation();
                            break;
                        case 3:
                            binding.aeroplaneIV.clearAnimation();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

            }
        });
    }

    /**
     * Same contract as getLeicaStatus2: type picks the icon whose animation stops when the reply
     * is not 200.
     */
    private void getSomitomoStatus2(int type) {
        baseActivity.retrofitClient.getLockStatusForSomitomo(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId")).enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel statusModel = response.body();

                    // The Somitomo status goes through the same setter the Leica request uses,
                    // with the same type values.
                    setLeicaStatusValues2(statusModel,type);

                } else {
                    binding.lockFFL.setVisibility(View.GONE);
                    switch (type) {
                        case 1:
                            binding.lockIV.clearAnimation();
                            break;
                        case 2:
                            binding.speakerIV.clearAnimation();
                            break;
                        case 3:
                            binding.aeroplaneIV.clearAnimation();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

            }
        });
    }

}
