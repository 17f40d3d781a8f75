/*
 * Shows a legal and privacy screen inside the main activity and sets the toolbar title when its
 * view is inflated. Two rows open web pages. Each tap logs an analytics click event, stores the
 * "fromLegal" flag and starts WebViewActivity with the page address in the "URL" extra. An exit
 * event is logged when the fragment is destroyed.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class LegalAndPrivacy extends BaseFragment {
    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    /**
     * baseActivity is cast to MainActivity here, so hosting this fragment in any other activity
     * throws ClassCastException before the layout is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getResources().getString(R.string.user_agreement_privacy_policy), false);
        return inflater.inflate(R.layout.fragment_legal_and_privacy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());


        view.findViewById(R.id.ppL).setOnClickListener(v -> {

            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "privacy_policy",
                    "About Vendor", "click", "Privacy Policy. Go to https://vendor.example/pages/privacy-policy within “Privacy Policy” Screen", "");


            // The flag is stored before the web page activity starts. Nothing in this fragment
            // sets it back to false.
            baseActivity.store.setBoolean("fromLegal", true);

            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            intent.putExtra("URL", "https://vendor.example/pages/privacy-policy");

            startActivity(intent);
        });
        view.findViewById(R.id.tcL).setOnClickListener(v -> {

            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "terms_of_service",
                    "About Vendor", "click", "Terms of Service. Go to https://vendor.example/pages/terms-of-service within “Terms of Service” screen");


            baseActivity.store.setBoolean("fromLegal", true);

            // Both rows pass their address under the same "URL" extra key, so WebViewActivity
            // reads one key for either page.
            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            intent.putExtra("URL", "https://vendor.example/pages/terms-of-service");
            startActivity(intent);
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // This is logged from onDestroy, so the event is sent whenever the fragment is destroyed,
        // whatever caused the destruction.
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_about_tracki_screen",
                "About Vendor", "click", "Back arrow, go to “Main Map” screen", "");


    }
}
