/*
 * Runs the password-reset flow as a sequence of fragments in one container: an email step, a code
 * step, a new-password step and a success step. Each fragment reports back through the
 * OnResetPasswordListener callbacks here. Each callback builds the next fragment's arguments and
 * swaps it in through nextFlowFragment. The submitted email and code are kept in fields and
 * written to the saved-state bundle so they survive recreation. The flow ends by opening
 * LoginActivity, or by finishing when the back icon is tapped.
 */
package com.obvoza.android.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.InputCodeFragment;
import com.obvoza.android.fragment.InputEmailFragment;
import com.obvoza.android.fragment.InputNewPasswordFragment;
import com.obvoza.android.fragment.PasswordResetSuccess;
import com.obvoza.android.presenter.OnResetPasswordListener;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.FragmentUtils;

public class ForgotPassword extends BaseActivity implements OnResetPasswordListener {

    public static final String TAG = "ForgotPassword";

    FragmentUtils fragmentUtils;
    /**
     * Bundle keys shared by the saved instance state and the arguments passed to the code and
     * new-password fragments.
     */
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_CODE = "USER_CODE";
    /**
     * Optional prefill taken from the launching intent's "EMAIL" extra. Unlike userEmail it is not
     * saved, because onCreate reads it again from the intent.
     */
    private String email;
    private String userCode;
    private String userEmail;
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(USER_EMAIL, this.userEmail);
        outState.putString(USER_CODE, this.userCode);
        Log.d(TAG, "onSaveInstanceState: ");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what the user already submitted when the activity is recreated; on a first
        // launch both fields stay null.
        if(null != savedInstanceState) {
            Log.d(TAG, "Restore data from bundle.");
            this.userEmail = savedInstanceState.getString(USER_EMAIL);
            this.userCode = savedInstanceState.getString(USER_CODE);
        }
        // The theme has to be set before setContentView so the layout is inflated with it. Stored
        // positions 0 to 5 pick a style; any other value, for example 7, falls back to AppTheme.
        int themePosition = store.getInt("APP_THEME",0);
        switch (themePosition) {
            case 0:
                setTheme(R.style.AppTheme);
                break;
            case 1:
                setTheme(R.style.TeleAppTheme);
                break;
            case 2:
                setTheme(R.style.BlueAppTheme);
                break;
            case 3:
                setTheme(R.style.LeicaAppTheme);
                break;
            case 4:
                setTheme(R.style.BlackAppTheme);
                break;
            case 5:
                setTheme(R.style.JungleGreenTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;
        }
        setContentView(R.layout.activity_forgot_password);
        if (getIntent().hasExtra("EMAIL")) {
            email = getIntent().getStringExtra("EMAIL");
        }
        initUI();
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
    }

    @Override
    protected void initUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(45, 0, 0, 0);
        ImageView backIcon = toolbar.findViewById(R.id.backIV);
        ImageView profileIcon = toolbar.findViewById(R.id.profileIV);
        backIcon.setVisibility(View.VISIBLE);
        profileIcon.setVisibility(View.INVISIBLE);
        // The back icon closes the whole flow rather than stepping back to the previous fragment;
        // see onClick.
        backIcon.setOnClickListener(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        ImageView logoIcon = toolbar.findViewById(R.id.logoIV);
        logoIcon.setVisibility(View.VISIBLE);

        CustomBoldTV titleTV = toolbar.findViewById(R.id.title_text);
        titleTV.setVisibility(View.GONE);

        // Theme position 1 tints the logo black and every other position tints it white.
        int themePosition = store.getInt("APP_THEME",0);
        if(themePosition == 1) {
            logoIcon.setColorFilter(ContextCompat.getColor(this, R.color.Black), PorterDuff.Mode.MULTIPLY);
        } else {
            logoIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        }

        fragmentUtils = FragmentUtils.getInstance();
        int resetPasswordScreenBase = R.id.flResetPasswordScreenContent;
        InputEmailFragment inputEmailFragment = new InputEmailFragment();

        // Prefills the email step only when the launching intent supplied an address.
        if(null != email){
            Bundle bundle = new Bundle();
            bundle.putString("EMAIL", email);
            inputEmailFragment.setArguments(bundle);
        }

        // initUI adds the email fragment only when no step is already shown, such as after
        // recreation.
        if (getSupportFragmentManager().findFragmentById(resetPasswordScreenBase) == null) {
            fragmentUtils.addFragment(this, resetPasswordScreenBase,
                    inputEmailFragment, "inputEmailFragment", false);
        }
    }

    public void nextFlowFragment(Fragment fragment, String fragmentTag) {
        // A null fragment is ignored, leaving the current step on screen.
        if (fragment != null) {
            fragmentUtils.replaceFragment(this, R.id.flResetPasswordScreenContent, fragment, fragmentTag, false);
        }
    }

    @Override
    public void emailCallback(String userEmail) {
        Bundle bundle = new Bundle();
        this.userEmail = userEmail;
        bundle.putString(USER_EMAIL, userEmail);
        Log.d(TAG, "emailCallback: " + bundle.toString());
        InputCodeFragment inputCodeFragment = new InputCodeFragment();
        inputCodeFragment.setArguments(bundle);
        nextFlowFragment(inputCodeFragment, "inputCodeFragment");
    }

    @Override
    public void sendEmailAndCodeCallback(String userCode, String userEmail){
        Bundle bundle = new Bundle();
        this.userCode = userCode;
        this.userEmail = userEmail;
        Log.d(TAG, "sendEmailAndCodeCallback: " + bundle.toString());
        bundle.putString(USER_CODE, this.userCode);
        bundle.putString(USER_EMAIL, this.userEmail);
        // Removes the email step by tag before showing the new-password step, which receives both
        // the code and the email.
        fragmentUtils.popFragment(this, "inputEmailFragment");
        InputNewPasswordFragment inputNewPasswordFragment = new InputNewPasswordFragment();
        inputNewPasswordFragment.setArguments(bundle);
        nextFlowFragment(inputNewPasswordFragment, "resetPasswordFragment");
    }

    @Override
    public void sendNewPasswordCallback(){
        // After the new password is accepted, the success screen replaces the form;
        // PasswordResetSuccessfull then moves on from it.
        nextFlowFragment(new PasswordResetSuccess(), "passwordResetSuccess");
    }

    @Override
    public void PasswordResetSuccessfull() {
        Log.d(TAG, "passwordSuccessfullyChanged: ");
        // Opens the login screen and finishes this activity so that Back from login does not
        // return into the reset flow.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void gotoHomeFragment() {
        InputEmailFragment inputEmailFragment = new InputEmailFragment();
        if (null != email) {
            Bundle bundle = new Bundle();
            bundle.putString("EMAIL", email);
            inputEmailFragment.setArguments(bundle);
        }
        nextFlowFragment(inputEmailFragment, "inputEmailFragment");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backIV) {
            finish();
        }
    }
}
