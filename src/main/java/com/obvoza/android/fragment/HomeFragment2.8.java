package com.obvoza.android.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.SomitomoStatusModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map-based home screen. It takes marker and cluster clicks itself and also receives the
 * dashboard, single-GPS and image callbacks.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback,
        GetMdashboard,
        GetSingleGPSListener,
        ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private RelativeLayout lockDialog, lockLL, aeroplaneLL2, speakerLL2;
    private TextView speakerTV, aeroplaneTV, lockTV;
    private String accessToken;
    private ImageView lockIV, aeroplaneIV, speakerIV, aeroplaneAlertIV, lockAlertIV, speakerAlertIV;
    private LinearLayout lockFFL, lockFFL2;

    /**
     * Fetches the lock, alarm and flight-mode status for the stored "accountId" and
     * "currentDeviceId". The value of i names the control the user acted on: 1 is lock, 2 is
     * speaker and 3 is aeroplane. Any other value stops no animation on the error path.
     */
    private void getSomitomoStatus2(final int i) {
        Call<SomitomoStatusModel> call = ((BaseActivity) baseActivity).retrofitClient.getLockStatusForSomitomo(accessToken,
                ((BaseActivity) baseActivity).store.getString("accountId"), ((BaseActivity) baseActivity).store.getString("currentDeviceId"));
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the view calls
        // below run on the UI thread.
        call.enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                // Only exactly 200 counts as success. Any other code, including other 2xx codes,
                // takes the error path.
                if (response.code() == 200) {
                    SomitomoStatusModel somitomoStatusModel = response.body();
                    setLeicaStatusValues2(somitomoStatusModel, i);
                } else {
                    // lockFFL is hidden whichever control was used. Only the image for i stops
                    // spinning, so the other two keep any animation they already had.
                    lockFFL.setVisibility(View.GONE);
                    switch (i) {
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

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

            }
        });
    }
    /**
     * Copies one status model onto the lock, speaker and aeroplane controls. In each group the
     * state flag picks the text, icon and background, and the matching *_wait flag shows or hides
     * the small alert icon. Every branch clears the control's animation, so a spinner started for
     * a pending change stops once any status arrives.
     */
    private void setLeicaStatusValues(SomitomoStatusModel somitomoStatusModel) {
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        // For the lock, locked selects the red background with ic_lock, and unlocked selects
        // white_stroke_bg with ic_lock_open. isLocked_wait only decides the alert icon and the
        // dialog.
        if (somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.VISIBLE);
            // The dialog is shown only while lockFFL2 is visible. When it is not visible, this
            // branch leaves lockDialog as it was rather than hiding it. This check is the only
            // difference from setSomitomoStatusValues.
            if (lockFFL2.getVisibility() == View.VISIBLE)
                lockDialog.setVisibility(View.VISIBLE);
            lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.VISIBLE);
            if (lockFFL2.getVisibility() == View.VISIBLE)
                lockDialog.setVisibility(View.VISIBLE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        } else if (somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            // With no lock change pending, the dialog is always hidden, whatever lockFFL2 shows.
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        } else {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        }

        // For the speaker, the background stays white_stroke_bg in every case. isAlarm picks
        // "speaker" with the full icon when true, or "mute" with speaker_mute_1 when false.
        // isAlarm_wait only controls the alert icon.
        if (somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.VISIBLE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.VISIBLE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else if (somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        }

        // getFlightMode() is compared to "NO_FLIGHT_MODE" ignoring case. Any other string,
        // including an empty one, counts as flight mode on and gets the filled icon. A null value
        // throws NullPointerException here before any aeroplane view changes, but the lock and
        // speaker views above have already been updated. The label is always flight_mode, and only
        // the icon and alert change.
        if (somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.VISIBLE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else if (!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.VISIBLE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        }
    }
    /**
     * Same mapping as setLeicaStatusValues, except that a pending lock change always shows
     * lockDialog without checking lockFFL2.
     */
    private void setSomitomoStatusValues(SomitomoStatusModel somitomoStatusModel) {
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        if (somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.VISIBLE);
            // A pending lock change shows the dialog whether the current state is locked or
            // unlocked.
            lockDialog.setVisibility(View.VISIBLE);
            lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.VISIBLE);
            lockDialog.setVisibility(View.VISIBLE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        } else if (somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            // Whenever nothing is pending, the dialog is hidden, so it stays up only while
            // isLocked_wait is true.
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        } else {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        }


        // Each speaker branch sets text, background and icon together. A partial update would
        // leave a stale label next to a new icon. For example, alarm false with wait true shows
        // "mute", speaker_mute_1 and the alert icon.
        if (somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.VISIBLE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.VISIBLE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else if (somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        }


        // getFlightMode() must be non-null here as well. The lock and speaker groups above are
        // applied first, so a null value leaves them updated and the aeroplane group unchanged.
        if (somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.VISIBLE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else if (!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.VISIBLE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        }
    }
}
