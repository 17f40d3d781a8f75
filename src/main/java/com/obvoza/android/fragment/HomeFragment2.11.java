package com.obvoza.android.fragment;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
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
import java.util.Arrays;
import java.util.Objects;

public class HomeFragment2 extends BaseFragment
        implements
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback,
        GetMdashboard,
        GetSingleGPSListener,
        ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {
    private Dialog dialogGSMPopup;
    private ImageView fabIV;
    private LinearLayout fabLL;
    private LinearLayout right_btn;
    private RelativeLayout side_menu_expand_LL,
            side_menu_main_LL;
    private LinearLayout connectionFFL,
            batteryFFL,
            speedFFL,
            addressLL,
            viewOnGoogleMapLL,
            namesViewLL,
            fencesViewLL,
            dateFFL,
            pushButton,
            lockFFL2;
    private TextView addressTV,
            battery_descSS;
    private TextView side_menu_expand_pushTV,
            side_menu_expand_dateTV;
    private ImageView addressIV,
            dateIV;
    private MenuItem dots, chaseModeMenu, updateMenu;

    private Animation rotate_backward;

    private GoogleMap googleMap;
    private long sec;
    private ClusterManager<MarkerClusterItem> mClusterManager;

    private boolean isClickClusteredMarker;
    private MarkerClusterItem selectedClusterMarker;
    private Dashboard2 mDashboard;
    private Marker myMarker;
    /**
     * These are boxed Integers so that null can mean "not set". clickCount relies on this for its
     * null check.
     */
    private Integer clickCount, i, selectedHours, zones_num;
    private String currentDeviceID;

    private void initDurationSpinnerOptions(Dialog dialog) {
        Spinner delimiterSpinner = dialog.findViewById(R.id.durationSpinner);
        final int[] hours = baseActivity.getResources().getIntArray(R.array.get_duration_options_hours);
        String[] texts = new String[hours.length];
        for (int i = 0; i < hours.length; i++) {
            // Labels: exactly 1 gives "1 Hour", 2 to 24 give "N Hours", and -1 gives "Unlimited".
            // Everything else is divided by 24, so 48 gives "2 Days".
            if (hours[i] == 1) {
                texts[i] = "1 Hour";
            } else if (hours[i] > 1 && hours[i] <= 24) {
                texts[i] = hours[i] + " Hours";
            } else if (hours[i] == -1) {
                texts[i] = "Unlimited";
            } else {
                texts[i] = (hours[i] / 24) + " Days";
            }
        }
        ArrayAdapter<String> textAdapter = new ArrayAdapter<>(baseActivity, R.layout.custom_spinner_item, texts);
        textAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        delimiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A positive hour count is converted to seconds. -1 (Unlimited), and any value of
                // 0 or less, is copied into sec unchanged.
                selectedHours = hours[position];
                if (selectedHours > 0) {
                    sec = baseActivity.getSeconds(selectedHours);
                } else {
                    sec = selectedHours;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        delimiterSpinner.setAdapter(textAdapter);
        // Arrays.binarySearch finds the position only when the hours resource is sorted ascending
        // and already contains selectedHours.
        delimiterSpinner.setSelection(Arrays.binarySearch(hours, selectedHours));
    }

    private void showGSMDialog(final String fSaveKey) {
        // Only one GSM dialog at a time; a call made while it is showing does nothing.
        if (dialogGSMPopup != null && dialogGSMPopup.isShowing()) {
            return;
        }
        dialogGSMPopup = new Dialog(baseActivity);
        dialogGSMPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGSMPopup.setContentView(R.layout.gsm_dialog);
        Objects.requireNonNull(dialogGSMPopup.getWindow())
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogGSMPopup.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // 90% of the screen width, for example 1080 px becomes 972 px.
        int width = (int) (displaymetrics.widthPixels * 0.90);
        dialogGSMPopup.getWindow().setLayout(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogGSMPopup.setCanceledOnTouchOutside(false);
        // show() is skipped while the activity is finishing, but the views below are still set up
        // on the unshown dialog.
        if (!baseActivity.isFinishing()) {
            dialogGSMPopup.show();
        }
        RelativeLayout innerRL = dialogGSMPopup.findViewById(R.id.innerRL);

        final CheckBox understandCB = dialogGSMPopup.findViewById(R.id.i_understand_CB);
        ImageView closeIV = dialogGSMPopup.findViewById(R.id.closeIV);
        // Checking the box saves now + 604800000 ms (7 × 24 × 3600 × 1000) under fSaveKey +
        // "GSM_DATE" and closes the dialog. Unchecking it writes nothing.
        understandCB.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                // do not show this dialog again for one week
                long follwUpTime = System.currentTimeMillis() + 604800000L;
                ((BaseActivity) baseActivity).store.saveLong(fSaveKey + "GSM_DATE", follwUpTime);
                dialogGSMPopup.dismiss();
            }
        });
        TextView textTV = dialogGSMPopup.findViewById(R.id.textTV);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textTV.setMovementMethod(LinkMovementMethod.getInstance());
        String strRM = baseActivity.getString(R.string.read_more);
        String text = baseActivity.getString(R.string.only_gsm_signal_is_available_at_tracker_s_location_gps_trackers_need_a_clear_view_of_the_sky_to_properly_receive_satellite_signals_be_aware_that_when_gps_signal_is_blocked_by_buildings_trees_or_when_the_device_is_indoors_the_device_uses_nearby_gsm_cellular_antenna_towers_to_approximate_its_location_gsm_is_less_accurate_than_gps_location_and_might_be_hundreds_of_feet_away_or_even_a_few_miles_in_a_non_urban_area_if_wi_fi_is_available_nearby_it_will_also_be_used_for_approximating_the_location, strRM);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. Both spans cover only the last 9 characters
        // of the formatted text, so the link lines up with the read_more string only when that
        // string is 9 characters long and comes last.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(baseActivity, WebViewActivity.class);
                browserIntent.putExtra("URL", "https://tracker-help.example/pages/how-gps-tracker-works-and-cell-phone-tower-triangulation-accuracy");
                startActivity(browserIntent);
            }
        }, text.length() - 9, text.length(), 33);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), text.length() - 9, text.length(), 33);
        textTV.setText(spannableString);
        closeIV.setOnClickListener(view -> dialogGSMPopup.dismiss());
    }

    private void showLocationDialog(final String fSaveKey) {

        // A new local dialog on every call; the dialogGSMPopup field is shadowed here and left
        // unchanged.
        Dialog dialogGSMPopup = new Dialog(baseActivity);
        dialogGSMPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGSMPopup.setContentView(R.layout.location_dialog);
        Objects.requireNonNull(dialogGSMPopup.getWindow())
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogGSMPopup.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        dialogGSMPopup.getWindow().setLayout(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogGSMPopup.setCanceledOnTouchOutside(false);
        if (!baseActivity.isFinishing()) {
            dialogGSMPopup.show();
        }
        RelativeLayout innerRL = dialogGSMPopup.findViewById(R.id.innerRL);

        final CheckBox understandCB = dialogGSMPopup.findViewById(R.id.i_understand_CB);
        ImageView closeIV = dialogGSMPopup.findViewById(R.id.closeIV);
        // Same one-week rule as the GSM dialog, stored under fSaveKey + "LOCATION_DATE".
        understandCB.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                // do not show this dialog again for one week
                long follwUpTime = System.currentTimeMillis() + 604800000L;
                ((BaseActivity) baseActivity).store.saveLong(fSaveKey + "LOCATION_DATE", follwUpTime);
                dialogGSMPopup.dismiss();
            }
        });
        TextView textTV = dialogGSMPopup.findViewById(R.id.textTV);
        textTV.setMovementMethod(LinkMovementMethod.getInstance());
        String text = baseActivity.getString(R.string.location_linessss);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        textTV.setText(spannableString);
        closeIV.setOnClickListener(view -> dialogGSMPopup.dismiss());
    }

    private void setCurrentMarker(Marker marker) {
        Log.i("xxx", "xxx setCurrentMarker");
        this.myMarker = marker;
        onBoardingTip2();
        right_btn.setVisibility(View.VISIBLE);
        fabIV.startAnimation(rotate_backward);
        fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        fabLL.setVisibility(View.GONE);
        pushButton.setVisibility(View.VISIBLE);
        viewOnGoogleMapLL.setVisibility(View.VISIBLE);
        namesViewLL.setVisibility(View.VISIBLE);
        fencesViewLL.setVisibility(View.VISIBLE);
        side_menu_expand_pushTV.setVisibility(View.GONE);
        side_menu_main_LL.setVisibility(View.VISIBLE);
        side_menu_expand_LL.setVisibility(View.VISIBLE);
        hideSideMenuLayout();
        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
        addressTV.setVisibility(View.VISIBLE);
        addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
        battery_descSS.setVisibility(View.GONE);
        side_menu_expand_dateTV.setVisibility(View.VISIBLE);
        dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
        addressIV.setRotation(180);
        dateIV.setRotation(180);
        if (dots != null) {
            dots.setVisible(true);
        }
        // The chase-mode key is built per device from the stored "currentDeviceId". This only ever
        // shows the item and never hides it.
        if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {
            chaseModeMenu.setVisible(true);
        }
        if (updateMenu != null) {
            updateMenu.setVisible(true);
        }
        // The visibility and background changes above run even when there is no marker and no
        // cluster selection.
        if (marker == null && !isClickClusteredMarker) {
            return;
        }
        // The marker tag holds an Integer index into the dashboard's device list. A cluster
        // selection replaces it with the selected item's index.
        clickCount = 0;
        if (marker != null) {
            clickCount = (Integer) marker.getTag();
        }
        if (isClickClusteredMarker) {
            if (selectedClusterMarker != null) {
                clickCount = selectedClusterMarker.getIndex();
            }
        }
        lockFFL2.setVisibility(View.GONE);
        // clickCount is null when the marker carries no tag. Leaving here skips the side-menu
        // details and camera move, but the UI changes above are kept.
        if (mDashboard == null || clickCount == null) {
            return;
        }
        if ((mDashboard.getDevices() == null) || (mDashboard.getDevices().size() <= 0)) {
            return;
        }
        // currentDeviceID is taken from zones_num, not from clickCount, so the two can refer to
        // different devices.
        if (zones_num != null && mDashboard.getDevices().get(zones_num) != null) {
            currentDeviceID = String.valueOf(mDashboard.getDevices().get(zones_num).getDevice_id());
        }
        getDeviceDetailsForSideMenu();
        // Finds the first device whose id matches the one at clickCount. The break ensures only
        // one toolbar update and one camera animation per call.
        for (int i = 0; i < mDashboard.getDevices().size(); i++) {
            Device2 device2 = mDashboard.getDevices().get(i);
            if (mDashboard.getDevices().get(clickCount).getDevice_id().equals(device2.getDevice_id())) {
                ((MainActivity) baseActivity).setCrossToolbarLocDEV2(mDashboard.getDevices().get(i));
                // Devices without both coordinates still update the toolbar but do not move the
                // camera.
                if (device2.getLat() != null && device2.getLng() != null) {
                    // Zoom level 15 over 1000 ms. Only a finished animation marks the cluster item
                    // selected and reclusters so it is redrawn. A cancelled animation leaves it
                    // unselected.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device2.getLat(), device2.getLng()), 15), 1000, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            if (selectedClusterMarker != null && mClusterManager != null) {
                                selectedClusterMarker.isSelected = true;
                                mClusterManager.updateItem(selectedClusterMarker);
                                mClusterManager.cluster();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            }
        }
    }

}
