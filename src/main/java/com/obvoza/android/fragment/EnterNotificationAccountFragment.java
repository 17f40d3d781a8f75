package com.obvoza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

/**
 * Last step of adding a tracker on the older screens, after its name (AddDeviceIconAccountFragment
 * "Not now"): whether this phone gets the tracker's notifications. Turn on registers the push
 * token (BaseActivity.setNotificationToken(true)); both buttons then open the dashboard as a new
 * task, as AddDeviceIconAccountFragment does after an upload.
 */
public class EnterNotificationAccountFragment extends BaseFragment {

    private Button turnOnBT, notNowBT;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_notification_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        turnOnBT = view.findViewById(R.id.turnOnBT);
        turnOnBT.setOnClickListener(this);
        notNowBT = view.findViewById(R.id.notNowBT);
        notNowBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == turnOnBT) {
            baseActivity.setNotificationToken(true);
        } else if (v != notNowBT) {
            return;
        }
        Intent intent = new Intent(baseActivity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
