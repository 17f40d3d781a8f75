package com.obvoza.android.fragment;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.utils.GetUpdateLoction;
import com.obvoza.android.utils.MyWorker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Home screen fragment. It acts as the map, marker-cluster and presenter callback target, and
 * drives the device status tiles, the location polling and several dialogs.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    /**
     * When true, startService does nothing, so no new polling work is enqueued.
     */
    private boolean IsOnPause;
    /**
     * Passed once into GetUpdateLoction when it is first built. Later changes do not reach the
     * instance that already exists.
     */
    private boolean runSomitomoStatusAPI;
    private boolean runLeicaStatusAPI;
    private Dashboard2 mDashboard;
    /**
     * Index into mDashboard's device list for the device the dialogs act on. It must be non-null
     * before showAlert's continue button is pressed, because unboxing a null here throws.
     */
    private Integer clickCount;


    private GetUpdateLoction getUpdateLoction;
    private OneTimeWorkRequest oneTimeWorkRequest;
    /**
     * Holds the id of the most recently enqueued request only. Each startService call overwrites
     * it.
     */
    private UUID oneTimeWorkid;


    // modelType: 1 = lock, 2 = speaker, 3 = flight mode
    private void setLeicaStatusValues2(SomitomoStatusModel statusValues, int modelType) {
        // Any modelType other than 1, 2 or 3 leaves the views unchanged. In every branch the alert
        // icon is visible only while the matching *_wait flag is set, and the label and icon
        // follow the value flag.
        switch (modelType) {

            case 1:
                // The lock tile is red while locked and white-stroked while unlocked.
                if (statusValues.isLocked() && statusValues.isLocked_wait()) {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.VISIBLE);
                    // The lock dialog is only revealed when lockFFL2 is already on screen. Once
                    // the wait flag clears, the dialog is hidden in all cases.
                    if (binding.lockFFL2.getVisibility() == View.VISIBLE) {
                        binding.lockDialog.setVisibility(View.VISIBLE);
                    }
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock);


                } else if (!statusValues.isLocked() && statusValues.isLocked_wait()) {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.VISIBLE);
                    if (binding.lockFFL2.getVisibility() == View.VISIBLE) {
                        binding.lockDialog.setVisibility(View.VISIBLE);
                    }
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock_open);


                } else if (statusValues.isLocked() && !statusValues.isLocked_wait()) {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.GONE);
                    binding.lockDialog.setVisibility(View.GONE);
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock);

                } else if (!statusValues.isLocked() && !statusValues.isLocked_wait()) {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.GONE);
                    binding.lockDialog.setVisibility(View.GONE);
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock_open);
                } else {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.GONE);
                    binding.lockDialog.setVisibility(View.GONE);
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock_open);
                }
                break;

            case 2:
                // The speaker background is always white_stroke_bg. Only the label and icon switch
                // between speaker and mute.
                if (statusValues.isAlarm() && statusValues.isAlarm_wait()) {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.VISIBLE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);

                } else if (!statusValues.isAlarm() && statusValues.isAlarm_wait()) {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.VISIBLE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.speaker_mute_1);

                } else if (statusValues.isAlarm() && !statusValues.isAlarm_wait()) {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.GONE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);

                } else if (!statusValues.isAlarm() && !statusValues.isAlarm_wait()) {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.GONE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.speaker_mute_1);

                } else {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.GONE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);
                }
                break;

            case 3:
                // getFlightMode must be non-null, or this comparison throws. The match is
                // case-insensitive. Only the exact value NO_FLIGHT_MODE gives the unfilled icon;
                // any other mode gives the filled one. The label is always flight_mode.
                if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {
                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);

                } else if (!statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {

                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);

                } else if (!statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !statusValues.isFlightMode_wait()) {
                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.GONE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);

                } else if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !statusValues.isFlightMode_wait()) {
                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.GONE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);

                } else {
                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.GONE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
                }
                break;
        }

    }

    private void startService() {

        // Skipping while paused keeps work from being scheduled for a screen that is not showing.
        if (IsOnPause) {
            return;
        }
        Log.i("xxx", "xxx startService getDevices every 5 seconds");

        try {
            // Built once and reused, so the two status-API flags it receives are the values at
            // first start.
            if (getUpdateLoction == null) {
                getUpdateLoction = new GetUpdateLoction(baseActivity, this, runLeicaStatusAPI, runSomitomoStatusAPI);
            }

            // The Duration overload of setInitialDelay needs API 26. Older devices get the same
            // 5-second delay through the TimeUnit form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(Duration.ofSeconds(5))
                        .setInputData(createInputData())
                        .build();
            } else {
                oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(5, TimeUnit.SECONDS)
                        .setInputData(createInputData())
                        .build();
            }

            oneTimeWorkid = oneTimeWorkRequest.getId();
            // This is a single delayed run. Any repetition has to come from another call to
            // startService.
            WorkManager.getInstance(baseActivity).enqueue(oneTimeWorkRequest);

        } catch (Exception e) {
            // A failure is only printed. Nothing is retried from here.
            e.printStackTrace();
        }
    }

    private Data createInputData() {
        Data.Builder builder = new Data.Builder();
        // The token defaults to null when the store has none, and the input Data then carries a
        // null string.
        builder.putString("accessToken", ((BaseActivity) baseActivity).store.getString("access_token", null));
        // These key names are what the enqueued work receives. Renaming them changes its input.
        builder.putString("ACCOUNT_ID", ((BaseActivity) baseActivity).store.getString("accountId"));
        return builder.build();
    }

    private void RateAppDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog takes 90% of the screen width. For example, 1080 px gives 972 px.
        int width = (int) (metrics.widthPixels * 0.90);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        dialog.show();

        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        Button submitBT = dialog.findViewById(R.id.submitBT);
        TextView descTV = dialog.findViewById(R.id.descTV);
        Button feedbackBT = dialog.findViewById(R.id.feedbackBT);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

        closeIV.setOnClickListener(v -> {

            // ask again in two weeks
            long millis = System.currentTimeMillis() + 1_209_600_000L;
            ((BaseActivity) baseActivity).store.saveLong("RATE_APP_DURATION", millis);
            dialog.dismiss();
        });

        submitBT.setOnClickListener(v -> {

            // The submit button uses the same 14-day delay as close (14 × 24 × 3600 × 1000 ms).
            // The chosen rating is not stored.
            long millis = System.currentTimeMillis() + 1_209_600_000L;
            ((BaseActivity) baseActivity).store.saveLong("RATE_APP_DURATION", millis);
            dialog.dismiss();
        });

        // Feedback stays hidden until a rating below 5 is given.
        feedbackBT.setVisibility(View.GONE);
        feedbackBT.setOnClickListener(view -> {
            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            intent.putExtra("URL", "https://vendor.example/pages/app-review");
            startActivity(intent);

            dialog.dismiss();
        });

        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            // Only a full 5-star rating turns the prompt off for good and opens the store page.
            // Any lower rating keeps the dialog open and offers feedback instead.
            if (rating == 5) {
                dialog.dismiss();
                ((BaseActivity) baseActivity).store.setBoolean("SHOW_RATING_DIALOG", false);
                feedbackBT.setVisibility(View.GONE);

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + baseActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // NO_HISTORY keeps the store page out of the back stack. NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If nothing handles the https link, this retries once with the http form of
                    // the same address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + baseActivity.getPackageName())));
                }
            } else {
                descTV.setText(baseActivity.getResources().getString(R.string.rate_us_desc));
                feedbackBT.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showAlert(String type) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.90);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        // With no devices the dialog is configured but never shown. Every branch below indexes
        // that list.
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) {
            return;
        }
        dialog.show();

        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        TextView msgTV = dialog.findViewById(R.id.msgTV);
        TextView titleTV = dialog.findViewById(R.id.titleTV);
        Button logoutBT = dialog.findViewById(R.id.logout_btn);
        Button cancelBT = dialog.findViewById(R.id.cancel_logout_dialog);

        titleTV.setVisibility(View.GONE);

        // "beep" only changes the message. Any other type is treated as the location-updates case,
        // and its cancel button becomes a continue button that opens the history screen.
        if (type.equals("beep")) {

            msgTV.setText(baseActivity.getString(R.string.you_must_enable_device_beep_in_settings));
            cancelBT.setOnClickListener(view -> dialog.dismiss());
        } else {

            msgTV.setText(baseActivity.getString(R.string.enable_location_updates));
            cancelBT.setText(baseActivity.getString(R.string.continue_));
            cancelBT.setOnClickListener(view1 -> {
                dialog.dismiss();
                Bundle bundle = new Bundle();

                if (mDashboard.getDevices() != null) {

                    // A null or empty device name falls back to the device id as the stored
                    // current name.
                    if (!(mDashboard.getDevices().get(clickCount).getDevice_name() == null || mDashboard.getDevices().get(clickCount).getDevice_name().equalsIgnoreCase(""))) {
                        ((BaseActivity) baseActivity).store.saveString("currentDeviceName", mDashboard.getDevices().get(clickCount).getDevice_name());
                    } else {
                        ((BaseActivity) baseActivity).store.saveString("currentDeviceName", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
                    }

                }
                ViewHistoryFragment viewHistoryFragment = new ViewHistoryFragment();
                // getDevices must return an ArrayList here, or this cast throws.
                ArrayList<Device2> devices = (ArrayList<Device2>) mDashboard.getDevices();

                if (mDashboard.getDevices() != null) {

                    // The history screen only opens when clickCount is inside the list. Otherwise
                    // the dialog just closes.
                    if (clickCount < mDashboard.getDevices().size()) {
                        baseActivity.locationsDEV = mDashboard.getDevices().get(clickCount);
                        bundle.putParcelableArrayList("LOCATION_LIST", devices);

                        if (mDashboard.getDevices().get(clickCount) != null) {
                            ((MainActivity) baseActivity).setCrossToolbarLocBackDEV(mDashboard.getDevices().get(clickCount));
                            ((MainActivity) baseActivity).hideToolbarLogo(true);
                        }
                        viewHistoryFragment.setArguments(bundle);
                        gotoFragmentWithStack(viewHistoryFragment);
                    }

                }
            });
        }
        // Both alert types reuse the logout button as the route to device settings.
        logoutBT.setText(baseActivity.getString(R.string.go_to_device_settings));

        logoutBT.setOnClickListener(view -> {
            dialog.dismiss();
            gotoDeviceSettingFragment();
        });

        closeIV.setOnClickListener(view -> dialog.dismiss());
    }

    private void showNewDeviceTroubleshootAlertDialog(String title, String message) {

        // This returns early when the fragment is not attached, so no dialog is built from a
        // detached fragment.
        if (!isAdded()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View customView = baseActivity.getLayoutInflater().inflate(R.layout.troubleshoot_new_device_dialog, null);
        builder.setView(customView);

        Button positiveBT = customView.findViewById(R.id.positiveBT);
        Button negativeBT = customView.findViewById(R.id.negativeBT);

        TextView titleTv = customView.findViewById(R.id.titleTv);
        titleTv.setText(title);

        TextView messageTV = customView.findViewById(R.id.messageTV);
        messageTV.setText(message);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Both buttons end the same way: the powering-up flag is cleared and the stored device id
        // is reset to an empty string.
        positiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                ((BaseActivity) baseActivity).store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                ((BaseActivity) baseActivity).store.saveString("DEVICE_ID_POWERING_UP", "");
            }
        });

        negativeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                ((BaseActivity) baseActivity).store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                ((BaseActivity) baseActivity).store.saveString("DEVICE_ID_POWERING_UP", "");
            }
        });
    }
}
