/*
 * Shows a change-password form with current, new and confirm fields, and a tap target on each
 * field's trailing icon that flips the field between hidden and visible text. Pressing the button
 * runs valid(), which stops at the first failing check and shows a snackbar. Only when every check
 * passes does changePwdAPI() send the current and new password with the stored access token. The
 * progress dialog opened before the request is closed in both callbacks. HTTP 200 clears the
 * fields and shows a success dialog, 401 and 400 show an invalid-password message, and a network
 * failure offers a retry that resends the request; taps on the fields and button are also logged
 * as analytics events.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ChangePasswordResponse;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.utils.ValidationsUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view references are assigned in onViewCreated, and init() runs at its end, so every touch
 * handler and click path here needs the view to exist first.
 */
public class ChangePasswordFragment extends BaseFragment {
    /**
     * Assigned in onViewCreated before init() attaches a touch listener to each of them.
     */
    private EditText currentET, passwordET, confirmET;
    private ValidationsUtils validationsUtils;
    /**
     * One visibility flag per field: true means the field currently shows plain text with the hide
     * icon. All start false and flip only when the matching field has text.
     */
    private boolean isOldPasswordShown=false,isNewPasswordShown=false,isConfirmPasswordShown=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((MainActivity)baseActivity).setTitleToolBar("", false);

        // Fetched before the view exists so valid() can use it for the new-password format check
        // on the first click.
        validationsUtils=ValidationsUtils.getInstance();
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        Button change_passwordBT=view.findViewById(R.id.change_passwordBT);
        currentET = view.findViewById(R.id.currentET);
        passwordET = view.findViewById(R.id.passwordET);
        confirmET = view.findViewById(R.id.confirmET);
        TextView emailTV =  view.findViewById(R.id.emailTV);
        LinearLayout mainLL =  view.findViewById(R.id.mainLL);
        // Shows the e-mail saved in the activity store under userEmail; nothing on this screen
        // edits it.
        emailTV.setText(baseActivity.store.getString("userEmail"));

        // The fragment itself handles the button, and onClick matches it by view id.
        change_passwordBT.setOnClickListener(this);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Logged on every destroy, whatever route took the user off the screen.
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_Change_Password_Screen", "Change Password", "click", "Back arrow. Go back to “Account Settings” screen","");
    }

    public void init(){


        // Returning true only for a down event on the icon consumes that tap, so the tap does not
        // reach the field's own touch handling. Every other touch returns false and the EditText
        // handles it normally.
        currentET.setOnTouchListener((view, event) -> {

            // This logs once per tap, on the down event, not on moves and releases.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics , "change_password_enter_current","Change Password","click","Enter Current Password","");
            }

            // The icon area is the rightmost strip as wide as the end drawable. With a 600 px
            // field and a 48 px icon, any touch at x 552 or more counts.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Touch on the end drawable toggles password visibility
                if (event.getX() >= (currentET.getWidth() - currentET.getCompoundDrawables()[2].getBounds().width())) {

                    String value=currentET.getText().toString();
                    // An empty field ignores the tap but still consumes it, so the icon cannot
                    // switch an empty field to visible text.
                    if (value!=null && !value.isEmpty()){

                        if (isOldPasswordShown){
                            // Hiding restores the password input type and the show icon. The flag
                            // is updated after that, so the next tap goes the other way.
                            currentET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            currentET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_insights, 0);
                            isOldPasswordShown=false;
                        }else{
                            currentET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            currentET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide_password, 0);
                            isOldPasswordShown=true;
                        }

                    }

                    return true;
                }
            }
            return false;
        });


        // Same toggle as the current field, for the new password, with its own flag and analytics
        // event name.
        passwordET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics , "change_password_enter_new","Change Password","click","New Password","");
                }


                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (event.getX() >= (passwordET.getWidth() - passwordET.getCompoundDrawables()[2].getBounds().width())) {

                        String value=passwordET.getText().toString();
                        if (value!=null && !value.isEmpty()){

                            if (isNewPasswordShown){
                                passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                passwordET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_insights, 0);
                                isNewPasswordShown=false;
                            }else{
                                passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                passwordET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide_password, 0);
                                isNewPasswordShown=true;
                            }

                        }

                        return true;
                    }
                }
                return false;
            }
        });
        // Same toggle again for the confirm field, tracked by isConfirmPasswordShown.
        confirmET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics , "change_password_confirm_new","Change Password","click","Confirm Password","");
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (event.getX() >= (confirmET.getWidth() - confirmET.getCompoundDrawables()[2].getBounds().width())) {

                        String value=confirmET.getText().toString();
                        if (value!=null && !value.isEmpty()){

                            if (isConfirmPasswordShown){
                                confirmET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                confirmET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_insights, 0);
                                isConfirmPasswordShown=false;
                            }else{
                                confirmET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                confirmET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide_password, 0);
                                isConfirmPasswordShown=true;
                            }

                        }

                        return true;
                    }
                }
                return false;
            }
        });



    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.change_passwordBT:
                // The validate event is logged and the request sent only when every check passes.
                if (valid()){
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics , "change_password_validate","Change Password","click","Change Password.","");


                    changePwdAPI();
                }

                break;
        }

    }
    /**
     * Checks run in a fixed order and only the first failure is shown. For example, a filled
     * current field with empty new and confirm fields reports only the missing new password. The
     * format check uses trimmed text, but the match check compares untrimmed text, so "abc1 " and
     * "abc1" count as a mismatch.
     */
    private boolean valid() {
        boolean valid = false;

        if (currentET.getText().toString().isEmpty()){
            showSnackBar(baseActivity.getString(R.string.pls_enter_current_password));

        }else if (passwordET.getText().toString().isEmpty()){
            showSnackBar(baseActivity.getString(R.string.pls_enter_new_password));

        } else if (!validationsUtils.isPasswordValid(passwordET.getText().toString().trim())) {
            showSnackBar(baseActivity.getString(R.string.pls_enter_valid_password));

        }else if (confirmET.getText().toString().isEmpty()){
            showSnackBar(baseActivity.getString(R.string.pls_enter_confirm_password));

        }
        else if (!passwordET.getText().toString().equals(confirmET.getText().toString())) {
            showSnackBar(baseActivity.getString(R.string.password_mismatch));

        }else{
            valid=true;
        }

        return valid;
    }
    private void changePwdAPI() {
        baseActivity.startProgressDialog();
        ChangePasswordResponse changePasswordResponse=new ChangePasswordResponse();

        changePasswordResponse.setCurrent_password(currentET.getText().toString().trim());
        // The new password is read from the confirm field. valid() has already required it to
        // equal the new-password field exactly, so both give the same text.
        changePasswordResponse.setNew_password(confirmET.getText().toString().trim());


        // The stored access_token goes as the first argument and the form object as the body.
        // enqueue runs the call in the background, and on Android Retrofit delivers these
        // callbacks on the main thread.
        RetrofitClient.with(getActivity()).getClient().create(APIInterface.class).changePassword(baseActivity.store.getString("access_token"),changePasswordResponse).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                 // Closed first, so every status code, including ones not matched below, ends the
                 // progress dialog.
                 baseActivity.stopProgressDialog();
                int code=response.code();
                if (code==200){
                    showSuccessfullyAlertDialog();

                }else if (code==401){
                    Log.e("CHANGEPWD","FAILED!!" );
                    showSnackBar(baseActivity.getString(R.string.invalid_password));
                    baseActivity.stopProgressDialog();
                }else if (code == 400){
                    showSnackBar(baseActivity.getString(R.string.invalid_password));
                    baseActivity.stopProgressDialog();
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("CHANGEPWD",""+t );

                baseActivity.stopProgressDialog();

                // The retry action dismisses the snackbar and calls changePwdAPI again. That call
                // rereads the fields, so any edits made in the meantime are sent.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry the request
                        baseActivity.DismissServerSnackBar();
                        changePwdAPI();
                    }
                });

            }


        });

    }
    private void showSuccessfullyAlertDialog() {
        // Fields are cleared before the dialog is built, so the form is empty once the dialog
        // closes.
        currentET.setText("");
        passwordET.setText("");
        confirmET.setText("");

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
        builder.setView(view);
        final Button positiveBT = view.findViewById(R.id.positiveBT);
        RelativeLayout rl = view.findViewById(R.id.rl);
        rl.setVisibility(View.GONE);
        TextView titleTv = view.findViewById(R.id.titleTv);
        titleTv.setText(R.string.changed_password_success_title);
        TextView messageTV = view.findViewById(R.id.messageTV);
        messageTV.setText(R.string.changed_password_successfully);
        final AlertDialog okayDialog = builder.create();
        okayDialog.show();

        // The button only dismisses the dialog; the user stays on this screen.
        positiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okayDialog.dismiss();
            }
        });

    }
    /**
     * Both hooks are left empty because this fragment sets everything up in onCreateView and
     * onViewCreated.
     */
    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
