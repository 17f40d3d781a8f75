package com.obvoza.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.BeepRequestActionListener;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.Setting;
import com.obvoza.android.model.ShareResponse;
import com.obvoza.android.utils.BeepRequest;
import com.obvoza.android.utils.GoogleApisHandle;
import com.obvoza.android.utils.LocationUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Home map screen. It listens for map and cluster events and receives callbacks for the dashboard,
 * single-GPS and image loads. Its dialogs share one setup: no title, a transparent background and
 * a width derived from the display.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {
    private Dashboard2 mDashboard;
    /**
     * Kept as a field so the place-autocomplete result and the phone-location callback can write
     * into it after the click returns. It always points at the text view of the most recently
     * opened direction dialog.
     */
    private TextView selectLET;
    private int AUTOCOMPLETE_REQUEST_CODE;
    private ArrayList<ShareResponse> shareResponses = new ArrayList<>();
    /**
     * Index of the selected device in mDashboard.getDevices(). It must be assigned before any
     * dialog that reads the selected device; as a boxed Integer, an unset value unboxes null and
     * throws inside get(clickCount).
     */
    private Integer clickCount;

    /**
     * Confirms, then sends a beep to the selected device using the long duration and count from
     * that device's own settings.
     */
    private void showBeepDialog() {


        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        // Width is 90% of the display width, truncated; e.g. 1080 px gives 972 px. Height wraps
        // the content.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        TextView msgtv = (TextView) dialog.findViewById(R.id.msgTV);
        ImageView closeIV = (ImageView) dialog.findViewById(R.id.closeIV);
        // The logout layout is reused here: its close icon is made visible and all texts are
        // replaced with beep wording.
        closeIV.setVisibility(View.VISIBLE);
        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);

        Button okaybtn = (Button) dialog.findViewById(R.id.logout_btn);
        Button cancelbtn = (Button) dialog.findViewById(R.id.cancel_logout_dialog);

        titleTV.setText(baseActivity.getString(R.string.beep_alert));
        msgtv.setText(baseActivity.getString(R.string.it_will_send_a_beep_sound_to_your_tracker));
        cancelbtn.setText(baseActivity.getString(R.string.no));
        okaybtn.setText(baseActivity.getString(R.string.send_beep));
        okaybtn.setOnClickListener(view -> {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_beeps", "Main Map Sidebar", "click", "Beep. If enabled, it will generate a beep to the selected device. If not, it will open the “Beep Popup” screen", "");
            dialog.dismiss();

            // A null or empty device list only dismisses the dialog; no beep is sent.
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
                // Settings are looked up by the device's settings id, so each device beeps with
                // its configured values.
                getDeviceSettings(String.valueOf(mDashboard.getDevices().get(clickCount).getSettings_id()), new SettingDataListener() {
                    @Override
                    public void getDefaultSettings(String settings) {

                    }

                    @Override
                    public void getSettings(@Nullable Setting setting) {

                        new Thread(() -> {

                            // The device is read again through clickCount when the settings reply
                            // arrives, not when the button was pressed.
                            new BeepRequest(mDashboard.getDevices().get(clickCount).getDevice_id(), setting.getBeepLongDuration(), setting.getBeepCount()).sendBeepRequest(HomeFragment2.this, new BeepRequestActionListener() {
                                @Override
                                public void onSuccess() {
                                    // On success the selected device's panel is redrawn with its
                                    // address before the progress dialog closes.
                                    laydesign(clickCount, mDashboard.getDevices().get(clickCount).getAddress(), "");
                                    baseActivity.stopProgressDialog();
                                    showSnackBar(getString(R.string.please_wait_a_few_seconds_the_tracker_will_beep));
                                }

                                @Override
                                public void onFail(String fail) {
                                    // Both outcomes stop the progress dialog; a failure shows the
                                    // returned text as given.
                                    baseActivity.stopProgressDialog();
                                    showSnackBarH(fail);
                                }
                            });
                        });

                    }
                });

            }
        });

        cancelbtn.setOnClickListener(view -> {
            dialog.dismiss();
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_beep_popup", "Beep Popup", "click", "Cancel. Will close the “Beep Popup” screen", "");
        });

        closeIV.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Showing a dialog on a finishing activity can throw a window token exception, so this returns
     * early.
     */
    private void addDeviceDialog() {
        if (baseActivity.isFinishing()) return;

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_tracker);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);


        dialog.show();

        Button addTrackerBtn = (Button) dialog.findViewById(R.id.addTrackerBtn_dialog);
        Button cancelbtn = (Button) dialog.findViewById(R.id.cancel_add_tracker_dialog);

        cancelbtn.setOnClickListener(view -> {
            dialog.dismiss();
            ((BaseActivity) getBaseActivity()).store.setBoolean("DONE_SHOWING_LACKING_INFO", false);
        });

        addTrackerBtn.setOnClickListener(view -> {
            dialog.dismiss();

            gotoFragment(new AddTrackerAccountFragment());

        });
    }

    private void sharerDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_device_details);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // Fills the duration spinner inside the dialog that was just shown, before the buttons are
        // wired.
        initDurationSpinnerOptions(dialog);

        LinearLayout mainLL = (LinearLayout) dialog.findViewById(R.id.mainLL);
        ImageView cancel_dialog = (ImageView) dialog.findViewById(R.id.cancel_dialog);
        Button sharebtn = (Button) dialog.findViewById(R.id.sharebtn);

        cancel_dialog.setOnClickListener(view -> dialog.dismiss());

        sharebtn.setOnClickListener(view -> {

            getShareItem();
            dialog.dismiss();

        });
    }


    /**
     * Directions dialog: the destination comes from the phone location or a place search, origin
     * and destination can be swapped, and submit opens a maps route via ACTION_VIEW.
     */
    private void directionDialog() {

        // Single-element array so the click lambdas can flip the flag; a captured local boolean
        // would have to be effectively final.
        boolean[] isSwitch = {false};

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_device_direction);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);


        dialog.show();

        ImageView cancel_dialog = (ImageView) dialog.findViewById(R.id.cancel_dialog);
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.directionDialogLL);
        ImageView currentIV = (ImageView) dialog.findViewById(R.id.currentIV);
        ImageView locIV = (ImageView) dialog.findViewById(R.id.locIV);
        TextView currentLET = (TextView) dialog.findViewById(R.id.currentLET);
        Button sharebtn = (Button) dialog.findViewById(R.id.sharebtn);
        LinearLayout selectLL = (LinearLayout) dialog.findViewById(R.id.selectLL);
        View locV = dialog.findViewById(R.id.locV);
        View switchV = dialog.findViewById(R.id.switchV);
        selectLET = (TextView) dialog.findViewById(R.id.selectLET);

        locV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.checkSelfPermission(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, new BaseActivity.PermissionCallback() {
                    @Override
                    public void permGranted() {

                        showSnackBarH(baseActivity.getResources().getString(R.string.zooming_to_your_smartphone_location));



                        // Asks for a single fix rather than continuous updates. The fix is
                        // reverse-geocoded into selectLET and becomes the destination.
                        LocationUtil.with(baseActivity, new LocationUtil.LocationUpdateListener() {


                            @Override
                            public void onLocationChanged(Location location) {

                                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, location.getLatitude(), location.getLongitude(), selectLET);

                                destDirLat = location.getLatitude();
                                destDirLng = location.getLongitude();


                            }

                            @Override
                            public void onLocationError(String error) {
                                // Both the error and the denied path stop the progress dialog so
                                // it cannot stay on screen.
                                baseActivity.stopProgressDialog();
                                showSnackBar("location : " + error);
                            }


                        }).doContinuousLocation(false);


                    }

                    @Override
                    public void permDenied() {
                        baseActivity.stopProgressDialog();
                    }
                });


            }
        });


        switchV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "swap_from_to_get_directions", "Get Directions Popup", "The up and down arrows. Swaps the “Search location” and “Track location” boxes, along with the icons that are associated to them", "");

                isSwitch[0] = !isSwitch[0];
                // Positions are taken relative to the root view so views with different parents
                // can be moved onto each other's place.
                float start_x_ET = getRelativeX(currentLET);
                float start_y_ET = getRelativeY(currentLET);
                float start_x_EL = getRelativeX(selectLL);
                float start_y_EL = getRelativeY(selectLL);
                float start_x_CIV = getRelativeX(currentIV);
                float start_x_TIV = getRelativeX(locIV);
                float start_y_CIV = getRelativeY(currentIV);
                float start_y_TIV = getRelativeY(locIV);

                // Example: selectLL at y=300 and currentLET at y=120 give 180, so currentLET moves
                // down 180 and selectLL up 180. getX/getY include the translation, so the next tap
                // measures the new places and swaps them back.
                float diffX_ET = start_x_EL - start_x_ET;
                float diffY_ET = start_y_EL - start_y_ET;

                float diffX_IV = start_x_TIV - start_x_CIV;
                float diffY_IV = start_y_TIV - start_y_CIV;

                currentLET.animate().xBy(diffX_ET).yBy(diffY_ET);
                selectLL.animate().xBy(-diffX_ET).yBy(-diffY_ET);

                currentIV.animate().xBy(diffX_IV).yBy(diffY_IV);
                locIV.animate().xBy(-diffX_IV).yBy(-diffY_IV);

                long aDur_ET = currentLET.animate().getDuration();
                long aDur_IV = currentIV.animate().getDuration();

                setEditTextAnim(aDur_ET);
                setEditTextAnim(aDur_IV);

            }
        });
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_get_direction", "Get Directions Popup", "click", "X and closes the “Get directions” screen", "");
                dialog.dismiss();
            }
        });

        selectLET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "search_location_get_directions", "Get Directions Popup", "click", "Search for location. Opens “Google Map search” screen", "");

                // Only id, name and coordinates are requested; the result handler reads just the
                // name and LatLng.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(baseActivity);
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

            }
        });

        // The device position is captured once, when the dialog opens; later device movement does
        // not change the route.
        currentDirLat = mDashboard.getDevices().get(clickCount).getLat();
        currentDirLng = mDashboard.getDevices().get(clickCount).getLng();
        sharebtn.setOnClickListener(view -> {

            // All four coordinates must differ from the -1 marker; otherwise nothing is opened and
            // the user is asked for a destination.
            if (destDirLat != -1 && destDirLng != -1 && currentDirLng != -1 && currentDirLat != -1) {


                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "submit_get_directions", "Get Directions Popup", "click", "Submit. Opens a Map app with the directions from/to the tracker’s location to the selected location.");
                Intent intent1;
                // After an odd number of swaps the device is the origin (saddr) and the chosen
                // place the destination (daddr). By default the route runs from the chosen place
                // to the device.
                if (isSwitch[0]) {
                    intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + currentDirLat + "," + currentDirLng + "&daddr=" + destDirLat + "," + destDirLng));
                } else {

                    intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + destDirLat + "," + destDirLng + "&daddr=" + currentDirLat + "," + currentDirLng));
                }

                startActivity(intent1);
            } else {
                showMessage("Please select destination location!");
            }
        });

    }

    private void setEditTextAnim(long aDur) {

        // The timer runs 10 ms longer than the given animation duration, e.g. 300 ms becomes 310
        // ms. A tick interval equal to the total means onTick fires only at the start.
        new CountDownTimer(aDur + 10, aDur + 10) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
            }
        }.start();

    }

    /**
     * Adds getX up the parent chain until the parent is the root view. Every ancestor below the
     * root must be a View because of the cast. Recursion depth equals the nesting depth.
     */
    private float getRelativeX(View myView) {

        if (myView.getParent() == myView.getRootView()) {
            return myView.getX();
        } else {
            return myView.getX() + getRelativeX((View) myView.getParent());
        }
    }

    /**
     * Same walk as getRelativeX, for Y.
     */
    private float getRelativeY(View myView) {

        if (myView.getParent() == myView.getRootView()) {
            return myView.getY();
        } else {
            return myView.getY() + getRelativeY((View) myView.getParent());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The place name always replaces the text. Coordinates are replaced only when the place
        // has a LatLng, so otherwise the previous destination stays. Any parsing exception is
        // swallowed and leaves the fields unchanged.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Place place = Autocomplete.getPlaceFromIntent(data);

                    selectLET.setText(place.getName());
                    if (place.getLatLng() != null) {
                        destDirLat = place.getLatLng().latitude;
                        destDirLng = place.getLatLng().longitude;

                    }


                } catch (Exception ignore) {
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("PLACES_ERROR", status.getStatusMessage());
            }

        }
        // For request 1001, any result other than RESULT_OK runs the app version check again.
        if (requestCode == 1001) {
            if (resultCode != Activity.RESULT_OK) {
                Log.e("xxx", "xxx onActivityResult: app download failed");
                checkAppVersionUpdate();
            }
        }
    }

    /**
     * Static, so chosen coordinates outlive both the dialog and this fragment instance; -1 means
     * "not chosen". A destination picked earlier is still used when the direction dialog is opened
     * again.
     */
    public static double destDirLat = -1;
    public static double destDirLng = -1;
    public static double currentDirLat = -1;
    public static double currentDirLng = -1;

    /**
     * Shows the device's public share link, its iframe embed code and its expiry. This dialog uses
     * the full display width.
     */
    private void DeactivateShareLink() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deactivate_share_link_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);


        dialog.show();

        ImageView closeIV = (ImageView) dialog.findViewById(R.id.close_dialog);
        ImageView shareInfoIV = (ImageView) dialog.findViewById(R.id.shareInfoIV);
        TextView linkTV = (TextView) dialog.findViewById(R.id.linkTV);
        Button copyLinkBT = (Button) dialog.findViewById(R.id.copyLinkBT);
        TextView emdTV = (TextView) dialog.findViewById(R.id.embedTV);
        Button copyCodeBT = (Button) dialog.findViewById(R.id.copyCodeBT);
        Button shareLinkBT = (Button) dialog.findViewById(R.id.shareLinkBT);
        TextView timeTV = (TextView) dialog.findViewById(R.id.timeTV);
        Button deactivateLinkBT = (Button) dialog.findViewById(R.id.deactivateLinkBT);


        // Link and embed code both use the token of the first share response. shareResponses must
        // not be empty here, or get(0) throws IndexOutOfBoundsException.
        linkTV.setText("https://app.sharehost.example/new_client/#/public-map?token=" + shareResponses.get(0).getToken());
        emdTV.setText("<iframe width=\"853\" height=\"480\" src=\"https://app.sharehost.example/new_client/#/public-map?token=" + shareResponses.get(0).getToken() + "\" frameborder=\"0\" allowfullscreen></iframe>");

        copyCodeBT.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Embed code", emdTV.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
            showSnackBar("Copied");
        });

        // An expiry of zero or less is shown as unlimited. Any other value is formatted by getDate
        // as day/month/year and time.
        if (shareResponses.get(0).getExpires() <= 0) {
            timeTV.setText("Unlimited");
        } else {
            timeTV.setText(baseActivity.getDate(shareResponses.get(0).getExpires(), "dd/MM/yyyy HH:mm"));
        }
        closeIV.setOnClickListener(view -> dialog.dismiss());

        copyLinkBT.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Link Url", linkTV.getText().toString().trim());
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
        emdTV.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Embed code", emdTV.getText().toString().trim());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            showSnackBar("Copied");
        });

        // Dismisses first, then asks for the link to be deactivated.
        deactivateLinkBT.setOnClickListener(view -> {
            dialog.dismiss();
            getShareDeactivateLink();
        });

        shareLinkBT.setOnClickListener(view -> {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The shared text takes its token from the store key "SHARE_URL" plus the device id,
            // not from shareResponses, so it follows whatever was last stored for that device.
            share.putExtra(Intent.EXTRA_TEXT, "https://app.sharehost.example/new_client/#/public-map?token=" + ((BaseActivity) baseActivity).store.getString("SHARE_URL" + mDashboard.getDevices().get(clickCount).getDevice_id()));
            share.setType("text/plain");
            startActivity(share);
        });

        shareInfoIV.setOnClickListener(view -> {
            showQuestionInfo("Info", "xyz");
        });


    }

    /**
     * Full-screen information dialog; the close icon and the OK button both just dismiss it.
     */
    private void showQuestionInfo(String title, String descriptionString) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.question_with_info_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        dialog.show();

        ImageView closeIV = (ImageView) dialog.findViewById(R.id.closeIV);
        TextView descriptionTV = (TextView) dialog.findViewById(R.id.descriptionTV);
        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        Button okayCB = (Button) dialog.findViewById(R.id.okayCB);

        titleTV.setText(title);
        descriptionTV.setText(descriptionString);

        closeIV.setOnClickListener(view -> {
            dialog.dismiss();
        });

        okayCB.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

}
