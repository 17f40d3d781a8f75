/*
 * Asks for an optional company name during account creation. Continue and Skip do the same thing:
 * both log the trimmed text, save it under "company" in the store and open
 * ActivateAccountFragment. So Skip still saves whatever has been typed, which may be an empty
 * string. On entry the field takes focus and the soft keyboard is requested.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.utils.KeyboardUtils;

public class EnterCompanyNameFragment extends BaseFragment {

    private EditText companyET;
    private Button continueBT;
    private TextView skipBT;
    APIInterface retrofitClient;

    /**
     * Sets the toolbar background colour. The host must be AccountScreen, or the cast throws.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AccountScreen) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        return inflater.inflate(R.layout.fragment_enter_company_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // Builds its own APIInterface from RetrofitClient instead of using the activity's client.
        retrofitClient = RetrofitClient.with(getContext()).getClient().create(APIInterface.class);
        companyET=view.findViewById(R.id.companyET);
        // The field gets focus before the keyboard is shown, so typed text goes into it. The
        // window soft-input mode also asks for the keyboard to stay visible.
        companyET.requestFocus();
        KeyboardUtils.showSoftInput(companyET,baseActivity);
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        continueBT=view.findViewById(R.id.continueBT);
        continueBT.setOnClickListener(this);
        skipBT=view.findViewById(R.id.skipBT);
        skipBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View cl) {
        super.onClick(cl);
        // No check is made on the text: an empty or blank name is accepted and saved as an empty
        // string after trimming.
        if (cl==continueBT || cl==skipBT) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "enter_company", "Enter Company", "Continue or Skip to Create Account Congratulations", "Create an account", companyET.getText().toString().trim());
            baseActivity.store.saveString("company", companyET.getText().toString().trim());
            gotoFragmentAccountWithStack(new ActivateAccountFragment());
        }
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
