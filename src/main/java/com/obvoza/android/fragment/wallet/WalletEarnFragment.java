/*
 * Shows ways to earn points as a vertical list, plus invite-friends and check-in buttons.
 * onViewCreated runs initView, which wires both buttons to onClick and finds the list, before
 * setUpList, which builds seven fixed offers and a WaysToEarnAdapter that reports row taps by
 * position through the nested OnClickListener interface. Only the row at position 1 reacts: it
 * calls gotoFragment with a new ReferralHomeFragment and shows an explanatory dialog. The invite
 * button shows a dialog whose main button just dismisses it, and the check-in button does nothing.
 */
package com.obvoza.android.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.adapters.WaysToEarnAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.OffersToGetPoints;

import java.util.ArrayList;

public class WalletEarnFragment extends BaseFragment  implements View.OnClickListener {

    //region External Members
    private RecyclerView mRecyclerViewWaysToEarn;
    //endregion

    //region Private Members

    private WaysToEarnAdapter mWaysToEarnAdapter;
    private ArrayList<OffersToGetPoints> list = new ArrayList<>();


    //endregion

    //region Create Page
    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_earn, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setUpList();
    }

    @Override
    protected void initDataBinding() {

    }
    //endregion

    //region Private Utils

    private void setUpList() {

        // Clearing first keeps a repeated onViewCreated on the same instance at seven rows rather
        // than fourteen.
        list.clear();
        OffersToGetPoints mOffer1 = new OffersToGetPoints("Share BuzzBreak", "+10000 Points");
        list.add(mOffer1);

        // Added second, so this offer sits at position 1, the only position the click handler
        // below acts on; adding or removing an offer before it shifts its index and breaks that
        // check.
        OffersToGetPoints mOffer2 = new OffersToGetPoints("Read News", "Develop a reading habit and earn rewards at the same time!");
        list.add(mOffer2);

        OffersToGetPoints mOffer3 = new OffersToGetPoints("Watch videos", "Watch fun videos and earn rewards at the same time");
        list.add(mOffer3);

        OffersToGetPoints mOffer4 = new OffersToGetPoints("Free Points", "Offers");
        list.add(mOffer4);

        OffersToGetPoints mOffer5 = new OffersToGetPoints("Free Points", "Offers");
        list.add(mOffer5);

        OffersToGetPoints mOffer6 = new OffersToGetPoints("Free Points", "Offers");
        list.add(mOffer6);

        OffersToGetPoints mOffer7 = new OffersToGetPoints("Free Points", "Survey");
        list.add(mOffer7);

        mRecyclerViewWaysToEarn.setLayoutManager(new LinearLayoutManager( baseActivity , RecyclerView.VERTICAL, false));
        mRecyclerViewWaysToEarn.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewWaysToEarn.addItemDecoration(new DividerItemDecoration( baseActivity , DividerItemDecoration.VERTICAL));
        // Nested scrolling is off so a scrolling parent in the layout moves the list as a whole.
        mRecyclerViewWaysToEarn.setNestedScrollingEnabled(false);

        mWaysToEarnAdapter = new WaysToEarnAdapter( baseActivity , list, new OnClickListener() {
            @Override
            public void onClick(int position) {
                // Positions are zero-based in insertion order: tapping the first offer gives 0 and
                // does nothing, tapping the reading offer gives 1 and runs this branch.
                if(position==1){
                    gotoFragment(new ReferralHomeFragment());

                    showDialogTitleAndMessageAndOkButton(
                            getString(R.string.read_news),
                            getString(R.string.develop_a_reading_habit_message),
                            "got it",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses through baseActivity.alertDialog, so it relies on
                                    // the dialog helper keeping the dialog it shows in that field.
                                    baseActivity.alertDialog.dismiss();
                                }
                            }
                    );

                }
            }
        });
        mRecyclerViewWaysToEarn.setAdapter(mWaysToEarnAdapter);
        mWaysToEarnAdapter.notifyDataSetChanged();

    }

    //endregion

    //region UI Event Handlers
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_inviteFriends:
                // The main button only dismisses the dialog; it does not open the invite screen.
                showDialogTitleAndMessageAndMainButton(
                        "Invite 5 friends and get paid in GCash!",
                        "Invite 5 friends before today ends, and get a chance to win 500 Pesos in GCash!\n" +
                                "Check https://app.pingo.example/referafriend for the winners!",

                        "INVITE FRIENDS",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseActivity.alertDialog.dismiss();
                            }
                        }
                );
                break;

                // The check-in button is wired in initView but has no action here.
                case R.id.button_checkIn:
                break;

        }
    }

    //endregion

    //region Private Utils
    private void initView(View view) {
        view.findViewById(R.id.button_inviteFriends).setOnClickListener(this);
        view.findViewById(R.id.button_checkIn).setOnClickListener(this);
        // Must be assigned before setUpList runs, which is why onViewCreated calls initView first.
        mRecyclerViewWaysToEarn = view.findViewById(R.id.recyclerView_waysToEarn);
    }
    //endregion

    //region Inner Classes / Callbacks
    public interface OnClickListener {
        /**
         * Receives the tapped row's position from WaysToEarnAdapter, which the fragment matches
         * against the offers' insertion order.
         */
        void onClick( int position );
    }
    //endregion

}
