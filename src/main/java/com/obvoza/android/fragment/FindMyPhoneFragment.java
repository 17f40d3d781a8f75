/*
 * Screen for the option that makes the phone ring from a device key. The switch is restored from
 * and saved to the store flag "RIGHT_KEY_PHONE_RING". Turning it on first needs notification
 * policy access: if access is missing, the system settings open, and returning from them sends
 * right_key true to every device. If access is already granted, or the device has no such settings
 * screen, the update is sent at once. Turning the switch off only saves the flag. The device list
 * comes from the constructor through arguments.
 */
package com.obvoza.android.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Device2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindMyPhoneFragment extends BaseFragment {

    private Switch switch_findMyPhone;
    /**
     * Tags the settings request so onActivityResult can recognise its return.
     */
    private static final int REQUEST_NOTIFICATION_ACCESS_SETTINGS = 1111;
    private ImageView imageView_trackiDevice;
    private List<Device2> devices;

    /**
     * Starts with an empty list and no arguments, so onViewCreated keeps the empty list and
     * enabling the switch sends no requests.
     */
    public FindMyPhoneFragment() {
        devices = new ArrayList<>();
    }

    /**
     * The given list is kept in the arguments, so a screen the system recreates still updates the
     * same devices. A null argument leaves devices null, which setEachDeviceRightKeySettings skips.
     */
    public FindMyPhoneFragment(List<Device2> devices) {
        this.devices = new ArrayList<>();
        this.devices = devices;
        Bundle args = new Bundle();
        // Copied into an ArrayList because the bundle stores parcelable lists only in that type.
        args.putParcelableArrayList("devices", devices == null ? null : new ArrayList<>(devices));
        setArguments(args);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.find_my_phone_new), false);
        return inflater.inflate(R.layout.fragment_find_my_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swaps in the list kept in the arguments. If null was stored there, devices becomes null.
        if (getArguments() != null) devices = getArguments().getParcelableArrayList("devices");
        imageView_trackiDevice = view.findViewById(R.id.imageView_trackiDevice);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // The device picture is scaled to 350 by 350 pixels before display.
        Picasso.get().load(R.drawable.tracki).resize(350, 350).into(imageView_trackiDevice);

        switch_findMyPhone = view.findViewById(R.id.switch_findMyPhone);

        // Defaults to off when the flag has never been saved.
        Boolean enabled = baseActivity.store.getBoolean("RIGHT_KEY_PHONE_RING", false);
        // Restored before the listener is attached, so setting the saved state here triggers no
        // requests.
        switch_findMyPhone.setChecked(enabled);

        switch_findMyPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only enabling sends settings to the server. Disabling just saves false below.
                if (b) {
                    NotificationManager notificationManager =
                            (NotificationManager) baseActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

                        // Open the policy access settings if the device has such a screen
                        if (intent.resolveActivity(baseActivity.getPackageManager()) != null) {
                            // The request code brings the return from settings back to
                            // onActivityResult, which then updates the devices.
                            startActivityForResult(intent, REQUEST_NOTIFICATION_ACCESS_SETTINGS);
                        } else {
                            //exception case, ignore the Notification Policy Access
                            setEachDeviceRightKeySettings(devices);
                        }
                    } else {
                        setEachDeviceRightKeySettings(devices);
                    }
                }
                // Saved right away for both states, before access is granted or any server reply
                // arrives.
                baseActivity.store.setBoolean("RIGHT_KEY_PHONE_RING", b);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the settings screen sends the update,
        // whether access was granted or not.
        if (requestCode == REQUEST_NOTIFICATION_ACCESS_SETTINGS) {
            setEachDeviceRightKeySettings(devices);
        }
    }

    private void setEachDeviceRightKeySettings(List<Device2> mobileList) {
        if (mobileList == null)
            return;

        // A one-element array serves as the counter. With three devices the third call gets isLast
        // true, so the success message shows at most once.
        final int[] i = {0};
        for (Device2 device : mobileList) {
            ++i[0];
            // Always sends enabled true. The settings id is turned into a string to serve both as
            // the URL id and as the body "id".
            updateRightKey(true, device.getSettings_id() + "", i[0] == mobileList.size());
        }
    }

    //***** UPDATE RIGHT KEY SETTINGS API : START *****//
    private void updateRightKey(boolean enabled, String id, boolean isLast) {
        // Each device's request opens the progress dialog, and each reply or failure closes it.
        baseActivity.startProgressDialog();
        try {
            JsonObject object = new JsonObject();
            object.addProperty("id", id);
            JsonObject preferences = new JsonObject();
            preferences.addProperty("right_key", enabled);
            object.add("preferences", preferences);

            // The stored access token and account id go along with every settings update.
            baseActivity.retrofitClient.updateSettings(
                    baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"),
                    id,
                    object
            ).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    // Any unsuccessful reply shows the server error. A success shows the saved
                    // message only for the last device.
                    if (!response.isSuccessful()) {
                        showSnackBar(baseActivity.getString(R.string.server_error));
                    } else if (isLast) {
                        showSnackBar(baseActivity.getResources().getString(R.string.saved_successfully));
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    // The retry resends the setting to every device, not only the one whose
                    // request failed.
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            setEachDeviceRightKeySettings(devices);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors while building or queuing the request close the dialog and are only printed.
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }

    }
}
