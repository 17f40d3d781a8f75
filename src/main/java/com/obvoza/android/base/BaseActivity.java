package com.obvoza.android.base;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.obvoza.android.R;
import com.obvoza.android.activity.LoginActivity;
import com.obvoza.android.activity.SplashScreen;
import com.obvoza.android.model.APIResponse;
import com.obvoza.android.model.CircleMarkerAnimationModel;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.CountryStates;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.HistoryInfo;
import com.obvoza.android.model.HistoryTripObject;
import com.obvoza.android.model.NotificationInfo;
import com.obvoza.android.model.User;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.presenter.GetRefreshTokenInterface;
import com.obvoza.android.presenter.OnPageLoadedListener;
import com.obvoza.android.utils.CommonUtils;
import com.obvoza.android.utils.LocationUtil;
import com.obvoza.android.utils.PrefStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of every screen of the app. It sets up what the screens and their fragments share: the
 * settings store, the API client, analytics, dialogs, snack bars, the progress dialog, the
 * session (log-out and an expired or rejected token) and date/number helpers.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Keys of the session: removed on log-out and when the server rejects the token. */
    private static final String[] SESSION_KEYS = {"access_token", "refresh_token", "expires_in", "login_time",
            "accountId", "userEmail", "firstName", "lastName", "phoneNumber", "currentDeviceId", "currentDeviceName",
            "REMEMBERME", "USER_ID"};

    public PrefStore store;
    public APIInterface retrofitClient;
    public FirebaseAnalytics mFirebaseAnalytics;
    public LocationUtil locationUtil;
    public LocalizedStrings lokaliseRes;
    public Dialog alertDialog;
    public HistoryInfo historyInfo;
    public HistoryTripObject historyTripObject;
    public NotificationInfo notiHistoryModelInfo;
    public Dashboard2 mDashboard2;
    public DeviceDetails deviceDetails;
    public Device2 locationsDEV;
    public long mLastClickTime = 0;
    public String scannedValue;
    public int toolbar_height;

    private Dialog progressDialog;
    private Snackbar serverSnackbar;
    private PermissionCallback permissionCallback;
    private static final int PERMISSION_REQUEST = 1010;

    /** Called for a permission request made with {@link #checkSelfPermission(String[], PermissionCallback)}. */
    public interface PermissionCallback {
        void permGranted();

        void permDenied();
    }

    /** Looks up the app's texts by their resource name. */
    public class LocalizedStrings {
        public String getString(String key) {
            int id = getResources().getIdentifier(key, "string", getPackageName());
            return id == 0 ? key : BaseActivity.this.getString(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = new PrefStore(this);
        retrofitClient = RetrofitClient.with(this).getClient().create(APIInterface.class);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        locationUtil = new LocationUtil();
        lokaliseRes = new LocalizedStrings();
        toolbar_height = (int) (56 * getResources().getDisplayMetrics().density);
    }

    protected abstract void initUI();

    /** Applies the theme the user picked (APP_THEME), as the launch screens do; call before setContentView. */
    protected void applyAppTheme() {
        switch (store.getInt("APP_THEME", 0)) {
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
                setTheme(R.style.PinkyTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /** Applies a language picked by the user; screens that show a language list override it. */
    public void changeLanguage(String language_code) {
        store.saveString("language", language_code);
        updateTranslation(new Locale(language_code));
    }

    // ------------------------------------------------------------------ progress

    public void startProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::startProgressDialog);
            return;
        }
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = CommonUtils.newProgressDialog(this);
            if (progressDialog.getWindow() != null)
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void stopProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::stopProgressDialog);
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        CommonUtils.hideProgressDialog();
    }

    // ------------------------------------------------------------------ messages

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void onError(int resId) {
        onError(getString(resId));
    }

    public void onError(String message) {
        showSnackBar(message);
    }

    public void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    private View snackBarParent() {
        return findViewById(android.R.id.content);
    }

    public void showSnackBar(String message) {
        showSnackBar(message, Snackbar.LENGTH_LONG);
    }

    public void showSnackBar(String message, int duration) {
        View parent = snackBarParent();
        if (parent != null) Snackbar.make(parent, message, duration).show();
    }

    public void showSnackBar(String message, String action, ActionClickListener listener) {
        View parent = snackBarParent();
        if (parent == null) return;
        Snackbar.make(parent, message, Snackbar.LENGTH_LONG)
                .setAction(action, v -> {
                    if (listener != null) listener.onActionClicked(null);
                }).show();
    }

    public void showSnackBarWithCloseButton(String message, int duration) {
        View parent = snackBarParent();
        if (parent == null) return;
        Snackbar snackbar = Snackbar.make(parent, message, duration);
        snackbar.setAction(R.string.close, v -> snackbar.dismiss()).show();
    }

    /** A lasting bar for a server or network error, with an action such as "Retry". */
    public void serverSnackBar(String message, String action, ActionClickListener listener) {
        serverSnackBar2(message, action, v -> {
            if (listener != null) listener.onActionClicked(null);
        });
    }

    public void serverSnackBar2(String message, String action, View.OnClickListener listener) {
        View parent = snackBarParent();
        if (parent == null) return;
        DismissServerSnackBar();
        serverSnackbar = Snackbar.make(parent, message, Snackbar.LENGTH_INDEFINITE);
        serverSnackbar.setAction(action, v -> {
            DismissServerSnackBar();
            if (listener != null) listener.onClick(v);
        });
        serverSnackbar.show();
    }

    public void DismissServerSnackBar() {
        if (serverSnackbar != null) {
            serverSnackbar.dismiss();
            serverSnackbar = null;
        }
    }

    // ------------------------------------------------------------------ dialogs

    public void showAlertDialog(String title, String message) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showDialogMessageAndOkButton(String message, String okText) {
        showDialogMessageAndOkButton(message, okText, null);
    }

    public void showDialogMessageAndOkButton(String message, String okText, View.OnClickListener listener) {
        showDialogMessageAndOkButtonWithCancelable(message, okText, listener, true);
    }

    public void showDialogMessageAndOkButtonWithCancelable(String message, String okText, View.OnClickListener listener,
                                                          boolean cancelable) {
        showDialog(null, message, okText, listener, cancelable);
    }

    public void showDialogTitleAndMessageAndOkButton(String title, String message, String okText,
                                                     View.OnClickListener listener) {
        showDialog(title, message, okText, listener, true);
    }

    public void showDialogTitleAndMessageAndMainButton(String title, String message, String mainText,
                                                       View.OnClickListener listener) {
        showDialog(title, message, mainText, listener, false);
    }

    private void showDialog(String title, String message, String okText, View.OnClickListener listener,
                            boolean cancelable) {
        if (isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(okText, null).create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        }));
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * A dialog with up to three buttons, in the callers' order: texts, then the positive, negative
     * and neutral listeners, then whether the title, negative, positive and neutral button are
     * shown, and whether the dialog can be cancelled. Here the second text is the negative button's.
     */
    public void showSimpleDialog(String title, String message, String positiveText, String negativeText,
                                 View.OnClickListener positive, View.OnClickListener negative,
                                 View.OnClickListener neutral, boolean showTitle, boolean showNegative,
                                 boolean showPositive, boolean showNeutral, boolean cancelable) {
        showSimpleDialog(title, message, positiveText, negativeText, "", positive, negative, neutral,
                showTitle, showNegative, showPositive, showNeutral, cancelable);
    }

    public void showSimpleDialog(String title, String message, String positiveText, String negativeText,
                                 String neutralText, View.OnClickListener positive, View.OnClickListener negative,
                                 View.OnClickListener neutral, boolean showTitle, boolean showNegative,
                                 boolean showPositive, boolean showNeutral, boolean cancelable) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setCancelable(cancelable);
        if (showTitle) builder.setTitle(title);
        if (showPositive) builder.setPositiveButton(positiveText, null);
        if (showNeutral) builder.setNeutralButton(neutralText, null);
        if (showNegative) builder.setNegativeButton(negativeText, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            bindButton(dialog, AlertDialog.BUTTON_POSITIVE, positive);
            bindButton(dialog, AlertDialog.BUTTON_NEUTRAL, neutral);
            bindButton(dialog, AlertDialog.BUTTON_NEGATIVE, negative);
        });
        alertDialog = dialog;
        dialog.show();
    }

    private void bindButton(AlertDialog dialog, int which, View.OnClickListener listener) {
        if (dialog.getButton(which) == null) return;
        dialog.getButton(which).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        });
    }

    /** The "call us" sheet of the help screens. */
    public void showBottomSheetDialog() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_call_us, null);
        view.findViewById(R.id.callTV).setOnClickListener(v -> {
            sheet.dismiss();
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_phone_number))));
        });
        view.findViewById(R.id.cancelTV).setOnClickListener(v -> sheet.dismiss());
        sheet.setContentView(view);
        sheet.show();
    }

    public void showContactDetail(String name, String address, String type) {
        showAlertDialog(name, address + "\n" + type);
    }

    public void showPleaseAllowPermissionDialog() {
        showDialogMessageAndOkButton(getString(R.string.please_allow_permission), getString(R.string.settings),
                v -> goToAppPermissionSettings(PERMISSION_REQUEST));
    }

    // ------------------------------------------------------------------ session

    /**
     * true: the session is valid, so the phone's push token is registered again; false: the
     * server rejected the token (HTTP 401), so the session ends and log-in opens.
     */
    public void setNotificationToken(boolean valid) {
        if (valid) {
            generateFCMToken();
        } else {
            openActivityOnTokenExpire();
        }
    }

    /** Keeps the session a log-in answer hands out, as the sign-up and social log-ins store it. */
    public void saveSession(APIResponse session, String email) {
        store.saveString("access_token", "Bearer " + session.getAccess_token());
        store.saveString("refresh_token", session.getRefresh_token());
        store.saveLong("expires_in", session.getExpires_in());
        store.saveString("login_time", String.valueOf(System.currentTimeMillis()));
        store.saveString("userEmail", email);
    }

    /** Keeps the ids of the logged-in user that the account's calls use. */
    public void saveUserIds(User user) {
        store.saveString("USER_ID", String.valueOf(user.getUser_id()));
        store.saveString("accountId", String.valueOf(user.getAccount_id()));
    }

    public void openActivityOnTokenExpire() {
        clearSession();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void logout() {
        openActivityOnTokenExpire();
    }

    private void clearSession() {
        for (String key : SESSION_KEYS) store.saveString(key, null);
        store.setBoolean("REMEMBERME", false);
    }

    public void exitFromApp() {
        finishAffinity();
    }

    public void restartApp(BaseActivity activity) {
        Intent intent = new Intent(activity, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Asks Firebase for the phone's push token and keeps it for the calls that send it. */
    public void generateFCMToken() {
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null)
                    store.saveString("fcm_firebase_token", task.getResult().getToken());
            });
        } catch (RuntimeException e) {
            log("push token not available: " + e.getMessage());
        }
    }

    /** Renews the session with the stored refresh token; login_time stays the log-in's time. */
    public void getRefreshToken(GetRefreshTokenInterface callback) {
        retrofitClient.refreshToken(store.getString("refresh_token", "")).enqueue(new retrofit2.Callback<User>() {
            @Override
            public void onResponse(retrofit2.Call<User> call, retrofit2.Response<User> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getAccess_token() != null) {
                    store.saveString("access_token", "Bearer " + response.body().getAccess_token());
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<User> call, Throwable t) {
                callback.onFailed();
            }
        });
    }

    public void setEmailAndDevicesTagsToPushWoosh(String email, List<Device2> devices) {
        log("push tags for " + email + ": " + (devices == null ? 0 : devices.size()) + " devices");
    }

    public void sendZapierEvent(List<Device2> devices, User user) {
        log("zapier event: " + (devices == null ? 0 : devices.size()) + " devices");
    }

    /**
     * Sends a push message to the phones whose push tokens are in tokens (remote commands such as
     * "remote_alarm"), through the app's backend. The phone's push service reads the command as
     * the data's title and "on"/"off" as its enable_phone_* flag ("remote_wifi": enable_phone_wifi),
     * so the given title is not sent.
     */
    public void sendMessage(JSONArray tokens, String type, String value, boolean flag, String title, String message) {
        try {
            JSONObject data = new JSONObject().put("type", type).put("value", value).put("flag", flag)
                    .put("title", type).put("message", message)
                    .put("enable_phone_" + type.substring(type.indexOf('_') + 1), String.valueOf("on".equals(value)));
            JSONObject body = new JSONObject().put("registration_ids", tokens).put("data", data);
            String base = RetrofitClient.with(this).getClient().baseUrl().toString();
            Request request = new Request.Builder().url(base + "api/v1/push/send")
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    log("push not sent: " + e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            log("push not sent: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ permissions

    public void checkSelfPermission(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (missing.isEmpty()) {
            callback.permGranted();
        } else {
            permissionCallback = callback;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    /**
     * Results of the screens and permission requests that helpers (photo pick and crop) start
     * from the activity go on to the fragments showing. Fragments' own requests come back through
     * the result registry, whose request codes start at 0x10000.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0x10000) return;
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode < 0x10000 && requestCode != PERMISSION_REQUEST)
            for (Fragment fragment : getSupportFragmentManager().getFragments())
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) return;
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (grantResults.length == 0) {
            callback.permDenied();
            return;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                callback.permDenied();
                return;
            }
        }
        callback.permGranted();
    }

    public int permissionCheck(String permission) {
        return ContextCompat.checkSelfPermission(this, permission);
    }

    public void goToAppPermissionSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, requestCode);
    }

    // ------------------------------------------------------------------ device state

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The kind of the active data connection (ConnectivityManager.TYPE_*), or -1 with none. */
    public int getDataConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyboard(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
    }

    public Locale getLocale() {
        String language = store.getString("language");
        return language == null || language.isEmpty() ? Locale.getDefault() : new Locale(language);
    }

    public void updateTranslation(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ data files

    /** The countries of assets/countries.json. */
    public ArrayList<CountryData> getJSONCountries() {
        return readAsset("countries.json", new TypeToken<ArrayList<CountryData>>() {
        }.getType());
    }

    /** The countries with their states, from assets/countries_states.json. */
    public ArrayList<CountryStates> getJSONCountriesWithStates() {
        return readAsset("countries_states.json", new TypeToken<ArrayList<CountryStates>>() {
        }.getType());
    }

    private <T> ArrayList<T> readAsset(String name, java.lang.reflect.Type type) {
        try (InputStream in = getAssets().open(name)) {
            ArrayList<T> list = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            log("asset " + name + ": " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public Drawable getDrawableFromAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }

    public void setupCroperino() {
        com.lorsatro.croperino.CroperinoConfig config = new com.lorsatro.croperino.CroperinoConfig(
                "IMG_" + System.currentTimeMillis() + ".jpg", "/Pictures", getExternalFilesDir(null) + "/Pictures");
        com.lorsatro.croperino.CroperinoFileUtil.setupDirectory(this);
    }

    /** Tells the listener when a page starts, and after delayMillis that it has loaded. */
    public void startLazyLoader(OnPageLoadedListener listener, int delayMillis) {
        listener.onPageStarted();
        getWindow().getDecorView().postDelayed(listener::onPageFinished, delayMillis);
    }

    // ------------------------------------------------------------------ dates and numbers

    public String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return formatter.format(new Date(milliSeconds));
    }

    /**
     * "Updated" text of a tracker's time (epoch seconds, or milliseconds): the time of day when it is
     * today, else the date and time; compact (for the map's markers) leaves out the year.
     */
    public String parseUpdatedTime(long time, boolean compact) {
        long millis = time < 100000000000L ? time * 1000 : time;
        if (DateUtils.isToday(millis)) return getDate(millis, "hh:mm a");
        return getDate(millis, compact ? "MMM dd, hh:mm a" : "MMM dd, yyyy hh:mm a");
    }

    public String getTimeAgo(long time) {
        return getTimeAgo(time, this);
    }

    public String getTimeAgo(long time, Context context) {
        long millis = time < 1000000000000L ? time * 1000 : time;
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                .toString();
    }

    /** The screens' date texts ("MM/dd/yy", with "hh:mm a" or "HH:mm" time) in local time, to epoch milliseconds. */
    public long convertToMilli(String dateTime) {
        return parse(dateTime, false);
    }

    public long convertToMilli2(String dateTime) {
        return parse(dateTime, false);
    }

    public long convertToMilli3(String dateTime) {
        return parse(dateTime, false);
    }

    /** As convertToMilli, for a date and time given in UTC. */
    public long convertToMilliFlightMode(String dateTime) {
        return parse(dateTime, true);
    }

    private static final String[] DATE_PATTERNS = {"MM/dd/yy hh:mm a", "MM/dd/yy HH:mm", "MM/dd/yy HH", "MM/dd/yy"};

    /** The first pattern that reads the start of the text wins; 0 when none does. */
    private long parse(String value, boolean utc) {
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (utc) format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(value, new java.text.ParsePosition(0));
            if (date != null) return date.getTime();
        }
        return 0;
    }

    public int convertToMinutes(int hours, int minutes) {
        return hours * 60 + minutes;
    }

    public long getSeconds(Integer hours) {
        return hours == null ? 0 : hours * 3600L;
    }

    /** km/h to mph. */
    public double convertToMph(int speedKmh) {
        return speedKmh * 0.621371;
    }

    public BigDecimal twoFraction(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal threeFraction(double value) {
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP);
    }

    // ------------------------------------------------------------------ map helpers

    public Circle addCircleOnMarker(LatLng latLng, GoogleMap map) {
        return map.addCircle(new CircleOptions().center(latLng).radius(30)
                .strokeColor(ContextCompat.getColor(this, R.color.colorAccent)).strokeWidth(2f)
                .fillColor(Color.argb(60, 255, 111, 0)));
    }

    /**
     * Two circles that grow from an alert's position, one half a cycle behind the other. A null
     * animator is replaced by one of its own.
     */
    public CircleMarkerAnimationModel startCircularAnimation(EventsResponse event, GoogleMap map,
                                                            ValueAnimator first, ValueAnimator second) {
        LatLng center = new LatLng(event.getLat(), event.getLng());
        CircleMarkerAnimationModel model = new CircleMarkerAnimationModel();
        model.circle1 = addCircleOnMarker(center, map);
        model.circle2 = addCircleOnMarker(center, map);
        animate(model.circle1, first != null ? first : new ValueAnimator(), 0);
        animate(model.circle2, second != null ? second : new ValueAnimator(), 1000);
        return model;
    }

    private void animate(Circle circle, ValueAnimator animator, long delay) {
        animator.setFloatValues(0, 200);
        animator.setDuration(2000);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> circle.setRadius((float) a.getAnimatedValue()));
        animator.start();
    }
}
