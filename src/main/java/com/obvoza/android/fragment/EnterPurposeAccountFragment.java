/*
 * Shows a purpose-of-use spinner and an optional free-text field, then moves on to the device-name
 * screen. initPurposeSpinnerOptions turns an integer resource array into fixed English labels and
 * shows the text field only for the Other value. The chosen purpose and any typed text are not
 * read when Continue is pressed, which simply pushes EnterDeviceNameFragment.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class EnterPurposeAccountFragment extends BaseFragment {
    private Button continueBT;
    private EditText editText;

    @Override

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.backgroundColor));
        return inflater.inflate(R.layout.fragment_enter_purpose_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        initPurposeSpinnerOptions(view);

        editText = view.findViewById(R.id.editText);
        continueBT = view.findViewById(R.id.continueBT);
        continueBT.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == continueBT) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Continue and go to Enter Device Name Screen");

            // Continue needs no valid choice, so even Select lets the user through to the
            // device-name screen.
            gotoFragmentWithStack(new EnterDeviceNameFragment());

        }
    }
    private void initPurposeSpinnerOptions(View view) {
        final Spinner spinner = view.findViewById(R.id.purposeSP);
        int[] purposeValues = baseActivity.getResources().getIntArray(R.array.get_purpose_spinner);

        String[] tempArray = new String[purposeValues.length];
        // Each value maps to one fixed label: -1 gives Select, 0 to 3 give the tracking purposes
        // and 4 gives Other; any other value leaves a null entry in tempArray.
        for (int index = 0; index < purposeValues.length; ++index) {
            int purposeValue = purposeValues[index];
            if (purposeValue == 0) {
                tempArray[index] = "To Track a Vehicles Whereabouts";
            } else if (purposeValue == 1) {
                tempArray[index] = "To Track a loved one for their safety";
            } else if (purposeValue == 2) {
                tempArray[index] = "To Prevent theft of a vehicle or other asset";
            } else if (purposeValue == 3) {
                tempArray[index] = "For use in a business setting";
            } else if (purposeValue == 4) {
                tempArray[index] = "Other";
            } else if (purposeValue == -1) {
                tempArray[index] = "Select";
            }
        }
        // Closed items use custom_spinner_item, while the open list uses the platform dropdown
        // layout.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(baseActivity, R.layout.custom_spinner_item, tempArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The listener is attached before setAdapter and setSelection(0), so it is already in
        // place when the initial selection of position 0 is reported.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes purposeValues directly since tempArray was filled in the
                // same order; only value 4 shows the text field, and every other value hides it
                // with GONE so it takes no space.
                int purposeValue = purposeValues[position];
                if (purposeValue == 4){
                    editText.setVisibility(View.VISIBLE);
                }else {
                    editText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setAdapter(arrayAdapter);
        // Set initial selection
        spinner.setSelection(0);
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
