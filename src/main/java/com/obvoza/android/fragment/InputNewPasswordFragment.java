/*
 * Collects and confirms a new password, then submits it together with the email and reset code to
 * reset the account password. The "USER_EMAIL" and "USER_CODE" arguments supply the email shown on
 * screen and the values sent. The host activity must implement OnResetPasswordListener and is told
 * through sendNewPasswordCallback when the server answers 200. Before any request, checkPassword
 * runs its checks in a fixed order and reports the first failure. A tap on the right-hand icon of
 * either field toggles that field between masked and plain text, each field with its own flag.
 */
package com.obvoza.android.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.obvoza.android.R;
import com.obvoza.android.activity.ForgotPassword;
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

public class InputNewPasswordFragment extends BaseFragment {

    /**
     * The host activity, cast in onCreateView; it receives the success callback.
     */
    private OnResetPasswordListener onResetPasswordListener;
    private ValidationsUtils validationsUtil;
    private static final String TAG = ForgotPassword.TAG;


    /**
     * Whether each field currently shows plain text; both fields start masked.
     */
    private boolean isNewPasswordShown = false;
    private boolean isConfirmNewPasswordShown = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host activity implements
        // OnResetPasswordListener.
        onResetPasswordListener = (OnResetPasswordListener) baseActivity;

        return inflater.inflate(R.layout.reset_password_confirm_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        // Must run before resetOldPassword starts the progress dialog.
        TrackiAppUtility.initializeProgressDialog(getContext());
        initComponents(view);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    /**
     * Reads the arguments once; the click and touch listeners below capture these final values.
     */
    private void initComponents(final View view) {

        validationsUtil = ValidationsUtils.getInstance();

        final Bundle arguments = getArguments();
        // Without arguments both values fall back to an empty string, but a bundle that lacks a
        // key yields null.
        final String email = (arguments != null ? arguments.getString("USER_EMAIL") : "");
        final String code = (arguments != null ? arguments.getString("USER_CODE") : "");

        final EditText newPasswordEditText = view.findViewById(R.id.password_new);
        final EditText confirmPasswordEditText = view.findViewById(R.id.confirm_password_forgot);
        final TextView displayEmailTextView = view.findViewById(R.id.display_email_forgot);
        displayEmailTextView.setText(email);

        Button resetPasswordButton = view.findViewById(R.id.reset_password);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "password_reset_new", "Reset Password", "click", "Submit New Password", "Reset Password", null);

                // Trimmed, so leading and trailing spaces are never part of the password that is
                // checked or sent.
                final String newPassword = newPasswordEditText.getText().toString().trim();
                final String confirmNewPassword = confirmPasswordEditText.getText().toString().trim();

                if (checkPassword(email, newPassword, confirmNewPassword)) {
                    Log.d(TAG, "isValidPassword: All is Ok!");
                    // The code comes from the arguments captured when the components were set up.
                    resetOldPassword(email, code, newPassword);
                }
            }
        });

        //***********  start show password *******//
        newPasswordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch is examined; moves and lifts fall through to normal
                // EditText handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // this code "trick" helps to recognize the right image inside the EditText
                    Drawable right_img = newPasswordEditText.getCompoundDrawables()[2];
                    // The tap counts as hitting the icon when the field-relative X reaches the
                    // width minus the icon width. For example, width 1000 and icon width 48 means
                    // taps at x ≥ 952.
                    if (right_img != null && event.getX() >= (newPasswordEditText.getWidth() - right_img.getBounds().width())) {
                        String text = newPasswordEditText.getText().toString();
                        // An empty field still consumes the tap on the icon but leaves the masking
                        // unchanged.
                        if (text == null || text.isEmpty()) {

                        } else {
                            if (isNewPasswordShown) {
                                isNewPasswordShown = false;
                                newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            } else {
                                isNewPasswordShown = true;
                                // HideReturnsTransformationMethod shows the characters in plain
                                // form.
                                newPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            }
                            // Keeps the cursor at the end of the text after the transformation
                            // changes.
                            newPasswordEditText.setSelection(newPasswordEditText.getText().length());
                        }
                        // Consuming the touch keeps the icon tap from also acting as a normal tap
                        // in the field.
                        return true;

                    }
                }
                // Taps away from the icon are left to the EditText.
                return false;
            }
        });

        // Same toggle as the new-password field, but with its own flag so the two fields switch
        // independently.
        confirmPasswordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // this code "trick" helps to recognize the right image inside the EditText
                    Drawable right_img = confirmPasswordEditText.getCompoundDrawables()[2];
                    if (right_img != null && event.getX() >= (confirmPasswordEditText.getWidth() - right_img.getBounds().width())) {
                        String text = confirmPasswordEditText.getText().toString();
                        if (text == null || text.isEmpty()) {

                        } else {
                            if (isConfirmNewPasswordShown) {
                                isConfirmNewPasswordShown = false;
                                confirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            } else {
                                isConfirmNewPasswordShown = true;
                                confirmPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            }
                            confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                        }
                        return true;

                    }
                }
                return false;
            }
        });
        //***********  end show password *******//
    }

    /**
     * Reports only the first failing check, in this order: empty new password, the
     * isVodafoneValidationPassword2 rule, empty confirmation, mismatch. A mismatch shows a
     * snackbar; the others show the tips dialog. Example: new "Abcdef1" and confirm "abcdef1" that
     * pass the first three checks still fail the case-sensitive equals, so the method returns
     * false.
     */
    private boolean checkPassword(String userEmail, String newPassword, String confirmPassword) {
        if (validationsUtil.isEmptyOrNull(newPassword)) {
            showAlertDialogWithTips(getString(R.string.password_error));
        } else if (!validationsUtil.isVodafoneValidationPassword2(newPassword)) {
            // This message is a literal rather than a string resource, so it is never translated.
            showAlertDialogWithTips("Your new password must contain at least 6 characters with an uppercase and number (Can also include special character)");
        } else if (validationsUtil.isEmptyOrNull(confirmPassword)) {
            showAlertDialogWithTips(getString(R.string.forgot_password_text));
        } else {
            if (newPassword.equals(confirmPassword)) {
                return true;
            } else {
                showSnackBar(baseActivity.getString(R.string.password_mismatch));
            }
        }
        return false;
    }

    private void showAlertDialogWithTips(String msg) {
        // Builds a custom dialog from alert_dialog_custom_view with a fixed failure title and the
        // given message.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);

        LayoutInflater layoutInflater = baseActivity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.alert_dialog_custom_view, null);
        builder.setView(view);
        final Button positiveBT = view.findViewById(R.id.positiveBT);
        RelativeLayout rl = view.findViewById(R.id.rl);
        rl.setVisibility(View.GONE);
        TextView titleTv = view.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.reset_password_failed));
        TextView messageTv = view.findViewById(R.id.messageTV);
        messageTv.setText(msg);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The dismiss listener can be attached after show because the button belongs to the view
        // already set on the dialog.
        positiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void resetOldPassword(final String email, final String code, final String newPassword) {

        TrackiAppUtility.startProgressDialog();
        // Carries the email, code and new password together in one request.
        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest();
        resetPasswordRequest.setEmail(email);
        resetPasswordRequest.setCode(code);
        resetPasswordRequest.setPassword(newPassword);

        RetrofitClient.with(getActivity()).getClient()
                .create(APIInterface.class)
                .resetOldPasswordRx(resetPasswordRequest)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // The spinner stops before either branch runs.
                        TrackiAppUtility.stopProgressDialog();
                        // Only 200 completes the reset; any other status shows the HTTP reason
                        // phrase from response.message().
                        if (response.code() == 200) {
                            onResetPasswordListener.sendNewPasswordCallback();
                        } else if (response != null) {
                            showMessage(response.message());
                        }

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        TrackiAppUtility.stopProgressDialog();
                        // The retry dismisses the snackbar and resends the same email, code and
                        // password.
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View snackbar) {
                                baseActivity.DismissServerSnackBar();
                                resetOldPassword(email, code, newPassword);
                            }
                        });
                    }
                });
    }

    /**
     * Its OK button fires the same sendNewPasswordCallback that a 200 response does.
     */
    private void showSuccessfullyAlertDialog() {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.reset_password_success_title)
                .setMessage(R.string.reset_password_successfully)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onResetPasswordListener.sendNewPasswordCallback();
                            }
                        }).show();
    }

}
