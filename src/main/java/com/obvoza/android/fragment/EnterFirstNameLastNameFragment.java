package com.obvoza.android.fragment;

import android.view.View;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentAddFirstnameLastnameBinding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

/**
 * Sign-up step after the e-mail and password: the user's first and last name (SIGN_FNAME,
 * SIGN_LNAME), then where the user lives. Skip continues with empty names.
 */
public class EnterFirstNameLastNameFragment extends BaseFragment<FragmentAddFirstnameLastnameBinding> {

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_add_firstname_lastname;
    }

    @Override
    protected void initDataBinding() {
        binding.continueBT.setOnClickListener(this);
        binding.skipBT.setOnClickListener(this);
    }

    @Override
    protected void initFragmentImpl() {
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == binding.continueBT) {
            String first = binding.firstnameET.getText().toString().trim();
            String last = binding.lastnameET.getText().toString().trim();
            if (first.isEmpty()) {
                showMessage(getString(R.string.please_enter_first_name));
                return;
            }
            if (last.isEmpty()) {
                showMessage(getString(R.string.please_enter_last_name));
                return;
            }
            hideKeyboard();
            baseActivity.store.saveString("SIGN_FNAME", first);
            baseActivity.store.saveString("SIGN_LNAME", last);
            gotoFragmentAccountWithStack(new AreYouInUSFragment());
        } else if (v == binding.skipBT) {
            baseActivity.store.saveString("SIGN_FNAME", "");
            baseActivity.store.saveString("SIGN_LNAME", "");
            gotoFragmentAccountWithStack(new AreYouInUSFragment());
        }
    }
}
