package com.obvoza.android.fragment;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;

/**
 * Home screen fragment that takes map, marker-cluster, dashboard, GPS and image callbacks through
 * the interfaces it implements, and draws device status onto its binding.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback
        , GetMdashboard,
        GetSingleGPSListener,
        ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {


    /**
     * Updates the lock, speaker and flight-mode views from the device status.
     * The alert icons show while a change is still pending.
     */
    private void setLeicaStatusValues(SomitomoStatusModel statusValues) {
        // statusValues must not be null. The locked flag picks the text, background and icon,
        // while the wait flag only controls the pending alert and dialog. Each branch clears the
        // icon animation first, so any running animation stops before the image is swapped.
        if (statusValues.isLocked() && statusValues.isLocked_wait()) {
            binding.lockIV.clearAnimation();
            binding.lockAlertIV.setVisibility(View.VISIBLE);
            // While a lock change is pending, this step only ever shows the dialog and never hides
            // it. If lockFFL2 is not visible, the dialog keeps whatever visibility it had before.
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
            // Once no lock change is pending, both the alert icon and the dialog are hidden,
            // whatever state lockFFL2 is in.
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

        // When the alarm flag is on, the speaker label and full icon are shown; when it is off,
        // mute is shown. The background is white_stroke_bg in every branch, so only the label, the
        // icon and the alert depend on the flags.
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

        // getFlightMode() must not be null, because equalsIgnoreCase is called on it. Only
        // "NO_FLIGHT_MODE", in any letter case, counts as flight mode off. Every other value shows
        // the filled airplane icon.
        if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {
            binding.aeroplaneIV.clearAnimation();
            binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
            // The label and background are the same in every flight-mode branch. Only the airplane
            // icon, which follows the mode, and the alert icon, which follows the wait flag,
            // change.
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
    }
}
