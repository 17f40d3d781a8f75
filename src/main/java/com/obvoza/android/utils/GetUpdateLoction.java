package com.obvoza.android.utils;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetRefreshTokenInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The constructor sets static references and flags shared by every static call here, so the last
 * instance built decides the activity and listener used.
 */
public class GetUpdateLoction {

    private static WeakReference<BaseActivity> baseActivity;
    private static WeakReference<GetMdashboard> getMdashboard;
    private static boolean runLeicaStatusAPI;
    private static boolean runSomitomoStatusAPI;
    private static List<Device2> locations2 = new ArrayList<>();

    public GetUpdateLoction(BaseActivity baseActivity, GetMdashboard getMdashboard, boolean runLeicaStatusAPI, boolean runSomitomoStatusAPI) {
        this.baseActivity = new WeakReference<BaseActivity>(baseActivity);
        this.getMdashboard = new WeakReference<GetMdashboard>(getMdashboard);
        this.runLeicaStatusAPI = runLeicaStatusAPI;
        this.runSomitomoStatusAPI = runSomitomoStatusAPI;
    }

    /**
     * Fetches the account's devices and hands the list to the dashboard listener on a 200 response
     * with a body.
     */
    static void getActiveDevicesLocation(String accessToken, final String accountId) {
        try {
            Call<DeviceDetails> getActiveDeviceCall = baseActivity.get().retrofitClient.getDeviceSubscriptionDEV(accessToken, accountId);
            getActiveDeviceCall.enqueue(new Callback<DeviceDetails>() {
                @Override
                public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        if (response.body() != null) {
                            locations2 = new ArrayList<>();
                            // The cached list is replaced by the response list.
                            locations2 = response.body().getDevices();
                            if (getMdashboard != null && getMdashboard.get() != null) {
                                getMdashboard.get().getDevicesList(locations2);
                            }
                        }
                    } else if (statusCode == 401) {
                        // On 401 the token is refreshed. On success the device request is repeated
                        // with the stored access token.
                        baseActivity.get().getRefreshToken(new GetRefreshTokenInterface() {
                            @Override
                            public void onSuccess() {
                                if (baseActivity != null && baseActivity.get() != null) {
                                    getActiveDevicesLocation(baseActivity.get().store.getString("access_token"), accountId);
                                }
                            }

                            @Override
                            public void onFailed() {
                                baseActivity.get().showSnackBar(baseActivity.get().getResources().getString(R.string.user_is_not_authorised));
                            }
                        });
                    }
                }

                // A network failure is ignored, and the listener is not called.
                @Override
                public void onFailure(Call<DeviceDetails> call, Throwable t) {

                }
            });
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests lock status for the stored current device. A non-200 response gives the listener an
     * empty model, and a network failure calls nothing.
     */
    private static void getLeicaStatus() {
        Call<SomitomoStatusModel> somitomoStatusModelCall = baseActivity.get().retrofitClient.getLockStatusForLeica(
                baseActivity.get().store.getString("access_token"),
                baseActivity.get().store.getString("accountId"),
                baseActivity.get().store.getString("currentDeviceId"));
        somitomoStatusModelCall.enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel body = response.body();
                    // Only a Leica 200 response passes true; every Somitomo response passes false.
                    getMdashboard.get().getStatusResponse(body, true);
                } else {
                    SomitomoStatusModel body = new SomitomoStatusModel();
                    getMdashboard.get().getStatusResponse(body, false);
                }
            }
            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {
            }
        });
    }

    private static void getSomitomoStatus() {
        Call<SomitomoStatusModel> somitomoStatusModelCall = baseActivity.get().retrofitClient.getLockStatusForSomitomo(
                baseActivity.get().store.getString("access_token"),
                baseActivity.get().store.getString("accountId"),
                baseActivity.get().store.getString("currentDeviceId"));
        somitomoStatusModelCall.enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel somitomoStatusModel = response.body();
                    getMdashboard.get().getStatusResponse(somitomoStatusModel, false);
                } else {
                    SomitomoStatusModel body = new SomitomoStatusModel();
                    getMdashboard.get().getStatusResponse(body, false);
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {
            }
        });
    }

}
