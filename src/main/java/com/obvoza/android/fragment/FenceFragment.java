/*
 * Lets the user define a rectangular zone on a Google map by resizing an overlay view with two
 * sliders, then creates or updates that zone on the server and can link it to one device. Slider
 * changes and camera moves both go through applyBoxToMap, which projects the overlay's screen
 * corners to latitude and longitude and stores them in mNewNELatLng and mNewSWLatLng; the create
 * and update requests send those two fields. Once the map is ready, calculateDistance either
 * frames a stored zone (edit mode, geoZone present) or frames the device's position (new zone)
 * before sizing the overlay. The account's zones, fetched at start into allzones, let valid reject
 * a duplicate name. MapView lifecycle events are forwarded from the fragment's own lifecycle
 * methods.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.Fence;
import com.obvoza.android.model.FencePreferencePoint;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.LatLngModel;
import com.obvoza.android.model.Northeast;
import com.obvoza.android.model.PreferencesGeo;
import com.obvoza.android.model.Southwest;
import com.obvoza.android.model.UserLatLng;
import com.obvoza.android.model.Vertices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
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
 * Implements OnMapReadyCallback so onMapReady receives the map requested in setGoogleMap, and
 * OnCameraMoveListener so panning or zooming under the fixed overlay recomputes the zone corners.
 */
public class FenceFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener {

    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Overlay whose RelativeLayout margins, width and height define the zone on screen; its layout
     * params are written by updateBoxWidth, updateBoxHeight and drawBox, and read back by
     * applyBoxToMap.
     */
    private View mFenceBox;
    private SeekBar fenceHeightSlider, fenceWidthSlider;
    private TextView mFenceWidthValue, mFenceHeightValue;
    private EditText fenceNameFIeld;

    /**
     * Working fence model whose NE and SW corners drive the camera framing in calculateDistance
     * and drawBox. It is rebuilt from the device position, from a stored zone, or from a place
     * picked in autocomplete.
     */
    private Fence mFence;
    /**
     * Current overlay corners in map coordinates, written by applyBoxToMap and seeded by
     * calculateDistance in edit mode. Both stay null until the first successful projection; until
     * then the size helpers return fallback values and refreshLabels shows n/a.
     */
    private UserLatLng mNewNELatLng;
    private UserLatLng mNewSWLatLng;
    /**
     * Counts slider changes and camera moves. While it is 2 or less, applyBoxToMap skips its
     * minimum-size correction and, in edit mode, refreshLabels keeps showing the stored zone's
     * measured sizes rather than the projected ones.
     */
    private int boxChangeCount;
    private TextView addressET;
    /**
     * Device passed in the arguments; its id is the one sent when assigning or unassigning, and
     * its position seeds a new fence and places the marker.
     */
    private Device2 location;
    /**
     * Zone being edited, or null for a new zone. It selects the toolbar title and button text,
     * create versus update on submit, the branch in calculateDistance, and which popup title
     * follows a successful assignment.
     */
    private GeoZone geoZone;
    /**
     * Zones passed in the arguments; valid reads only its size, for the limit on linking the
     * device to another zone.
     */
    private ArrayList<GeoZone> geoZones;
    private Dialog dialog;
    /**
     * Whether the zone was already linked to the device on entry; compared with the checkbox after
     * an update to choose between assigning, unassigning or neither.
     */
    private boolean linked;
    /**
     * Request code matched in onActivityResult to recognise the Places autocomplete result.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Pixel height reserved at the top of the map area; getVisibleMapViewHeight subtracts it and
     * updateBoxHeight adds it to the box's top margin. It starts at 0.
     */
    private Integer mFenceControlBoxHeight= 0;
    /**
     * When editing, these hold the stored zone's side lengths in whole meters. On the new-zone
     * path the same numbers are passed as slider progress and to updateBoxWidth/updateBoxHeight.
     */
    private int fenceBoxWidth=300,fenceBoxHeight=300;
    /**
     * Slider range: progress 0..500 maps to 0..100% of the span the box can use, so progress 250
     * gives half of it.
     */
    private static final int MIN_FENCE_DIVISIONS = 500;

    /**
     * Minimum side length in meters, enforced by valid before submitting and by applyBoxToMap
     * pushing a slider back up.
     */
    private static final double MIN_FENCE_DISTANCE = 150;
    private CheckBox linkCB;

    /**
     * Filled by getAllZones and cleared at the start of each response; valid scans it for a name
     * clash.
     */
    private ArrayList<GeoZone> allzones=new ArrayList<>();
    private ApplicationInfo applicationInfo=null;
    /**
     * When set, onMapReady applies the standard style before the stored map type is applied on
     * top.
     */
    private boolean darkTheme;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout must hold every id looked up in onViewCreated; the fence box is expected to sit
        // in a RelativeLayout, since its params are cast to RelativeLayout.LayoutParams.
        return inflater.inflate(R.layout.fragment_fence, container, false);
    }



    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Screen view is logged before any view setup.
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());
        // Initial dialog; showZoneLinkedPopUp replaces it with a configured one each time it shows
        // a popup.
        dialog = new Dialog(baseActivity);
        mapView = view.findViewById(R.id.mapView);
        mFenceBox = view.findViewById(R.id.mFenceBox);
        fenceHeightSlider = view.findViewById(R.id.fenceHeightSlider);
        fenceWidthSlider = view.findViewById(R.id.fenceWidthSlider);
        mFenceHeightValue = view.findViewById(R.id.fenceHeightValue);
        mFenceWidthValue = view.findViewById(R.id.fenceWidthValue);
        fenceNameFIeld = view.findViewById(R.id.fenceNameFIeld);
        RelativeLayout viewRL = view.findViewById(R.id.viewRL);
        View crossV = view.findViewById(R.id.crossV);
        View searchV = view.findViewById(R.id.searchV);
        linkCB = view.findViewById(R.id.linkCB);
        Button addzoneBT = view.findViewById(R.id.addzoneBT);
        addressET = view.findViewById(R.id.addressET);
        // Tapping the address field launches Places autocomplete through the addressET branch of
        // onClick.
        addressET.setOnClickListener(this);
        // MapView needs onCreate with the saved state before getMapAsync; its later lifecycle
        // events are forwarded in onResume, onPause and onDestroyView.
        mapView.onCreate(savedInstanceState);







        // Both sliders share the 0..500 scale that updateBoxWidth and updateBoxHeight divide by.
        fenceHeightSlider.setMax(MIN_FENCE_DIVISIONS);
        fenceWidthSlider.setMax(MIN_FENCE_DIVISIONS);

        // Shared by both sliders: resizes the overlay on the axis that moved, then reprojects it
        // so the stored corners and labels follow. It also runs for programmatic setProgress calls
        // that change the value, so the setup in calculateDistance counts toward boxChangeCount.
        SeekBar.OnSeekBarChangeListener fenceSliderChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Identity check picks the axis; any seek bar other than the width slider is
                // treated as the height slider.
                boolean isWidth = seekBar == fenceWidthSlider;
                // Incremented before the resize so applyBoxToMap sees the updated count when
                // deciding whether to correct the size.
                boxChangeCount++;

                if (isWidth) {
                    updateBoxWidth(i);
                } else {
                    updateBoxHeight(i);
                }
                applyBoxToMap();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };


        searchV.setOnClickListener(FenceFragment.this);

        crossV.setOnClickListener(FenceFragment.this);

        addzoneBT.setOnClickListener(FenceFragment.this);


        fenceWidthSlider.setOnSeekBarChangeListener(fenceSliderChangeListener);
        fenceHeightSlider.setOnSeekBarChangeListener(fenceSliderChangeListener);


        // Started before the arguments are read; the response fills allzones asynchronously, so
        // valid finds no name clash until it has arrived.
        getAllZones();


        if (getArguments() != null) {


            location = getArguments().getParcelable("location");
            geoZone = getArguments().getParcelable("geoZone");
            geoZones = getArguments().getParcelableArrayList("geoZones");
            linked=getArguments().getBoolean("linked");
            darkTheme=getArguments().getBoolean("darkTheme");
            if (location != null) {
                // Checkbox label names the device the zone would be linked to.
                linkCB.setText(baseActivity.getString(R.string.link_zone_to).concat(" "+location.getDevice_name()));
               // Missing coordinates become 0.0 so the Fence below and the marker in setMarker
               // have values to unbox.
               if (location.getLat()==null){
                   location.setLat(
                           0.0);
               }
               if (location.getLng()==null){
                   location.setLng(
                           0.0);
               }
                // New-zone default: the fence starts from the device position; a stored zone below
                // replaces it.
                mFence = new Fence(new UserLatLng(location.getLat(),
                        location.getLng()));
                // Checkbox starts in the current link state, which hitUpdateZone later compares
                // with linked.
                if (linked){
                    linkCB.setChecked(true);
                }else {
                    linkCB.setChecked(false);
                }
            }
            // Edit mode: rebuild the fence from the stored corners and measure its sides in
            // meters; calculateDistance repeats this once the map is ready.
            if (geoZone != null) {
                mFence = new Fence(new UserLatLng(geoZone.preferences.vertices.northeast.lat,geoZone.preferences.vertices.northeast.lng));
                mFence.getPreferences().getVertices()
                        .setNortheast(new FencePreferencePoint(geoZone.preferences.vertices.northeast.lat,
                                geoZone.preferences.vertices.northeast.lng));
                mFence.getPreferences().getVertices()
                        .setSouthwest(new FencePreferencePoint(geoZone.preferences.vertices.southwest.lat,
                                geoZone.preferences.vertices.southwest.lng));
                // Width is measured along the northeast latitude between the two longitudes and
                // height along the northeast longitude between the two latitudes, both truncated
                // to whole meters.
                fenceBoxWidth = getBoxGeoWidth(new UserLatLng(geoZone.preferences.vertices.northeast.lat,
                        geoZone.preferences
                                .vertices.northeast.lng),new UserLatLng(geoZone.preferences.vertices.southwest.lat,
                        geoZone.preferences
                                .vertices.southwest.lng));
                fenceBoxHeight = getBoxGeoHeight(new UserLatLng(geoZone.preferences.vertices.northeast.lat,
                        geoZone.preferences
                                .vertices.northeast.lng),new UserLatLng(geoZone.preferences.vertices.southwest.lat,
                        geoZone.preferences
                                .vertices.southwest.lng));

                // Name is prefilled so saving without renaming keeps it; valid skips the zone's
                // own entry when checking for duplicates.
                fenceNameFIeld.setText(geoZone.name);
                ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getResources().getString(R.string.update_zone), false);
                addzoneBT.setText(baseActivity.getString(R.string.update_zone));

            } else {
                ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getResources().getString(R.string.add_geo_fenc), false);
            }





            // Only requested when arguments were supplied; without them googleMap stays null and
            // calculateBoxLatLang returns an empty list.
            setGoogleMap();
        }


        addressET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!addressET.getText().toString().isEmpty()) {
                    }
                }
                return false;
            }
        });

        // Reads the Maps API key from the manifest meta-data; if the package lookup throws,
        // applicationInfo stays null and Places is not initialised here.
        try {
            applicationInfo=baseActivity.getPackageManager().getApplicationInfo(baseActivity.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Places is initialised with the manifest key here; the autocomplete intent built in
        // onClick relies on it.
        if (applicationInfo!=null){
        // Retrieve the value
        String apiKey =applicationInfo.metaData.getString("com.google.android.geo.API_KEY");

        // Initialize the SDK
        Places.initialize(baseActivity, apiKey);

        // Create a new instance of the PlacesClient
        Places.createClient(baseActivity);
        }

    }



    /**
     * Fetches the account's zones and normalises each into a GeoZone for allzones. A zone whose
     * preferences.vertices is an object is mapped by Gson directly; when reading it as an object
     * throws, it is read again as an array of points and id, name, type and the point list are
     * copied by hand. A 401 clears the notification token via setNotificationToken(false); a
     * network failure offers a retry snackbar that calls this method again.
     */
    private void getAllZones() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getGeoZone(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 100, 1).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                allzones.clear();
                baseActivity.stopProgressDialog();
                List<LatLngModel> latLngModels;
                // Any other status leaves allzones empty after the clear above.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    for (JsonElement jsonElement : response.body()) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        GeoZone geoZone=new GeoZone();
                        try {
                            // Here we expect the vertices to be a JSON Object; check whether they are.
                            JsonElement profileElement = new Gson().toJsonTree(jsonObject.getAsJsonObject("preferences").getAsJsonObject("vertices"));
                            String jsonInString = new Gson().toJson(profileElement);
                            try {
                                Object json = new JSONTokener(jsonInString).nextValue();
                                if (json instanceof JSONObject) {
                                    geoZone=new Gson().fromJson(jsonElement,GeoZone.class);
                                } else {
                                    // Vertices are absent, so the zone's other fields are
                                    // deserialised on their own.
                                    geoZone=new Gson().fromJson(jsonElement,GeoZone.class);
                                }
                            } catch (JSONException e) {
                            }
                        } catch (Exception e) {
                            // The vertices are not a JSON Object; read them as an array
                            JsonElement profileElement = new Gson().toJsonTree(jsonObject.getAsJsonObject("preferences").getAsJsonArray("vertices"));
                            String jsonInString = new Gson().toJson(profileElement);
                            try {
                                Object json = new JSONTokener(jsonInString).nextValue();
                                if (json instanceof JSONArray) {
                                    //it's an array
                                    latLngModels = new ArrayList<>();
                                    // Each array element becomes a LatLngModel, and the whole list
                                    // is appended to vertices.latlngs of the rebuilt zone.
                                    for (JsonElement latlng : jsonObject.getAsJsonObject("preferences").getAsJsonArray("vertices")) {
                                        latLngModels.add(new Gson().fromJson(latlng, LatLngModel.class));
                                    }
                                    geoZone=new GeoZone();
                                    geoZone.id=(jsonObject.get("id").getAsInt());
                                    geoZone.name=(jsonObject.get("name").getAsString());
                                    geoZone.type=(jsonObject.get("type").getAsString());
                                    geoZone.preferences=new PreferencesGeo();
                                    geoZone.preferences.vertices=new Vertices();
                                    geoZone.preferences.vertices.latlngs.addAll(latLngModels);

                                }
                            } catch (JSONException e2) {
                            }
                        }
                        // An element whose parsing ended in a JSONException is still added, as the
                        // empty GeoZone created at the top of the loop.
                        allzones.add(geoZone);
                    }
                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),baseActivity.getString(R.string.retry),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        getAllZones();
                    }
                });
            }
        });
    }


    /**
     * Single handler for the search, clear, address and add/update views, registered on each in
     * onViewCreated; super.onClick runs first.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.searchV:
                // Search only hides the keyboard; place lookup goes through the address field's
                // autocomplete.
                baseActivity.hideKeyboard();
               if (!addressET.getText().toString().isEmpty()){
               }

                break;
            case R.id.crossV:
                // Clearing puts the hint text back as the field's value rather than emptying it.
                addressET.setText(baseActivity.getResources().getString(R.string.search_address_to_define_geo_fence));

                break;

            case R.id.addressET:
                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,Place.Field.LAT_LNG);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                        .build(baseActivity);
                // Started from the fragment so the result returns to this fragment's
                // onActivityResult with AUTOCOMPLETE_REQUEST_CODE.
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

                break;

            case R.id.addzoneBT:

                // valid shows its own snackbar or popup when it fails, so nothing else happens on
                // that path.
                if (valid()) {

                    // No stored zone means create, otherwise update; each path logs its own
                    // analytics event before the request.
                    if (geoZone==null){
                        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                                FenceFragment.this.getClass(),
                                "Click", "Create Zone");
                        hitCreateZone();
                    }else {
                        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                                FenceFragment.this.getClass(),
                                "Click", "Update Zone");
                        hitUpdateZone();
                    }



                }
                break;

            default:
                break;
        }
    }


    //Handle address from google places api
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the autocomplete request: success shows the place name and moves the camera
        // there, an error status is logged, and any other result code is ignored.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                try {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    addressET.setText(place.getName());
                    // requireNonNull throws when the place has no LatLng; the catch below swallows
                    // that and any other failure, leaving only the name shown.
                    gotoAddress(Objects.requireNonNull(place.getLatLng()));
                } catch (Exception e) {

                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // getStatusFromIntent reads the error status the autocomplete activity returned.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("PLACES_ERROR", status.getStatusMessage());
            }
        }
    }


    /**
     * Sends the overlay's current corners as a rectangle with trigger BOTH under the edited zone's
     * id. On 200 it assigns when the box is checked, unassigns when the zone was linked but is now
     * unchecked, and otherwise closes the screen and shows the updated popup. Any exception while
     * building the request, such as null corners, only stops the progress dialog and prints the
     * trace.
     */
    private void hitUpdateZone() {
        baseActivity.startProgressDialog();
        try {
            // A fresh GeoZone is the request body; the field geoZone still supplies the id in the
            // URL.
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
            // this.geoZone is the field, since the local body variable shadows it inside this
            // method.
            baseActivity.retrofitClient.updateFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), this.geoZone.id,geoZone).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == HttpURLConnection.HTTP_OK) {

                       // Only one follow-up runs; assigning and unassigning each close the screen
                       // and show the popup themselves on success.
                       if (linkCB.isChecked()){
                            hitAssignApi(FenceFragment.this.geoZone.id );
                        }else if (linked && !linkCB.isChecked()){
                            unassignGeozone(FenceFragment.this.geoZone);
                        }else {
                            baseActivity.onBackPressed();
                            showZoneLinkedPopUp(baseActivity.getString(R.string.zone_updata_sucessfully),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));
                        }

                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),baseActivity.getString(R.string.retry),new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
     * Links zone id to this fragment's device by sending a one-element list of device ids. A 200
     * or 201 closes the screen and shows a created or updated popup, chosen by whether geoZone is
     * null; the retry snackbar repeats the call with the same id.
     */
    private void hitAssignApi(Integer id) {
        baseActivity.startProgressDialog();
        try {
            List<Integer> list = new ArrayList<>();
            // Needs location to be set; with no device argument this throws and the catch only
            // stops the progress dialog.
            list.add(location.getDevice_id());
            baseActivity.retrofitClient.assignFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"),id, list).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();

                    if (response.code() == HttpURLConnection.HTTP_CREATED || response.code() == HttpURLConnection.HTTP_OK) {
                        baseActivity.onBackPressed();
                        if (geoZone==null){
                            showZoneLinkedPopUp(baseActivity.getString(R.string.zone_successfully_created),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));
                        }else {
                            showZoneLinkedPopUp(baseActivity.getString(R.string.zone_updata_sucessfully),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));

                        }

                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),baseActivity.getString(R.string.retry),new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            hitAssignApi(id);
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
     * Builds a new borderless, untitled dialog at 90% of the screen width showing the given title
     * and message; OK dismisses it and taps outside do not. Success paths call it after
     * onBackPressed, so it is built on the activity rather than on this fragment's views.
     */
    private void showZoneLinkedPopUp(String title,String msg) {
        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.zone_created_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = baseActivity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // For example, a 1080-pixel-wide display gives a 972-pixel dialog; height wraps the
        // content.
        int width = (int) (displayMetrics.widthPixels * 0.9);
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);

        dialog.show();
        TextView msgTV=dialog.findViewById(R.id.msgTV);
        TextView titleTV=dialog.findViewById(R.id.titleTV);
        titleTV.setText(title);
        msgTV.setText(msg);
        Button okBtn=dialog.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts a new rectangle zone built from the overlay corners. A 201 with the box checked reads
     * the new zone's id from the body and chains hitAssignApi; a 201 without it closes the screen
     * and shows the created popup. Only 201 counts as success here, whereas assignment also
     * accepts 200.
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
                    // Progress is stopped before branching; hitAssignApi starts its own.
                    baseActivity.stopProgressDialog();
                    if (response.code() == HttpURLConnection.HTTP_CREATED) {

                        if (linkCB.isChecked()){
                            try {
                                // The Gson body is turned back into text and parsed with org.json
                                // to read id; on a JSONException the trace is printed and no popup
                                // is shown.
                                JSONObject jsonObject = new JSONObject(response.body() != null ? response.body().toString() : null);
                                hitAssignApi(jsonObject.getInt("id"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {

                            baseActivity.onBackPressed();
                            showZoneLinkedPopUp(baseActivity.getString(R.string.zone_successfully_created),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));
                        }


                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),baseActivity.getString(R.string.retry),new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
     * Checks in order: a name is entered, both sides are at least 150 m, the device link limit,
     * then no other zone already uses the name ignoring case. Each failure shows a message and
     * returns false; only the final branch returns true.
     */
    private boolean valid() {
        if (fenceNameFIeld.getText().toString().isEmpty()) {
            showSnackBar(baseActivity.getResources().getString(R.string.pls_enter_zone_name));
        }

        else if (getBoxGeoWidth() <MIN_FENCE_DISTANCE|| getBoxGeoHeight() <  MIN_FENCE_DISTANCE) {

            // Sides come from the projected corners; with no corners yet width reads 100 and
            // height 0, so this branch is taken.
            showSnackBar(baseActivity.getResources().getString(R.string.fence_minimum_size));

        } else if ( linkCB.isChecked() && !linked && geoZones!=null &&geoZones.size()>4){
            // Linking a device not already linked is refused when the passed list has five or more
            // zones; the screen closes and a limit popup is shown.
            baseActivity.onBackPressed();

            showZoneLinkedPopUp(baseActivity.getResources().getString(R.string.limitreached),baseActivity.getResources().getString(R.string.max_zones));
            return false;
        }else {
            // New zone: a match against any existing name is a clash.
            if (geoZone==null){
                for (int x=0;x<allzones.size();x++){
                    if (allzones.get(x).name.equalsIgnoreCase(fenceNameFIeld.getText().toString())){
                        showSnackBar(baseActivity.getResources().getString(R.string.zone_name_already_exist));
                        return false;
                    }
                }

            }else {
                for (int x=0;x<allzones.size();x++){
                    // Same id is the zone being edited, so its unchanged name does not count as a
                    // clash.
                    if (geoZone.id == allzones.get(x).id) {

                    }else if
                    (allzones.get(x).name.equalsIgnoreCase(fenceNameFIeld.getText().toString())){
                        showSnackBar(baseActivity.getResources().getString(R.string.zone_name_already_exist));
                        return false;
                    }
                }
            }

            return true;
        }
        // Reached after either of the first two messages.
        return false;
    }


    /**
     * Rebuilds the fence around the picked place and animates the camera there at zoom 16 after
     * 300 ms; the camera move then re-projects the overlay at the new spot through onCameraMove. A
     * place with latitude or longitude exactly 0 is treated as not found.
     */
    private void gotoAddress(final LatLng latLngg) {
        if (latLngg.latitude != 0 && latLngg.longitude != 0) {

            mFence = new Fence(new UserLatLng(latLngg.latitude, latLngg.longitude));
            new Handler().postDelayed(() -> googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngg, 16.0f)), 300);

        } else {
            showSnackBar(baseActivity.getResources().getString(R.string.no_address_found));
        }
    }




    // We need to keep the fence's NE/SW points updated at all times

    private void applyBoxToMap() {

        // Calculate the new lat/long points represented by the box
        ArrayList<UserLatLng> pts = applyBoxToMap(mFenceBox);
        // An empty list (no map yet) leaves the previous corners in place; two points replace
        // both.
        if (pts != null) {
            if (pts.size() == 2) {
                mNewNELatLng = pts.get(0);
                mNewSWLatLng = pts.get(1);
            }
        }
            // Grab the length of each side
            int widthInMeters = (int) Math.ceil(getBoxGeoWidth()) ;
            // Rounded up once here; the correction below compares these rounded values against the
            // minimum.
            int heightInMeters = (int) Math.ceil(getBoxGeoHeight()) ;


        // Skipped for the first two changes so setup moves are not corrected. After that, a side
        // under 150 m sets its slider to the progress giving 150 m at the current zoom, which
        // re-enters this method through the slider listener.
        if (boxChangeCount>2 && (getBoxGeoWidth()<MIN_FENCE_DISTANCE || getBoxGeoHeight()<MIN_FENCE_DISTANCE)) {

            // Projects the whole visible map area below the reserved strip, giving the meters
            // spanned by full slider travel.
            ArrayList<UserLatLng> minPts = calculateBoxLatLang(0,mFenceControlBoxHeight,
                    (int)getVisibleMapViewWidth(),
                    (int)getVisibleMapViewHeight());
            if(minPts.size() == 0) return; // can't update

            int minWidthInMeters = getBoxGeoWidth(minPts.get(0),minPts.get(1));
            int minHeightInMeters = getBoxGeoHeight(minPts.get(0),minPts.get(1));

            if (widthInMeters < MIN_FENCE_DISTANCE) {

                // Calculate the fraction of the visible map length that the minimum length takes
                double minPercentage = MIN_FENCE_DISTANCE / minWidthInMeters;
                int percent =  (int)Math.ceil(minPercentage * MIN_FENCE_DIVISIONS);
                fenceWidthSlider.setProgress(percent);
            }
            if (heightInMeters < MIN_FENCE_DISTANCE) {

                // Height progress is relative to half the visible height, as in updateBoxHeight,
                // so the full span is halved first: a visible height spanning 1,200 m gives
                // 150/600 = 0.25 and progress 125.
                double minPercentage = MIN_FENCE_DISTANCE/(minHeightInMeters/2);
                int percent = (int)Math.ceil(minPercentage * MIN_FENCE_DIVISIONS);
                fenceHeightSlider.setProgress(percent);
            }
            showSnackBar(baseActivity.getString(R.string.fence_minimum_size));
        }
        refreshLabels();
    }

    /**
     * Writes both size labels in meters or km when speed_unit is set, otherwise in feet or miles;
     * values above 999 m switch to the larger unit through getDistanceString. In edit mode, before
     * any user change, the stored zone's measured sizes are shown instead of the projected ones.
     */
    private void refreshLabels() {

        // Returns early before the views are bound.
        if(mFenceWidthValue == null || mFenceHeightValue == null) return;

        if(mNewNELatLng == null || mNewSWLatLng == null) {
            mFenceWidthValue.setText(getString(R.string.n_a));
            mFenceHeightValue.setText(getString(R.string.n_a));
        } else {
            String strWidth;
            String strHeight;
            // Calculate the distance between the two points horizontally
            if (geoZone!=null && boxChangeCount<=2){
                if (baseActivity.store.getBoolean("speed_unit")) {
                    // The threshold is tested on the projected width while the stored width is
                    // displayed; for example a stored 640 m shows as "640 m" when the projected
                    // width is 999 m or less.
                    strWidth = getBoxGeoWidth() > 999 ? getDistanceString(getkilometers(fenceBoxWidth)) : String.valueOf(fenceBoxWidth) + " m";
                    strHeight = getBoxGeoHeight() > 999 ? getDistanceString(getkilometers(fenceBoxHeight)) : String.valueOf(fenceBoxHeight) + " m";
                }else {
                    strWidth = getBoxGeoWidth() > 999 ? getDistanceString(getMiles(fenceBoxWidth)) : String.valueOf(getFeet(fenceBoxWidth)) + " ft";
                    strHeight = getBoxGeoHeight() > 999 ? getDistanceString(getMiles(fenceBoxHeight)) : String.valueOf(getFeet(fenceBoxHeight)) + " ft";
                }
            }else {
                if (baseActivity.store.getBoolean("speed_unit")) {
                    // After user changes both the threshold and the shown value come from the
                    // projected corners, so 1,250 m goes through getkilometers and
                    // getDistanceString.
                    strWidth = getBoxGeoWidth() > 999 ? getDistanceString(getkilometers(getBoxGeoWidth())) : String.valueOf(getBoxGeoWidth()) + " m";
                    strHeight = getBoxGeoHeight() > 999 ? getDistanceString(getkilometers(getBoxGeoHeight())) : String.valueOf(getBoxGeoHeight()) + " m";
                }else {
                    strWidth = getBoxGeoWidth() > 999 ? getDistanceString(getMiles(getBoxGeoWidth())) : String.valueOf(getFeet(getBoxGeoWidth())) + " ft";
                    strHeight = getBoxGeoHeight() > 999 ? getDistanceString(getMiles(getBoxGeoHeight())) : String.valueOf(getFeet(getBoxGeoHeight())) + " ft";
                }
            }

            mFenceWidthValue.setText(strWidth);
            mFenceHeightValue.setText(strHeight);
        }
    }


    /**
     * Removes this fragment's device from the given zone; a 200 or 201 closes the screen and shows
     * the updated popup, and the retry snackbar repeats the call for the same zone.
     */
    private void unassignGeozone(GeoZone geoZone) {
        baseActivity.startProgressDialog();
        try {
            List<Integer> list = new ArrayList<>();
            list.add(location.getDevice_id());
            baseActivity.retrofitClient.unassignFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), geoZone.id
                    ,list).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == HttpURLConnection.HTTP_CREATED || response.code() == HttpURLConnection.HTTP_OK) {
                        baseActivity.onBackPressed();

                        showZoneLinkedPopUp(baseActivity.getString(R.string.zone_updata_sucessfully),baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_enters_or_exists_the_zone));


                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),baseActivity.getString(R.string.retry),new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            unassignGeozone( geoZone);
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
     * The value is already converted by the caller to km or miles. This only formats
     * it with threeFraction and appends the unit label matching "speed_unit".
     */
    private String getDistanceString(double convertedDistance) {

        String distance;
        if (baseActivity.store.getBoolean("speed_unit")) {
            double km = convertedDistance;
            distance = (baseActivity.threeFraction(km) + " km");
        } else {
            double mi = convertedDistance;
            distance = (baseActivity.threeFraction(mi) + " mi");
        }

        return distance;
    }






    /**
     * Reads the overlay's current margins and size in pixels from its layout params and passes
     * them to calculateBoxLatLang, so the corners follow the last params set by the resize
     * methods.
     */
    private ArrayList<UserLatLng> applyBoxToMap(View mFenceBox) {
        // margin_left, margin_top, width, height
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
        return calculateBoxLatLang(rlp.leftMargin,
                rlp.topMargin,
                rlp.width,
                rlp.height);
    }


    /**
     * Height scale is half the visible map height: progress 500 fills that half, and the box is
     * centred in it below the reserved strip. Example: 1,600 px visible gives 800 px; progress 250
     * gives a 400 px box with top margin (800 − 400) / 2 = 200 px.
     */
    private void updateBoxHeight(double progress) {
        // Determine height of the visible map view (framed)
        double mapViewHeight = getVisibleMapViewHeight()/2;

        // Progress will be between 0 and 500
        double percent = progress/(double)MIN_FENCE_DIVISIONS;
        double heightFromPercent = 0;
        // Progress 0 gives a zero-height box whose margin centres it in the empty span.
        if (progress > 0) heightFromPercent = mapViewHeight * percent;
        // Calculate the empty space above or below the box and distribute it evenly
        // for a clean look to a box that is not the full height of the map
        double extraClearSpace = mapViewHeight - heightFromPercent;
        double marginFromPercent = extraClearSpace/2 + mFenceControlBoxHeight;

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
        rlParams.height = (int) Math.round(heightFromPercent);
        rlParams.topMargin = (int) Math.round((marginFromPercent));
        mFenceBox.setLayoutParams(rlParams);
    }

    /**
     * Fragment root height minus the reserved strip; before the view exists the base is 0.
     */
    private double getVisibleMapViewHeight(){
        double height = 0;
        if(getView() != null) {
            height = getView().getHeight();
        }
        return height - mFenceControlBoxHeight;
    }



    /**
     * getMapAsync delivers the map to onMapReady; the immediate onResume starts the MapView
     * rendering.
     */
    private void setGoogleMap() {
        mapView.getMapAsync(this);
        mapView.onResume();

    }



    /**
     * Fallbacks with no corners yet: width reads 100 m and height 0 m.
     */
    private int getBoxGeoWidth() {
        if(mNewNELatLng == null || mNewSWLatLng == null) return 100;
        return getBoxGeoWidth(mNewNELatLng, mNewSWLatLng);
    }
    private int getBoxGeoHeight() {
        if(mNewNELatLng == null || mNewSWLatLng == null) return 0;
        return getBoxGeoHeight(mNewNELatLng,mNewSWLatLng);
    }

    /**
     * Measured along the northeast latitude from the NE longitude to the SW longitude with
     * Location.distanceBetween, truncated to whole meters; 0.002° of longitude at 45° latitude is
     * about 157 m.
     */
    private static int getBoxGeoWidth(UserLatLng NE,UserLatLng SW ){
        float[] distance = new float[1];
        Location.distanceBetween(NE.latitude, NE.longitude, NE.latitude, SW.longitude,
                distance);

        // distance[0] is now the distance between these lat/lons in meters
        return (int)distance[0];
    }
    /**
     * Measured along the northeast longitude between the two latitudes; 0.001° of latitude is
     * roughly 111 m.
     */
    private static int getBoxGeoHeight(UserLatLng NE,UserLatLng SW){
        float[] distance = new float[1];
        Location.distanceBetween(NE.latitude, NE.longitude, SW.latitude,NE.longitude,
                distance);

        // distance[0] is now the distance between these lat/lons in meters
        return (int)distance[0];
    }

    /**
     * Width scale is the full fragment width: progress 500 fills it and the remaining space is
     * split evenly as the start margin. Example: 1,080 px width and progress 100 give a 216 px box
     * with start margin 432 px.
     */
    private void updateBoxWidth(double progress) {
        // Determine width of the visible map view (framed)
        double mapViewWidth = getVisibleMapViewWidth();

        // Progress will be between 0 and 500
        double percent = progress/(double)MIN_FENCE_DIVISIONS;

        double widthFromPercent = 0;
        if (progress > 0) widthFromPercent = mapViewWidth * percent;
        // Calculate the empty space to the left and right of the box and
        // distribute it evenly for a clean look to a box that is not the
        // full width of the map
        double extraClearSpace = mapViewWidth - widthFromPercent;
        double marginFromPercent = extraClearSpace/2;

        RelativeLayout.LayoutParams rlParams =
                (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
        rlParams.width = (int) Math.round(widthFromPercent);
        rlParams.setMarginStart((int) Math.round(marginFromPercent));
        mFenceBox.setLayoutParams(rlParams);

    }

    /**
     * Fragment root width, or 0 before the view exists.
     */
    private double getVisibleMapViewWidth(){
        double width = 0;
        if(getView() != null) {
            width = getView().getWidth();
        }
        return width;
    }

    /**
     * Stores the map, sets up the overlay and camera through calculateDistance, then styles it.
     * The map type comes from the stored MAP_TYPE string, defaulting to "5", which
     * changeMapTypeBorder maps to hybrid.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        if (this.googleMap != null) {

            calculateDistance();

            try {
                if (darkTheme){
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                }

                changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE","5")));
            } catch (Resources.NotFoundException e) {
                Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
            }
        }
    }
    /**
     * Maps a stored choice to a map type and style: 1 normal with the standard style, 2 satellite,
     * 3 terrain, 4 normal with the style_json resource, 5 hybrid; any other value leaves the map
     * unchanged. setMapStyle returns false when the style can't be parsed, which is logged.
     */
    private void changeMapTypeBorder(int which) {
        switch (which) {
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                boolean success = false;
                try {
                    success = googleMap.setMapStyle(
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
            case 2:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                boolean success2 = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                mapView.invalidate();

                if (!success2) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                break;
            case 3:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                mapView.invalidate();
                break;

            case 4:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    boolean success3 = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));
                    if (!success3) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");

                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                break;
            case 5:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                boolean success4 = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                mapView.invalidate();

                if (!success4) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                break;
        }
    }
    /**
     * Renders an inflated marker layout into a bitmap for BitmapDescriptorFactory: measures and
     * lays it out against the screen size, then draws it on an ARGB_8888 canvas sized by its
     * measured width and height.
     */
    private Bitmap createDrawableFromView(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(45, 45));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap addBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(addBitmap);
        view.draw(canvas);
        return addBitmap;
    }

    /**
     * Calculate UserLatLng based on x and y
     */
    private ArrayList<UserLatLng> calculateBoxLatLang(int left, int top, int width, int height) {

        // Without a map there is no projection; callers treat the empty list as nothing to update.
        if (googleMap == null) {
            return new ArrayList<>();
        }
        Projection projection = googleMap.getProjection();

        // Screen coordinates: NE is the top-right corner of the box, SW the bottom-left
        Point NE = new Point(left + width, top);
        Point SW = new Point(left, top + height);

        UserLatLng neUserLatLng = convertLatLngToUserPos(projection.fromScreenLocation(NE));
        UserLatLng SWUserLatLng = convertLatLngToUserPos(projection.fromScreenLocation(SW));

        ArrayList<UserLatLng> pts = new ArrayList<>();

        // Order matters: index 0 is read as northeast and index 1 as southwest by applyBoxToMap
        // and its minimum-size check.
        pts.add(neUserLatLng); // northeast
        pts.add(SWUserLatLng); // southwest

        return pts;
    }


    /**
     * Runs once the map is ready. Edit mode rebuilds the stored zone, shows its sizes, frames it
     * with drawBox and sets the sliders to match the drawn overlay, keeping the stored corners.
     * Create mode frames the fence around the device, projects the overlay and sizes it using
     * fenceBoxWidth and fenceBoxHeight as slider progress. Both end by placing the device marker.
     */
    private void calculateDistance() {
        mFenceBox.setVisibility(View.VISIBLE);

        if (geoZone != null) {

            mFence = new Fence(new UserLatLng(geoZone.preferences.vertices.northeast.lat,geoZone.preferences.vertices.northeast.lng));
            mFence.getPreferences().getVertices()
                    .setNortheast(new FencePreferencePoint(geoZone.preferences.vertices.northeast.lat,
                            geoZone.preferences.vertices.northeast.lng));
            mFence.getPreferences().getVertices()
                    .setSouthwest(new FencePreferencePoint(geoZone.preferences.vertices.southwest.lat,
                            geoZone.preferences.vertices.southwest.lng));
            fenceBoxWidth = getBoxGeoWidth(new UserLatLng(geoZone.preferences.vertices.northeast.lat,
                    geoZone.preferences.vertices
                            .northeast.lng),new UserLatLng(geoZone.preferences.vertices.southwest.lat,
                    geoZone.preferences.vertices
                            .southwest.lng));
            fenceBoxHeight = getBoxGeoHeight(new UserLatLng(geoZone.preferences.vertices.northeast.lat,
                    geoZone.preferences.vertices
                            .northeast.lng),new UserLatLng(geoZone.preferences.vertices.southwest.lat,
                    geoZone.preferences.vertices
                            .southwest.lng));

            // Units follow speed_unit as in refreshLabels; the 999 threshold is read from the
            // getters while the stored measures are displayed.
            if (baseActivity.store.getBoolean("speed_unit")) {

                if (getBoxGeoWidth()>999){
                    mFenceWidthValue.setText(getDistanceString(getkilometers(fenceBoxWidth)));

                } else {
                    mFenceWidthValue.setText(String.valueOf(fenceBoxWidth+" m"));
                }
                if (getBoxGeoHeight()>999) {
                    mFenceHeightValue.setText(getDistanceString(getkilometers(fenceBoxHeight)));
                } else {
                    mFenceHeightValue.setText(String.valueOf(fenceBoxHeight+" m"));
                }

            } else {

                if (getBoxGeoWidth()>999){
                    mFenceWidthValue.setText(getDistanceString(getMiles(fenceBoxWidth)));

                } else {
                    mFenceWidthValue.setText(String.valueOf(getFeet(fenceBoxWidth)+" ft"));
                }
                if (getBoxGeoHeight()>999) {
                    mFenceHeightValue.setText(getDistanceString(getMiles(fenceBoxHeight)));
                } else {
                    mFenceHeightValue.setText(String.valueOf(getFeet(fenceBoxHeight)+" ft"));
                }

            }
            fenceNameFIeld.setText(geoZone.name);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            //the include method will calculate the min and max bound.
            builder.include(new LatLng(geoZone.preferences.vertices.southwest.lat,geoZone.preferences.vertices
                    .southwest.lng))
                    .include(new LatLng(geoZone.preferences.vertices.northeast.lat,geoZone.preferences.vertices
                            .northeast.lng));

            LatLngBounds bounds = builder.build();
            // Stored corners are seeded so labels and size checks work before any slider or camera
            // change.
            mNewNELatLng = new UserLatLng(geoZone.preferences.vertices.northeast.lat,
                    geoZone.preferences
                            .vertices.northeast.lng);
            mNewSWLatLng = new UserLatLng(geoZone.preferences.vertices.southwest.lat,
                    geoZone.preferences
                            .vertices.southwest.lng);

            // The zone's centre and measured sizes go into a second Fence, whose corners become
            // mFence's rectangle for drawBox.
            Fence drawBox = new Fence(bounds.getCenter().latitude,bounds.getCenter().longitude,
                    fenceBoxWidth,  fenceBoxHeight);


            mFence.setRectangle(drawBox.getNELatLng(), drawBox.getSWLatLng());
            // drawBox moves the camera to fit the zone and sizes the overlay to its projected
            // corners.
            drawBox();
            // The sliders take the box's fraction of the visible map span. Each call fires the
            // slider listener when the value changes, bringing boxChangeCount to 2, and
            // re-centres the box, so it is drawn again and the stored corners are kept.
            // Progress is clamped to the 0..500 range.
            RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
            int boxWidthPx = boxParams.width;
            int boxHeightPx = boxParams.height;
            // Saved because the slider listeners fired below re-project the overlay and overwrite
            // the corners.
            UserLatLng storedNE = mNewNELatLng;
            UserLatLng storedSW = mNewSWLatLng;
            // Example: a 540 px box on a 1,080 px wide view gives progress 250.
            fenceWidthSlider.setProgress((int) Math.round(boxWidthPx / getVisibleMapViewWidth() * MIN_FENCE_DIVISIONS));
            // Height progress is relative to half the visible height: a 400 px box with 1,600 px
            // visible gives 400/800 × 500 = 250.
            fenceHeightSlider.setProgress((int) Math.round(boxHeightPx / (getVisibleMapViewHeight() / 2) * MIN_FENCE_DIVISIONS));
            drawBox();
            mNewNELatLng = storedNE;
            mNewSWLatLng = storedSW;
            // From here on, camera moves re-project the overlay and raise boxChangeCount.
            googleMap.setOnCameraMoveListener(this);



            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 5000);
        } else {
            // Create mode frames the fence corners, which for a device-seeded fence come from
            // Fence's single-point constructor.
            UserLatLng ne = mFence.getNELatLng();
            UserLatLng sw = mFence.getSWLatLng();
            LatLng ne2 = new LatLng(ne.latitude, ne.longitude);
            LatLng sw2 = new LatLng(sw.latitude, sw.longitude);


            LatLngBounds bounds;

            try {
                bounds = new LatLngBounds(sw2, ne2);
            } catch (IllegalArgumentException e) {
                // If southwest and northeast LatLngs are not proportioned
                // LatLngBounds throws an error - in this case we should
                // switch the values
                LatLng newNE = new LatLng(ne2.latitude, sw2.longitude);
                LatLng newSW = new LatLng(sw2.latitude, ne2.longitude);
                bounds = new LatLngBounds(newNE, newSW);
            }


            googleMap.setOnCameraMoveListener(this);

            // Full display size in pixels, not the map view's, is given as the area the bounds
            // must fit.
            int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
            int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
            // We need to use the minimum value to ensure that the bounds fit within the map space
            int padding = (int) (Math.min(width, height) * 0.4);

            // newLatLngBounds with explicit width and height can be used before the map has been
            // laid out; padding of 40% of the smaller display side keeps the zone well inside the
            // frame.
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            // Animated, so onCameraMove, registered above, keeps re-projecting the overlay during
            // the animation.
            googleMap.animateCamera(cu);

            // Projects the overlay as currently laid out, giving corners before the sizes below
            // are applied.
            applyBoxToMap();
            // fenceBoxWidth and fenceBoxHeight (300 unless changed) are used here as progress: 300
            // of 500 gives 60% of the width and 60% of half the visible height.
            updateBoxWidth(fenceBoxWidth);
            updateBoxHeight(fenceBoxHeight);
            // setProgress fires the slider listener only when the value changes, which then
            // re-projects the resized box.
            fenceWidthSlider.setProgress(fenceBoxWidth);
            fenceHeightSlider.setProgress(fenceBoxHeight);
        }

        // Marker is added in both modes after framing.
        setMarker();
    }


    /**
     * Moves the camera at once to fit the fence corners, then reads their screen positions from
     * the projection and sizes the overlay to cover that rectangle. moveCamera applies
     * immediately, so the projection read next reflects the new camera.
     */
    private void drawBox() {
        UserLatLng ne = mFence.getNELatLng();
        UserLatLng sw = mFence.getSWLatLng();
        LatLng ne2 = new LatLng(ne.latitude, ne.longitude);
        LatLng sw2 = new LatLng(sw.latitude, sw.longitude);

        LatLngBounds bounds;

        try {
            bounds = new LatLngBounds(sw2, ne2);
        } catch (IllegalArgumentException e) {
            // If southwest and northeast LatLngs are not proportioned
            // LatLngBounds throws an error - in this case we should
            // switch the values
            LatLng newNE = new LatLng(ne2.latitude, sw2.longitude);
            LatLng newSW = new LatLng(sw2.latitude, ne2.longitude);
            bounds = new LatLngBounds(newNE, newSW);
            sw2 = newNE;
            ne2 = newSW;
        }

        int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
        int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
        // We need to use the minimum value to ensure that the bounds fit within the map space
        int padding = (int) (Math.min(width, height) * 0.4);

        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        googleMap.moveCamera(cu);

        // Size the fence box from the projected screen points of its corners
        Projection projection = googleMap.getProjection();
        Point neScreenPoint = projection.toScreenLocation(ne2);
        Point swScreenPoint = projection.toScreenLocation(sw2);

        // Screen y grows downward, so height is SW y minus NE y; NE at (800, 300) and SW at (280,
        // 900) give a 520 × 600 px box with start margin 280 and top margin 300.
        int boxWidth = neScreenPoint.x - swScreenPoint.x;
        int boxHeight = swScreenPoint.y - neScreenPoint.y;

        RelativeLayout.LayoutParams rlp =
                (RelativeLayout.LayoutParams) mFenceBox.getLayoutParams();
        rlp.width = boxWidth;
        rlp.height = boxHeight;

        // Set margins on fence box so it displays correctly in the map "frame"
        rlp.setMarginStart(swScreenPoint.x);
        rlp.topMargin = neScreenPoint.y;

        mFenceBox.setLayoutParams(rlp);

    }


    /**
     * Adds the device marker only when a location type and an icon URL are both present; GSM
     * locations use the red layout. The marker is first drawn with the layout as inflated, then
     * Picasso loads the icon into the layout's image view and, on success, the marker icon is
     * rendered again from the updated view.
     */
    private void setMarker() {
        if (location != null && location.getLocation_type() != null) {

            View marker;
            if (location.getLocation_type().equalsIgnoreCase("GSM")) {
                marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout_red, null);
            } else {
                marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
            }
            if (location.getIcon_url()!= null){
                CircleImageView userIV = marker.findViewById(R.id.userIV);
                Marker marker1 = googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLat(), location.getLng())).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker))));

                Picasso.get().load(location.getIcon_url()).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(userIV, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        marker1.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker)));
                        Picasso.get().load(location.getIcon_url()).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(userIV);

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }

        }
    }




    /**
     * Returns null for a null LatLng instead of throwing.
     */
    private UserLatLng convertLatLngToUserPos(LatLng latLng) {
        if (latLng == null){
            return null;
        }
        return new UserLatLng(latLng.latitude, latLng.longitude);
    }


    /**
     * Overlay stays fixed on screen while the map moves beneath it, so each move re-projects it to
     * new corners and counts as a change.
     */
    @Override
    public void onCameraMove() {
        boxChangeCount++;

        applyBoxToMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView depends on its host to forward lifecycle events, here and in onPause and
        // onDestroyView.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Forwarded here because the MapView belongs to the view hierarchy being destroyed.
        mapView.onDestroy();
        super.onDestroyView();
    }


}
