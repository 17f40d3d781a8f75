package com.obvoza.android.utils;

import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.APIv3GetLocationRequest;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.presenter.GetSingleGPSListener;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The constructor fills static weak references that the static fetch uses. The most recently
 * constructed instance wins, and one must be built before the worker runs.
 */
public class GetSingleGPSWorkerFetcher {
    private static WeakReference<GetSingleGPSListener> singleGPSListener;
    private static WeakReference<Dashboard2> mDashboard;

    private static WeakReference<BaseActivity> baseActivity;


    public GetSingleGPSWorkerFetcher(BaseActivity baseActivity, Dashboard2 mDashboard, GetSingleGPSListener singleGPSListener) {
        this.baseActivity = new WeakReference<BaseActivity>(baseActivity);
        this.mDashboard = new WeakReference<Dashboard2>(mDashboard);
        this.singleGPSListener = new WeakReference<GetSingleGPSListener>(singleGPSListener);
    }

    static void getSingleGPSLocation(String accessToken, String accountID) {
        APIv3GetLocationRequest request = new APIv3GetLocationRequest();
        // With no dashboard or activity left, the listener is told of failure and no request is sent.
        if (mDashboard == null || mDashboard.get() == null || baseActivity == null || baseActivity.get() == null) {
            if (singleGPSListener != null && singleGPSListener.get() != null) {
                singleGPSListener.get().getSingleGPSForAllDevicesFailed();
            }
            return;
        }
        for (Device2 device : mDashboard.get().getDevices()) {
            request.setDevice(device.getDevice_id());
        }
        Call<Void> locationCall = baseActivity.get().retrofitClient.hitGetLocation(accessToken, accountID, request);

        locationCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int statusCode = response.code();
                GetSingleGPSListener listener = singleGPSListener.get();
                if (listener == null) {
                    return;
                }
                // Only 200 (success) and 401 (failure) reach the listener; other status codes
                // notify nobody.
                if (statusCode == 200) {
                    listener.getSingleGPSForAllDevicesSuccess();
                } else if (statusCode == 401) {
                    listener.getSingleGPSForAllDevicesFailed();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                GetSingleGPSListener listener = singleGPSListener.get();
                if (listener != null) {
                    listener.getSingleGPSForAllDevicesFailed();
                }
            }

        });
    }
}
