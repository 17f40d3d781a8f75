/*
 * Lists the phones covered by phone security, which here is at most the current handset, and lets
 * the user add it through a dialog. A stored has_phone_security_subscription flag decides whether
 * the list holds the handset and whether the dialog shows its current-device section. Adding sets
 * that flag and rebuilds the list, so the new row appears at once.
 */
package com.obvoza.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.PhoneListAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.PhoneModel;

import java.util.ArrayList;

public class PhoneListFragment extends BaseFragment {

    private RecyclerView recyclerView_devices;
    /**
     * Rebuilt on every setUpLinearRecyclerview call and handed to a fresh adapter; it holds zero
     * or one PhoneModel.
     */
    private ArrayList<PhoneModel> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Phone List", false);
        ((MainActivity) baseActivity).hideToolbarLogo(true);
        return inflater.inflate(R.layout.fragment_phone_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.imageView_addPhone).setOnClickListener(this);
        recyclerView_devices = view.findViewById(R.id.recyclerView_devices);
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        setUpLinearRecyclerview();
    }

    private void setUpLinearRecyclerview() {
        // Clearing first stops repeat calls, such as those after the dialog closes, from adding
        // the handset twice.
        list.clear();

        // The handset's model and manufacturer are added only when the flag is true; a missing
        // flag counts as false.
        if (((BaseActivity) baseActivity).store.getBoolean("has_phone_security_subscription", false)){
            list.add(new PhoneModel(Build.MODEL, Build.MANUFACTURER));
        }

        recyclerView_devices.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView_devices.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is created on each call, built over this same cleared-and-refilled list.
        PhoneListAdapter mAdapter = new PhoneListAdapter(baseActivity, this, list);
        recyclerView_devices.setAdapter(mAdapter);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.imageView_addPhone)
            showAlertDialog();
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    /**
     * Builds the add-phone dialog from its own layout, showing this handset's model and brand.
     * When the handset is already subscribed, the current-device section is hidden.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        LayoutInflater layoutInflater = baseActivity.getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.alert_dialog_add_phone, null);
        builder.setView(view);
        ConstraintLayout constraintLayout_currentDevice = view.findViewById(R.id.constraintLayout_currentDevice);
        TextView textView_phoneModel = view.findViewById(R.id.textView_phoneModel);
        TextView textView_phoneBrand = view.findViewById(R.id.textView_phoneBrand);
        Button button_addPhone = view.findViewById(R.id.button_addPhone);
        Button button_close = view.findViewById(R.id.button_close);

        if (((BaseActivity) baseActivity).store.getBoolean("has_phone_security_subscription", false)){
            constraintLayout_currentDevice.setVisibility(View.GONE);
        }

        textView_phoneModel.setText(Build.MODEL);
        textView_phoneBrand.setText(Build.MANUFACTURER);
        // Listeners are attached after show(); each one captures alertDialog so its button can
        // dismiss it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        button_addPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ((BaseActivity) baseActivity).store.setBoolean("has_phone_security_subscription", true);
                setUpLinearRecyclerview();
            }
        });

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Close also rebuilds the list, which leaves it unchanged unless the flag changed
                // elsewhere.
                setUpLinearRecyclerview();
            }
        });

    }
}
