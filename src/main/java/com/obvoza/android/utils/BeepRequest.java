package com.obvoza.android.utils;

import com.obvoza.android.Interface.BeepRequestActionListener;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.APIv3BeepRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One beep command for one device, sent with the fragment's activity's API client, token and
 * account.
 */
public class BeepRequest {

    private final int deviceId;

    /**
     * The long-beep duration and beep count of the device's settings are taken but not sent: the
     * request body (APIv3BeepRequest) has no fields for them, only its own beep period and type.
     */
    public BeepRequest(int deviceId, int longDuration, int count) {
        this.deviceId = deviceId;
    }

    public void sendBeepRequest(BaseFragment fragment, BeepRequestActionListener listener) {
        APIv3BeepRequest body = new APIv3BeepRequest();
        body.setDevice(deviceId);
        fragment.baseActivity.retrofitClient.hitAddBeep(fragment.baseActivity.store.getString("access_token"),
                fragment.baseActivity.store.getString("accountId"), body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess();
                } else {
                    listener.onFail(response.message());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFail(fragment.baseActivity.getString(R.string.server_error));
            }
        });
    }
}
