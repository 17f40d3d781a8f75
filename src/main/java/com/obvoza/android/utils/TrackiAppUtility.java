package com.obvoza.android.utils;

import android.app.Dialog;
import android.content.Context;

/** A progress dialog for screens that prepare it once and show it around their calls. */
public class TrackiAppUtility {
    private static Dialog progressDialog;

    public static void initializeProgressDialog(Context context) {
        stopProgressDialog();
        progressDialog = CommonUtils.newProgressDialog(context);
    }

    public static void startProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
    }

    public static void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
