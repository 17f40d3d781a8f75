package com.obvoza.android.fragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.ShareResponse;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.presenter.SettingDataListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener,
        ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem>
{

    /**
     * The dashboard supplies the device list that clickCount indexes into.
     */
    private Dashboard2 mDashboard;
    private Integer clickCount;
    private ArrayList<ShareResponse> shareResponses = new ArrayList<>();
    private Integer selectedHours;
    private long sec;
    private Dialog dialogGSMPopup, addDeviceDialog;
    private Integer i;
    private int AUTOCOMPLETE_REQUEST_CODE;
    /**
     * These are static, so the chosen destination is shared by all instances and outlives this
     * fragment. Both start at -1.
     */
    public static double destDirLat = -1, destDirLng = -1;

    private void showSnackBarH(String msg) {
        // A null message shows nothing.
        if (msg == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        // The message text is empty at creation and set on the inner TextView below. A duration of
        // 2000 is passed in milliseconds.
        Snackbar snackbar = Snackbar.make(baseActivity.getWindow().getDecorView().findViewById(android.R.id.content), "", 2000);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(baseActivity.getResources().getColor(R.color.textColorTwo));

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        textView.setText(msg);
        textView.setTextColor(baseActivity.getResources().getColor(R.color.white));
        // A marquee only scrolls while its TextView is selected, so this is needed for long
        // single-line messages to move.
        textView.setSelected(true);
        textView.setBackgroundColor(baseActivity.getResources().getColor(R.color.textColorTwo));
        textView.setCompoundDrawablePadding((int) baseActivity.getResources().getDimension(R.dimen._12sdp));
        // The snackbar is built but shown only while the fragment is added, because a detached
        // fragment returns earlier.
        if (this.isAdded()) {
            snackbar.show();
        }
    }

    private void showBeepDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This reuses the logout dialog layout, and the buttons are relabelled below for the beep
        // prompt.
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog is 90% of the screen width; for example, 1080 px gives 972 px.
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView msgTV=dialog.findViewById(R.id.msgTV);
        ImageView closeIV=dialog.findViewById(R.id.closeIV);
        closeIV.setVisibility(View.VISIBLE);
        TextView titleTV=dialog.findViewById(R.id.titleTV);
        Button logout_btn = dialog.findViewById(R.id.logout_btn);
        Button cancel_logout_dialog = dialog.findViewById(R.id.cancel_logout_dialog);
        titleTV.setText(baseActivity.getString(R.string.beep_alert));
        msgTV.setText(baseActivity.getString(R.string.it_will_send_a_beep_sound_to_your_tracker));
        cancel_logout_dialog.setText(baseActivity.getString(R.string.no));
        logout_btn.setText(baseActivity.getString(R.string.send_beep));


        logout_btn.setOnClickListener(v ->
        {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "main_map_beeps",
                    "Main Map Sidebar",
                    "click",
                    "Beep. If enabled, it will generate a beep to the selected device. If not, it will open the “Beep Popup” screen", "");

            dialog.dismiss();
            // clickCount is used as an index into the device list, so it must point at an existing
            // device whenever the list is non-empty. With no devices the dialog closes and nothing
            // is sent.
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
                getDeviceSettings(String.valueOf(mDashboard.getDevices().get(clickCount).getSettings_id()), new SettingDataListener() {
                    @Override
                    public void onSuccess(SettingData settingData) {
                        // A beep is sent only when the device's settings allow beep sound.
                        // Otherwise an alert is shown and the progress dialog is stopped here. A
                        // failed settings fetch does nothing.
                        if (settingData.preferences.deviceBeepSound) {
                            hitaddBeep();
                        } else {
                            showAlert("beep");
                            baseActivity.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }

        });
        cancel_logout_dialog.setOnClickListener(v ->
        {
            dialog.dismiss();
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "close_beep_popup",
                    "Beep Popup",
                    "click",
                    "Cancel. Will close the “Beep Popup” screen", "");

        });

        closeIV.setOnClickListener(view -> dialog.dismiss());

    }

    private void addDeviceDialog() {

        // This returns early only when the activity is finishing and the content frame already
        // holds DeviceTypesFragment. In every other case the dialog is rebuilt.
        if (baseActivity.isFinishing() && (getChildFragmentManager().findFragmentById(R.id.content_frame) instanceof DeviceTypesFragment)) {
            return;
        }
        // Any previous add-device dialog is dismissed first, so at most one is on screen and the
        // field always refers to the visible one.
        if (addDeviceDialog != null && addDeviceDialog.isShowing()) {
            addDeviceDialog.dismiss();
        }
        addDeviceDialog = new Dialog(baseActivity);
        addDeviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDeviceDialog.setContentView(R.layout.dialog_add_tracker);
        Objects.requireNonNull(addDeviceDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addDeviceDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        addDeviceDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        addDeviceDialog.show();

        Button add_tracker_btn_dialog = addDeviceDialog.findViewById(R.id.addTrackerBtn_dialog);
        Button cancel_add_tracker_dialog = addDeviceDialog.findViewById(R.id.cancel_add_tracker_dialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("account ID", ((BaseActivity) baseActivity).store.getString("accountId",""));


        cancel_add_tracker_dialog.setOnClickListener(v -> {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics,
                    "Cancel_Add_Device_Popup",
                    "HomeFragment",
                    "click",
                    "Click on cancel button",
                    "Dashboard", params);

            addDeviceDialog.dismiss();
            ((BaseActivity) getBaseActivity()).store.setBoolean("DONE_SHOWING_LACKING_INFO", false);
            if (baseActivity instanceof MainActivity) {
                ((MainActivity) baseActivity).locationRequest();
            }

        });

        add_tracker_btn_dialog.setOnClickListener(v -> {

            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "Add_Device_Popup",
                    "HomeFragment",
                    "click",
                    "Click on add tracker button",
                    "Dashboard", params);
            if (!baseActivity.isFinishing()) {
                addDeviceDialog.dismiss();
            }
            ((BaseActivity) baseActivity).store.setInt("ACTIVATION_STEP", 1);
            gotoFragment(new NewAddTrackerFlowFragment(this), "addNewFlow");
        });

        // This stops a progress dialog that may have been started before this method was called,
        // including when the dialog has just been replaced.
        baseActivity.stopProgressDialog();
    }

    private void sharerDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_device_details);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        initDurationSpinnerOptions(dialog);

        final LinearLayout mainLL = dialog.findViewById(R.id.mainLL);
        ImageView cancel_dialog = dialog.findViewById(R.id.cancel_dialog);
        Button sharebtn = dialog.findViewById(R.id.sharebtn);

        cancel_dialog.setOnClickListener(v -> dialog.dismiss());

        sharebtn.setOnClickListener((View v) ->
        {
            // getShareItem is called before dismissal. While the activity is finishing, the dialog
            // is left for the window to tear down.
            getShareItem();
            if (!baseActivity.isFinishing()) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    // Without coordinates the previous destination is kept. A parsing exception is
                    // swallowed, so the destination also stays unchanged.
                    if (place.getLatLng() != null) {
                        destDirLat = place.getLatLng().latitude;
                        destDirLng = place.getLatLng().longitude;
                    }
                } catch (Exception e) {

                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                // This only logs the status. destDirLat and destDirLng are not changed.
                Log.i("PLACES_ERROR", status.getStatusMessage());
            }
        }
        // app update flow
        if (requestCode == 1001) {
            // Any result other than RESULT_OK for request 1001 runs the version check again, so
            // the update prompt can reappear.
            if (resultCode != Activity.RESULT_OK) {
                Log.e("xxx", "xxx onActivityResult: app download failed");
                checkAppVersionUpdate();
            }
        }
    }

    private void DeactivateShareLink() {

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deactivate_share_link_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This dialog takes the full screen width, unlike the 90% dialogs elsewhere.
        int width = (int) (displayMetrics.widthPixels);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();


        final ImageView close_dialog = dialog.findViewById(R.id.close_dialog);
        final ImageView shareInfoIV = dialog.findViewById(R.id.shareInfoIV);
        final TextView linkTV = dialog.findViewById(R.id.linkTV);
        final Button copyLinkBT = dialog.findViewById(R.id.copyLinkBT);
        final TextView embedTV = dialog.findViewById(R.id.embedTV);
        final Button copyCodeBT = dialog.findViewById(R.id.copyCodeBT);
        final Button shareLinkBT = dialog.findViewById(R.id.shareLinkBT);
        final TextView timeTV =dialog.findViewById(R.id.timeTV);

        final Button deactivateLinkBT = dialog.findViewById(R.id.deactivateLinkBT);

        // Both the link and the embed code read shareResponses.get(0), so this dialog needs at
        // least one share response loaded before it opens.
        linkTV.setText("https://app.sharemap.example/new_client/#/public-map?token=" + shareResponses.get(0).getToken());
        embedTV.setText("<iframe width=\"853\" height=\"480\" src=\"https://app.sharemap.example/new_client/#/public-map?token=" + shareResponses.get(0).getToken() + "\" frameborder=\"0\" allowfullscreen></iframe>");

        copyCodeBT.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Embed code", embedTV.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
            showSnackBar("Copied");
        });

        // An expiry of zero or less is shown as "Unlimited". Any positive value is formatted as a
        // date.
        if(shareResponses.get(0).getExpires()  <= 0){
            timeTV.setText("Unlimited");
        }else{
            timeTV.setText(baseActivity.getDate(shareResponses.get(0).getExpires(),"dd/MM/yyyy hh:mm aa"));
        }


        close_dialog.setOnClickListener(v -> dialog.dismiss());
        copyLinkBT.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Link Url", linkTV.getText().toString().trim());
            // getSystemService may return null, so copying is skipped then, but "Copied" is still
            // shown.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            showSnackBar("Copied");
        });

        linkTV.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Link Url", linkTV.getText().toString().trim());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            showSnackBar("Copied");
        });

        embedTV.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Embed code", embedTV.getText().toString().trim());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            showSnackBar("Copied");
        });


        deactivateLinkBT.setOnClickListener(v -> {
            // The dialog is dismissed before deactivation is requested, so its buttons cannot be
            // used again during the call.
            dialog.dismiss();

            getShareDeactivateLink();

        });

        shareLinkBT.setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is built from the token stored under "SHARE_URL" plus the selected
            // device id, not from shareResponses, so it can differ from the link shown in linkTV.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://app.sharemap.example/new_client/#/public-map?token=" + ((BaseActivity) baseActivity).store.getString("SHARE_URL" + mDashboard.getDevices().get(clickCount).getDevice_id()));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });

        shareInfoIV.setOnClickListener(v ->
        {
            String header = "Info";
            String text = "xyz";
            showQuestionInfo(header, text);

        });
    }

    /**
     * The first argument is shown as the title and the second as the body text. The dialog fills
     * the whole screen.
     */
    private void showQuestionInfo(String type, String description) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.question_with_info_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        TextView descriptionTV = dialog.findViewById(R.id.descriptionTV);
        TextView titleTV = dialog.findViewById(R.id.titleTV);
        titleTV.setText(type);
        Button okayCB = dialog.findViewById(R.id.okayCB);
        descriptionTV.setText(description);
        closeIV.setOnClickListener(v -> dialog.dismiss());

        okayCB.setOnClickListener(v -> dialog.dismiss());

    }


    private void initDurationSpinnerOptions(Dialog dialog) {
        final Spinner spinner = dialog.findViewById(R.id.durationSpinner);
        final int[] hoursOffsetValues = baseActivity.getResources().getIntArray(R.array.get_duration_options_hours);
        final String[] stringTitles = new String[hoursOffsetValues.length];
        // Labels follow the hour values: 1 gives "1 Hour", 2 to 24 give "N Hours", -1 gives
        // "Unlimited", and anything else is shown in whole days, e.g. 72 gives "3 Days" and 168
        // gives "7 Days".
        for(int i = 0; i < hoursOffsetValues.length; ++i) {
            final int hours = hoursOffsetValues[i];
            if (hours == 1){
                stringTitles[i] = "1 Hour";
            }
            else if (hours > 1 && hours <= 24 ){
                stringTitles[i] = hours + " Hours";
            } else if (hours == -1) {
                stringTitles[i] = "Unlimited";
            } else {
                stringTitles[i] = (hours/24) + " Days";
            }
        }
        setSpinerAdapter2(spinner, stringTitles);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position is an index into hoursOffsetValues, so the spinner rows must stay in
                // the same order as that array. Positive hours go through getSeconds; zero or
                // negative values such as -1 for "Unlimited" are stored in sec unchanged.
                selectedHours = hoursOffsetValues[position];
                if (selectedHours > 0) {
                    sec = baseActivity.getSeconds(selectedHours);
                } else {
                    sec = selectedHours;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //default value
        spinner.setSelection(Arrays.binarySearch(hoursOffsetValues, selectedHours));
    }


    private void showGSMDialog(String deviceId) {
        // This returns while a GSM dialog is still showing, so repeated calls do not stack
        // dialogs.
        if (dialogGSMPopup != null && dialogGSMPopup.isShowing()) {
            return;
        }
        dialogGSMPopup = new Dialog(baseActivity);
        dialogGSMPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGSMPopup.setContentView(R.layout.gsm_dialog);
        Objects.requireNonNull(dialogGSMPopup.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogGSMPopup.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialogGSMPopup.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // An outside touch does not close the dialog; only the checkbox or closeIV dismisses it.
        dialogGSMPopup.setCanceledOnTouchOutside(false);
        // show() is skipped while the activity is finishing, but the views below are still looked
        // up and wired.
        if (!baseActivity.isFinishing()) {
            dialogGSMPopup.show();
        }

        final CheckBox i_understand_CB = dialogGSMPopup.findViewById(R.id.i_understand_CB);
        final ImageView closeIV = dialogGSMPopup.findViewById(R.id.closeIV);

        i_understand_CB.setOnCheckedChangeListener((compoundButton, b) ->
        {
            if (b) {
                // suppress this notice for one week
                long gsmDate = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000;
                ((BaseActivity) baseActivity).store.saveLong(deviceId + "GSM_DATE", gsmDate);
                dialogGSMPopup.dismiss();
            }
        });

        final TextView textTV = dialogGSMPopup.findViewById(R.id.textTV);
        textTV.setMovementMethod(LinkMovementMethod.getInstance());

        String msg1 = baseActivity.getString(R.string.read_more);
        // read_more is passed as a format argument, and the spans below cover the last 9
        // characters. The template must therefore end with that argument and the text must be
        // exactly 9 characters long, or the link lands on the wrong text. A result shorter than 9
        // characters gives a negative span start.
        String formattedString = baseActivity.getString(R.string.only_gsm_signal_is_available_at_tracker_s_location_gps_trackers_need_a_clear_view_of_the_sky_to_properly_receive_satellite_signals_be_aware_that_when_gps_signal_is_blocked_by_buildings_trees_or_when_the_device_is_indoors_the_device_uses_nearby_gsm_cellular_antenna_towers_to_approximate_its_location_gsm_is_less_accurate_than_gps_location_and_might_be_hundreds_of_feet_away_or_even_a_few_miles_in_a_non_urban_area_if_wi_fi_is_available_nearby_it_will_also_be_used_for_approximating_the_location, msg1);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formattedString);

        // the trailing 9 characters form the "read more" link
        spannableStringBuilder.setSpan(new ClickableSpan() {
                                           @Override
                                           public void onClick(View view) {

                                               Intent startIntent = new Intent(baseActivity, WebViewActivity.class);
                                               startIntent.putExtra("URL", "https://www.vendor-site.example/pages/how-gps-tracker-works-and-cell-phone-tower-triangulation-accuracy");
                                               startActivity(startIntent);
                                           }
                                       }, formattedString.length() - 9,
                formattedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This colours the same range as the clickable span, so both ranges must change together.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), formattedString.length() - 9, formattedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textTV.setText(spannableStringBuilder);

        closeIV.setOnClickListener(v -> dialogGSMPopup.dismiss());

    }

    /**
     * Unlike the GSM dialog, nothing here checks for an open instance, so repeated calls can open
     * several dialogs.
     */
    private void showLocationDialog(String deviceId) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.location_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(false);
        if (!baseActivity.isFinishing()) {
            dialog.show();
        }

        final RelativeLayout innerRL = dialog.findViewById(R.id.innerRL);
        final CheckBox i_understand_CB = dialog.findViewById(R.id.i_understand_CB);
        final ImageView closeIV = dialog.findViewById(R.id.closeIV);

        i_understand_CB.setOnCheckedChangeListener((compoundButton, b) ->
        {
            if (b) {
                // The timestamp is now plus 604,800,000 ms (7 × 24 × 60 × 60 × 1000), which still
                // fits in an int before it is widened to long. It is stored per device under
                // deviceId + "LOCATION_DATE".
                long gsmDate = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000;
                ((BaseActivity) baseActivity).store.saveLong(deviceId + "LOCATION_DATE", gsmDate);
                dialog.dismiss();


            }
        });

        final TextView textTV = dialog.findViewById(R.id.textTV);
        textTV.setMovementMethod(LinkMovementMethod.getInstance());

        String msg = baseActivity.getString(R.string.location_linessss);
        String formattedString = msg;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formattedString);

        textTV.setText(spannableStringBuilder);

        closeIV.setOnClickListener(v -> dialog.dismiss());
    }

}
