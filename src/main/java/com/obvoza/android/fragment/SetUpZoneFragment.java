/*
 * Lists the account's geo-fence zones from the server and lets the user delete one or start adding
 * a new one. getAllZones fetches the zones and turns each into a GeoZone, whether the server sends
 * vertices as an object or as a plain array, then hands the list to SetUpZoneAdapter. The adapter
 * calls back into deleteGeoZone, and confirming the DeleteAlert dialog deletes by id and reloads
 * the list. The add menu item checks location permission, waits for one location fix and opens
 * AllZoneFenceFragment with its coordinates. The geoZone field carries the chosen zone from
 * deleteGeoZone to onDeleteYes, so deleteGeoZone must run first.
 */
package com.obvoza.android.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.SetUpZoneAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.LatLngModel;
import com.obvoza.android.model.PreferencesGeo;
import com.obvoza.android.model.Vertices;
import com.obvoza.android.presenter.DeleteAlert;
import com.obvoza.android.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetUpZoneFragment extends BaseFragment implements DeleteAlert {

    private RecyclerView zoneRV;
    /**
     * Shared list refilled on each response; the adapter is given this same instance.
     */
    private List<GeoZone> geoZones;
    private TextView noTV;
    /**
     * Zone awaiting delete confirmation; set in deleteGeoZone and read in onDeleteYes.
     */
    private GeoZone geoZone;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getResources().getString(R.string.setup_geo_fences), false);
        ((MainActivity) baseActivity).hideToolbarLogo(true);
        return inflater.inflate(R.layout.fragment_set_up_zone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        zoneRV = (RecyclerView) view.findViewById(R.id.zoneRV);
        noTV = (TextView) view.findViewById(R.id.noTV);
        geoZones = new ArrayList<>();
        zoneRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        getAllZones();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears any existing items before inflating so the add action is not added twice.
        menu.clear();
        inflater.inflate(R.menu.zone_menu, menu);
        MenuItem addItem = menu.findItem(R.id.add);
        // The click handler sits on the action view, so the add item in the zone menu must define
        // one or getActionView returns null.
        addItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddZone();
            }
        });
    }

    private void gotoAddZone() {
        // Requests both fine and coarse location; on denial nothing happens and the user stays on
        // this list.
        baseActivity.checkSelfPermission(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                fetchNewLocationBeforeGoingToSetAllZoneFenceFragment();
            }

            @Override
            public void permDenied() {

            }
        });
    }

    private void fetchNewLocationBeforeGoingToSetAllZoneFenceFragment() {
        // Asks for a single fix instead of continuous updates; on the first fix the listeners are
        // stopped before navigating, so a later fix does not open the screen again.
        baseActivity.locationUtil.with(baseActivity, new LocationUtil.LocationUpdateListener() {
            @Override
            public void onLocationChanged(Location location) {
                baseActivity.locationUtil.stopLocationListners();
                AllZoneFenceFragment fragment = new AllZoneFenceFragment();
                Bundle bundle = new Bundle();
                // Latitude is stored under "startmarker" and longitude under "lng";
                // AllZoneFenceFragment has to read those exact keys.
                bundle.putDouble("startmarker", location.getLatitude());
                bundle.putDouble("lng", location.getLongitude());
                bundle.putString("Click", "Go to AllZoneFenceFragment screen");
                FirebaseAnalyticsEventLogProvider.logEventBundle(baseActivity.mFirebaseAnalytics, baseActivity, bundle);
                fragment.setArguments(bundle);
                gotoFragmentWithStack(fragment);
                baseActivity.stopProgressDialog();
            }

            @Override
            public void onLocationError(String locationError) {
                baseActivity.stopProgressDialog();
                showSnackBar("location : " + locationError);
            }
        }).doContinuousLocation(false);
    }

    private void getAllZones() {
        Call<JsonArray> call = baseActivity.retrofitClient.getGeoZone(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 200, 1);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                baseActivity.stopProgressDialog();
                // The list is emptied on every response, before the status is checked.
                geoZones.clear();
                if (response.code() == 200 && response.body() != null) {
                    JsonArray array = response.body();
                    for (JsonElement element : array) {
                        JsonObject object = element.getAsJsonObject();
                        GeoZone geoZone1 = new GeoZone();
                        // Object form first: Gson's getAsJsonObject throws ClassCastException when
                        // vertices is an array, which moves control to the catch block below.
                        try {
                            JsonElement jsonElement = new Gson().toJsonTree(object.getAsJsonObject("preferences").getAsJsonObject("vertices"));
                            String json = new Gson().toJson(jsonElement);
                            try {
                                // Re-parses the vertices JSON with org.json to confirm it is an
                                // object, and only then deserialises the whole element into
                                // GeoZone with Gson.
                                Object json1 = new JSONTokener(json).nextValue();
                                if (json1 instanceof JSONObject) {
                                    geoZone1 = new Gson().fromJson(element, GeoZone.class);
                                }
                            } catch (JSONException e) {
                                // unparsable vertices: keep the empty zone
                            }
                        } catch (Exception ex) {
                            // vertices given as a plain array of points
                            JsonElement jsonElement = new Gson().toJsonTree(object.getAsJsonObject("preferences").getAsJsonArray("vertices"));
                            String json = new Gson().toJson(jsonElement);
                            try {
                                Object json1 = new JSONTokener(json).nextValue();
                                // Array form: each element becomes a LatLngModel, and id, name and
                                // type are copied by hand because the whole object is not
                                // deserialised in this shape. Example: a vertices array of three
                                // points yields three latlngs entries.
                                if (json1 instanceof JSONArray) {
                                    geoZone1 = new GeoZone();
                                    JsonArray array1 = object.getAsJsonObject("preferences").getAsJsonArray("vertices");
                                    List<LatLngModel> verticesList = new ArrayList<>();
                                    for (JsonElement element1 : array1) {
                                        LatLngModel verticesModel = new Gson().fromJson(element1, LatLngModel.class);
                                        verticesList.add(verticesModel);
                                    }
                                    geoZone1.id = object.get("id").getAsInt();
                                    geoZone1.name = object.get("name").getAsString();
                                    geoZone1.type = object.get("type").getAsString();
                                    geoZone1.preferences = new PreferencesGeo();
                                    geoZone1.preferences.vertices = new Vertices();
                                    geoZone1.preferences.vertices.latlngs.addAll(verticesList);
                                }
                            } catch (JSONException e) {
                                // unparsable vertices: keep the empty zone
                            }
                        }
                        // Added even when neither branch filled it, so a zone whose vertices could
                        // not be read shows up as a default GeoZone.
                        geoZones.add(geoZone1);
                    }
                    // A new adapter is built on every successful load, including the reload after
                    // a delete.
                    setLinkedAdapter(geoZones);
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    // Any status other than 200 or 401 shows the empty-state text and hides the
                    // list; a 200 with no body falls here too.
                    noTV.setVisibility(View.VISIBLE);
                    zoneRV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // A network failure shows a retry snackbar; retry dismisses it and calls
                // getAllZones again, with no limit on attempts.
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

    private void setLinkedAdapter(List<GeoZone> geoZones) {
        SetUpZoneAdapter adapter = new SetUpZoneAdapter(geoZones, this);
        zoneRV.setAdapter(adapter);
    }

    public void deleteGeoZone(GeoZone geoZone) {
        this.geoZone = geoZone;
        // The confirmation text ends with the zone name and a question mark, for example "...
        // delete zone Home?".
        deleteAlert(this, baseActivity.getString(R.string.delete_zone), baseActivity.getString(R.string.are_you_sure_you_would_like_to_delete_zone) + " " + geoZone.name + "?");
    }

    @Override
    public void onDeleteYes() {
        baseActivity.startProgressDialog();
        // Deletes by the id of the zone stored in deleteGeoZone; on 200 the whole list is fetched
        // again instead of removing the row locally.
        Call<JsonObject> call = baseActivity.retrofitClient.deleteFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), geoZone.id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 200) {
                    baseActivity.stopProgressDialog();
                    getAllZones();
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                showSnackBar(baseActivity.getString(R.string.server_error));
            }
        });
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

}
