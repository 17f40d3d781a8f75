/*
 * Collects the first name during account creation and saves the trimmed value under "SIGN_FNAME"
 * in the store before opening EnterLastNameFragment. Continue requires a non-blank name: otherwise
 * it hides the keyboard and shows a message without moving on. Skip stores an empty string, so a
 * name saved on an earlier pass through this screen is overwritten. Only Continue logs the
 * analytics event, and it passes the name in a properties map.
 */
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

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class EnterFirstNameFragment extends BaseFragment {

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
        nameET=view.findViewById(R.id.nameET);
        nameET.requestFocus();
        continueBT=view.findViewById(R.id.continueBT);
        continueBT.setOnClickListener(this);
        skipBT=view.findViewById(R.id.skipBT);
        skipBT.setOnClickListener(this);

        // Requests the soft keyboard so the user can type into the focused name field right away.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    @Override
    public void onClick(View cl) {
        super.onClick(cl);
        if (cl==continueBT) {
            // Whitespace-only input counts as empty. For example, "   " trims to "" and shows the
            // message.
            if (nameET.getText().toString().trim().isEmpty()) {
                hideKeyboard();
                showMessage("Please enter First Name!");
            } else {
                // A raw Map is used for the event properties, and its only entry is the trimmed
                // first name.
                Map properties = new HashedMap();
                properties.put("firstname",  nameET.getText().toString().trim());
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "enter_first_name", "Enter First Name", "Click", "Continue and go to “Enter Phone Number” screen", "Create an account", properties);
                baseActivity.store.saveString("SIGN_FNAME", nameET.getText().toString().trim());
                gotoFragmentAccountWithStack(new EnterLastNameFragment());
            }
        } else if (cl==skipBT) {
            // Saves an empty string rather than removing the key, so later steps find the key
            // present but blank.
            baseActivity.store.saveString("SIGN_FNAME", "");
            gotoFragmentAccountWithStack(new EnterLastNameFragment());
        }
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
