package com.obvoza.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.obvoza.android.base.BaseActivity;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Helpers shared by the screens: one app-wide progress dialog and the error text of a failed
 * API response.
 */
public class CommonUtils {
    private static Dialog progressDialog;

    public static void showProgressDialog(BaseActivity activity) {
        hideProgressDialog();
        if (activity == null || activity.isFinishing()) return;
        progressDialog = newProgressDialog(activity);
        progressDialog.show();
    }

    /** The app's progress dialog: a spinner the user cannot cancel. */
    public static Dialog newProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * The "message" (else "error") of the JSON error body of a failed response; the HTTP status
     * message when the body has neither.
     */
    public static String parseApiResponseError(Response<?> response) throws Exception {
        String body = response.errorBody() == null ? "" : response.errorBody().string();
        if (!body.isEmpty()) {
            JSONObject json = new JSONObject(body);
            if (json.has("message")) return json.getString("message");
            if (json.has("error")) return json.getString("error");
        }
        return response.message();
    }
}
