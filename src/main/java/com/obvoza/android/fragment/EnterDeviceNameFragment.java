/*
 * Collects a tracker name and a tracking interval, then saves both to the server in two chained
 * calls before moving on to the device-icon screen. onViewCreated reads the access token, account
 * id and device id from the activity store and builds the interval spinner. The Continue button
 * starts updateDeviceName, and only its 200 reply triggers updateDeviceInterval, whose own 200
 * reply alone navigates on. Both calls share the progress dialog and offer a retry snackbar that
 * reruns just the failed step, so a failed interval save does not resend the name.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.APIv3GeneralRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterDeviceNameFragment extends BaseFragment {

    private EditText input_tracker_name;
    private Button continueBT;
    /**
     * The three request identifiers come from the store in onViewCreated with null as the
     * fallback, so they stay fixed for the life of this view.
     */
    private String accessToken = null, accountId, deviceId;
    private APIInterface retrofitClient;
    private Spinner spInterval;
    /**
     * Minute values behind the spinner, indexed by spinner position; spinner_item_minutes holds
     * the chosen entry and keeps the default 0 until a selection is reported.
     */
    private int[] mTrackEverySpinnerValues = null;
    private int spinner_item_minutes;

    @Override

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.backgroundColor));
        return inflater.inflate(R.layout.fragment_enter_device_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        accessToken = baseActivity.store.getString("access_token", null);
        accountId = baseActivity.store.getString("accountId", null);
        deviceId = baseActivity.store.getString("SIGN_DID", null);
        // The API client is built on each view creation and reused by both calls and their
        // retries.
        retrofitClient = RetrofitClient.with(baseActivity).getClient().create(APIInterface.class);

        input_tracker_name = view.findViewById(R.id.input_tracker_name);
        spInterval =  view.findViewById(R.id.spInterval);
        continueBT = view.findViewById(R.id.continueBT);
        continueBT.setOnClickListener(this);

        // Labels are built per value: 0 is off, 1, 2, 5 and 60 have their own strings, other
        // values under 60 use the minutes template, and larger ones are shown in whole hours, so
        // 120 gives x_hours with 2 and 90 gives x_hours with 1 because of integer division.
        mTrackEverySpinnerValues = getResources().getIntArray(R.array.device_settings_track_every_values);
        String items[] = new String[mTrackEverySpinnerValues.length];
        for (int index = 0; index < mTrackEverySpinnerValues.length; ++index) {
            int item_value = mTrackEverySpinnerValues[index];
            if (item_value == 0) {
                items[index] = getString(R.string.off);
            } else if (item_value == 1) {
                items[index] = getString(R.string.one_minute);
            } else if (item_value == 2) {
                items[index] = getString(R.string.two_minute);
            } else if (item_value == 5) {
                items[index] = getString(R.string.five_minute);
            } else if (item_value < 60) {
                items[index] = getString(R.string.x_minutes, item_value);
            } else if (item_value == 60) {
                items[index] = getString(R.string.one_hour);
            } else {
                items[index] = getString(R.string.x_hours, item_value / 60);
            }
        }
        setSpinerAdapter2(spInterval, items);
        spInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "select_trackers_path", "Device Settings",
                        "click", "Tracker’s path interval dropdown list. Will select the tracking intervals", "");
                // The position indexes mTrackEverySpinnerValues directly because items was built
                // in the same order; LOCATION_UPDATE is true only when the chosen interval is 0.
                spinner_item_minutes = mTrackEverySpinnerValues[position];
                if (spinner_item_minutes==0){
                    baseActivity.store.setBoolean("LOCATION_UPDATE", true);
                }else {
                    baseActivity.store.setBoolean("LOCATION_UPDATE", false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks go to the base class first, and only the Continue button starts the save chain.
        if (view == continueBT) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Continue");
            updateDeviceName();
        }
    }

    private void updateDeviceName(){
        // A blank or whitespace-only name stops here with a snackbar, and no request is sent.
        String tracker_name = input_tracker_name.getText().toString().trim();
        if (tracker_name.isEmpty()){
            showSnackBar((getString(R.string.device_name_error)));
            return;
        }
        // The progress dialog opened here is closed at the start of every callback branch, before
        // the outcome is handled.
        baseActivity.startProgressDialog();
        APIv3GeneralRequest apiv3GeneralRequest = new APIv3GeneralRequest();
        apiv3GeneralRequest.setName(tracker_name);
        Call<Void> retrofit = retrofitClient.updateDeviceName(accessToken, accountId, deviceId, apiv3GeneralRequest);
        retrofit.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                // Any code other than 200 or 401, for example 201 or 500, only shows the network
                // error, so the interval step is skipped.
                if (response.code() == 200) {
                    updateDeviceInterval();
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);

                } else {
                    showSnackBar(baseActivity.getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // A transport failure offers a retry that dismisses the snackbar and runs this
                // whole method again, rereading the current text field.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        updateDeviceName();
                    }
                });
            }
        });
    }

    private void updateDeviceInterval(){
        baseActivity.startProgressDialog();
        JsonObject object = new JsonObject();
        JsonObject preferences = new JsonObject();
        JsonObject tracking_mode = new JsonObject();
        // The body nests as preferences.tracking_mode, with sample_rate set to the chosen minutes,
        // for example 5, and one sample per report; choosing off sends 0.
        tracking_mode.addProperty("sample_rate", spinner_item_minutes);
        tracking_mode.addProperty("samples_per_report", 1);
        tracking_mode.addProperty("tracking_measurment", "minutes");
        preferences.add("tracking_mode", tracking_mode);
        object.add("preferences", preferences);
        Call<Void> call = retrofitClient.updateDeviceInterval(accessToken, accountId, deviceId, object);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    // Only a 200 reaches the icon screen; any other code leaves the user here with
                    // a snackbar.
                    gotoFragmentWithStack(new AddDeviceIconAccountFragment());

                }else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);

                } else {
                    showSnackBar(baseActivity.getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // The retry repeats only the interval call, since the name was already accepted.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        updateDeviceInterval();
                    }
                });

            }
        });
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
