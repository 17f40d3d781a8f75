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
 * Home screen fragment that is its own listener for map readiness, marker and cluster clicks, and
 * the GetMdashboard, GetSingleGPSListener and ImageCallback results, so one instance handles all
 * of them.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

  /**
   * Redraws the lock, speaker and flight-mode tiles from one status snapshot. Each group is
   * decided on its own, and every branch sets the same views, so nothing left over from an earlier
   * call survives. statusValues, binding and baseActivity must be non-null when this runs.
   */
  private void setSomitomoStatusValues(SomitomoStatusModel statusValues) {
    // The state flag alone picks text, background and icon, while the matching *_wait flag only
    // shows or hides the alert marker and, for the lock, the dialog. Example: locked=true with
    // locked_wait=false gives the red background and closed lock with both alert views GONE.
    if (statusValues.isLocked() && statusValues.isLocked_wait()) {
      // Clearing first stops any animation still running on lockIV before its image is swapped;
      // each branch does the same for its own icon.
      binding.lockIV.clearAnimation();
      binding.lockAlertIV.setVisibility(View.VISIBLE);
      binding.lockDialog.setVisibility(View.VISIBLE);
      binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
      binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
      binding.lockIV.setImageResource(R.drawable.ic_lock);
    } else if (!statusValues.isLocked() && statusValues.isLocked_wait()) {
      binding.lockIV.clearAnimation();
      binding.lockAlertIV.setVisibility(View.VISIBLE);
      binding.lockDialog.setVisibility(View.VISIBLE);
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

    //**********************************Speaker Status *************************************************************//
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


    //*****************************Aeroplane Status*******************************************************************//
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


  }

}
