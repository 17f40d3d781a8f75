/*
 * Lets a user pick a country in a country code picker during sign-up and, for US or CA, a state
 * from a spinner, then opens the phone entry screen. The chosen country name code and state code
 * are kept in baseActivity.store under "getSelectedCountryNameCode" and "stateSelected".
 * initFragmentImpl restores them, and onPause and the continue button write them back. State lists
 * come from baseActivity.getJSONCountriesWithStates, are matched to the picker in
 * getCountryStates, and are pushed into one SpinnerAdapter by populateStateSpinner. The adapter
 * and country data must exist before populateStateSpinner first runs.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.customUi.SpinnerAdapter;
import com.obvoza.android.databinding.FragmentCreateAccountSelectAddressBinding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.CountryStates;
import com.obvoza.android.model.State;
import com.obvoza.android.presenter.OnPageLoadedListener;

import java.util.ArrayList;

public class CreateAccountSelectCountryFragment extends BaseFragment<FragmentCreateAccountSelectAddressBinding> {
    /**
     * Created once in initFragmentImpl over countryStates; populateStateSpinner later swaps its
     * values list instead of building a new adapter.
     */
    private SpinnerAdapter adapter;
    /**
     * Last state picked in the spinner, reset to null when the country changes to US or CA;
     * onPause and the continue step read the spinner directly rather than this field.
     */
    private State selectedState = null;

    private static final String TAG = "CreateAcctSelectCountry";

    /**
     * Updated from the picker in onClick when a picker click passes the double-click check.
     */
    private String countryCode = "+1";

    /**
     * Restored in onCreate from a saved Bundle, with "US" when the key is missing, and updated on
     * picker clicks.
     */
    private String regionCode = "US";

    /**
     * Every country with its states, loaded in initFragmentImpl and searched by getCountryStates.
     */
    private ArrayList<CountryStates> countriesDatas = new ArrayList<>();

    /**
     * First list handed to the adapter; it is cleared on each country change.
     */
    private ArrayList<State> countryStates = new ArrayList<>();
    private String stateValueOrig = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A Bundle exists only when the fragment is recreated; on first creation regionCode keeps
        // its "US" default.
        if(savedInstanceState != null)
        {
            regionCode = savedInstanceState.getString("getSelectedCountryNameCode","US") ;
        }
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

        // The window resizes when the soft keyboard opens, so the layout is not hidden behind it.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        binding.continueBT.setOnClickListener(this);

        Log.d(TAG,"onViewCreated: " + (baseActivity.store.getString("SIGN_COUNTRY_CODE", "")));
        Log.d(TAG,"onViewCreated: " + (baseActivity.store.getString("SIGN_COUNTRY_STATE", "")));

        // This check uses the picker's initial country; the check after the stored code is applied
        // sets the visibility that is finally shown.
        if (binding.ccp.getSelectedCountryNameCode().equalsIgnoreCase("US")
                || binding.ccp.getSelectedCountryNameCode().equalsIgnoreCase("CA")) {
            binding.state.setVisibility(View.VISIBLE);
        } else {
            binding.state.setVisibility(View.GONE);
        }


        //get country code and set it.
        String savedCountryCode = baseActivity.store.getString("getSelectedCountryNameCode", "US");

        // Setting both the default and the current country, then resetting to the default, leaves
        // the picker on the stored code; e.g. a stored "CA" shows Canada, and an empty store gives
        // "US".
        binding.ccp.setDefaultCountryUsingNameCode(savedCountryCode);
        binding.ccp.setCountryForNameCode(savedCountryCode);
        binding.ccp.resetToDefaultCountry();

        if (savedCountryCode.equalsIgnoreCase("CA") || savedCountryCode.equalsIgnoreCase("US")) {
            binding.state.setVisibility(View.VISIBLE);
        } else {
            binding.state.setVisibility(View.GONE);
        }

        // On every country change, the state row is shown and refilled only for US or CA. For any
        // other country it is hidden and emptied.
        binding.ccp.setOnCountryChangeListener(() -> {
            countryStates.clear();
            if (binding.ccp.getSelectedCountryNameCode().equalsIgnoreCase("US")
                    || binding.ccp.getSelectedCountryNameCode().equalsIgnoreCase("CA")) {
                binding.state.setVisibility(View.VISIBLE);

                //change state when country changes.
                if (selectedState != null) {
                    selectedState = null;
                }
                populateStateSpinner();
            } else {
                binding.state.setVisibility(View.GONE);
                // Refilling while hidden keeps adapter.values matched to the current country; a
                // country with no entry gets an empty list, so onPause and continue then save no
                // state.
                populateStateSpinner();
            }

        });

        // Picker clicks go to onClick, which records countryCode and regionCode.
        binding.ccp.setOnClickListener(this);
        //for getting countries and their states json data.
        countriesDatas = baseActivity.getJSONCountriesWithStates();

        // The adapter must exist before populateStateSpinner below and before any country change,
        // since both dereference it.
        this.adapter = new SpinnerAdapter(baseActivity, R.layout.custom_spinner_item, countryStates);
        binding.statesSpinner.setAdapter(adapter);

        populateStateSpinner();

        //for hide keyboard
        hideKeyboard();
    }

    // on below line we are adding
    // data to our spinner adapters.
    private void populateStateSpinner() {

        //passing selected country to populate its states.
        adapter.values = getCountryStates(binding.ccp);
        // After the new list is swapped in, the spinner moves to the stored state code; the
        // position used for an empty or unknown code is whatever getPositionByStateCode returns.
        adapter.notifyDataSetChanged();

        String savedStateCode = baseActivity.store.getString("stateSelected", "");
        binding.statesSpinner.setSelection(adapter.getPositionByStateCode(savedStateCode));

        // The listener is replaced on every call, so the spinner has only one at a time.
        binding.statesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // on below line we are remembering
                // the selected state.
                selectedState = adapter.getItem(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        //for save country code.
        baseActivity.store.saveString("getSelectedCountryNameCode", binding.ccp.getSelectedCountryNameCode());

        //for saving state.
        if (adapter != null && adapter.values.size() > 0) {
            // The size check prevents reading from an empty spinner; the selected item is cast to
            // State and its state_code is what populateStateSpinner restores next time.
            State s = (State) binding.statesSpinner.getItemAtPosition(binding.statesSpinner.getSelectedItemPosition());
            baseActivity.store.saveString("stateSelected", s.state_code);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        //navigation to next screen with lazy loader
        if (view == binding.continueBT) {
            // The lazy loader, called with 1000, runs onPageStarted to save the country, log the
            // analytics click and save the state, then onPageFinished pushes EnterPhoneFragment
            // onto the back stack.
            baseActivity.startLazyLoader(new OnPageLoadedListener() {
                @Override
                public void onPageStarted() {
                    baseActivity.store.saveString("getSelectedCountryNameCode", binding.ccp.getSelectedCountryNameCode());

                    FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Country_Signin",
                            "CreateAccountSelectCountryFragment", "click",
                            "Click continue button", "Create Account");


                    if (adapter != null && adapter.values.size() > 0) {
                        State s = (State) binding.statesSpinner.getItemAtPosition(binding.statesSpinner.getSelectedItemPosition());
                        baseActivity.store.saveString("stateSelected", s.state_code);
                    }

                }

                @Override
                public void onPageFinished() {
                    gotoFragmentAccountWithStack(new EnterPhoneFragment());

                }
            },1000);
        }
        else  if(view == binding.ccp)
        {
            // preventing double, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - baseActivity.mLastClickTime < 1000){
                return;
            }
            // The time is kept on baseActivity; e.g. clicks at 5000 ms and 5600 ms leave only the
            // first recorded, because 600 is under 1000.
            baseActivity.mLastClickTime = SystemClock.elapsedRealtime();
            countryCode = binding.ccp.getSelectedCountryCode();
            regionCode = binding.ccp.getSelectedCountryNameCode();

        }
    }

    /**
     * An entry matches only when both the picker's display name and its ISO2 code equal the
     * entry's name and iso2, ignoring case; the first match's own states list is returned, and no
     * match gives a new empty list.
     */
    public ArrayList<State> getCountryStates(CountryCodePicker ccp) {
        String selectedCountryNameCode = ccp.getSelectedCountryNameCode();
        for (CountryStates cs : countriesDatas) {
            if (ccp.getSelectedCountryName().equalsIgnoreCase(cs.name) && selectedCountryNameCode.equalsIgnoreCase(cs.iso2)) {
                return cs.states;
            }
        }
        return new ArrayList<>();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_create_account_select_address;
    }

}
