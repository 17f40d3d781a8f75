/*
 * Lets the user draw a rectangular geo-fence on a Google map and then create it, or update an
 * existing one, on the server. A view stays fixed over the map, and two sliders set its width and
 * height. Each slider change or camera move turns the box's screen corners into northeast and
 * southwest coordinates through the map projection. Those corners are measured in metres and
 * checked against a 150 m minimum before they are sent. Zones already on the account are fetched
 * first so that a new zone's name can be checked for duplicates. When a zone comes in through the
 * arguments, it is redrawn as the box once the map is ready.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Fence;
import com.obvoza.android.model.FencePreferencePoint;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.LatLngModel;
import com.obvoza.android.model.Northeast;
import com.obvoza.android.model.PreferencesGeo;
import com.obvoza.android.model.Southwest;
import com.obvoza.android.model.UserLatLng;
import com.obvoza.android.model.Vertices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that owns the map, the box overlay and the Retrofit calls. It is the map-ready callback
 * and, once registered, the camera-move listener.
 */
public class AllZoneFenceFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener {
    /**
     * Maximum value of both sliders. A progress p covers p/500 of the slider's span in screen
     * pixels.
     */
    private static final int MIN_FENCE_DIVISIONS = 500;
    /**
     * Minimum width and height of a fence, in metres, enforced by valid() and by the automatic
     * correction in applyBoxToMap().
     */
    private static final double MIN_FENCE_DISTANCE = 150.0;
    private MapView mapView;
    /**
     * Rectangle overlay whose RelativeLayout margins and size define the fence area on screen.
     */
    private View mFenceBox;
    private TextView addressET;
    private EditText fenceNameFIeld;
    private SeekBar fenceWidthSlider, fenceHeightSlider;
    private TextView mFenceWidthValue, mFenceHeightValue;
    private GoogleMap googleMap;
    private Dialog dialog;
    private Fence mFence;
    /**
     * Request code that links the Places autocomplete launch in onClick to its result in
     * onActivityResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Vertical offset, starting at 0, that is taken off the visible map height and added to the
     * box's top margin.
     */
    private Integer mFenceControlBoxHeight = 0;
    /**
     * Current fence corners read from the box. They are sent by create and update and checked by
     * valid(); null means no box has been mapped yet.
     */
    private UserLatLng mNewNELatLng, mNewSWLatLng;
    /**
     * Metres of the saved zone when editing. On the new-zone path the starting value of 300 is
     * used as slider progress, which is 60% of the 500-step range.
     */
    private int fenceBoxWidth = 300;
    private int fenceBoxHeight = 300;
    /**
     * Counts slider changes and camera moves. The first two events come from setting up the
     * sliders, so the size check and the label logic wait until the count passes 2.
     */
    private int boxChangeCount = 0;
    /**
     * Zone passed in for editing. When it is non-null the button updates that zone; when it is
     * null the button creates a new one.
     */
    private GeoZone geoZone;
    /**
     * Zones already on the account, filled by getAllZones() and used only for the duplicate-name
     * check.
     */
    private ArrayList<GeoZone> allzones = new ArrayList<>();
    private ApplicationInfo applicationInfo = null;

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((MainActivity) baseActivity).setTitleToolBar("Add Geo-fence",false);
        return inflater.inflate(R.layout.fragment_all_zone_fence, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());
        dialog=new Dialog(baseActivity);
        mapView = view.findViewById(R.id.mapView);
        mFenceBox = view.findViewById(R.id.mFenceBox);
        fenceHeightSlider = view.findViewById(R.id.fenceHeightSlider);
        fenceWidthSlider = view.findViewById(R.id.fenceWidthSlider);
        mFenceHeightValue = view.findViewById(R.id.fenceHeightValue);
        mFenceWidthValue = view.findViewById(R.id.fenceWidthValue);
        fenceNameFIeld = view.findViewById(R.id.fenceNameFIeld);
        RelativeLayout viewRL = view.findViewById(R.id.viewRL);
        View crossView = view.findViewById(R.id.crossV);
        View searchView = view.findViewById(R.id.searchV);
        TextView linkCBView = view.findViewById(R.id.linkCB);
        Button button = view.findViewById(R.id.addzoneBT);
        addressET = view.findViewById(R.id.addressET);
        addressET.setOnClickListener(this);
        // MapView needs the fragment's lifecycle calls forwarded to it, starting with onCreate,
        // before the map can be used.
        mapView.onCreate(savedInstanceState);
        // Both sliders run from 0 to 500, matching the divisor in updateBoxWidth and
        // updateBoxHeight.
        fenceHeightSlider.setMax(MIN_FENCE_DIVISIONS);
        fenceWidthSlider.setMax(MIN_FENCE_DIVISIONS);
        // This fires for programmatic setProgress too, since fromUser is ignored, so every change
        // counts toward boxChangeCount.
        SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves both sliders and tells them apart by identity, so any other
                // SeekBar would be treated as the height slider.
                boolean isWidth = seekBar == fenceWidthSlider;
                boxChangeCount++;

                if (isWidth)
                    updateBoxWidth(progress);
                else
                    updateBoxHeight(progress);

                // Resizing changes the box's screen rectangle, so the geographic corners and the
                // labels are worked out again right away.
                applyBoxToMap();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        searchView.setOnClickListener(this);
        crossView.setOnClickListener(this);
        button.setOnClickListener(this);
        fenceWidthSlider.setOnSeekBarChangeListener(mSeekBarListener);
        fenceHeightSlider.setOnSeekBarChangeListener(mSeekBarListener);
        // Starts the zone fetch early so the duplicate-name check has data by the time the user
        // presses the button.
        getAllZones();


        if (getArguments() != null) {
            // Bundle.getDouble returns 0.0 for a missing key, so a fence is only built when both
            // coordinates are present and non-zero. The latitude is read from the "startmarker"
            // key.
            double lng = getArguments().getDouble("lng");
            double lat = getArguments().getDouble("startmarker");
            geoZone = getArguments().getParcelable("geoZone");

            if (lng != 0.0 && lat != 0.0) {
                mFence = new Fence(new UserLatLng(lat, lng));
            }

            // An edited zone takes precedence. It replaces any fence built from lat/lng with one
            // anchored at the zone's northeast vertex, and both saved corners are copied in.
            if (geoZone != null) {
                mFence = new Fence(new UserLatLng(geoZone.preferences.vertices.northeast.lat, geoZone.preferences.vertices.northeast.lng));

                mFence.getPreferences().getVertices().setNortheast(
                        new FencePreferencePoint(
                                geoZone.preferences.vertices.northeast.lat,
                                geoZone.preferences.vertices.northeast.lng
                        )
                );

                mFence.getPreferences().getVertices().setSouthwest(
                        new FencePreferencePoint(
                                geoZone.preferences.vertices.southwest.lat,
                                geoZone.preferences.vertices.southwest.lng
                        )
                );

                // Stores the zone's real size in metres. refreshLabels shows these values until
                // the setup slider events have run.
                fenceBoxWidth = getBoxGeoWidth(new UserLatLng(geoZone.preferences.vertices.northeast.lat, geoZone.preferences.vertices.northeast.lng), new UserLatLng(geoZone.preferences.vertices.southwest.lat, geoZone.preferences.vertices.southwest.lng));
                fenceBoxHeight = getBoxGeoHeight(new UserLatLng(geoZone.preferences.vertices.northeast.lat, geoZone.preferences.vertices.northeast.lng), new UserLatLng(geoZone.preferences.vertices.southwest.lat, geoZone.preferences.vertices.southwest.lng));

                fenceNameFIeld.setText(geoZone.name);
                button.setText(baseActivity.getString(R.string.update_zone));
            }
            // The map is only requested when arguments exist, which matches the condition for
            // resuming the MapView in onResume.
            setGoogleMap();
        }
        addressET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addressET.getText().toString().isEmpty();
                }
                return false;
            }
        });

        try {
            // Reads the Maps API key from the manifest metadata so that the Places SDK is set up
            // before the address field launches autocomplete.
            applicationInfo = baseActivity.getPackageManager().getApplicationInfo(baseActivity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Places must be initialized before Autocomplete.IntentBuilder is used in onClick. If the
        // package lookup fails, this step is skipped.
        if (applicationInfo != null) {
            String apiKey = null;
            apiKey = applicationInfo.metaData.getString("com.google.android.geo.API_KEY");
            // Initialize the SDK
            Places.initialize(baseActivity, apiKey);

            // Create a new Places client instance
            Places.createClient(baseActivity);
        }
    }

    /**
     * Loads the account's zones into allzones and shows a progress dialog until the call returns.
     * A network failure offers a retry that calls this method again.
     */
    private void getAllZones() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getGeoZone(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 100, 1).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Clearing first keeps a retried fetch from adding the same zones twice.
                allzones.clear();
                baseActivity.stopProgressDialog();

                if (response.code() == 200 && response.body() != null) {
                    for (JsonElement jsonElement : response.body()) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        GeoZone geoZone = new GeoZone();
                        try {
                            // When "vertices" is an array rather than an object, getAsJsonObject
                            // throws, and the catch branch below parses the array form instead.
                            JsonElement element = new Gson().toJsonTree(jsonObject.getAsJsonObject("preferences").getAsJsonObject("vertices"));
                            String myJson = new Gson().toJson(element);
                            try {
                                // For the object form, Gson maps the whole element straight onto
                                // GeoZone, including the northeast and southwest vertices.
                                if (new JSONTokener(myJson).nextValue() instanceof JSONObject) {
                                    geoZone = new Gson().fromJson(jsonElement, GeoZone.class);
                                }
                            } catch (JSONException ex) {
                            }
                        } catch (Exception e) {
                            // Vertices given as an array of points instead of an object
                            JsonElement element = new Gson().toJsonTree(jsonObject.getAsJsonObject("preferences").getAsJsonArray("vertices"));
                            String myJson = new Gson().toJson(element);

                            try {

                                // Array form: each vertex becomes a LatLngModel and the GeoZone is
                                // built by hand from id, name and type. Only latlngs is filled,
                                // and northeast and southwest stay unset.
                                if (new JSONTokener(myJson).nextValue() instanceof JSONArray) {
                                    List<LatLngModel> latLngModelList = new ArrayList<>();
                                    for (JsonElement geoZonetoVertex : jsonObject.getAsJsonObject("preferences").getAsJsonArray("vertices")) {
                                        LatLngModel latLngModel = new Gson().fromJson(geoZonetoVertex, LatLngModel.class);
                                        latLngModelList.add(latLngModel);
                                    }
                                    geoZone = new GeoZone();
                                    geoZone.id = jsonObject.get("id").getAsInt();
                                    geoZone.name = jsonObject.get("name").getAsString();
                                    geoZone.type = jsonObject.get("type").getAsString();
                                    geoZone.preferences = new PreferencesGeo();
                                    geoZone.preferences.vertices = new Vertices();
                                    geoZone.preferences.vertices.latlngs.addAll(latLngModelList);

                                }
                            } catch (JSONException ex) {
                            }
                        }
                        // Each element is added even if neither parse filled it, in which case a
                        // default GeoZone goes into the list.
                        allzones.add(geoZone);
                    }
                } else if (response.code() == 401) {
                    // On 401 the user is told they are not authorised and the notification token
                    // state is cleared through setNotificationToken(false).
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getAllZones();
                    }
                });
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The MapView is only resumed when the map was requested, which happens when arguments
        // were present in onViewCreated.
        if (mapView != null && getArguments() != null) {
            mapView.onResume();
        }
        if (googleMap != null) {
            // Reapplies the stored map type on return. The default "5" selects hybrid in
            // changeMapTypeBorder.
            changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles the address field, the add/update button, and the clear and search icons
        // registered in onViewCreated.
        switch (v.getId()) {
            case R.id.addressET:
                // Set the fields to specify which types of place data to return after the user has made a selection.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.OVERLAY, fields)
                        .build(baseActivity);
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                break;
            case R.id.addzoneBT:
                // valid() shows its own snackbar on failure, so nothing else happens here when it
                // returns false.
                if (valid()) {
                    // A non-null geoZone means this screen edits an existing zone, so the update
                    // endpoint is used instead of create.
                    if (geoZone != null) {
                        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,this.getClass(),"Click","Update Zone");
                        hitUpdateZone();
                    } else {
                        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,this.getClass(),"Click","Create Zone");
                        hitCreateZone();
                    }
                }
                break;
            case R.id.crossV:
                // Puts back the prompt text rather than clearing the field, so the field still
                // reads as a hint.
                addressET.setText(baseActivity.getResources().getString(R.string.search_address_to_define_geo_fence));
                break;
            case R.id.searchV:
                baseActivity.hideKeyboard();
                addressET.getText().toString().isEmpty();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                //Get place data
                Place place = Autocomplete.getPlaceFromIntent(data);
                addressET.setText(place.getName());
                gotoAddress(Objects.requireNonNull(place.getLatLng()));
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("PLACES_ERROR", status.getStatusMessage());
            }
        }
    }

    /**
     * Sends the current box corners as a new rectangle body for the zone being edited. The success
     * popup appears after going back.
     */
    private void hitUpdateZone() {
        baseActivity.startProgressDialog();
        try {
            // This local payload shadows the field. The zone id comes from this.geoZone, the zone
            // being edited, while the body carries only name, type, trigger and corners.
            GeoZone geoZone = new GeoZone();
            geoZone.preferences = new PreferencesGeo();
            geoZone.preferences.vertices = new Vertices();
            geoZone.preferences.vertices.northeast = new Northeast();
            geoZone.preferences.vertices.southwest = new Southwest();
            geoZone.name = fenceNameFIeld.getText().toString();
            // Each saved fence is a rectangle that triggers on both entry and exit, matching the
            // popup text about enter and exit alerts.
            geoZone.type = "rectangle";
            geoZone.preferences.trigger = "BOTH";
            // Reading null corners here throws, and the outer catch then closes the progress
            // dialog.
            geoZone.preferences.vertices.northeast.lat = mNewNELatLng.latitude;
            geoZone.preferences.vertices.northeast.lng = mNewNELatLng.longitude;
            geoZone.preferences.vertices.southwest.lat = mNewSWLatLng.latitude;
            geoZone.preferences.vertices.southwest.lng = mNewSWLatLng.longitude;
            baseActivity.retrofitClient.updateFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), this.geoZone.id, geoZone).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    baseActivity.stopProgressDialog();

                    if (response.code() == 200) {
                        // Going back first pops this screen. The popup is built on the activity,
                        // so it still shows over the previous screen.
                        baseActivity.onBackPressed();
                        showZoneLinkedPopUp(baseActivity.getString(R.string.zone_updata_sucessfully),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));
                    }else {
                        baseActivity.stopProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            hitUpdateZone();
                        }
                    });
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty device-id list to the assign endpoint for zoneId. On 200 or 201 it goes back
     * and shows the created or updated message depending on whether a zone was being edited.
     */
    private void hitAssignApi(Integer zoneId) {
        baseActivity.startProgressDialog();
        try {
            ArrayList<Integer> deviceIds = new ArrayList<>();
            baseActivity.retrofitClient.assignFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), zoneId, deviceIds).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();

                    if (response.code() == 201 || response.code() == 200) {
                        baseActivity.onBackPressed();
                        if (geoZone == null) {
                            showZoneLinkedPopUp(baseActivity.getString(R.string.zone_successfully_created),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));
                        } else {
                            showZoneLinkedPopUp(baseActivity.getString(R.string.zone_updata_sucessfully),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            hitAssignApi(zoneId);
                        }
                    });
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds a new title-less dialog each time and stores it in the dialog field, so the OK button
     * dismisses this latest instance.
     */
    private void showZoneLinkedPopUp(String header,String message) {
        dialog=new Dialog(baseActivity);
        // setting the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.zone_created_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Sets the dialog to 90% of the screen width. For example, a 1080 px wide display gives
        // 972 px, and the height wraps its content.
        int width = (int) (displaymetrics.widthPixels * 0.90);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        // The views are looked up after show(). The content view set above already holds them.
        dialog.show();
        TextView msg=dialog.findViewById(R.id.msgTV);
        TextView title=dialog.findViewById(R.id.titleTV);
        title.setText(header);
        msg.setText(message);
        Button okButton=dialog.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the current box as a new rectangle zone. Only a 201 response counts as success; 401
     * signals lost authorisation and any other code just closes the progress dialog.
     */
    private void hitCreateZone() {
        baseActivity.startProgressDialog();
        try {
            GeoZone geoZone = new GeoZone();
            geoZone.preferences = new PreferencesGeo();
            geoZone.preferences.vertices = new Vertices();
            geoZone.preferences.vertices.northeast = new Northeast();
            geoZone.preferences.vertices.southwest = new Southwest();
            geoZone.name = fenceNameFIeld.getText().toString();
            geoZone.type = "rectangle";
            geoZone.preferences.trigger = "BOTH";
            geoZone.preferences.vertices.northeast.lat = mNewNELatLng.latitude;
            geoZone.preferences.vertices.northeast.lng = mNewNELatLng.longitude;
            geoZone.preferences.vertices.southwest.lat = mNewSWLatLng.latitude;
            geoZone.preferences.vertices.southwest.lng = mNewSWLatLng.longitude;
            baseActivity.retrofitClient.createFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), geoZone).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    baseActivity.stopProgressDialog();

                    if (response.code() == 201) {
                        baseActivity.onBackPressed();
                        showZoneLinkedPopUp(baseActivity.getString(R.string.zone_successfully_created),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));
                    } else if (response.code()==401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }else {
                        baseActivity.stopProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            hitCreateZone();
                        }
                    });
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own snackbar: the name must
     * be non-empty, then both corners must exist with width and height of at least 150 m, then a
     * new zone's name must be unused.
     */
    private boolean valid() {
        boolean result = false;

        if (fenceNameFIeld.getText().toString().isEmpty())
            showSnackBar(baseActivity.getString(R.string.pls_enter_zone_name));
        else if (mNewNELatLng == null || mNewSWLatLng == null || getBoxGeoWidth() < MIN_FENCE_DISTANCE || getBoxGeoHeight() < MIN_FENCE_DISTANCE) {
            showSnackBar(baseActivity.getString(R.string.fence_minimum_size));
        } else {
            // The duplicate check runs only when creating, so an edited zone can keep its own
            // name. The match ignores case, so "Home" clashes with "home".
            if (geoZone == null) {
                for (int i = 0; i < allzones.size(); i++) {
                    if (allzones.get(i).name.equalsIgnoreCase(fenceNameFIeld.getText().toString())) {
                        showSnackBar(baseActivity.getResources().getString(R.string.zone_name_already_exist));
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Treats a coordinate of exactly 0 on either axis as no result. Otherwise it re-anchors mFence
     * at the place and, 300 ms later, animates the camera to zoom level 16 there.
     */
    private void gotoAddress(LatLng latlng) {
        if (latlng.latitude == 0 || latlng.longitude == 0) {
            showSnackBar(baseActivity.getResources().getString(R.string.no_address_found));
            return;
        }
        mFence = new Fence(new UserLatLng(latlng.latitude, latlng.longitude));
        // The delayed call uses googleMap, so the map must be ready by then. The camera move then
        // fires onCameraMove, which remaps the fixed box to the new area.
        new Handler().postDelayed(() -> googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16)), 300);
    }

    /**
     * Turns the on-screen box into corner coordinates and, once set-up is over, pushes the sliders
     * up if either side is below 150 m. It then refreshes the labels.
     */
    private void applyBoxToMap() {
        // Box
        ArrayList<UserLatLng> LatLngs = applyBoxToMap(mFenceBox);
        if (LatLngs.size() == 2) {
            mNewNELatLng = LatLngs.get(0);
            mNewSWLatLng = LatLngs.get(1);
        }

        int actualBoxWidth = (int) Math.ceil(getBoxGeoWidth());
        int actualBoxHeight = (int) Math.ceil(getBoxGeoHeight());
        // Each progress change, including the two setProgress calls made while the map is set up,
        // and each camera move bumps boxChangeCount. The minimum-size correction therefore only
        // starts after more than two such events, so it does not fight the initial layout.
        if (
                (boxChangeCount > 2) &&
                        ((getBoxGeoWidth() < MIN_FENCE_DISTANCE) || (getBoxGeoHeight() < MIN_FENCE_DISTANCE))) {

            // Maps the whole visible map area, so its size in metres gives the metres per slider
            // span at the current zoom.
            ArrayList<UserLatLng> latLngs = calculateBoxLatLang(
                    0,
                    mFenceControlBoxHeight,
                    (int) getVisibleMapViewWidth(),
                    (int) getVisibleMapViewHeight());

            int realWidthFromMapLatLng = getBoxGeoWidth(latLngs.get(0), latLngs.get(1));
            int realHeightFromMapLatLng = getBoxGeoHeight(latLngs.get(0), latLngs.get(1));

            if (actualBoxWidth < MIN_FENCE_DISTANCE) {
                // The width slider spans the full visible width. If that is 1000 m, then 150/1000
                // of 500 steps is 75, so progress is set to 75.
                int progress = (int) Math.ceil((MIN_FENCE_DISTANCE / realWidthFromMapLatLng) * MIN_FENCE_DIVISIONS);
                // setProgress fires the slider listener, which resizes the box and comes back
                // through this method with the new size.
                fenceWidthSlider.setProgress(progress);
            }

            if (actualBoxHeight < MIN_FENCE_DISTANCE) {
                // The height slider spans half the visible height, so the full height is halved
                // with integer division first. A 2000 m height gives 1000, then 150/1000 of 500
                // steps is 75.
                int progress = (int) Math.ceil(((MIN_FENCE_DISTANCE / (realHeightFromMapLatLng / 2))) * MIN_FENCE_DIVISIONS);
                fenceHeightSlider.setProgress(progress);
            }
            showSnackBar(baseActivity.getString(R.string.fence_minimum_size));
        }
        refreshLabels();
    }

    /**
     * Shows n/a until both corners exist. Otherwise it shows the measured box size, except while
     * an edited zone is still being set up.
     */
    private void refreshLabels() {
        if (mFenceWidthValue == null || mFenceHeightValue == null) {
            return;
        }
        String stringWidth;
        String stringHeight;
        if (mNewNELatLng == null || mNewSWLatLng == null) {
            stringWidth = getString(R.string.n_a);
            stringHeight = getString(R.string.n_a);
        } else {
            // For an edited zone during the first two setup events, the saved metre values are
            // shown instead of the values measured from the screen box.
            if (geoZone == null || !(boxChangeCount <= 2)) {
                stringWidth = getDistanceString(getBoxGeoWidth());
                stringHeight = getDistanceString(getBoxGeoHeight());
            } else {
                stringWidth = getDistanceString(fenceBoxWidth);
                stringHeight = getDistanceString(fenceBoxHeight);
            }
        }

        mFenceWidthValue.setText(stringWidth);
        mFenceHeightValue.setText(stringHeight);
    }

    private void unassignGeozone(GeoZone geoZone) {
        baseActivity.startProgressDialog();
        try {
            ArrayList<Integer> deviceIds = new ArrayList<>();
            baseActivity.retrofitClient.unassignFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), geoZone.id, deviceIds).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();

                    if (response.code() == 201 || response.code() == 200) {
                        baseActivity.onBackPressed();
                        showZoneLinkedPopUp(baseActivity.getString(R.string.zone_updata_sucessfully),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));
                    }
                    else if (response.code()==401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            unassignGeozone(geoZone);
                        }
                    });
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Formats whole metres with the default locale, for example 150 becomes "150 m".
     */
    private String getDistanceString(int distance) {
        return String.format("%d m", distance);
    }

    private int getBoxGeoHeight() {
        return getBoxGeoHeight(mNewNELatLng, mNewSWLatLng);
    }

    /**
     * Measures the north-south side in metres along the northeast corner's longitude, from the
     * northeast latitude to the southwest latitude. The float result from Location.distanceBetween
     * is truncated to an int.
     */
    private static int getBoxGeoHeight(UserLatLng neLatLng, UserLatLng swLatLng) {
        float res[] = new float[1];
        Location.distanceBetween(neLatLng.latitude, neLatLng.longitude, swLatLng.latitude, neLatLng.longitude, res);
        return (int) res[0];
    }

    /**
     * Reads the box's left margin, top margin, width and height and passes them to
     * calculateBoxLatLang, which returns northeast then southwest.
     */
    private ArrayList<UserLatLng> applyBoxToMap(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        return calculateBoxLatLang(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.width,
                layoutParams.height
        );
    }

    /**
     * Sizes the box as a share of half the visible height and centres it within that half. With a
     * 1600 px view, progress 250 gives a 400 px box with a 200 px top margin, and 0 gives a
     * zero-height box.
     */
    private void updateBoxHeight(double percentage) {
        // Calculating Box Height for the View
        double fenceHeight = getVisibleMapViewHeight() / 2;
        double calculatedHeight = 0;
        if (percentage > 0) {
            calculatedHeight = fenceHeight * (percentage / MIN_FENCE_DIVISIONS);
        }
        double topmargin = (fenceHeight - calculatedHeight) / 2 + mFenceControlBoxHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
        layoutParams.height = (int) Math.round(calculatedHeight);
        layoutParams.topMargin = (int) Math.round(topmargin);
        mFenceBox.setLayoutParams(layoutParams);
    }


    /**
     * Returns the fragment root's height minus the control offset, or a negative offset when there
     * is no view yet.
     */
    private double getVisibleMapViewHeight() {
        double parentheight = 0;
        if (getView() != null)
            parentheight = getView().getHeight();

        return parentheight - mFenceControlBoxHeight;
    }

    /**
     * getMapAsync calls onMapReady later. The MapView is resumed at once so the map starts
     * drawing.
     */
    private void setGoogleMap() {
        mapView.getMapAsync(this);
        mapView.onResume();

    }

    private int getBoxGeoWidth() {
        return getBoxGeoWidth(mNewNELatLng, mNewSWLatLng);
    }

    /**
     * Measures the east-west side in metres along the northeast corner's latitude, from the
     * northeast longitude to the southwest longitude, then truncates to whole metres.
     */
    private static int getBoxGeoWidth(UserLatLng neLatLng, UserLatLng swLatLng) {
        float res[] = new float[1];
        Location.distanceBetween(neLatLng.latitude, neLatLng.longitude, neLatLng.latitude, swLatLng.longitude, res);
        return (int) res[0];
    }

    /**
     * Sets the box width to progress/500 of the visible width and centres it. With a 1080 px
     * width, progress 250 gives 540 px with a 270 px start margin.
     */
    private void updateBoxWidth(double percentage) {
        // Calculating Box Width for the View
        double mapViewWidth = getVisibleMapViewWidth();
        double calculatedWidth = 0;
        if (percentage > 0)
            calculatedWidth = mapViewWidth * (percentage / MIN_FENCE_DIVISIONS);

        // Moving to Center
        double marginLeft = (mapViewWidth - calculatedWidth) / 2;

        // Updating the Layout Manager
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
        layoutParams.width = (int) Math.round(calculatedWidth);
        // The margin is set as a start margin. applyBoxToMap reads leftMargin, which is the same
        // side in left-to-right layouts.
        layoutParams.setMarginStart((int) Math.round(marginLeft));
        mFenceBox.setLayoutParams(layoutParams);
    }

    /**
     * Returns 0 before the view exists, which would make the slider maths in calculateDistance
     * divide by zero.
     */
    private double getVisibleMapViewWidth() {
        if (getView() == null)
            return 0;
        return getView().getWidth();
    }

    /**
     * Runs once the map is ready: it applies the stored map type and then places the box through
     * calculateDistance, which needs a working projection.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (this.googleMap != null) {
            changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));
            calculateDistance();
        }
    }

    /**
     * Renders a view into an ARGB_8888 bitmap whose size comes from measuring it against the
     * display's pixel dimensions.
     */
    private Bitmap createDrawableFromView(View v) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        v.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        v.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        v.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        v.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Converts a screen rectangle into geographic corners. Screen y grows downward, so the
     * top-right point maps to northeast and the bottom-left point to southwest; the list holds
     * northeast first.
     */
    private ArrayList<UserLatLng> calculateBoxLatLang(int boxX, int boxY, int boxWidth, int boxHeight) {
        Projection projection = googleMap.getProjection();

        Point NEP = new Point(boxWidth + boxX, boxY);

        Point SWP = new Point(boxX, boxHeight + boxY);

        UserLatLng NELat = convertLatLngToUserPos(projection.fromScreenLocation(NEP));
        UserLatLng SWLat = convertLatLngToUserPos(projection.fromScreenLocation(SWP));

        ArrayList<UserLatLng> latLng = new ArrayList<>();
        latLng.add(NELat);
        latLng.add(SWLat);

        return latLng;
    }

    /**
     * Shows the box and places it. An edited zone is fitted to its saved corners and the sliders
     * are matched to it; a new fence starts as a centred box at 300 of 500 steps on each slider.
     */
    private void calculateDistance() {
        // Made Visible
        mFenceBox.setVisibility(View.VISIBLE);
        if (geoZone != null) {
            mFence = new Fence(new UserLatLng(geoZone.preferences.vertices.northeast.lat, geoZone.preferences.vertices.northeast.lng));

            mFence.getPreferences().getVertices().setNortheast(
                    new FencePreferencePoint(
                            geoZone.preferences.vertices.northeast.lat,
                            geoZone.preferences.vertices.northeast.lng
                    )
            );

            mFence.getPreferences().getVertices().setSouthwest(
                    new FencePreferencePoint(
                            geoZone.preferences.vertices.southwest.lat,
                            geoZone.preferences.vertices.southwest.lng
                    )
            );

            fenceBoxWidth = getBoxGeoWidth(new UserLatLng(geoZone.preferences.vertices.northeast.lat, geoZone.preferences.vertices.northeast.lng), new UserLatLng(geoZone.preferences.vertices.southwest.lat, geoZone.preferences.vertices.southwest.lng));
            fenceBoxHeight = getBoxGeoHeight(new UserLatLng(geoZone.preferences.vertices.northeast.lat, geoZone.preferences.vertices.northeast.lng), new UserLatLng(geoZone.preferences.vertices.southwest.lat, geoZone.preferences.vertices.southwest.lng));

            mFenceWidthValue.setText(getDistanceString(fenceBoxWidth));
            mFenceHeightValue.setText(getDistanceString(fenceBoxHeight));
            fenceNameFIeld.setText(geoZone.name);

            // LatLngBounds takes southwest first. Its centre is used to build a fence of the
            // stored metre size around it.
            LatLngBounds bounds = new LatLngBounds(new LatLng(geoZone.preferences.vertices.southwest.lat, geoZone.preferences.vertices.southwest.lng),
                    new LatLng(geoZone.preferences.vertices.northeast.lat, geoZone.preferences.vertices.northeast.lng));
            LatLng boundCenter = bounds.getCenter();

            // The corners come from this centred fence rather than the saved vertices. drawBox
            // frames the map on these corners.
            Fence fence = new Fence(boundCenter.latitude, boundCenter.longitude, fenceBoxWidth, fenceBoxHeight);
            mFence.setRectangle(fence.getNELatLng(), fence.getSWLatLng());

            drawBox();
            // The sliders take the drawn box as a fraction of their spans: the full visible width
            // and half the visible height.
            RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
            // Converts the drawn box back into slider steps. A 540 px box in a 1080 px view gives
            // 250, and a 400 px box against half of a 1600 px height also gives 250.
            int widthProgress = (int) Math.round(boxParams.width / getVisibleMapViewWidth() * MIN_FENCE_DIVISIONS);
            int heightProgress = (int) Math.round(boxParams.height / (getVisibleMapViewHeight() / 2) * MIN_FENCE_DIVISIONS);
            // These calls fire onProgressChanged and each one increments boxChangeCount, which
            // refreshLabels and applyBoxToMap count on. SeekBar clamps values above 500.
            fenceWidthSlider.setProgress(widthProgress);
            fenceHeightSlider.setProgress(heightProgress);
            // The slider listener re-centres the box, so it is drawn over the zone again.
            drawBox();
            // Once the sliders have moved, the corners are reset to the saved vertices, so an
            // update without changes keeps the zone's exact coordinates.
            mNewNELatLng = new UserLatLng(geoZone.preferences.vertices.northeast.lat, geoZone.preferences.vertices.northeast.lng);
            mNewSWLatLng = new UserLatLng(geoZone.preferences.vertices.southwest.lat, geoZone.preferences.vertices.southwest.lng);
            // The camera listener is attached only after 5 seconds. Camera moves before that, such
            // as the framing above, do not overwrite the corners.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    googleMap.setOnCameraMoveListener(AllZoneFenceFragment.this);
                }
            }, 5000);
        } else {
            // Moving Camera to fit the box
            UserLatLng NE = mFence.getNELatLng();
            UserLatLng SW = mFence.getSWLatLng();

            LatLng NELatText = new LatLng(NE.latitude, NE.longitude);
            LatLng SWLatText = new LatLng(SW.latitude, SW.longitude);

            LatLngBounds bounds;

            // The LatLngBounds constructor throws IllegalArgumentException when the southwest
            // latitude is north of the northeast one. The fallback then uses the other diagonal
            // pair.
            try {
                bounds = new LatLngBounds(SWLatText, NELatText);
            } catch (IllegalArgumentException e) {
                LatLng NWLatText = new LatLng(NELatText.latitude, SWLatText.longitude);
                LatLng SELatText = new LatLng(SWLatText.latitude, NELatText.longitude);
                bounds = new LatLngBounds(NWLatText, SELatText);
            }
            // The listener is attached at once here, so the animated framing that follows keeps
            // remapping the box as the camera moves.
            googleMap.setOnCameraMoveListener(this);

            int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
            int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
            // Uses 40% of the smaller screen side as padding. A 1080×1920 screen gives 432 px,
            // which zooms out around the fence.
            int padding = (int) (Math.min(width, height) * 0.40);

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            googleMap.animateCamera(cameraUpdate);

            applyBoxToMap();
            // fenceBoxWidth and fenceBoxHeight still hold their starting 300, used here as
            // progress. The box becomes 60% of the visible width and 60% of half the visible
            // height.
            updateBoxWidth(fenceBoxWidth);
            updateBoxHeight(fenceBoxHeight);
            // These setProgress calls fire the listener. They make up the two setup events counted
            // in boxChangeCount.
            fenceWidthSlider.setProgress(fenceBoxWidth);
            fenceHeightSlider.setProgress(fenceBoxHeight);
        }
    }

    /**
     * Moves the camera to frame mFence's corners and then sizes and places the box to cover them
     * on screen.
     */
    private void drawBox() {
        UserLatLng NE = mFence.getNELatLng();
        UserLatLng SW = mFence.getSWLatLng();
        LatLng NELatText = new LatLng(NE.latitude, NE.longitude);
        LatLng SWLatText = new LatLng(SW.latitude, SW.longitude);

        LatLngBounds bounds;

        try {
            bounds = new LatLngBounds(SWLatText, NELatText);
        } catch (IllegalArgumentException e) {
            LatLng NWLatText = new LatLng(NELatText.latitude, SWLatText.longitude);
            LatLng SELatText = new LatLng(SWLatText.latitude, NELatText.longitude);
            bounds = new LatLngBounds(NWLatText, SELatText);
            // After the swap, the screen points below are taken from the same diagonal that built
            // the bounds.
            SWLatText = NWLatText;
            NELatText = SELatText;
        }

        int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
        int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
        int padding = (int) (Math.min(width, height) * 0.40);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        // moveCamera applies at once, unlike animateCamera, so the projection read next already
        // reflects the framed view.
        googleMap.moveCamera(cameraUpdate);

        Projection projection = googleMap.getProjection();

        Point NEPoint = projection.toScreenLocation(NELatText);
        Point SWPoint = projection.toScreenLocation(SWLatText);

        // Screen y grows downward, so the height is the southwest y minus the northeast y. A
        // northeast corner at (800, 400) and a southwest corner at (280, 900) give a 520×500 box
        // with a start margin of 280 and a top margin of 400.
        int boxWidth = NEPoint.x - SWPoint.x;
        int boxHeight = SWPoint.y - NEPoint.y;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
        layoutParams.width = boxWidth;
        layoutParams.height = boxHeight;
        layoutParams.setMarginStart(SWPoint.x);
        layoutParams.topMargin = NEPoint.y;
        mFenceBox.setLayoutParams(layoutParams);
    }

    /**
     * Passes null through unchanged, so calculateBoxLatLang can return null corners when the
     * projection yields none.
     */
    private UserLatLng convertLatLngToUserPos(LatLng latLng) {
        if (latLng == null)
            return null;
        else
            return new UserLatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * The box stays fixed on screen, so panning or zooming changes the geographic fence it covers.
     * Each move also counts toward boxChangeCount.
     */
    @Override
    public void onCameraMove() {
        boxChangeCount++;
        applyBoxToMap();
    }

    /**
     * Codes 1 to 5 come from the stored MAP_TYPE; any other value leaves the map unchanged.
     * Terrain sets the standard style. Night uses normal tiles with a different style resource.
     */
    private void changeMapTypeBorder(int type) {
        switch (type) {
            case 1: //Normal
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    // loadRawResourceStyle throws Resources.NotFoundException for a missing
                    // resource, and setMapStyle returns false when the style JSON cannot be
                    // parsed.
                    boolean success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                    mapView.invalidate();
                    if (!success) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                mapView.invalidate();
                break;
            case 2: //Satellite
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                boolean success = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                baseActivity, R.raw.style_json_standard));
                mapView.invalidate();

                if (!success) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                break;
            case 3: //Terrain
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                mapView.invalidate();
                break;
            case 4: //Night
                // Night keeps normal tiles and applies the separate style_json resource instead of
                // the standard style.
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    boolean success2 = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));
                    if (!success2) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                break;
            case 5: //Hybrid
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                boolean success4 = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                mapView.invalidate();

                if (!success4) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                break;
            default:
                break;
        }
    }
}
