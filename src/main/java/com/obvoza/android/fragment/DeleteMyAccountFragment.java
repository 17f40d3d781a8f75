/*
 * Shows the delete-account screen, with a delete button that opens a confirmation dialog, a cancel
 * button that goes back, and a policy sentence holding one tappable span that opens a web page.
 * Confirming calls deleteAccountAPI, which sends the stored user email and access token through
 * baseActivity.retrofitClient.markedBlockDeleted. On 200 the activity finishes, the user is logged
 * out and the login screen starts. A 401 or any other code shows a snack bar, and a network
 * failure offers a retry that calls deleteAccountAPI again. The dialog is held in
 * baseActivity.alertDialog, which the activity shares.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.LoginActivity;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentDeleteAccountBinding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteMyAccountFragment extends BaseFragment<FragmentDeleteAccountBinding> {

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

        baseActivity.updateTranslation(baseActivity.getLocale());

        ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.delete_my_account), false);


        binding.btnDeleteAccount.setOnClickListener(view -> {
            showDeleteConfirmation();
        });

        binding.btnCancel.setOnClickListener(view -> {
            baseActivity.onBackPressed();
        });

        //Parsing String from resources having a link
        String aDeleteAccountPolicyTxt = baseActivity.getString(R.string.more_info_on_deleting_account_policy_android);
        // The link covers the text between the highlight tags; index is found before the opening
        // tag is removed and tempIndex after, so both count in tag-free text. E.g. "See
        // <highlight>policy</highlight>." gives index 4, tempIndex 10 and length 6, so the span
        // runs from 4 to 10 over "policy".
        int index = aDeleteAccountPolicyTxt.indexOf("<highlight>");
        aDeleteAccountPolicyTxt = aDeleteAccountPolicyTxt.replace("<highlight>","");
        int tempIndex = aDeleteAccountPolicyTxt.indexOf("</highlight>");
        int length = tempIndex - index ;
        aDeleteAccountPolicyTxt = aDeleteAccountPolicyTxt.replace("</highlight>","");
        SpannableStringBuilder aDeleteAcountPolicySpannableTxt = new SpannableStringBuilder(aDeleteAccountPolicyTxt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //open web page
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/pages/privacy-policy"));
                startActivity(viewIntent);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        aDeleteAcountPolicySpannableTxt.setSpan(clickableSpan, index, index+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        binding.tvForMoreInfo.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvForMoreInfo.setText(aDeleteAcountPolicySpannableTxt);
    }

    //dialog to confirm deleting account
    public void showDeleteConfirmation() {
        // Any dialog already held on the activity is dismissed first, so the new one takes its
        // place in baseActivity.alertDialog.
        if (baseActivity.alertDialog != null) {
            baseActivity.alertDialog.dismiss();
        }
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(baseActivity);
        View deleteConfirmationDialog = getLayoutInflater().inflate(R.layout.alert_dialog_delete_confirmation, null);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(deleteConfirmationDialog);
        Button btnOK = deleteConfirmationDialog.findViewById(R.id.button_ok);
        Button btnCancel = deleteConfirmationDialog.findViewById(R.id.button_cancel);
        baseActivity.alertDialog = dialogBuilder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        baseActivity.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Show and dismiss are skipped while the activity is finishing, so no window work is done
        // on a closing activity.
        if (!baseActivity.isFinishing()) {
            baseActivity.alertDialog.show();
        }
        btnOK.setOnClickListener(view -> {
            if (!baseActivity.isFinishing()) {
                baseActivity.alertDialog.dismiss();
            }
            // The request is sent even when the dialog was not dismissed because the activity was
            // finishing.
            deleteAccountAPI();
        });

        btnCancel.setOnClickListener(view -> {
            if (!baseActivity.isFinishing()) {
                baseActivity.alertDialog.dismiss();
            }
        });
    }

    //API call to delete account
    private void deleteAccountAPI() {

        // The progress dialog started here is stopped in both onResponse and onFailure.
        baseActivity.startProgressDialog();
        JsonObject request = new JsonObject();
        request.addProperty("email",baseActivity.store.getString("userEmail", ""));
        baseActivity.retrofitClient.markedBlockDeleted(
                baseActivity.store.getString("access_token", ""),
                "TRACKI",
                request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                baseActivity.stopProgressDialog();
                switch (response.code()) {
                    // The activity is finished, logout runs, and then LoginActivity is started
                    // from the fragment.
                    case 200 -> {
                        baseActivity.finish();
                        baseActivity.logout();
                                            Intent intent = new Intent(baseActivity, LoginActivity.class);
                    startActivity(intent);
                    }
                    case 401 -> showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    default -> showSnackBar(baseActivity.getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                baseActivity.stopProgressDialog();
                // Retry dismisses the snack bar and repeats the whole request, reading the email
                // and token from the store again.
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                        baseActivity.getResources().getString(R.string.retry),
                        view -> {
                            baseActivity.DismissServerSnackBar();
                            deleteAccountAPI();
                        });
            }
        });
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_delete_account;
    }

}
