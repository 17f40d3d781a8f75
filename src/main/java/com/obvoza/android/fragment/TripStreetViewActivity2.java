/*
 * Replays a recorded trip in Street View. The panorama opens at the first history marker held by
 * the activity. Pressing play starts a CountDownTimer that moves the panorama to the next marker
 * every two seconds and advances the seek bar. A no-imagery label is shown whenever the panorama
 * location has no links. Lifecycle calls are forwarded to the panorama view, and the click handler
 * and timer share playState, markerIndex and currentForLoopIndex.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.obvoza.android.R;
import com.obvoza.android.adapters.TripStreetAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.HistoryMarker;

import java.util.ArrayList;

public class TripStreetViewActivity2 extends BaseFragment implements View.OnClickListener {
    /**
     * Position handed to the panorama; it stays 0.0,0.0 when there is no history.
     */
    private double lng;
    private double lat;
    private StreetViewPanoramaView streetViewPanoramaView;
    private ImageView backIV;
    private LinearLayout plusLL;
    private LinearLayout minusLL;
    /**
     * The zoom buttons step this by 3, for example 18 to 21 to 24.
     */
    private int zoomInt = 18;
    private TextView noTV;
    private View stopV;
    private CountDownTimer countDownTimer;
    /**
     * Tick period in milliseconds; startTimmer also budgets 2000 ms per marker for the total
     * duration.
     */
    private long countDownInterval = 2000;
    /**
     * Marker index where play starts. It begins at 1 because the panorama already shows marker 0,
     * and onFinish sets it to 0 so the next replay covers every marker.
     */
    private int currentForLoopIndex = 1;
    private int currentForLoopLastIndex;
    private int markerIndex;
    private TripStreetAdapter tripStreetAdapter;
    private ArrayList<HistoryMarker> historyMarkers = new ArrayList<>();
    /**
     * 0 means stopped and 1 means playing; stopV's icon follows it.
     */
    private int playState = 0;
    private SeekBar seekBar;
    private int traffic_int = 0;
    private boolean stopLoop = false;
    private Handler animateHandler;
    Runnable runnable;

    public TripStreetViewActivity2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_trip_street_view2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //firebase
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        streetViewPanoramaView = view.findViewById(R.id.streetviewpanorama);
        // StreetViewPanoramaView needs its host's lifecycle calls forwarded, starting with
        // onCreate and the saved state.
        streetViewPanoramaView.onCreate(savedInstanceState);

        // Position and marker list are taken only when history exists and is non-empty.
        if (baseActivity.historyInfo != null) {
            if (baseActivity.historyInfo.getHistoryMarkers().size() > 0) {
                lat = baseActivity.historyInfo.getHistoryMarkers().get(0).getLat();
                lng = baseActivity.historyInfo.getHistoryMarkers().get(0).getLng();
                historyMarkers = baseActivity.historyInfo.getHistoryMarkers();
            }
        }

        backIV = view.findViewById(R.id.backIV);
        plusLL = view.findViewById(R.id.plusLL);
        plusLL.setOnClickListener(this);
        minusLL = view.findViewById(R.id.minusLL);
        minusLL.setOnClickListener(this);
        noTV = view.findViewById(R.id.noTV);
        stopV = view.findViewById(R.id.stopV);
        seekBar = view.findViewById(R.id.seekBar);
        stopV.setOnClickListener(this);
        backIV.setOnClickListener(this);


        streetViewPanoramaView.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        panorama.setPosition(new LatLng(lat, lng));
                        panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                            @Override
                            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                                // A null location or one without links means no imagery here, so
                                // the label is shown.
                                if (streetViewPanoramaLocation != null && streetViewPanoramaLocation.links != null) {
                                    noTV.setVisibility(View.GONE);
                                } else {
                                    noTV.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        // The camera is rebuilt from its own current zoom, tilt and bearing and
                        // animated over 1000 ms.
                        panorama.animateTo(new StreetViewPanoramaCamera.Builder()
                                .zoom(panorama.getPanoramaCamera().zoom)
                                .tilt(panorama.getPanoramaCamera().tilt)
                                .bearing(panorama.getPanoramaCamera().bearing)
                                .build(), 1000);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching views after destruction; nulling lets
        // onFinish-style checks see that no timer exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        streetViewPanoramaView.onDestroy();
    }

    /**
     * onResume, onPause, onLowMemory and onSaveInstanceState are each forwarded to the panorama
     * view, as its lifecycle contract requires.
     */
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
    public void onClick(View v) {
        if (v == backIV) {
            baseActivity.onBackPressed();
        } else if (v == stopV) {
            if (playState == 0) {
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(), "Click", "Play");
                // Play does nothing without history; playState stays 0.
                if (baseActivity.historyInfo == null) {
                    return;
                }
                playState = 1;
                stopV.setBackgroundResource(R.drawable.ic_pause_circle);
                // Each play restarts at currentForLoopIndex, not where a stop left markerIndex, so
                // stopping and playing again replays from marker 1, or from 0 after a finished
                // replay.
                markerIndex = currentForLoopIndex;
                startTimmer();
            } else {
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(), "Click", "Stop");
                stopV.setBackgroundResource(R.drawable.ic_play_circle);
                // countDownTimer is non-null here, because playState only becomes 1 right before
                // startTimmer creates it, and onFinish resets playState.
                countDownTimer.cancel();
                playState = 0;
            }
        } else if (v == plusLL) {
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(), "Click", "Zoom in");
            zoomInt = zoomInt + 3;
        } else if (v == minusLL) {
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(), "Click", "Zoom out");
            zoomInt = zoomInt - 3;
        }
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    private void startTimmer() {
        // Seek bar range is the marker count, so progress equals markers passed.
        seekBar.setMax(baseActivity.historyInfo.getHistoryMarkers().size());
        // Total duration is 2000 ms per marker with a 2000 ms tick; five markers give 10000 ms.
        countDownTimer = new CountDownTimer(baseActivity.historyInfo.getHistoryMarkers().size() * 2000, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (baseActivity.historyInfo != null) {
                    // The index bound keeps any tick beyond the last marker from reading past the
                    // list.
                    if (baseActivity.historyInfo.getHistoryMarkers().size() > 0 && markerIndex < baseActivity.historyInfo.getHistoryMarkers().size()) {
                        lat = historyMarkers.get(markerIndex).getLat();
                        lng = historyMarkers.get(markerIndex).getLng();

                        streetViewPanoramaView.getStreetViewPanoramaAsync(
                                new OnStreetViewPanoramaReadyCallback() {
                                    @Override
                                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                                        // The ready callback reads lat and lng when it runs, so it
                                        // uses whatever the latest tick wrote.
                                        panorama.setPosition(new LatLng(lat, lng));
                                        seekBar.setProgress(markerIndex);
                                        // Each tick installs a new change listener in place of the
                                        // previous one. The label's visibility is changed only
                                        // when it differs from the wanted state.
                                        panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                                            @Override
                                            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                                                if (streetViewPanoramaLocation != null && streetViewPanoramaLocation.links != null) {
                                                    if (noTV.getVisibility() == View.VISIBLE) {
                                                        noTV.setVisibility(View.GONE);
                                                    }

                                                } else {
                                                    if (noTV.getVisibility() == View.GONE) {
                                                        noTV.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });

                        // Advances after requesting the move, so after showing marker 1 the
                        // progress becomes 2.
                        markerIndex++;
                        seekBar.setProgress(markerIndex);

                    }
                }
            }

            @Override
            public void onFinish() {
                // Resets playback so the icon shows play and the next play starts at marker 0 with
                // a full seek bar.
                markerIndex = 0;
                playState = 0;
                seekBar.setProgress(baseActivity.historyInfo.getHistoryMarkers().size());
                currentForLoopIndex = 0;
                stopV.setBackgroundResource(R.drawable.ic_play_circle);
                // Nulled so onDestroy skips cancelling a finished timer.
                countDownTimer = null;
                showSnackBar("Trip replay finished!");
            }
        };
        countDownTimer.start();
    }
}
