/*
 * Lists the device types that can be added in a vertical RecyclerView and opens the add-tracker
 * flow for the tapped type. Works inside either MainActivity or AccountScreen, setting up and
 * hiding that activity's toolbar and choosing the matching back-stack navigation. Two seconds
 * after the view is created, it clears the new-user flag in the store and, in MainActivity, calls
 * locationRequest. A store button opens a web page through a VIEW intent.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.DeviceTypeListAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentDeviceTypesBinding;
import com.obvoza.android.model.DeviceType;
import com.obvoza.android.utils.CommonClass;
import com.obvoza.android.utils.SpacesItemDecoration;

import java.util.ArrayList;

public class DeviceTypesFragment extends BaseFragment {
    private View view;
    private FragmentDeviceTypesBinding viewDataBinding;
    private ArrayList<DeviceType> deviceTypes;
    private DeviceTypeListAdapter typeListAdapter;

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_types, null, false);
        viewDataBinding.executePendingBindings();
        view = viewDataBinding.getRoot();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any host that is not MainActivity is cast to AccountScreen, so the fragment must sit in
        // one of those two activities.
        if (baseActivity instanceof MainActivity) {
            ((MainActivity) baseActivity).setupScreenToolBar("Add device", true);
            ((MainActivity) baseActivity).hideToolbar();
        } else {
            ((AccountScreen) baseActivity).setupToolBar2("Add device");
            ((AccountScreen) baseActivity).hideToolbar();
        }
        baseActivity.stopProgressDialog();


        initViews(view);

        viewDataBinding.btnStore.setOnClickListener(v-> {
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/products/gps-tracker"));
            startActivity(viewIntent);
        });



        // Posted on the main looper, so the flag update and locationRequest run on the UI thread
        // 2000 ms after the view is created.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {


                baseActivity.store.setBoolean(CommonClass.PREF_IS_NEW_USER, false);

                if (baseActivity instanceof MainActivity) {
                    ((MainActivity) baseActivity).locationRequest();
                }


            }
        }, 2000);

    }

    private void initViews(View view) {

        viewDataBinding.ivClose.setOnClickListener(v -> baseActivity.onBackPressed());
        setupListAdapter();


    }

    private void setupListAdapter() {
        deviceTypes = new ArrayList<>();
        // Two entries, each with a title, a description and four drawables; its icon is later put
        // into the "DEVICE_TYPE" argument.
        deviceTypes.add(new DeviceType(baseActivity.getString(R.string.tracki), baseActivity.getString(R.string.tracki_desc), R.drawable.ic_universal, R.drawable.ic_universal, R.drawable.ic_universal_qr_code, R.drawable.ic_universal_id_imei));
        deviceTypes.add(new DeviceType(baseActivity.getString(R.string.tracki_plus), baseActivity.getString(R.string.tracki_plus_pet), R.drawable.ic_curve, R.drawable.ic_curve, R.drawable.ic_curve_qr_code, R.drawable.ic_curve_id_imei));

        viewDataBinding.recyclerViewPlans.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        viewDataBinding.recyclerViewPlans.setItemAnimator(new DefaultItemAnimator());
        // SpacesItemDecoration(20) adds spacing between the rows.
        viewDataBinding.recyclerViewPlans.addItemDecoration(new SpacesItemDecoration(20));

        typeListAdapter = new DeviceTypeListAdapter(baseActivity, deviceTypes, position -> {

            // Setting the activation step to 1 and clearing the three stored inputs starts the
            // add-tracker flow over for the chosen type.
            baseActivity.store.setInt("ACTIVATION_STEP", 1);
            baseActivity.store.saveString("etInputTrackerID", "");
            baseActivity.store.saveString("etInputIMEI", "");
            baseActivity.store.saveString("etInputName", "");

            NewAddTrackerFlowFragment newAddTrackerFlowFragment = (new NewAddTrackerFlowFragment(null));
            Bundle bundle = new Bundle();
            // The bundle carries both the type's icon id and the whole parcelable DeviceType at
            // the tapped position.
            bundle.putInt("DEVICE_TYPE", deviceTypes.get(position).icon);
            bundle.putParcelable("device_type_data", deviceTypes.get(position));
            newAddTrackerFlowFragment.setArguments(bundle);

            // The same host check as in onViewCreated picks the back-stack call for that activity.
            if (baseActivity instanceof MainActivity) {
                gotoFragmentWithStack(newAddTrackerFlowFragment);
            } else {
                gotoFragmentAccountWithStack(newAddTrackerFlowFragment);
            }
        });
        viewDataBinding.recyclerViewPlans.setAdapter(typeListAdapter);
        typeListAdapter.notifyDataSetChanged();
    }


}
