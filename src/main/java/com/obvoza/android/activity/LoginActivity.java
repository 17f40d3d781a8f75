package com.obvoza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.APIResponse;
import com.obvoza.android.model.User;
import com.obvoza.android.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Log-in with e-mail and password. A successful log-in stores the session as the sign-up and
 * social log-ins do ("Bearer " token, refresh token, login_time) and opens the main screen.
 */
public class LoginActivity extends BaseActivity {

    private EditText emailET, passwordET;
    private CheckBox rememberMeCB;
    private TextView errorTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyAppTheme();
        setContentView(R.layout.activity_login);
        initUI();
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
    }

    @Override
    protected void initUI() {
        emailET = findViewById(R.id.emailET);
        passwordET = findViewById(R.id.passwordET);
        rememberMeCB = findViewById(R.id.rememberMeCB);
        errorTV = findViewById(R.id.errorTV);
        Button loginBT = findViewById(R.id.loginBT);
        loginBT.setOnClickListener(this);
        findViewById(R.id.forgotPasswordTV).setOnClickListener(this);
        findViewById(R.id.createAccountTV).setOnClickListener(this);
        String email = store.getString("userEmail");
        if (email != null) emailET.setText(email);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loginBT) {
            login();
        } else if (id == R.id.forgotPasswordTV) {
            Intent intent = new Intent(this, ForgotPassword.class);
            intent.putExtra("EMAIL", emailET.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.createAccountTV) {
            startActivity(new Intent(this, AccountScreen.class));
            finish();
        }
    }

    private void showError(String message) {
        errorTV.setText(message);
        errorTV.setVisibility(View.VISIBLE);
    }

    private void login() {
        hideKeyboard();
        final String email = emailET.getText().toString().trim();
        String password = passwordET.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showError(getString(R.string.please_enter_email));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError(getString(R.string.please_enter_valid_email));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.please_enter_password));
            return;
        }
        errorTV.setVisibility(View.GONE);
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("whitelabel", "TRACKI");
        startProgressDialog();
        retrofitClient.login(body).enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                stopProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    saveSession(response.body(), email);
                    store.setBoolean("REMEMBERME", rememberMeCB.isChecked());
                    getUserDetails();
                } else {
                    String message;
                    try {
                        message = CommonUtils.parseApiResponseError(response);
                    } catch (Exception e) {
                        message = getString(R.string.wrong_email_or_password);
                    }
                    showError(response.code() == 401 ? getString(R.string.wrong_email_or_password) : message);
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                stopProgressDialog();
                showError(getString(R.string.check_internet_connection));
            }
        });
    }

    /** The user's account id and language, then the main screen. */
    private void getUserDetails() {
        retrofitClient.getUserDeails(store.getString("access_token")).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (response.code() == 200 && user != null) {
                    saveUserIds(user);
                    if (user.getPreferences() != null && !TextUtils.isEmpty(user.getPreferences().getLanguage())) {
                        store.saveString("language", user.getPreferences().getLanguage());
                    } else {
                        store.saveString("language", "en");
                    }
                }
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                showError(getString(R.string.check_internet_connection));
            }
        });
    }
}
