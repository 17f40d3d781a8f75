package com.obvoza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.LoginActivity;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.APIResponse;
import com.obvoza.android.model.User;
import com.obvoza.android.utils.CommonClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last sign-up step: the account was created. Continue logs in with the new account's e-mail and
 * password (arguments "EMAIL" and "PASSWORD") and opens the main screen; if that log-in fails the
 * log-in screen opens.
 */
public class AccountSuccessFragment extends BaseFragment {

    private Button continueBT;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView emailTV = view.findViewById(R.id.emailTV);
        continueBT = view.findViewById(R.id.continueBT);
        continueBT.setOnClickListener(this);
        if (getArguments() != null) emailTV.setText(getArguments().getString("EMAIL", ""));
    }

    @Override
    protected void initDataBinding() {
    }

    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == continueBT) login();
    }

    private void login() {
        JsonObject body = new JsonObject();
        body.addProperty("email", getArguments() == null ? "" : getArguments().getString("EMAIL", ""));
        body.addProperty("password", getArguments() == null ? "" : getArguments().getString("PASSWORD", ""));
        body.addProperty("whitelabel", "TRACKI");
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.login(body).enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                baseActivity.stopProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    baseActivity.saveSession(response.body(), body.get("email").getAsString());
                    baseActivity.store.setBoolean(CommonClass.PREF_IS_NEW_USER, true);
                    openMain();
                } else {
                    open(LoginActivity.class);
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                baseActivity.stopProgressDialog();
                open(LoginActivity.class);
            }
        });
    }

    private void openMain() {
        baseActivity.retrofitClient.getUserDeails(baseActivity.store.getString("access_token")).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == 200 && response.body() != null) baseActivity.saveUserIds(response.body());
                open(MainActivity.class);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                open(MainActivity.class);
            }
        });
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(baseActivity, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        baseActivity.finish();
    }
}
