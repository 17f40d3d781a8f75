/*
 * Shows a confirmation screen after a successful password reset. Its one button logs an analytics
 * click and then calls the host activity's PasswordResetSuccessfull callback through
 * OnResetPasswordListener.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.presenter.OnResetPasswordListener;

public class PasswordResetSuccess extends BaseFragment {

    private static final String TAG = "PASSWORDRESETSUCCESS";
    private OnResetPasswordListener onResetPasswordListener;

    public PasswordResetSuccess() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        onResetPasswordListener = (OnResetPasswordListener) baseActivity;

        return inflater.inflate(R.layout.fragment_password_reset_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        Button btnLoginToAccount = view.findViewById(R.id.login_to_account_btn);
        btnLoginToAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics event is logged before the callback, so it is recorded even if the
                // activity then moves to another screen.
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "password_reset_success", "Reset Password", "click", "Go to Login", "Reset Password");
                onResetPasswordListener.PasswordResetSuccessfull();
            }
        });
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }


}
