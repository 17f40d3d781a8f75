/*
 * Checks a five-character reset code against the server and, on success, hands the code and email
 * to the host activity. The email comes from the "USER_EMAIL" argument, and the host must
 * implement OnResetPasswordListener. The progress dialog is set up in onViewCreated before any
 * request starts it. Each rejected response raises an in-memory counter; once it reaches three,
 * further submissions are refused locally. Network failures offer a snackbar retry instead.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.ForgotPassword;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ResetPasswordRequest;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.presenter.OnResetPasswordListener;
import com.obvoza.android.utils.FragmentUtils;
import com.obvoza.android.utils.TrackiAppUtility;

import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InputCodeFragment extends BaseFragment {

    private OnResetPasswordListener onResetPasswordListener;

    private static final String TAG = ForgotPassword.TAG;
    /**
     * Counts rejected server responses so far; it lives only in this instance, so a new fragment
     * starts again at zero.
     */
    private int count = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host activity implements
        // OnResetPasswordListener.
        onResetPasswordListener = (OnResetPasswordListener) baseActivity;

        return inflater.inflate(R.layout.reset_password_input_code_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        // Must run before verifyCode starts the progress dialog.
        TrackiAppUtility.initializeProgressDialog(getContext());
        initViews(view);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    private void initViews(final View view) {
        // Arguments must be set, or getArguments() returns null and this throws.
        final String email = getArguments().getString("USER_EMAIL");
        final EditText userCode = view.findViewById(R.id.input_code);
        Button requestPasswordBtn = view.findViewById(R.id.request_password_btn);
        requestPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Submit Password input code");
                String code = userCode.getText().toString();
                // Format is checked before the limit. After three rejected codes (count 3), a
                // five-character entry shows max_attempts without any request, while a
                // four-character entry still gets the format error.
                if (isCodeValid(code)) {
                    if (count >= 3) {
                        showMessageAlert(baseActivity.getString(R.string.max_attempts));
                    } else {
                        verifyCode(code, email);
                    }
                } else {
                    showInfoDialog(R.string.reset_password_code_validate_error);
                }
            }
        });
    }

    private void showMessageAlert(String message) {
        baseActivity.showAlertDialog(getString(R.string.reset_password_failed), message);
    }

    /**
     * Swaps in a fresh InputEmailFragment in the reset-password container under the tag
     * "inputEmailFragment".
     */
    private void gotoInputMethod() {
        FragmentUtils fragmentUtils = FragmentUtils.getInstance();
        InputEmailFragment inputEmailFragment = new InputEmailFragment();
        fragmentUtils.replaceFragment(baseActivity, R.id.flResetPasswordScreenContent,
                inputEmailFragment, "inputEmailFragment", false);
    }

    private void verifyCode(final String code, final String email) {
        TrackiAppUtility.startProgressDialog();
        // The request reads its email from the arguments again rather than using the email
        // parameter; both come from the same key.
        ResetPasswordRequest resetPasswordRequest = getDataForVerifyingCode(code);

        RetrofitClient.with(getActivity()).getClient()
                .create(APIInterface.class)
                .sendCodeForMatch(resetPasswordRequest)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The spinner stops before any branch runs, so every status ends it.
                        TrackiAppUtility.stopProgressDialog();

                        int resultCode = response.code();
                        // Only HTTP 200 succeeds. A 400 and every other status, server errors
                        // included, count as a wrong code and show the same message.
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            // The host decides what follows, using the verified code and email.
                            onResetPasswordListener.sendEmailAndCodeCallback(code, email);
                        } else if (resultCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                            count++;
                            showInfoDialog(R.string.reset_password_code_not_match);
                        } else {
                            count++;
                            showInfoDialog(R.string.reset_password_code_not_match);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures leave count unchanged; the retry action dismisses the
                        // snackbar and reissues the same code and email.
                        TrackiAppUtility.stopProgressDialog();

                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View snackbar) {
                                baseActivity.DismissServerSnackBar();
                                verifyCode(code, email);
                            }
                        });
                    }
                });
    }

    private ResetPasswordRequest getDataForVerifyingCode(String code) {
        final String email = getArguments().getString("USER_EMAIL");
        return new ResetPasswordRequest(email, code);
    }

    private boolean isCodeValid(String rawCode) {
        // True only for a non-null string of exactly five characters, so "1234" and "123456" fail;
        // the characters themselves are not checked.
        return !(rawCode == null || rawCode.length() != 5);
    }

    private void showInfoDialog(int messageStringId) {
        // This and showMessageAlert both use reset_password_failed as the dialog title.
        baseActivity.showAlertDialog(baseActivity.getString(R.string.reset_password_failed), baseActivity.getString(messageStringId));
    }

}
