/*
 * Collects an email address and asks the server to send a password reset code to it. An optional
 * "EMAIL" argument prefills the field, and a text watcher marks valid input with a check icon. The
 * send button validates the trimmed text before calling sendCode. A 201 response shows a success
 * dialog and passes the email to the host activity, which must implement OnResetPasswordListener.
 * A 404 reports an unknown user, and a network failure offers a snackbar retry. The screen also
 * shows the app's version name and a link back to login.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.ForgotPassword;
import com.obvoza.android.activity.LoginActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ResetPasswordRequest;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.presenter.OnResetPasswordListener;
import com.obvoza.android.utils.TrackiAppUtility;
import com.obvoza.android.utils.ValidationsUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the login link; the send button ends up with its own lambda.
 */
public class InputEmailFragment extends BaseFragment implements View.OnClickListener {
    private ValidationsUtils validationsUtils;
    private EditText emailET;
    private TextView loginTV, text2;
    private LinearLayout phoneLL;
    private Button sentBT;
    /**
     * Set true when the field holds a valid address, either by the watcher or by a prefilled
     * argument.
     */
    private boolean isEmail;
    private static final String TAG = ForgotPassword.TAG;
    TextView text;

    private OnResetPasswordListener onResetPasswordListener;

    /**
     * Empty by default so init() can test its length without a null check.
     */
    private String email = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host activity implements
        // OnResetPasswordListener.
        onResetPasswordListener = (OnResetPasswordListener) baseActivity;

        return inflater.inflate(R.layout.fragment_input_email, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        text = view.findViewById(R.id.text);
        // Missing arguments and a missing key both leave email as the empty string.
        if (getArguments() != null)
            if (getArguments().getString("EMAIL") != null)
                email = getArguments().getString("EMAIL");
        try {
            // Reads this package's version name for the label; if the lookup fails, the label
            // keeps its layout text.
            PackageInfo pInfo = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0);
            String version = pInfo.versionName;
            text.setText(baseActivity.getResources().getString(R.string.version) + "  " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Must run before sendCode starts the progress dialog.
        TrackiAppUtility.initializeProgressDialog(getContext());
        emailET = view.findViewById(R.id.emailET);
        text2 = view.findViewById(R.id.text2);
        loginTV = view.findViewById(R.id.loginTV);
        loginTV.setOnClickListener(this);
        phoneLL = view.findViewById(R.id.phoneLL);
        sentBT = view.findViewById(R.id.sentBT);

        validationsUtils = ValidationsUtils.getInstance();
        init();

        View.OnClickListener handleClickListener = v -> {
            // Spaces are trimmed before validation. An invalid address does nothing and shows no
            // message.
            final String email = emailET.getText().toString().trim();

            if (validationsUtils.isEmailValid(email)) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "forgot_password_reset", "Reset Password", "click", "Send reset code to Email", "Reset Password");

                sendCode(email);
            }
        };
        // Set after init(), so this lambda replaces the listener that init() put on sentBT.
        sentBT.setOnClickListener(handleClickListener);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    private void sendCode(final String email) {
        TrackiAppUtility.startProgressDialog();
        RetrofitClient.with(getActivity()).getClient()
                .create(APIInterface.class)
                .sendCodeToEmail(new ResetPasswordRequest(email))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        int code = response.code();
                        // Only 201 counts as success; a 200 would fall to the last branch and only
                        // hide the progress dialog.
                        if (code == 201) {
                            TrackiAppUtility.stopProgressDialog();
                            baseActivity.showAlertDialog(baseActivity.getResources().getString(R.string.success), baseActivity.getResources().getString(R.string.reset_password_success_message));

                            if (onResetPasswordListener != null) {
                                // Passes the address that was sent, not the current field text, to
                                // the host.
                                onResetPasswordListener.emailCallback(email);
                            }

                        } else if (code == 404) {
                            baseActivity.showAlertDialog(baseActivity.getResources().getString(R.string.error), baseActivity.getResources().getString(R.string.user_not_found));
                            TrackiAppUtility.stopProgressDialog();
                        } else {
                            // Any other status ends quietly after the progress dialog stops.
                            TrackiAppUtility.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        TrackiAppUtility.stopProgressDialog();

                        // The retry dismisses the snackbar and resends to the same address that
                        // failed.
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View snackbar) {
                                baseActivity.DismissServerSnackBar();
                                sendCode(email);
                            }
                        });
                    }
                });
    }

    public void init() {
        sentBT.setOnClickListener(this);

        // The prefill calls setText before the watcher is added, so it neither triggers the
        // watcher nor shows the check icon. isEmail is set directly, without validating the
        // address.
        if (email.length() > 0) {
            emailET.setText(email);
            isEmail = true;
            checkValidations();
        }

        emailET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

                // Each edit re-validates the whole text. A valid address shows the check icon at
                // the end of the field; anything else clears all compound drawables.
                if (validationsUtils.isEmailValid(s.toString())) {
                    isEmail = true;
                    checkValidations();
                    emailET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_black_24dp, 0);
                } else {
                    isEmail = false;
                    checkValidations();
                    emailET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the login link is handled here; LoginActivity starts on top without this screen's
        // activity being finished.
        if (view == loginTV) {
            startActivity(new Intent(baseActivity, LoginActivity.class));
        }
    }

    public void checkValidations() {
    }
}
