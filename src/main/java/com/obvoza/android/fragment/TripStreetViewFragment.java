/*
 * Shows a Street View panorama for the points of a trip held in the hosting activity's history,
 * with a list of those points that a tap on the panorama hides or shows. onViewCreated takes the
 * first history marker as the start position, wires the views, asks the panorama view for its
 * panorama asynchronously and then builds the list. Picking a list entry calls back onDateClick,
 * which moves the panorama to that point. The lat and lng fields hold the position the panorama
 * was last sent to, and noTV appears whenever the panorama reports no location or no links. Each
 * lifecycle callback is forwarded to the panorama view, as the Maps library expects.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;
import com.obvoza.android.R;
import com.obvoza.android.adapters.TripStreetAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.presenter.TripStreetViewInterface;

import java.util.ArrayList;

public class TripStreetViewFragment extends BaseFragment implements View.OnClickListener, TripStreetViewInterface {

    private StreetViewPanoramaView streetViewPanoramaView;
    /**
     * Position the panorama is sent to; it stays 0.0, 0.0 when the activity holds no history
     * markers, and onDateClick overwrites it.
     */
    private double lat, lng;
    /**
     * Starts as an empty list so the adapter never gets null; onViewCreated may replace it with
     * the activity's own marker list, and then both hold the same list object.
     */
    private ArrayList<HistoryMarker> historyMarkers = new ArrayList<>();
    private ImageView backIV;
    private RecyclerView recyclerView;
    private TripStreetAdapter tripStreetAdapter;
    private View nextV, previousV;
    private TextView noTV;
    private RelativeLayout rl;

    public TripStreetViewFragment() {
        // Required empty public constructor
    }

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
        return inflater.inflate(R.layout.fragment_trip_street_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl = view.findViewById(R.id.rl);
        // The background follows the APP_THEME int in the store, 0 when unset; 1 and 4 both give
        // teleAlpha, and any value outside 1 to 5, including 0, falls to greenAlpha.
        switch (baseActivity.store.getInt("APP_THEME", 0)) {
            case 1:
                rl.setBackgroundResource(R.color.teleAlpha);
                break;
            case 2:
                rl.setBackgroundResource(R.color.blueAlpha);
                break;
            case 3:
                rl.setBackgroundResource(R.color.leicaAlpha);
                break;
            case 4:
                rl.setBackgroundResource(R.color.teleAlpha);
                break;
            case 5:
                rl.setBackgroundResource(R.color.jungleGreenAlpha);
                break;
            default:
                rl.setBackgroundResource(R.color.greenAlpha);
        }
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        streetViewPanoramaView = view.findViewById(R.id.streetviewpanorama);
        // The panorama view must receive onCreate with the saved state before
        // getStreetViewPanoramaAsync is called below.
        streetViewPanoramaView.onCreate(savedInstanceState);

        // Only a non-empty marker list sets the start point, taken from index 0; otherwise the
        // defaults stay and the list below shows no entries.
        if (baseActivity.historyInfo != null && baseActivity.historyInfo.getHistoryMarkers().size() > 0) {
            lat = baseActivity.historyInfo.getHistoryMarkers().get(0).getLat();
            lng = baseActivity.historyInfo.getHistoryMarkers().get(0).getLng();
            historyMarkers = baseActivity.historyInfo.getHistoryMarkers();
        }

        backIV = view.findViewById(R.id.backIV);
        recyclerView = view.findViewById(R.id.recyclerView);
        nextV = view.findViewById(R.id.nextV);
        previousV = view.findViewById(R.id.previousV);
        noTV = view.findViewById(R.id.noTV);

        backIV.setOnClickListener(this);
        nextV.setOnClickListener(this);
        previousV.setOnClickListener(this);

        // setPosition reads the lat and lng fields when the panorama becomes ready, not when this
        // callback is registered.
        streetViewPanoramaView.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
            @Override
            public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
                streetViewPanorama.setPosition(new LatLng(lat, lng));
                streetViewPanorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                    @Override
                    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                        // A null location or null links means no imagery at the position, so noTV
                        // is shown; it is hidden again as soon as a location with links arrives.
                        if (streetViewPanoramaLocation == null || streetViewPanoramaLocation.links == null) {
                            noTV.setVisibility(View.VISIBLE);
                        } else {
                            noTV.setVisibility(View.GONE);
                        }
                    }
                });
                streetViewPanorama.setOnStreetViewPanoramaClickListener(new StreetViewPanorama.OnStreetViewPanoramaClickListener() {
                    @Override
                    public void onStreetViewPanoramaClick(StreetViewPanoramaOrientation streetViewPanoramaOrientation) {
                        // Each tap on the panorama flips the list between VISIBLE and GONE,
                        // whatever it was before.
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        // Runs after historyMarkers is set above, so the adapter is built on the activity's list
        // when one exists.
        setUpRecyclerView();
    }

    /**
     * The forwards from here to onSaveInstanceState each pass the event to the panorama view after
     * the fragment's own handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        streetViewPanoramaView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        streetViewPanoramaView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        streetViewPanoramaView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        streetViewPanoramaView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        streetViewPanoramaView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; clicks on nextV and previousV reach this method but match
        // no branch.
        if (view == backIV) {
            baseActivity.onBackPressed();
        }
    }

    /**
     * A vertical, non-reversed list; the adapter gets this fragment as its TripStreetViewInterface
     * and reports a chosen point through onDateClick.
     */
    private void setUpRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        tripStreetAdapter = new TripStreetAdapter(baseActivity, historyMarkers, this);
        recyclerView.setAdapter(tripStreetAdapter);
    }

    /**
     * Stores the chosen point and asks for the panorama again; the ready callback moves it there
     * and sets a new change listener that takes the place of the one from onViewCreated, while the
     * click listener set there is left as it was.
     */
    @Override
    public void onDateClick(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        streetViewPanoramaView.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
            @Override
            public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
                streetViewPanorama.setPosition(new LatLng(lat, lng));
                streetViewPanorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                    @Override
                    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                        if (streetViewPanoramaLocation == null || streetViewPanoramaLocation.links == null) {
                            noTV.setVisibility(View.VISIBLE);
                        } else {
                            noTV.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
