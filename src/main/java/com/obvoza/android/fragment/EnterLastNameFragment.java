package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

/**
 * Sign-up step for the last name, after EnterFirstNameFragment and on the same one-field layout.
 * Continue requires a non-blank name; Skip stores an empty one. Both lead to where the user lives
 * (AreYouInUSFragment), as after EnterFirstNameLastNameFragment.
 */
public class EnterLastNameFragment extends BaseFragment {

    private EditText nameET;
    private Button continueBT;
    private Button skipBT;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AccountScreen) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        return inflater.inflate(R.layout.fragment_enter_first_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        nameET = view.findViewById(R.id.nameET);
        nameET.requestFocus();
        continueBT = view.findViewById(R.id.continueBT);
        continueBT.setOnClickListener(this);
        skipBT = view.findViewById(R.id.skipBT);
        skipBT.setOnClickListener(this);

        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View cl) {
        super.onClick(cl);
        if (cl == continueBT) {
            if (nameET.getText().toString().trim().isEmpty()) {
                hideKeyboard();
                showMessage("Please enter Last Name!");
            } else {
                baseActivity.store.saveString("SIGN_LNAME", nameET.getText().toString().trim());
                gotoFragmentAccountWithStack(new AreYouInUSFragment());
            }
        } else if (cl == skipBT) {
            baseActivity.store.saveString("SIGN_LNAME", "");
            gotoFragmentAccountWithStack(new AreYouInUSFragment());
        }
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
