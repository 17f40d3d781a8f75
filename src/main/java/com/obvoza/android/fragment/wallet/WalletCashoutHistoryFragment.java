/*
 * Shows a cash-out history list and titles the host activity's bar with a back button. The title
 * is set in onCreateView, which needs the host to be a WalletDashboardActivity for the cast to
 * succeed. onViewCreated then finds the list and calls setUpList, which clears the rows, adds four
 * identical placeholder ReferralActivationModel entries and binds them to a new
 * WalletCashOutAdapter. onClick has no cases, so the class's click interface has no effect.
 */
package com.obvoza.android.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.WalletDashboardActivity;
import com.obvoza.android.adapters.WalletCashOutAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.ReferralActivationModel;

import java.util.ArrayList;

public class WalletCashoutHistoryFragment extends BaseFragment  implements View.OnClickListener {

    //region External Members
    private RecyclerView mRecyclerViewEarned;
    //endregion

    //region Private Members
    private WalletCashOutAdapter mWalletCashoutAdapter;
    /**
     * Rows for WalletCashOutAdapter; setUpList clears and refills this same field before passing
     * it to a new adapter.
     */
    private ArrayList<ReferralActivationModel> list = new ArrayList();
    //endregion

    //region Create Page
    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((WalletDashboardActivity) baseActivity).setTitleAndShowBackButton(baseActivity.getResources()
                .getString(R.string.cash_out_history));

        return inflater.inflate(R.layout.fragment_cashout_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mRecyclerViewEarned = view.findViewById(R.id.recyclerView_earned);

        setUpList();

    }

    @Override
    protected void initDataBinding() {

    }
    //endregion

    //region Private Utils

    private void setUpList() {

        // Clearing first keeps a repeated onViewCreated on the same instance at four rows rather
        // than eight.
        list.clear();

        for( int i=0; i<4;i++) {

            // A new model per pass, so the four rows are separate objects holding the same fixed
            // field values set below.
            ReferralActivationModel mReferralActivation = new ReferralActivationModel();
            mReferralActivation.activation_count = "1";
            mReferralActivation.createdAt = "July 28, 2020";
            mReferralActivation.device_id = "5221203";
            mReferralActivation.email_address = "xx";
            mReferralActivation.referral_code = "01293fy";
            mReferralActivation.order_id = "1002";
            mReferralActivation.referral_purchase_id = "1001";

            list.add(mReferralActivation);
        }

        // Vertical and not reversed, so rows appear top to bottom in insertion order; unlike the
        // other wallet lists no divider or animator is added.
        mRecyclerViewEarned.setLayoutManager(new LinearLayoutManager( baseActivity , RecyclerView.VERTICAL, false));

        mWalletCashoutAdapter = new WalletCashOutAdapter( baseActivity , list);
        mRecyclerViewEarned.setAdapter(mWalletCashoutAdapter);
        // The adapter was just set, so this refresh only makes sure it draws the list's current
        // contents.
        mWalletCashoutAdapter.notifyDataSetChanged();

    }

    //endregion

    //region UI Event Handlers
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    //endregion

}
