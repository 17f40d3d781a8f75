/*
 * Lists the geo zones and wifi zones that are not yet linked to the device passed in the
 * arguments, and lets the user link them, delete them, or choose which contacts are assigned a geo
 * zone's event. For the geo list, getAsignZone loads the zones already linked to the device into
 * linkedZones and then chains to getAllZones, which parses every account zone into geoZones;
 * filterData then strips the linked ones and puts a LinkedAdapter on zoneRV. The wifi list is
 * loaded by getWifiZones, which filters the response by the device ids each zone carries. The
 * radio group switches between the two lists, and both share zoneRV by swapping its adapter.
 * Deletion is two-step: deleteGeoZone or deleteWifiZone records the target and raises a
 * confirmation, and onDeleteYes acts on it. The contacts dialog sets the zone key that
 * getAssignContacts, hitAssignZoneToContact and hitDeleteZoneToContact all read.
 */
package com.obvoza.android.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.adapters.DialogEmailContactAdapter;
import com.obvoza.android.adapters.LinkedAdapter;
import com.obvoza.android.adapters.WifiLinkedAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.AssignContacts;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EmailContacts;
import com.obvoza.android.model.ErrorResponse;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.LatLngModel;
import com.obvoza.android.model.PreferencesGeo;
import com.obvoza.android.model.Vertices;
import com.obvoza.android.model.WifiSafeZoneModel;
import com.obvoza.android.presenter.DeleteAlert;
import com.obvoza.android.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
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
 * Implements DeleteAlert so that, once the user confirms a deleteAlert raised with this fragment
 * as the listener, onDeleteYes runs against whichever zone deleteGeoZone or deleteWifiZone
 * recorded.
 */
public class UnlinkedFragment extends BaseFragment implements DeleteAlert {
    private View view;
    /**
     * Empty-list message inside the contacts dialog, separate from noTV on the main screen.
     * showEmailContacts sets it each time a dialog opens, and the contact callbacks use it later.
     */
    private TextView nodTV;
    /**
     * Account geo zones minus those linked to the device; this is the list LinkedAdapter shows.
     * getAllZones clears and refills it, filterData removes linked entries, and getWifiZones
     * replaces it with a new empty list.
     */
    private List<GeoZone> geoZones;
    private RecyclerView zoneRV, wifiRV;
    private TextView noTV;
    private WifiLinkedAdapter wifiLinkedAdapter;
    /**
     * Device taken from the arguments. Its id goes into most requests here, and its name into the
     * header and success messages.
     */
    private Device2 location;
    private boolean darkTheme;
    /**
     * Geo zones already linked to the device, parsed by getAsignZone. Both adapters receive it,
     * filterData reads it, and gotoAddZone copies it for FenceFragment.
     */
    private List<GeoZone> linkedZones;
    private RadioGroup zoneRG;
    private RadioButton wifi_zoneRB, geo_zoneRB;
    /**
     * Delete target. deleteGeoZone sets this and nulls wifiSafeZoneModel, and deleteWifiZone does
     * the reverse, so at most one of the pair is non-null when onDeleteYes reads them.
     */
    private GeoZone geoZone;
    private WifiSafeZoneModel wifiSafeZoneModel;
    /**
     * Contacts dialog opened by showEmailContacts. Its cancel and save handlers dismiss it.
     */
    private Dialog dialog;
    private RecyclerView contactRV;
    /**
     * Event-type key for the zone whose contacts are being edited, built as "geozone_" plus the
     * zone id; for example, zone id 42 gives "geozone_42". getAssignContacts matches assignments
     * against it, and the contact add and delete calls send it.
     */
    private String zone;
    /**
     * Wifi zones the wifi adapter is built over. getWifiZones changes this list in place with
     * clear and add instead of reassigning it, and then notifies the adapter.
     */
    private List<WifiSafeZoneModel> wifiSafeZoneModels = new ArrayList<>();
    /**
     * Raw wifi zone list from the last successful response, before the already-linked zones are
     * filtered out.
     */
    private List<WifiSafeZoneModel> wifiSafeZoneModels2 = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_unlinked, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        this.view = view;
        // Fresh lists on each view creation, so zones from an earlier view of this fragment do not
        // carry over.
        geoZones = new ArrayList<>();
        linkedZones = new ArrayList<>();
        TextView nameTV = view.findViewById(R.id.nameTV);
        zoneRV = view.findViewById(R.id.zoneRV);
        wifiRV = view.findViewById(R.id.wifiRV);
        zoneRG = view.findViewById(R.id.zoneRG);
        wifi_zoneRB = view.findViewById(R.id.wifi_zoneRB);
        geo_zoneRB = view.findViewById(R.id.geo_zoneRB);
        // The info area opens the full-screen help dialog built by showQuestionInfo.
        view.findViewById(R.id.LinkedV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestionInfo("speed_limit", "Add people to receive email or SMS alerts when the device exceeds the speed set here. Speed must be set to more than 0 (Zero)");
            }
        });
        noTV = view.findViewById(R.id.noTV);
        // zoneRV hosts both lists: setWifiAdapter puts the wifi adapter on it, and
        // setLinkedAdapter puts the geo adapter on it.
        zoneRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        if (getArguments() != null) {
            location = getArguments().getParcelable("location");
            darkTheme = getArguments().getBoolean("darkTheme");
            if (location != null) {
                // Falls back to the numeric device id when the name is null or empty; for example,
                // an empty name with id 17 shows the unlinked-to string followed by " 17".
                if (location.getDevice_name() != null && !location.getDevice_name().isEmpty()) {
                    nameTV.setText(baseActivity.getResources().getString(R.string.geo_fence_unlinked_to) + " " + location.getDevice_name());
                } else {
                    nameTV.setText(baseActivity.getResources().getString(R.string.geo_fence_unlinked_to) + " " + location.getDevice_id());
                }
            }
        }
        // Starts with the wifi adapter over the still-empty wifi list. The getAsignZone chain
        // started below later swaps in the geo adapter through filterData.
        setWifiAdapter();
        zoneRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // In the wifi branch, setWifiAdapter makes zoneRV visible again and puts the wifi
                // adapter on it. noTV stays visible until getWifiZones receives a non-empty list.
                if (checkedId == R.id.wifi_zoneRB) {
                    noTV.setVisibility(View.VISIBLE);
                    zoneRV.setVisibility(View.GONE);
                    wifiRV.setVisibility(View.VISIBLE);
                    setWifiAdapter();
                    getWifiZones();
                } else {
                    noTV.setVisibility(View.GONE);
                    zoneRV.setVisibility(View.VISIBLE);
                    wifiRV.setVisibility(View.GONE);
                    getAsignZone();
                    if (geoZones != null && geoZones.size() > 0) {
                        setLinkedAdapter(geoZones);
                    } else {
                        noTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Starts the linked-then-all geo zone chain as soon as the view is ready.
        getAsignZone();
    }
    /**
     * Builds a new WifiLinkedAdapter on each call over the shared wifiSafeZoneModels list,
     * together with location, linkedZones and the theme flag.
     */
    private void setWifiAdapter() {
        zoneRV.setVisibility(View.VISIBLE);
         wifiLinkedAdapter = new WifiLinkedAdapter(wifiSafeZoneModels, this, location, linkedZones, darkTheme);
        zoneRV.setAdapter(wifiLinkedAdapter);
    }

    /**
     * Fetches the account's wifi zones and appends those not linked to this device to
     * wifiSafeZoneModels. That list is cleared when a response body arrives, so entries from
     * earlier calls do not stay in it.
     */
    private void getWifiZones() {
        try {
            List<Integer> arrayListList = new ArrayList<>();
            // location.getDevice_id() throws if no device was passed; the catch below then stops
            // the progress dialog and prints the trace.
            arrayListList.add(location.getDevice_id());
            baseActivity.retrofitClient.getWifiZone(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"), 100, 1).enqueue(new Callback<List<WifiSafeZoneModel>>() {
                @Override
                public void onResponse(Call<List<WifiSafeZoneModel>> call, Response<List<WifiSafeZoneModel>> response) {
                    baseActivity.stopProgressDialog();
                    // Replacing geoZones leaves the geo branch of the radio listener with an empty
                    // list, so it shows noTV until getAllZones refills it.
                    geoZones = new ArrayList<>();
                    if (response.code() == 201 || response.code() == 200) {
                        if (response.body() != null) {
                            wifiSafeZoneModels2 = response.body();
                            // Clearing the list and notifying the adapter before filtering means
                            // that a 2xx response with an empty body leaves no rows from an
                            // earlier load on screen.
                            wifiSafeZoneModels.clear();
                            wifiLinkedAdapter.notifyDataSetChanged();
                            if (wifiSafeZoneModels2.size() > 0) {
                                noTV.setVisibility(View.GONE);
                                for (int i = 0; i < wifiSafeZoneModels2.size(); i++) {
                                    // A zone with no devices is offered. Otherwise it is offered
                                    // only if the device id is absent from its array; for example,
                                    // with device 17, devices [3, 17] is skipped, while [3] and []
                                    // are both added.
                                    if (wifiSafeZoneModels2.get(i).getDevices().length == 0) {

                                        wifiSafeZoneModels.add(wifiSafeZoneModels2.get(i));
                                    } else {
                                        boolean linkedToDevice = false;
                                        for (int j = 0; j < wifiSafeZoneModels2.get(i).getDevices().length; j++) {
                                            // If location is null, no id matches, so every zone
                                            // that has devices is offered.
                                            if (location != null && (location.getDevice_id() == wifiSafeZoneModels2.get(i).getDevices()[j])) {
                                                linkedToDevice = true;
                                                break;
                                            }
                                        }
                                        // only zones not yet linked to this device are offered
                                        if (!linkedToDevice) {
                                            wifiSafeZoneModels.add(wifiSafeZoneModels2.get(i));
                                        }
                                    }
                                }
                                // Second notification, after the filtered zones have been added.
                                wifiLinkedAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }
                }

                @Override
                public void onFailure(Call<List<WifiSafeZoneModel>> call, Throwable t) {
                    // A failed wifi request only hides the progress dialog; unlike the other
                    // requests, it offers no retry snackbar.
                    baseActivity.stopProgressDialog();
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen dialog with a transparent window background and the dialogAnimation
     * style. It shows the linked_geo_fence_info string rendered as HTML, and both the close icon
     * and the okay button dismiss it.
     */
    private void showQuestionInfo(String type, String description) {
        // Records the info click in analytics before the dialog opens.
        FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics,
                this.getClass(), "Click", "Geo Fence Info");
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.question_with_info_dialog);
        // requireNonNull throws if the dialog has no window. The transparent background lets the
        // layout's own shape show instead of the default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialog.show();
        TextView descriptionTV = dialog.findViewById(R.id.descriptionTV);
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        Button okayCB = dialog.findViewById(R.id.okayCB);
        descriptionTV.setText(Html.fromHtml(baseActivity.getString(R.string.linked_geo_fence_info)));
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the zones linked to this device, passing 5 and 1 as paging values and a one-element
     * list holding the device id. After any HTTP response, but not after a network failure, it
     * goes on to getAllZones, so the full list is still loaded when the linked list could not be.
     */
    private void getAsignZone() {
        baseActivity.startProgressDialog();
        try {
            List<Integer> arrayListList = new ArrayList<>();
            arrayListList.add(location.getDevice_id());
            baseActivity.retrofitClient
                    .getAssignZone(baseActivity.store.getString("access_token"),
                            baseActivity.store.getString("accountId"), 5, 1, arrayListList)
                    .enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            if (response.code() == 201 || response.code() == 200) {
                                // linkedZones is cleared only on a 2xx status; any other status
                                // keeps the zones from the previous load.
                                linkedZones.clear();
                                if (response.body() != null) {
                                    // Expects the body to be an array whose first element is an
                                    // object with a "geozones" array; only that first element is
                                    // read.
                                    JsonArray jsonArray =
                                            response.body().get(0).getAsJsonObject().getAsJsonArray("geozones");
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            // Each element is mapped to a GeoZone by Gson and kept
                                            // in the order the server sent it.
                                            GeoZone geoZone =
                                                    new Gson().fromJson(jsonArray.get(i), GeoZone.class);
                                            linkedZones.add(geoZone);
                                        }
                                    }
                                }
                            } else if (response.code() == 401) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                            }
                            // Runs after both the success and the 401 branches, so filterData
                            // later sees either the fresh linked list or the previous one.
                            getAllZones();
                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            // On failure the retry restarts the whole chain from the linked-zone
                            // request.
                            baseActivity.stopProgressDialog();
                            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseActivity.DismissServerSnackBar();
                                    getAsignZone();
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
     * Loads the account's geo zones, passing 100 and 1 as paging values. Any response first clears
     * geoZones; then, on a 200 with a body, each element is parsed according to the shape of its
     * vertices and filterData is called.
     */
    private void getAllZones() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient
                .getGeoZone(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"), 100, 1)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        baseActivity.stopProgressDialog();
                        geoZones.clear();
                        if (response.code() == 200 && response.body() != null) {
                            for (JsonElement jsonElement : response.body()) {
                                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                                GeoZone geoZone = new GeoZone();
                                // vertices arrive either as an object or as a plain array of points
                                try {
                                    // getAsJsonObject throws when "vertices" is an array instead
                                    // of an object, which sends control to the catch below. When
                                    // vertices is an object that serialises and tokenises as a
                                    // JSONObject, Gson maps the whole zone element directly.
                                    JsonElement jsonElement2 = new Gson().toJsonTree(asJsonObject.getAsJsonObject("preferences").getAsJsonObject("vertices"));
                                    String responseType = new Gson().toJson(jsonElement2);
                                    try {
                                        if (new JSONTokener(responseType).nextValue() instanceof JSONObject) {
                                            geoZone = new Gson().fromJson(jsonElement, GeoZone.class);
                                        }
                                    } catch (JSONException ignored) {
                                    }
                                } catch (Exception e) {
                                    // Array branch. For example, vertices of [{...},{...}] yields
                                    // two LatLngModel points, and the zone's id, name and type are
                                    // copied field by field from the element.
                                    JsonElement jsonElement2 = new Gson().toJsonTree(asJsonObject.getAsJsonObject("preferences").getAsJsonArray("vertices"));
                                    String responseType = new Gson().toJson(jsonElement2);
                                    try {
                                        if (new JSONTokener(responseType).nextValue() instanceof JSONArray) {
                                            List<LatLngModel> latLngModelList = new ArrayList<>();
                                            for (JsonElement jsonElement3 : asJsonObject.getAsJsonObject("preferences").getAsJsonArray("vertices")) {
                                                LatLngModel latLngModel = new Gson().fromJson(jsonElement3, LatLngModel.class);
                                                latLngModelList.add(latLngModel);
                                            }
                                            // build the zone by hand from the point list
                                            geoZone = new GeoZone();
                                            geoZone.id = asJsonObject.get("id").getAsInt();
                                            geoZone.name = asJsonObject.get("name").getAsString();
                                            geoZone.type = asJsonObject.get("type").getAsString();
                                            geoZone.preferences = new PreferencesGeo();
                                            geoZone.preferences.vertices = new Vertices();
                                            geoZone.preferences.vertices.latlngs.addAll(latLngModelList);
                                        }
                                    } catch (JSONException ignored) {
                                    }
                                }
                                // When neither shape check matches, the blank GeoZone created
                                // above is added unchanged.
                                geoZones.add(geoZone);
                            }
                            // filterData runs only on this 200 path. The 401 and other branches
                            // skip it, which leaves geoZones empty.
                            filterData();
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else {
                            // Any other status shows the empty message and hides the list.
                            noTV.setVisibility(View.VISIBLE);
                            zoneRV.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        // The retry repeats only this request and keeps the linkedZones from the
                        // last getAsignZone.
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

    /**
     * Removes from geoZones each zone whose id equals a linked zone's id; for example, all ids [1,
     * 2, 3] with linked [2] leave [1, 3]. The break after a match removes at most one entry per
     * linked zone and stops the inner loop right after the removal, so the shifted indices are
     * never read.
     */
    private void filterData() {
        if (linkedZones != null && linkedZones.size() > 0) {
            for (int i = 0; i < linkedZones.size(); i++) {
                for (int j = 0; j < geoZones.size(); j++) {
                    if (linkedZones.get(i).id == geoZones.get(j).id) {
                        geoZones.remove(geoZones.get(j));
                        break;
                    }
                }

            }
            // When filtering leaves nothing, zoneRV is hidden and its current adapter is left in
            // place.
            if (geoZones.size() > 0) {
                log("size" + geoZones.size());
                noTV.setVisibility(View.GONE);
                setLinkedAdapter(geoZones);

            } else {
                noTV.setVisibility(View.VISIBLE);
                zoneRV.setVisibility(View.GONE);
            }
        } else {
            // With no linked zones, the adapter is set even over an empty list. The check at the
            // end then shows noTV.
            if (geoZones.size() > 0) {
                noTV.setVisibility(View.GONE);
            }
            setLinkedAdapter(geoZones);
        }
        // Final guard that shows the empty message whenever no unlinked zone remains, whichever
        // branch ran above.
        if (geoZones == null || geoZones.size() <= 0) {
            noTV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a new LinkedAdapter for each refresh, passing this fragment together with location,
     * linkedZones and the theme flag.
     */
    private void setLinkedAdapter(List<GeoZone> body) {
        LinkedAdapter linkedAdapter = new LinkedAdapter(baseActivity, body, this, location, linkedZones, darkTheme);
        zoneRV.setAdapter(linkedAdapter);
    }

    /**
     * Records the geo zone and nulls the wifi target so that onDeleteYes sends this zone's id. The
     * prompt appends the zone name and "?" to the confirmation string.
     */
    public void deleteGeoZone(GeoZone geoZone) {
        this.geoZone = geoZone;
        this.wifiSafeZoneModel = null;
        deleteAlert(this, baseActivity.getString(R.string.delete_zone), baseActivity.getString(R.string.are_you_sure_you_would_like_to_delete_zone) + geoZone.name + "?");
    }

    /**
     * Mirror of deleteGeoZone: it records the wifi zone and nulls geoZone, so the ternary in
     * onDeleteYes takes wifiSafeZoneModel.getId().
     */
    public void deleteWifiZone(WifiSafeZoneModel wifiZone) {
        this.wifiSafeZoneModel = wifiZone;
        this.geoZone = null;
        deleteAlert(this, baseActivity.getString(R.string.delete_zone), baseActivity.getString(R.string.are_you_sure_you_would_like_to_delete_zone) + wifiZone.getName() + "?");
    }

    @Override
    public void onDeleteYes() {
        // Deletes the zone held in the geoZone field, which deleteGeoZone sets before raising the
        // alert, or the wifi zone set by deleteWifiZone when geoZone is null.
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.deleteFence(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                geoZone != null ? geoZone.id : wifiSafeZoneModel.getId()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only 200 counts as success here; 201 falls through to the generic server-error
                // snackbar.
                if (response.code() == 200) {
                    baseActivity.stopProgressDialog();
                    // For a geo zone only the all-zones list is reloaded. filterData then reuses
                    // the linkedZones from the last getAsignZone.
                    if (geoZone == null) {
                        // A null geoZone means the deleted item was a wifi zone, so only the wifi
                        // list is reloaded.
                        getWifiZones();
                    } else {
                        geoZones.clear();
                        getAllZones();
                    }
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
                // The retry calls onDeleteYes again and uses whatever geoZone and
                // wifiSafeZoneModel hold at the moment the user taps it.
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        onDeleteYes();
                    }
                });
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing the menu first drops items other screens added, so zone_menu's items are the
        // only ones shown.
        menu.clear();
        inflater.inflate(R.menu.zone_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.add);
        // The click goes to the add item's action view, so this path expects zone_menu to give
        // that item an action view.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddZone();
            }
        });
    }

    /**
     * Opens FenceFragment on the back stack with the same device and theme. The linked zones are
     * copied into an ArrayList because putParcelableArrayList accepts only that type.
     */
    private void gotoAddZone() {
        FenceFragment fenceFragment = new FenceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", location);
        bundle.putBoolean("darkTheme", darkTheme);
        if (linkedZones != null) {
            ArrayList<GeoZone> geoZones = new ArrayList<>(linkedZones.size());
            geoZones.addAll(linkedZones);
            bundle.putParcelableArrayList( "geoZones",  geoZones);
        }
        fenceFragment.setArguments(bundle);
        gotoFragmentWithStack(fenceFragment);
    }

    /**
     * Links one geo zone to this device by sending the zone id with a one-element device id list.
     * A 2xx response clears geoZones and restarts the getAsignZone chain, so the newly linked zone
     * moves out of this list.
     */
    public void assignGeozone(GeoZone geoZone1) {
        baseActivity.startProgressDialog();
        try {
            List<Integer> arrayListList = new ArrayList<>();
            arrayListList.add(location.getDevice_id());
            baseActivity.retrofitClient.assignFence(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"),
                    geoZone1.id, arrayListList).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    // 201 and 200 are both accepted. The snackbar reads the zone name, the
                    // linked-to string and the device name; for example, "Home", then the string,
                    // then "Car".
                    if (response.code() == 201 || response.code() == 200) {
                        geoZones.clear();
                        getAsignZone();
                        showSnackBar(geoZone1.name + " " + baseActivity.getString(R.string.has_been_linked_to) + " " + location.getDevice_name());
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else if (response.code() == 400) {
                        Gson gson = new Gson();
                        try {
                            ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                            showSnackBar(errorResponse.getMessage());
                        } catch (IOException ignored) {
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
                            // The retry re-sends the same zone, which the anonymous callback
                            // captured.
                            assignGeozone(geoZone1);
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
     * Wifi counterpart of assignGeozone: it sends the wifi zone id with a one-element device id
     * list, and any status other than 2xx or 401, 400 included, shows nothing.
     */
    public void assignWifizone(WifiSafeZoneModel wifiZone) {
        baseActivity.startProgressDialog();
        try {
            List<Integer> arrayListList = new ArrayList<>();
            arrayListList.add(location.getDevice_id());
            baseActivity.retrofitClient.assignWifi(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"),
                    wifiZone.getId(), arrayListList).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == 201 || response.code() == 200) {
                        // Success clears geoZones, reloads the wifi list and shows the message.
                        geoZones.clear();
                        // getWifiZones then rebuilds wifiSafeZoneModels without the zone that was
                        // just linked, because its devices now contain this device id.
                        getWifiZones();
                        showSnackBar(wifiZone.name + " " + baseActivity.getString(R.string.has_been_linked_to) + " " + location.getDevice_name());
                    } else if (response.code() == 401) {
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
                            assignWifizone(wifiZone);
                        }
                    });
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    private void showZoneLinkedPopUp(GeoZone geoZone) {
        // Builds a long snackbar with empty text, then fills in its built-in text view with the
        // linked message and an icon on the left, padded by the _5sdp dimension.
        Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setText(geoZone.name + " " + baseActivity.getString(R.string.has_been_linked_to) + " " + location.getDevice_name());
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_solution, 0, 0, 0);
        textView.setCompoundDrawablePadding((int) baseActivity.getResources().getDimension(R.dimen._5sdp));
        snackbar.show();
    }
    private void showZoneLinkedPopUp(WifiSafeZoneModel wifiZone) {
    }

    /**
     * Opens a full-screen contacts dialog for one geo zone. It stores contactRV and nodTV in
     * fields because the asynchronous getAllContact and getAssignContacts callbacks fill them
     * later. Save only dismisses the dialog; requests are sent by hitAssignZoneToContact and
     * hitDeleteZoneToContact.
     */
    public void showEmailContacts(GeoZone geoZone) {
        // Must be set before the contact requests run, since getAssignContacts,
        // hitAssignZoneToContact and hitDeleteZoneToContact all read this key.
        zone = "geozone_" + geoZone.id;
        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_contacts);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialog.show();
        contactRV = dialog.findViewById(R.id.contactRV);
        TextView zoneTV = dialog.findViewById(R.id.zoneTV);
        TextView cancelTV = dialog.findViewById(R.id.cancelTV);
        TextView saveTV = dialog.findViewById(R.id.saveTV);
        nodTV = dialog.findViewById(R.id.noTV);
        zoneTV.setText(geoZone.name);
        contactRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        // Starts the two-step load: first all contacts, then the assignments that mark which of
        // them belong to this zone.
        getAllContact();
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * All account contacts for the open dialog. Each 200 response clears the list and refills it
     * with newly parsed objects, so isadded flags from an earlier dialog do not carry over.
     */
    private ArrayList<EmailContacts> emailContacts = new ArrayList<>();

    /**
     * Fetches contacts, passing 2000 and 1 as paging values. A non-empty 200 fills emailContacts
     * and chains to getAssignContacts, while an empty one shows nodTV and stops there without
     * setting an adapter.
     */
    private void getAllContact() {
        try {
            baseActivity.startProgressDialog();
            baseActivity.retrofitClient
                    .getAllContact(baseActivity.store.getString("access_token"),
                            baseActivity.store.getString("accountId"), 2000, 1)

                    .enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            baseActivity.stopProgressDialog();
                            if (response.code() == 200) {
                                emailContacts.clear();
                                if (response.body() != null && response.body().size() > 0) {
                                    nodTV.setVisibility(View.GONE);
                                    contactRV.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < response.body().size(); i++) {
                                        EmailContacts emailContact =
                                                new Gson().fromJson(response.body().get(i), EmailContacts.class);
                                        emailContacts.add(emailContact);
                                    }
                                    getAssignContacts();
                                } else {
                                    nodTV.setVisibility(View.VISIBLE);
                                    contactRV.setVisibility(View.GONE);
                                }
                            } else if (response.code() == 401) {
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
                                    getAllContact();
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
     * Loads the device's contact assignments and keeps those whose eventTypes include the current
     * zone key. The kept list goes to getCompareContacts; on a non-200, non-401 status only the
     * progress dialog is stopped and no adapter is set.
     */
    private void getAssignContacts() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient
                .getContactAssignments(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        String.valueOf(location.getDevice_id()), 2000, 1)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.code() == 200) {
                            baseActivity.stopProgressDialog();
                            ArrayList<AssignContacts> emailAssignContacts = new ArrayList<>();
                            // Expects a "contactAssignments" array in the body; its size decides
                            // between matching and the empty branch.
                            if (response.body() != null && response.body().getAsJsonArray("contactAssignments").size() > 0) {
                                for (int i = 0; i < response.body().getAsJsonArray("contactAssignments").size(); i++) {
                                    AssignContacts emailContact =
                                            new Gson().fromJson(response.body().getAsJsonArray("contactAssignments").get(i), AssignContacts.class);
                                    // Adds an assignment when any of its event types equals the
                                    // zone key. For example, ["speed", "geozone_42"] with zone
                                    // "geozone_42" is kept, and the break stops the same
                                    // assignment from being added twice.
                                    for (int x = 0; x < emailContact.eventTypes.size(); x++) {
                                        if (emailContact.eventTypes.get(x).equals(zone)) {
                                            emailAssignContacts.add(emailContact);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // With no assignments the empty message stays hidden, and the
                                // adapter is still built below with every contact unmarked.
                                nodTV.setVisibility(View.GONE);
                            }
                            getCompareContacts(emailAssignContacts);
                        } else if (response.code() == 401) {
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
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                getAssignContacts();
                            }
                        });
                    }
                });
    }

    /**
     * Sets isadded on each contact whose id equals some kept assignment's contactId. For example,
     * contacts [5, 8] with an assignment for 8 mark only contact 8; contactId must be non-null
     * because intValue is called on it.
     */
    private void getCompareContacts(ArrayList<AssignContacts> emailAssignContacts) {
        for (int i = 0; i < emailContacts.size(); i++) {
            for (int j = 0; j < emailAssignContacts.size(); j++) {
                if (emailAssignContacts.get(j).contactId.intValue() == emailContacts.get(i).id) {
                    emailContacts.get(i).isadded = true;
                }
            }
        }
        // The adapter is built from the same list that was just marked, so each row sees its
        // isadded flag.
        setEmailCantactAdapter(emailContacts);
    }

    private void setEmailCantactAdapter(ArrayList<EmailContacts> emailContacts) {
        // A row click passes its position, which indexes the same list to show that contact's
        // name, address and type.
        DialogEmailContactAdapter dialogEmailContactAdapter = new DialogEmailContactAdapter(emailContacts, this, new DeviceSettingsFragment.ContactClickListener() {
            @Override
            public void onClick(int position) {
                baseActivity.showContactDetail(emailContacts.get(position).name, emailContacts.get(position).address, emailContacts.get(position).type);
            }
        });
        contactRV.setAdapter(dialogEmailContactAdapter);
    }

    /**
     * Adds the current zone key to one contact's events for this device. A 2xx response is silent.
     * On other statuses except 401, the error body is parsed as JSON and its "message" is shown,
     * and any parse failure is only printed.
     */
    public void hitAssignZoneToContact(EmailContacts emailContacts) {
        List<String> zones = new ArrayList<>();
        // A one-element list holding the key set by the last showEmailContacts call.
        zones.add(zone);
        baseActivity.retrofitClient.addContactForEvent(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                String.valueOf(location.getDevice_id()), emailContacts.id, zones).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() != 200 && response.code() != 201) {
                    if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        try {
                            String responseType = CommonUtils.parseApiResponseError(response);
                            JSONObject jsonObject = new JSONObject(responseType);
                            String message = jsonObject.getString("message");
                            showSnackBar(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        // The retry re-sends the same contact, which the callback captured, with
                        // the zone key current at that time.
                        hitAssignZoneToContact(emailContacts);
                    }
                });
            }
        });
    }

    /**
     * Removes the current zone key from one contact's events for this device. Error handling
     * mirrors hitAssignZoneToContact, except that every response here stops the progress dialog
     * first.
     */
    public void hitDeleteZoneToContact(EmailContacts emailContacts) {
        List<String> zones = new ArrayList<>();
        zones.add(zone);
        baseActivity.retrofitClient.deleteContactForEvent(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                String.valueOf(location.getDevice_id()), emailContacts.id, zones).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() != 200 && response.code() != 201) {
                    if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        try {
                            String responseType = CommonUtils.parseApiResponseError(response);
                            JSONObject jsonObject = new JSONObject(responseType);
                            String message = jsonObject.getString("message");
                            showSnackBar(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        hitDeleteZoneToContact(emailContacts);
                    }
                });
            }
        });
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    public void showEmailContacts(WifiSafeZoneModel wifiZone) {
    }
}
