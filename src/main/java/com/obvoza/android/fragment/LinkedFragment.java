/*
 * Shows the geo-fences linked to one device, taken from the "location" argument, and lets the user
 * unlink or delete them, open an info dialog, go to the add-zone screen, and choose which contacts
 * get alerts for a zone. getAllZones fetches the device's zones and rebuilds a LinkedAdapter over
 * zoneRV. Each delete, unlink or contact change posts to the server and then reloads from it. The
 * contacts dialog runs a chain of calls: showEmailContacts sets the zone key, getAllContact loads
 * every contact, getAssignContacts keeps the assignments that carry that key, and
 * getCompareContacts marks matching contacts before binding them. Every request reads access_token
 * and accountId from baseActivity.store.
 */
package com.obvoza.android.fragment;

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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.WifiSafeZoneModel;
import com.obvoza.android.presenter.DeleteAlert;
import com.obvoza.android.utils.CommonUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DeleteAlert so that onDeleteYes receives the confirmation raised by deleteGeoZone;
 * the adapters also get this fragment as a reference.
 */
public class LinkedFragment extends BaseFragment implements DeleteAlert {

    private TextView maxTV;
    private RecyclerView zoneRV;
    private RecyclerView wifiRV;
    /**
     * The device whose zones are listed. Most requests send its getDevice_id() as the device key,
     * so it must be set from the arguments before any of them run.
     */
    private Device2 location;
    private boolean darkTheme;
    /**
     * Zones from the latest getAllZones reply. The field keeps its value while the view is torn
     * down and rebuilt, and gotoAddZone passes it on to FenceFragment.
     */
    private List<GeoZone> geoZones;
    private RadioGroup zoneRG;
    private RadioButton wifi_zoneRB;
    private RadioButton geo_zoneRB;
    private LinearLayout noLL;
    /**
     * Holds the Wi-Fi zones that list this device. WifiLinkedAdapter is given this same list
     * object, so rows added here show after notifyDataSetChanged.
     */
    private List<WifiSafeZoneModel> wifiSafeZoneModels = new ArrayList<>();
    /**
     * The unfiltered Wi-Fi zone list from the server, used only as the source for the filter in
     * getWifiZones.
     */
    private List<WifiSafeZoneModel> wifiSafeZoneModels2 = new ArrayList<>();
    private WifiSafeZoneModel wifiSafeZoneModel;
    private WifiLinkedAdapter wifiLinkedAdapter;
    /**
     * The zone waiting for delete confirmation. deleteGeoZone sets it and onDeleteYes reads it.
     */
    private GeoZone geoZone;
    private RecyclerView contactRV;
    /**
     * The contacts dialog and its views (contactRV, nodTV) are replaced on each showEmailContacts
     * call, and the network callbacks that finish later write into whichever dialog is current.
     */
    private Dialog dialog;
    /**
     * Every contact on the account, shared by reference with the dialog adapter; getAllContact
     * clears and refills it, and getCompareContacts marks entries in place.
     */
    private ArrayList<EmailContacts> emailContacts = new ArrayList<>();
    /**
     * Event key of the zone whose contacts are being edited, in the form "geozone_<id>"; for
     * example zone id 42 gives "geozone_42".
     */
    private String zone;
    private TextView nodTV;

    public LinkedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linked, container, false);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        TextView nameTV = view.findViewById(R.id.nameTV);
        zoneRV = view.findViewById(R.id.zoneRV);
        wifiRV = view.findViewById(R.id.wifiRV);
        zoneRG = view.findViewById(R.id.zoneRG);
        wifi_zoneRB = view.findViewById(R.id.wifi_zoneRB);
        geo_zoneRB = view.findViewById(R.id.geo_zoneRB);
        maxTV = view.findViewById(R.id.maxTV);
        View LinkedV = view.findViewById(R.id.LinkedV);
        // The info view logs a click event and then opens the full-screen explanation dialog.
        LinkedV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Linked Geo Fences - Info");
                showQuestionInfo();
            }
        });

        TextView textView = view.findViewById(R.id.textView);
        noLL = view.findViewById(R.id.noLL);
        zoneRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        if (getArguments() != null) {
            // These keys match the ones gotoAddZone writes, so the same location and theme flag
            // pass between the two screens.
            location = getArguments().getParcelable("location");
            darkTheme = getArguments().getBoolean("darkTheme");

            if (location != null) {
                // Falls back to the numeric device id when the name is null or empty; a device
                // named "" with id 7 shows the linked-to text followed by "7".
                if (location.getDevice_name() != null && !location.getDevice_name().isEmpty())
                    nameTV.setText(baseActivity.getResources().getString(R.string.geo_fence_linked_to) + " " + location.getDevice_name());
                else nameTV.setText(baseActivity.getResources().getString(R.string.geo_fence_linked_to) + " " + location.getDevice_id());
            }

            // On first creation geoZones is still null, so this shows the empty state. If the view
            // is rebuilt while the fragment instance lives on, the earlier list is shown at once
            // until the reload below replaces it.
            if (geoZones != null && geoZones.size() > 0) {
                setLinkedAdapter(geoZones);
            } else {
                noLL.setVisibility(View.VISIBLE);
                maxTV.setVisibility(View.GONE);
            }
        }
        // Runs whether or not arguments were given; if location is null, getAllZones throws inside
        // its own try block and only hides the progress dialog.
        getAllZones();
        zoneRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // only the geo-fence tab reloads its list
                if (checkedId != R.id.wifi_zoneRB) {
                    // The check compares against the Wi-Fi button only, so any other id, including
                    // -1 when the group is cleared, takes the geo-fence path.
                    zoneRV.setVisibility(View.VISIBLE);
                    wifiRV.setVisibility(View.GONE);
                    // getAllZones is asynchronous, so the check just after it still sees the list
                    // from the previous load; the callback then rebinds with fresh data.
                    getAllZones();
                    if (geoZones != null && geoZones.size() > 0) {
                        setLinkedAdapter(geoZones);
                    } else {
                        noLL.setVisibility(View.VISIBLE);
                        maxTV.setVisibility(View.GONE);
                    }
                }

            }
        });

    }

    private void showQuestionInfo() {
        // A local, final dialog, so that both button listeners can dismiss this instance without
        // touching the shared contacts dialog field.
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.question_with_info_dialog);
        // The transparent window background lets the layout's own background show, and
        // MATCH_PARENT on both sides makes the dialog fill the screen.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        TextView descriptionTV = dialog.findViewById(R.id.descriptionTV);
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        Button okayCB = dialog.findViewById(R.id.okayCB);

        // Html.fromHtml turns the markup inside the string resource into styled text before it is
        // displayed.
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
     * Builds a fresh adapter on every call instead of updating the old one, and makes zoneRV
     * visible again because the empty-state path in getAllZones sets it to GONE.
     */
    private void setLinkedAdapter(List<GeoZone> body) {
        zoneRV.setVisibility(View.VISIBLE);
        LinkedAdapter adapter = new LinkedAdapter(baseActivity, body, this, location, darkTheme);
        zoneRV.setAdapter(adapter);
    }

    /**
     * Binds the Wi-Fi list into zoneRV and keeps the adapter in a field. getWifiZones calls
     * notifyDataSetChanged on that field, so this must run before a Wi-Fi reply arrives.
     */
    private void setWifiAdapter() {
        zoneRV.setVisibility(View.VISIBLE);
        wifiLinkedAdapter = new WifiLinkedAdapter(wifiSafeZoneModels, this, location, darkTheme);
        zoneRV.setAdapter(wifiLinkedAdapter);
    }

    /**
     * Stores the zone before asking for confirmation, because the confirm callback gets no
     * argument and reads the field instead; the zone's name is appended to the question.
     */
    public void deleteGeoZone(GeoZone geoZone) {
        this.geoZone = geoZone;
        deleteAlert(this, baseActivity.getString(R.string.delete_zone), baseActivity.getString(R.string.are_you_sure_you_would_like_to_delete_zone) + " " + geoZone.name + "?");
    }

    /**
     * Deletes the zone held in geoZone. On a non-success status or a network failure it hides the
     * progress dialog and shows the generic server-error message.
     */
    @Override
    public void onDeleteYes() {
        baseActivity.startProgressDialog();
        Call<JsonObject> call = baseActivity.retrofitClient.deleteFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), geoZone.id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                // On success the list is reloaded from the server rather than edited locally.
                if (response.isSuccessful()) {
                    baseActivity.stopProgressDialog();
                    getAllZones();
                } else {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                showSnackBar(baseActivity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Loads at most five zones (page size 5, page 1) for the single device id in patternKeys. A
     * reply of 200 or 201 rebuilds geoZones and the adapter, and 401 shows the not-authorised
     * message.
     */
    private void getAllZones() {
        try {
            List<Integer> patternKeys = new ArrayList<>();
            patternKeys.add(location.getDevice_id());

            Call<JsonArray> call = baseActivity.retrofitClient.getAssignZone(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 5, 1, patternKeys);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                    baseActivity.stopProgressDialog();
                    // Replaced before the status is checked, so after any non-2xx reply the field
                    // holds an empty list, and that empty list is what gotoAddZone would pass on.
                    geoZones = new ArrayList<>();
                    if (response.code() == 201 || response.code() == 200) {
                        if (response.body() != null) {
                            // Only one device key is sent, so only the first element of the reply
                            // array is read; its "geozones" array holds the zones, parsed one at a
                            // time with Gson.
                            JsonArray geoZone = response.body().get(0).getAsJsonObject().getAsJsonArray("geozones");

                            if (geoZone.size() > 0) {
                                noLL.setVisibility(View.GONE);
                                maxTV.setVisibility(View.VISIBLE);
                                for (int i = 0; i < geoZone.size(); i++) {
                                    GeoZone geoZoneTemp = new Gson().fromJson(geoZone.get(i), GeoZone.class);
                                    geoZones.add(geoZoneTemp);
                                }
                                noLL.setVisibility(View.GONE);

                                setLinkedAdapter(geoZones);
                                // Five zones, a full page, switch maxTV to the max_zones text;
                                // four or fewer show the explanation that alerts are now active.
                                if (geoZones.size() > 4) {
                                    maxTV.setText(baseActivity.getString(R.string.max_zones));
                                } else {
                                    maxTV.setText(baseActivity.getString(R.string.these_geo_fences_are_linked_to_your_device_you_will_now_start_getting_alerts_when_a_device_enters_or_exits_a_designated_geo_fence));
                                }
                            } else {
                                noLL.setVisibility(View.VISIBLE);
                                maxTV.setVisibility(View.GONE);
                                zoneRV.setVisibility(View.GONE);
                            }
                        }
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                    baseActivity.stopProgressDialog();
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Requests up to 100 Wi-Fi zones for the whole account (page size 100, page 1), with no device
     * key, and filters them on the client by membership of this device.
     */
    private void getWifiZones() {

        try {
            List<Integer> patternKeys = new ArrayList<>();
            patternKeys.add(location.getDevice_id());

            Call<List<WifiSafeZoneModel>> call = baseActivity.retrofitClient.getWifiZone(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 100, 1);
            call.enqueue(new Callback<List<WifiSafeZoneModel>>() {
                @Override
                public void onResponse(@NotNull Call<List<WifiSafeZoneModel>> call, @NotNull Response<List<WifiSafeZoneModel>> response) {
                    baseActivity.stopProgressDialog();
                    geoZones = new ArrayList<>();
                    if (response.code() == 201 || response.code() == 200) {
                        if (response.body() != null) {
                            wifiSafeZoneModels2 = response.body();

                            if (wifiSafeZoneModels2.size() > 0) {
                                noLL.setVisibility(View.GONE);
                                for (int i = 0; i < wifiSafeZoneModels2.size(); i++) {
                                    // A zone is added once for each entry in its devices array
                                    // that equals this device's id, and the check also skips every
                                    // zone when location is null.
                                    for (int j = 0; j < wifiSafeZoneModels2.get(i).getDevices().length; j++) {
                                        if (location != null && location.getDevice_id() == wifiSafeZoneModels2.get(i).getDevices()[j]) {
                                            wifiSafeZoneModels.add(wifiSafeZoneModels2.get(i));
                                        }
                                    }
                                }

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
                public void onFailure(@NotNull Call<List<WifiSafeZoneModel>> call, @NotNull Throwable t) {
                    baseActivity.stopProgressDialog();
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }

    }

    public void unassignWifizone(WifiSafeZoneModel geoZone) {

    }

    /**
     * Unlinks one zone from this device without deleting the zone. The success branch leaves the
     * progress dialog open because getAllZones closes it when its own reply arrives.
     */
    public void unassignGeozone(GeoZone geoZone) {
        baseActivity.startProgressDialog();
        try {
            List<Integer> patternKeys = new ArrayList<>();
            patternKeys.add(location.getDevice_id());

            Call<Void> call = baseActivity.retrofitClient.unassignFence(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), geoZone.id, patternKeys);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                    // The success message is shown at once, while the reload it started is still
                    // running.
                    if (response.code() == 201 || response.code() == 200) {
                        getAllZones();
                        showSnackBar(baseActivity.getString(R.string.Geozone_unlinked_successfully));

                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getString(R.string.server_error));
                    }
                }

                // A network failure only hides the progress dialog, with no message to the user.
                @Override
                public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                    baseActivity.stopProgressDialog();
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears items that other screens may have added, so the zone menu is not shown twice or
        // mixed with other entries.
        menu.clear();
        inflater.inflate(R.menu.zone_menu, menu);
        MenuItem item = menu.findItem(R.id.add);
        // The add item uses an action view, and that view takes its own click listener; this is
        // why the handler is set on getActionView().
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Go to Add Zone");
                gotoAddZone();
            }
        });
    }

    /**
     * Opens FenceFragment on the back stack with the same device and theme. It also passes the
     * loaded zones when they exist, copied into an ArrayList because putParcelableArrayList needs
     * that type.
     */
    private void gotoAddZone() {
        FenceFragment fragment = new FenceFragment();

        Bundle arg = new Bundle();
        arg.putParcelable("location", location);
        arg.putBoolean("darkTheme", darkTheme);
        if (geoZones != null) {
            ArrayList<GeoZone> results = new ArrayList<>(geoZones.size());
            results.addAll(geoZones);
            arg.putParcelableArrayList("geoZones", results);
        }

        fragment.setArguments(arg);
        gotoFragmentWithStack(fragment);
    }

    public void showEmailContacts(WifiSafeZoneModel geoZone) {

    }

    /**
     * Sets the zone key first, because getAssignContacts filters by it and the assign and delete
     * calls send it; then it opens the dialog and starts the contact loading chain.
     */
    public void showEmailContacts(GeoZone geoZone) {
        zone = "geozone_" + geoZone.id;

        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_contacts);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();

        contactRV = dialog.findViewById(R.id.contactRV);
        TextView zoneTV = dialog.findViewById(R.id.zoneTV);
        TextView add_contactTV = dialog.findViewById(R.id.add_contactTV);
        TextView cancelTV = dialog.findViewById(R.id.cancelTV);
        TextView saveTV = dialog.findViewById(R.id.saveTV);
        nodTV = dialog.findViewById(R.id.noTV);
        zoneTV.setText(geoZone.name);
        contactRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        // Starts the chain getAllContact → getAssignContacts → getCompareContacts →
        // setEmailCantactAdapter, which fills contactRV once the requests finish.
        getAllContact();
        add_contactTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before moving to AddContactFragment, so after coming back
                // the user must open it again to see the new contact.
                dialog.dismiss();
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Go to Add Contract");
                gotoFragmentWithStack(new AddContactFragment());
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is made here; assignment changes are sent one contact at a time
                // through hitAssignZoneToContact and hitDeleteZoneToContact.
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches up to 2000 contacts in one page. Only status 200 counts as success here, and 401
     * shows the not-authorised message.
     */
    private void getAllContact() {
        try {
            baseActivity.startProgressDialog();
            Call<JsonArray> call = baseActivity.retrofitClient.getAllContact(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 2000, 1);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == 200) {
                        // Cleared before parsing, so each dialog opening starts from freshly
                        // parsed contact objects, and no marks are carried over from an earlier
                        // zone.
                        emailContacts.clear();
                        if (response.body() != null && response.body().size() > 0) {
                            nodTV.setVisibility(View.GONE);
                            contactRV.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.body().size(); i++) {
                                EmailContacts emailContacts1 = new Gson().fromJson(response.body().get(i), EmailContacts.class);
                                emailContacts.add(emailContacts1);
                            }

                            // Runs only when at least one contact exists. With none, the empty
                            // text shows and no adapter is bound.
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
                public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                    baseActivity.stopProgressDialog();
                    // The retry action runs the whole fetch again, and on success that fetch goes
                    // on to the assignment step as before.
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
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
     * Loads this device's contact assignments (device id as text, page size 2000) and keeps those
     * that list the current zone key, then hands them on for marking.
     */
    private void getAssignContacts() {
        baseActivity.startProgressDialog();
        Call<JsonObject> call = baseActivity.retrofitClient.getContactAssignments(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), String.valueOf(location.getDevice_id()), 2000, 1);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {

                if (response.code() == 200) {
                    baseActivity.stopProgressDialog();
                    ArrayList<AssignContacts> assignContacts = new ArrayList<>();
                    AssignContacts emailContacts1;
                    // A 200 reply with a null body or an empty assignment array goes to the else
                    // branch, which still calls getCompareContacts with an empty list, so every
                    // contact is shown unmarked.
                    if (response.body() != null && response.body().getAsJsonArray("contactAssignments").size() > 0) {
                        for (int i = 0; i < response.body().getAsJsonArray("contactAssignments").size(); i++) {
                            emailContacts1 = new Gson().fromJson(response.body().getAsJsonArray("contactAssignments").get(i), AssignContacts.class);
                            for (int j = 0; j < emailContacts1.eventTypes.size(); j++) {
                                // The break adds each assignment at most once, even if its
                                // eventTypes lists the key twice. For example,
                                // ["zone_entry","geozone_42"] with zone "geozone_42" is kept.
                                if (emailContacts1.eventTypes.get(j).equals(zone)) {
                                    assignContacts.add(emailContacts1);
                                    break;
                                }
                            }
                        }
                    } else {
                        nodTV.setVisibility(View.GONE);
                    }

                    getCompareContacts(assignContacts);
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        getAssignContacts();
                    }
                });
            }
        });
    }

    /**
     * Compares every contact with every kept assignment, n × m checks, and sets isadded when
     * contactId equals the contact's id. Flags are only ever set here, never cleared.
     */
    private void getCompareContacts(ArrayList<AssignContacts> assignContacts) {
        for (int i = 0; i < emailContacts.size(); i++) {
            for (int j = 0; j < assignContacts.size(); j++) {
                if (assignContacts.get(j).contactId.intValue() == emailContacts.get(i).id) {
                    emailContacts.get(i).isadded = true;
                }
            }
        }

        setEmailCantactAdapter(emailContacts);
    }

    private void setEmailCantactAdapter(ArrayList<EmailContacts> emailContacts) {
        // The parameter hides the field of the same name, and the click listener reads the
        // parameter; both point to the same list, so a row position maps to that contact's
        // details.
        DialogEmailContactAdapter contactAdapter = new DialogEmailContactAdapter(emailContacts, this, new DeviceSettingsFragment.ContactClickListener() {
            @Override
            public void onClick(int pos) {
                baseActivity.showContactDetail(emailContacts.get(pos).name, emailContacts.get(pos).address, emailContacts.get(pos).type);
            }
        });

        contactRV.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Links one contact to this zone's alerts by sending the zone key plus "zone_exit" and
     * "zone_entry"; for zone 42 the list is ["geozone_42","zone_exit","zone_entry"].
     */
    public void hitAssignZoneToContact(final EmailContacts emailContacts) {

        List<String> event_array = new ArrayList<>();
        event_array.add(zone);
        event_array.add("zone_exit");
        event_array.add("zone_entry");


        Call<Void> call = baseActivity.retrofitClient.addContactForEvent(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), String.valueOf(location.getDevice_id()), emailContacts.id, event_array);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                // Success changes nothing on screen; the adapter's own state is what the user
                // sees.
                if (response.code() == 200 || response.code() == 201) {

                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    try {
                        // Reads the error body as JSON and shows its "message" field. If the body
                        // is not JSON or has no message, the exception is printed and the user
                        // sees nothing.
                        String response1 = CommonUtils.parseApiResponseError(response);

                        JSONObject jsonObject = new JSONObject(response1);
                        String errorMessage = jsonObject.getString("message");
                        showSnackBar(errorMessage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                t.printStackTrace();
                // Retry resends for the same contact but reads the zone field again, so it uses
                // whatever zone is current at that moment.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        hitAssignZoneToContact(emailContacts);
                    }
                });
            }
        });
    }

    /**
     * Mirrors hitAssignZoneToContact with the same three event keys, but calls the delete endpoint
     * to remove this contact from the zone's alerts.
     */
    public void hitDeleteZoneToContact(final EmailContacts emailContacts) {
        List<String> event_array = new ArrayList<>();
        event_array.add(zone);
        event_array.add("zone_exit");
        event_array.add("zone_entry");


        Call<Void> call = baseActivity.retrofitClient.deleteContactForEvent(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), String.valueOf(location.getDevice_id()), emailContacts.id, event_array);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                if (response.code() == 200 || response.code() == 201) {

                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    try {
                        String response1 = CommonUtils.parseApiResponseError(response);

                        JSONObject jsonObject = new JSONObject(response1);
                        String errorMessage = jsonObject.getString("message");
                        showSnackBar(errorMessage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                t.printStackTrace();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        hitDeleteZoneToContact(emailContacts);
                    }
                });
            }
        });
    }

    public void deleteWifiZone(WifiSafeZoneModel geoZone) {

    }

    @Override
    protected void initDataBinding() {

    }
}
