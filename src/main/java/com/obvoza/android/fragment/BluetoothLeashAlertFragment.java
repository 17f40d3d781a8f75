/*
 * Shows two mutually exclusive option labels and a list of contacts fetched from the server.
 * onViewCreated binds the views, wires both labels to onClick, enqueues the asynchronous fetch and
 * then installs the list adapter. The Retrofit callback later fills emailContacts and switches
 * between the list and a no-data label. It also reports 401 responses and network failures to the
 * user. onClick only moves the highlight colour from one label to the other.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.DialogEmailContactAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.EmailContacts;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BluetoothLeashAlertFragment extends BaseFragment {

    private TextView inRangeTV,outRangeTV;
    private TextView noTV;
    private RecyclerView contactRV;
    /**
     * Backing list for the contact rows. Only a 200 response in getAllContact fills it, and the
     * row click handler reads from it by position.
     */
    private ArrayList<EmailContacts> emailContacts=new ArrayList<>();
    private DialogEmailContactAdapter dialogEmailContactAdapter;
    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        return inflater.inflate(R.layout.fragment_bluetooth_leash_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());
        noTV=(TextView)view.findViewById(R.id.noTV);
        contactRV=(RecyclerView)view.findViewById(R.id.contactRV);
        inRangeTV=(TextView)view.findViewById(R.id.inRangeTV);
        inRangeTV.setOnClickListener(this);
        outRangeTV=(TextView)view.findViewById(R.id.outRangeTV);
        outRangeTV.setOnClickListener(this);
        contactRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        // The fetch is enqueued before the adapter exists. Retrofit on Android delivers the
        // callback on the main thread after onViewCreated returns, so dialogEmailContactAdapter is
        // assigned by the time onResponse calls notifyDataSetChanged.
        getAllContact();
        // A row click looks up the contact at the clicked position in emailContacts and passes its
        // name, address and type to the activity's detail view.
        DeviceSettingsFragment.ContactClickListener contactClickListener = position -> baseActivity.showContactDetail(emailContacts.get(position).name,emailContacts.get(position).address,emailContacts.get(position).type);
        dialogEmailContactAdapter=new DialogEmailContactAdapter(emailContacts,BluetoothLeashAlertFragment.this,contactClickListener);
        contactRV.setAdapter(dialogEmailContactAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Selecting one label clears the other's background, so at most one of the two is
        // highlighted. Clicks on any other view reach only the base handler.
        if (v == inRangeTV){
            outRangeTV.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparent));
            inRangeTV.setBackgroundColor(baseActivity.getResources().getColor(R.color.greenDark));
        }else if (v == outRangeTV){
            inRangeTV.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparent));
            outRangeTV.setBackgroundColor(baseActivity.getResources().getColor(R.color.greenDark));
        }
    }


    /**
     * Requests the contacts with the stored access token and account id plus the fixed arguments
     * 2000 and 1. The progress dialog stays up until a response or a failure arrives.
     */
    private void getAllContact() {
        try {
            baseActivity.startProgressDialog();
            Call<JsonArray> call = baseActivity.retrofitClient.getAllContact(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 2000, 1);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code()==200) {
                        // The list is cleared before parsing, so a later successful fetch replaces
                        // the contacts instead of appending duplicates.
                        emailContacts.clear();
                        if(response.body()!=null && response.body().size()>0){
                            noTV.setVisibility(View.GONE);
                            contactRV.setVisibility(View.VISIBLE);
                            for (int i=0;i<response.body().size();i++){
                                // Each array element is decoded on its own with Gson into an
                                // EmailContacts. A null or empty body goes to the no-data branch
                                // instead.
                                EmailContacts members= new Gson().fromJson(response.body().get(i),EmailContacts.class);
                                emailContacts.add(members);
                            }
                            dialogEmailContactAdapter.notifyDataSetChanged();
                        }else{
                            noTV.setVisibility(View.VISIBLE);
                            contactRV.setVisibility(View.GONE);
                        }

                    } else if(response.code()==401){
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }else{
                        noTV.setVisibility(View.VISIBLE);
                        contactRV.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    // The retry action dismisses the snack bar and runs the whole fetch again,
                    // progress dialog included.
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                        baseActivity.DismissServerSnackBar();
                        getAllContact();
                    });
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }

    }

}
