/*
 * Fetches a device's boot log from the network and publishes it through one LiveData that lives as
 * long as the repository. Each getMutableLiveData call reads the token, account and device ids
 * from PrefStore, builds the API interface, queues an asynchronous request and returns the same
 * LiveData at once; the list arrives later when the response callback sets it.
 */
package com.obvoza.android.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.utils.PrefStore;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BootLogRepository {
    private MutableLiveData<List<BootLogModel>> mutableLiveData = new MutableLiveData<>();

    private List<BootLogModel> bootLogModels;

    private Application application;
    public PrefStore store;
    public APIInterface retrofitClient;

    public BootLogRepository(Application application) {
      this.application = application;
    }

    public MutableLiveData<List<BootLogModel>> getMutableLiveData() {
        // Store and client are rebuilt on every call, so the latest saved token and device id are
        // used each time.
        store = new PrefStore(application);
        retrofitClient = RetrofitClient.with(application).getClient().create(APIInterface.class);
        // Times are in seconds: if now is 3000000, start is 3000000 - 2419200 = 580800, a window
        // of 28 days.
        long startTime =  (System.currentTimeMillis() / 1000) - 2419200;
        long endTime = (System.currentTimeMillis() / 1000);
        Call<List<BootLogModel>> call = retrofitClient.getDeviceBootLog(store.getString("access_token"),store.getString("accountId"), store.getString("currentDeviceId"),String.valueOf(startTime),String.valueOf(endTime),"100","1");
        call.enqueue(new Callback<List<BootLogModel>>() {
            @Override
            public void onResponse(Call<List<BootLogModel>> call, Response<List<BootLogModel>> response) {
                // Only a 200 reply publishes; any other code leaves the LiveData holding its
                // earlier value, or none on the first call.
                if (response.code()==200){
                    bootLogModels = response.body();
                    mutableLiveData.setValue(bootLogModels);
                }
            }

            @Override
            public void onFailure(Call<List<BootLogModel>> call, Throwable t) {

            }
        });


        return mutableLiveData;
    }

}
