/*
 * Keeps the Application and BaseActivity given to its constructor. For each of devices, locations
 * and device subscriptions it sets up an empty backing list paired with a MutableLiveData that
 * observers can watch.
 */
package com.obvoza.android.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.utils.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentRepository
{
    private PrefStore store;
    private Application application;
    private BaseActivity baseActivity;
    private APIInterface retrofitClient;

    // DEVICE lIST DATA
    private ArrayList<Device> devices = new ArrayList<>();
    /**
     * A MutableLiveData made with no argument holds no value until one is set or posted. The
     * ArrayList above is a separate object.
     */
    private MutableLiveData<List<Device>> deviceMutableLiveData = new MutableLiveData<>();

    // LOCATION DATA
    private ArrayList<Locations> locations = new ArrayList<>();
    /**
     * Like the device pair, this holder starts with no value and is separate from the locations
     * list.
     */
    private MutableLiveData<List<Locations>> locationMutableLiveData = new MutableLiveData<>();

    // DEVICE SUBSCRIPTION DATA
    private ArrayList<DeviceSubscription> deviceSubscriptions = new ArrayList<>();
    private MutableLiveData<List<DeviceSubscription>> deviceSubscriptionMutableLiveData = new MutableLiveData<>();


    public HomeFragmentRepository(Application application, BaseActivity baseActivity)
    {
        this.application = application;
        this.baseActivity = baseActivity;
    }







}
