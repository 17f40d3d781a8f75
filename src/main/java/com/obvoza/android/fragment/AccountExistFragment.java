/*
 * Screen shown when a sign-up email cannot be used, offering login, password recovery or a new
 * registration. onCreateView sets the host's toolbar colour, which requires the host to be an
 * AccountScreen. onViewCreated logs a screen-name event, reads the EMAIL and PASSWORD arguments,
 * finds the views and writes a message that includes the stored SIGN_EMAIL. init then wires the
 * three buttons to onClick, which starts the matching activity.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.ForgotPassword;
import com.obvoza.android.activity.LoginActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;

public class AccountExistFragment extends BaseFragment implements View.OnClickListener {

  private TextView tvAccountExistMessage;
  private Button btnLogin, btnRegisterNewAccount, btnForgotPassword;
  private String accessToken,email,password;
  private TextView codeTV, countryTV;
  private ImageView flagIV;
  private APIInterface retrofitClient;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    ((AccountScreen)baseActivity).setToolbarBg(((baseActivity.getResources().getColor(R.color.backgroundColor))));
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_account_exist, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
    retrofitClient = RetrofitClient.with(getContext()).getClient().create(APIInterface.class);

    // Without arguments, email stays null, and that null is what ForgotPassword receives as its
    // EMAIL extra.
    if (getArguments() != null) {
      email = getArguments().getString("EMAIL","");
      password = getArguments().getString("PASSWORD","");
    }

    btnLogin = (Button)view.findViewById(R.id.btnLogin);
    btnForgotPassword = (Button)view.findViewById(R.id.btnForgotPassword);
    btnRegisterNewAccount = (Button)view.findViewById(R.id.btnRegisterNewAccount);
    tvAccountExistMessage = (TextView)view.findViewById(R.id.headingTV);
    // Keeps the soft keyboard hidden when this screen appears.
    baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    codeTV = (TextView)view.findViewById(R.id.codeTV);
    flagIV = (ImageView)view.findViewById(R.id.flagIV);
    countryTV = (TextView)view.findViewById(R.id.countryTV);
    // This lookup replaces the headingTV view assigned above, so the message below goes into the
    // tvAccountExistMessage view.
    tvAccountExistMessage = (TextView)view.findViewById(R.id.tvAccountExistMessage);

    accessToken = baseActivity.store.getString("access_token", null);

    // Builds HTML with the stored sign-up email in bold between line breaks, followed by the
    // options string resource.
    tvAccountExistMessage.setText(Html.fromHtml("The following email cannot be used: <br/>" + "<b>" + (baseActivity.store.getString("SIGN_EMAIL")) + "</b>" + "<br/>" + baseActivity.getResources().getString(R.string.email_please_choose_one_of_the_following_options)));

    // Listeners are attached only after all the buttons have been found.
    init();
  }

  @Override
  public void onResume() {
    super.onResume();
     }


  @Override
  protected void initDataBinding() {

  }

  @Override
  protected void initFragmentImpl() {

  }

  private void init() {

    btnLogin.setOnClickListener(this);
    btnForgotPassword.setOnClickListener(this);
    btnRegisterNewAccount.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Lets the base fragment handle the click first, before the button-specific navigation.
    super.onClick(v);

    if (v == btnLogin) {

      Intent intent = new Intent(baseActivity, LoginActivity.class);
      startActivity(intent);
    }
    else if (v == btnForgotPassword) {
      Intent forgotScreen = new Intent(baseActivity, ForgotPassword.class);
      // Forwards the email from the arguments so the recovery screen can use it.
      forgotScreen.putExtra("EMAIL", email);
      baseActivity.startActivity(forgotScreen);
    }
    else if (v == btnRegisterNewAccount) {
      Intent intent = new Intent(baseActivity, AccountScreen.class);
      // The "NewFlow" extra set to "yes" tells the new AccountScreen that a fresh registration was
      // requested.
      intent.putExtra("NewFlow", "yes");
      baseActivity.startActivity(intent);
    }
  }
}
