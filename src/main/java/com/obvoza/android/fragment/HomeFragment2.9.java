package com.obvoza.android.fragment;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.utils.GetUpdateLoction;
import com.obvoza.android.utils.MyWorker;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class HomeFragment2 extends BaseFragment  implements
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback,
        GetMdashboard,
        GetSingleGPSListener,
        ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private Dashboard2 mDashboard;
    private RelativeLayout lockDialog;
    private Integer clickCount;
    private GetUpdateLoction getUpdateLoction;
    private boolean runSomitomoStatusAPI;
    private boolean runLeicaStatusAPI;
    private OneTimeWorkRequest oneTimeWorkRequest;
    private UUID oneTimeWorkid;
    private boolean IsOnPause;
    private RelativeLayout speakerLL2, aeroplaneLL2, lockLL;
    private TextView speakerTV, aeroplaneTV, lockTV;
    private ImageView speakerIV, aeroplaneIV, lockIV;
    private ImageView aeroplaneAlertIV, lockAlertIV, speakerAlertIV;
    private LinearLayout lockFFL2;

    /**
     * Redraws one control from the status model. buttonPressed 1 is lock, 2 is alarm and 3 is
     * flight mode; any other value changes nothing. somitomoStatusModel must not be null for cases
     * 1 to 3.
     */
    private void setLeicaStatusValues2(SomitomoStatusModel somitomoStatusModel, int buttonPressed){
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);

        switch (buttonPressed){
            case 1: //Lock
                // In the lock case the wait flag controls only the alert icon and the lock dialog.
                // The locked flag picks the text, the red or white-stroke background and the
                // closed or open icon.
                if(somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()){
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.VISIBLE);
                    // While waiting, the lock dialog is shown only if lockFFL2 is visible. When
                    // not waiting it is hidden unconditionally.
                    if (lockFFL2.getVisibility()==View.VISIBLE){
                        lockDialog.setVisibility(View.VISIBLE);
                    }
                    lockTV.setText(baseActivity.getResources().getString(R.string.locked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
                    lockIV.setImageResource(R.drawable.ic_lock);
                }else
                if(!somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()){
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.VISIBLE);
                    if (lockFFL2.getVisibility()==View.VISIBLE){
                        lockDialog.setVisibility(View.VISIBLE);
                    }
                    lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    lockIV.setImageResource(R.drawable.ic_lock_open);
                }else
                if(somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()){
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.GONE);
                    lockDialog.setVisibility(View.GONE);
                    lockTV.setText(baseActivity.getResources().getString(R.string.locked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
                    lockIV.setImageResource(R.drawable.ic_lock);
                }else if(!somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()){
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.GONE);
                    lockDialog.setVisibility(View.GONE);
                    lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    lockIV.setImageResource(R.drawable.ic_lock_open);
                }else{
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.GONE);
                    lockDialog.setVisibility(View.GONE);
                    lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    lockIV.setImageResource(R.drawable.ic_lock_open);
                }
                break;
            case 2: //Alarm
                // In the alarm case the alarm flag picks the speaker or mute label and icon. The
                // wait flag shows or hides the alert icon, and the background is white-stroke in
                // every branch.
                if(somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()){
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.VISIBLE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.ic_speaker_full);
                }else if(!somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()){
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.VISIBLE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.speaker_mute_1);
                }else if(somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()){
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.GONE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.ic_speaker_full);
                }else if(!somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()){
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.GONE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.speaker_mute_1);
                }
                else{
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.GONE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.ic_speaker_full);
                }


                break;
            case 3: //Flight mode
                // Only the exact value "NO_FLIGHT_MODE", ignoring case, counts as flight mode off
                // and gets the unfilled icon. Every other value shows the filled icon. The wait
                // flag again drives only the alert icon.
                if(somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE")
                        && somitomoStatusModel.isFlightMode_wait()){
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.VISIBLE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
                }else if(!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE")
                        && somitomoStatusModel.isFlightMode_wait()){
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.VISIBLE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
                }
                else if(!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE")
                        && !somitomoStatusModel.isFlightMode_wait()){
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.GONE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
                }
                else if(somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE")
                        && !somitomoStatusModel.isFlightMode_wait()){
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.GONE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
                }
                else {
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.GONE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while IsOnPause is set. Each call enqueues a fresh one-time work request
     * delayed by 5 s, and oneTimeWorkid keeps only the id of the latest one. Any exception is
     * printed and swallowed.
     */
    private void startService(){

        if(IsOnPause)
            return;


        Log.i("xxx", "xxx startService getDevices every 5 seconds");
        try {
            // The GetUpdateLoction instance is created once and reused. The status flags passed on
            // its first creation stay in effect for later calls.
            if(getUpdateLoction == null) {
                getUpdateLoction = new GetUpdateLoction(baseActivity, this, runLeicaStatusAPI, runSomitomoStatusAPI);
            }
            // The Duration overload of setInitialDelay needs API 26 (O). Older devices use the
            // (long, TimeUnit) form for the same 5 s delay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(Duration.ofSeconds(5))
                        .setInputData(
                                createInputData()
                        )
                        .build();
            } else {
                oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(5, TimeUnit.SECONDS)
                        .setInputData(
                                createInputData()
                        )
                        .build();
            }

            oneTimeWorkid = oneTimeWorkRequest.getId();
            WorkManager.getInstance(baseActivity).enqueue(oneTimeWorkRequest);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Passes the stored access token and account id to MyWorker as the keys "accessToken" and
     * "ACCOUNT_ID". A missing access token is passed as null.
     */
    private Data createInputData() {
        return new Data.Builder()
                .putString("accessToken", ((BaseActivity) baseActivity).store.getString("access_token", null))
                .putString("ACCOUNT_ID", ((BaseActivity) baseActivity).store.getString("accountId"))
                .build();
    }

    private void RateAppDialog() {

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        // Sizes the dialog to 90% of the screen width, truncated to whole pixels. For example,
        // 1080 px gives 972 px.
        int newWidth = (int) (displayWidth * 0.90);
        dialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        final ImageView closeIV = (ImageView) dialog.findViewById(R.id.closeIV);
        final Button submitBT = (Button) dialog.findViewById(R.id.submitBT);
        final TextView descTV = (TextView) dialog.findViewById(R.id.descTV);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        final Button feedbackBT = (Button) dialog.findViewById(R.id.feedbackBT);
        // Postpone the rating prompt by two weeks
        closeIV.setOnClickListener(v -> {
            // 14 * 24 * 60 * 60 * 1000 is int arithmetic and equals 1,209,600,000 ms, which still
            // fits below Integer.MAX_VALUE (2,147,483,647). Any span longer than about 24.8 days
            // would overflow unless one factor is made a long.
            long duration = System.currentTimeMillis() + (14 * 24 * 60 * 60 * 1000);
            ((BaseActivity) baseActivity).store.saveLong("RATE_APP_DURATION", duration);
            dialog.dismiss();
        });
        submitBT.setOnClickListener(v -> {
            // Submit postpones the prompt by the same two weeks as closing does, so only a 5-star
            // rating turns the prompt off for good.
            long duration = System.currentTimeMillis() + (14 * 24 * 60 * 60 * 1000);
            ((BaseActivity) baseActivity).store.saveLong("RATE_APP_DURATION", duration);
            dialog.dismiss();
        });
        // The feedback button stays hidden until the user picks a rating below five.
        feedbackBT.setVisibility(View.GONE);
        feedbackBT.setOnClickListener(v -> {
            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            intent.putExtra("URL", "https://www.vendor.example/pages/app-review");
            startActivity(intent);
            dialog.dismiss();
        });
        ratingBar.setOnRatingBarChangeListener((ratingBarr, rating, fromUser) -> {
            // Only a full 5-star rating dismisses, clears SHOW_RATING_DIALOG and opens the store.
            // Any lower rating keeps the dialog open, swaps in the rate-us text and reveals the
            // feedback button.
            if (rating == 5.0) {
                dialog.dismiss();
                ((BaseActivity) baseActivity).store.setBoolean("SHOW_RATING_DIALOG", false);
                feedbackBT.setVisibility(View.GONE);
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + baseActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store page in its own task and keep it out of the back
                // stack, so returning lands back in the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Runs when nothing handles the first intent. It retries with the plain http
                    // form of the same store URL and without the extra flags.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + baseActivity.getPackageName())));
                }
            } else {
                descTV.setText(baseActivity.getResources().getString(R.string.rate_us_desc));
                feedbackBT.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * The dialog opens only when the dashboard has at least one device, so mDashboard must already
     * be set. Only an exact, case-sensitive "beep" shows the beep message. Any other value shows
     * the location-updates message, whose Continue button opens the history screen.
     */
    final void showAlert(String beep_type) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int newWidth = (int) (displayWidth * 0.90);
        dialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
            dialog.show();

            final ImageView closeIV = (ImageView) dialog.findViewById(R.id.closeIV);
            final TextView msgTV = (TextView) dialog.findViewById(R.id.msgTV);
            final TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
            final Button logoutBT = (Button) dialog.findViewById(R.id.logout_btn);
            final Button cancelBT = (Button) dialog.findViewById(R.id.cancel_logout_dialog);

            titleTV.setVisibility(View.GONE);
            if(beep_type.equals("beep")) {
                msgTV.setText(baseActivity.getString(R.string.you_must_enable_device_beep_in_settings));
                cancelBT.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }else{
                msgTV.setText(baseActivity.getString(R.string.enable_location_updates));
                cancelBT.setText(baseActivity.getString(R.string.continue_));
                cancelBT.setOnClickListener(v -> {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    if(mDashboard.getDevices() != null){

                        // The stored current device name falls back to the device id as text when
                        // the name is null or empty.
                        if (mDashboard.getDevices().get(clickCount).getDevice_name() != null && !mDashboard.getDevices().get(clickCount).getDevice_name().equalsIgnoreCase("")){
                            ((BaseActivity)baseActivity).store.saveString("currentDeviceName", mDashboard.getDevices().get(clickCount).getDevice_name());
                        }else{
                            ((BaseActivity)baseActivity).store.saveString("currentDeviceName", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));

                        }

                    }
                    ViewHistoryFragment viewHistoryFragment = new ViewHistoryFragment();
                    // The cast requires getDevices() to return an ArrayList (or null), because
                    // putParcelableArrayList needs one. Any other List type makes the cast throw
                    // ClassCastException.
                    ArrayList<Device2> list = (ArrayList<Device2>) mDashboard.getDevices();
                    // Navigation to history happens only when clickCount indexes a device in the
                    // current list.
                    if (mDashboard.getDevices() != null &&
                            clickCount < mDashboard.getDevices().size()) {
                        baseActivity.locationsDEV = mDashboard.getDevices().get(clickCount);
                        bundle.putParcelableArrayList("LOCATION_LIST", list);
                        if(mDashboard.getDevices().get(clickCount) != null){
                            ((MainActivity)baseActivity).setCrossToolbarLocBackDEV(mDashboard.getDevices().get(clickCount));
                            ((MainActivity)baseActivity).hideToolbarLogo(true);
                        }
                        viewHistoryFragment.setArguments(bundle);
                        gotoFragmentWithStack(viewHistoryFragment);
                    }


                });
            }
            // For both messages, the second button is relabelled from logout to opening device
            // settings.
            logoutBT.setText(baseActivity.getString(R.string.go_to_device_settings));
            logoutBT.setOnClickListener(v -> {
                dialog.dismiss();
                gotoDeviceSettingFragment();
            });

            closeIV.setOnClickListener(v -> dialog.dismiss());
        }
    }


    /**
     * Returns early when the fragment is not added, because inflating the layout and building the
     * dialog need an attached activity.
     */
    private void showNewDeviceTroubleshootAlertDialog(String title, String msg) {

        if (!this.isAdded()) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(baseActivity);
        View view = getLayoutInflater().inflate(R.layout.troubleshoot_new_device_dialog, null);
        alertDialogBuilder.setView(view);
        //All Buttons Here
        final Button positiveBT = view.findViewById(R.id.positiveBT);
        final Button negativeBT = view.findViewById(R.id.negativeBT);

        TextView titleTV = view.findViewById(R.id.titleTv);
        titleTV.setText(title);

        TextView messageTv = view.findViewById(R.id.messageTV);
        messageTv.setText(msg);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Both buttons do the same thing. Whichever is pressed, the powering-up flag is cleared
        // and the stored device id is emptied, so this state does not persist past the dialog.
        positiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                ((BaseActivity) baseActivity).store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                ((BaseActivity) baseActivity).store.saveString("DEVICE_ID_POWERING_UP", "");
            }
        });

        negativeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                ((BaseActivity) baseActivity).store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                ((BaseActivity) baseActivity).store.saveString("DEVICE_ID_POWERING_UP", "");
            }
        });

    }

    /**
     * Ignores a null message and does nothing once the fragment is detached. It still shows the
     * snackbar only while the fragment is added.
     */
    private void showSnackBarH(String message) {
        if (message == null) {
            return;
        }

        if (this.isDetached()) {
            return;
        }

        // The snackbar is created with empty text and the message is written straight into its
        // snackbar_text view. The duration is a custom 2000 ms rather than a LENGTH_ constant.
        Snackbar snackbar = Snackbar.make(baseActivity.getWindow().getDecorView().findViewById(android.R.id.content), "", 2000);
        View view = snackbar.getView();
        view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textColorTwo));
        TextView mTextView = (TextView) view.findViewById(R.id.snackbar_text);
        // The marquee scrolls only while the text is single-line and selected. That is why
        // setSingleLine and setSelected(true) go with it.
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTextView.setSingleLine(true);
        mTextView.setMaxLines(1);
        mTextView.setText(message);
        mTextView.setTextColor(baseActivity.getResources().getColor(R.color.white));
        mTextView.setSelected(true);
        mTextView.setBackgroundColor(baseActivity.getResources().getColor(R.color.textColorTwo));
        mTextView.setCompoundDrawablePadding((int) baseActivity.getResources().getDimension(R.dimen._12sdp));


        if (this.isAdded()) {
            snackbar.show();
        }
    }


}
