/*
 * Retrofit calls for driving routes, both returning PointToPointResponse; the two booleans become
 * the overview and steps query values. The leading slash makes each path resolve from the host
 * root, dropping any path on the base URL.
 */
package com.obvoza.android.networking;

import com.obvoza.android.model.osrm.PointToPointResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIOSRM {
    @GET("/route/v1/driving/{coordinates}")
    Call<PointToPointResponse> getSteps(@Path("coordinates") String coordinates, @Query("overview") boolean overview, @Query("steps") boolean steps);

    @GET("/route/v1/driving/polyline({polyline})")
    Call<PointToPointResponse> getStepsByPolyline(@Path("polyline") String polyline, @Query("overview") boolean overview, @Query("steps") boolean steps);
}
