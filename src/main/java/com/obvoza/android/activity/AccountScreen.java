/*
 * Hosts the account-creation flow. It themes itself from the stored APP_THEME value, adds
 * ActivateAccountFragment to create_account_container, and decides what back does from the
 * fragment currently in that container. The fragment gets a SocialLoginListener: onGoogle starts
 * Google sign-in through an activity-result launcher, and onFacebook sends the Facebook token
 * straight to the backend. Either login stores the returned access, refresh and expiry values,
 * fetches the user to store a language, and then opens MainActivity. The toolbar methods serve the
 * fragments and use views that init looks up, so init must run first.
 */
package com.obvoza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.ActivateAccountFragment;
import com.obvoza.android.fragment.ActivateAccountFragmentNewFlow;
import com.obvoza.android.fragment.EnterPhoneFragment;
import com.obvoza.android.fragment.PaymentSuccessFragment;
import com.obvoza.android.model.APIResponse;
import com.obvoza.android.model.DevicePlan;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.AccountScreenInterface;
import com.obvoza.android.utils.CommonClass;
import com.obvoza.android.utils.FragmentUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*this is the main class for creating account which holds all the fragments*/
public class AccountScreen extends BaseActivity implements  View.OnClickListener,
        AccountScreenInterface {

    /**
     * Holds the NewFlow intent extra. It stays null when the activity is opened without that
     * extra, and this decides which fragment handleFragmentBackPress treats as the root of the
     * flow.
     */
    String newFlow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // uses it. Values 1 to 5 pick a named theme; 0 and any other value fall back to AppTheme.
        // For example, a stored 5 gives JungleGreenTheme here.
        int i = store.getInt("APP_THEME", 0);
        switch (i) {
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
                setTheme(R.style.JungleGreenTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_account_screen);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
        // PHONE is only read together with NewFlow, so phonenumber keeps its empty default
        // whenever NewFlow is absent.
        if (getIntent().hasExtra("NewFlow")) {
            newFlow = getIntent().getStringExtra("NewFlow");
            phonenumber = getIntent().getStringExtra("PHONE");
        }
        // init needs the layout inflated above because it looks up the toolbar views.
        // initializeSocialLogins builds the Google client that the first fragment's onGoogle
        // callback uses through signIn.
        init();
        initializeSocialLogins();
    }

    public void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(10, 0, 0, 0);
        // The back arrow goes to this activity's onClick. That method logs an analytics event and
        // then runs the same fragment-aware handling as the system back button.
        toolbar.findViewById(R.id.backIV).setOnClickListener(this);
        textView = toolbar.findViewById(R.id.title_text);
        closeBtn = toolbar.findViewById(R.id.closeBtn);
        closeBtn.setVisibility(View.INVISIBLE);

        textView = toolbar.findViewById(R.id.title_text);

        textView.setVisibility(View.GONE);
        profileIV = toolbar.findViewById(R.id.profileIV);
        closeBtn = toolbar.findViewById(R.id.closeBtn);

        backIV = toolbar.findViewById(R.id.backIV);

        logoIV = toolbar.findViewById(R.id.logoIV);

        notifications = toolbar.findViewById(R.id.notifications);
        notifications.setVisibility(View.GONE);
        // The first fragment gets a listener rather than a reference to the activity. onGoogle
        // starts the Google picker here, and onFacebook passes on a token the fragment has already
        // obtained.
        ActivateAccountFragment activateAccountFragment = new ActivateAccountFragment(new SocialLoginListener() {
            @Override
            public void onGoogle() {
                signIn();
            }

            @Override
            public void onFacebook(String accessToken) {
                facebookLogin(accessToken);
            }
        });
        gotoFragment(activateAccountFragment);
    }

    /**
     * Fragments are added on top of each other, not replaced. This transaction adds no back-stack
     * entry, so a later popBackStack does not undo it.
     */
    public void gotoFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).add(R.id.create_account_container, fragment).commit();
    }

    @Override
    protected void initUI() {

    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back arrow is handled; clicks from any other view do nothing here.
        if (view.getId() == R.id.backIV) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "create_account_back",
                    "Create Account", "click", "Back Button and go to “Opening” screen", "Create an account");
            onBackPressed();
        }

    }

    @Override
    public void createAccountCallback(String action) {
        // The "login" action, in any letter case, opens LoginActivity without finishing this
        // screen. Every other action string exits the app through exitFromApp.
        if (action.equalsIgnoreCase("login")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            exitFromApp();
        }
    }

    @Override
    public void planlistCallback(int planid, String amount, String name, String paymentChannel) {

    }

    @Override
    public void planlistCallback(DevicePlan selectedPlan, int interval, int planId, String amount, String name, String payment) {

    }

    @Override
    public void prepaidCallback(int planId, String name, String paymentChannel) {

    }

    /**
     * Back never falls through to the default activity behaviour; handleFragmentBackPress alone
     * decides whether to pop, navigate or finish.
     */
    @Override
    public void onBackPressed() {
        handleFragmentBackPress();
    }

    @Override
    protected void onDestroy() {
        // Resets the stored form choices each time this activity is destroyed. The next visit then
        // starts with country code US, state AL, and empty tracker ID and IMEI inputs.
        super.onDestroy();
        store.saveString("getSelectedCountryNameCode_AddPhone", "US");
        store.saveString("getSelectedCountryNameCode", "US");
        store.saveString("stateSelected", "AL");
        store.saveString("etInputTrackerID", "");
        store.saveString("etInputIMEI", "");
    }

    /**
     * The branches are checked in order against the fragment found in the container. For example,
     * with newFlow null and EnterPhoneFragment showing, the first two branches fail and the stack
     * is popped. With newFlow set but ActivateAccountFragment showing, the fifth branch still
     * sends the user to ChooseActivity.
     */
    private void handleFragmentBackPress() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.create_account_container);

        // Each flow's root fragment leaves for ChooseActivity and finishes this activity. That
        // root is ActivateAccountFragment when newFlow is null and ActivateAccountFragmentNewFlow
        // when it is set.
        if (newFlow == null && f instanceof ActivateAccountFragment) {
            Intent intent = new Intent(this, ChooseActivity.class);
            startActivity(intent);
            finish();
        } else if (newFlow != null && f instanceof ActivateAccountFragmentNewFlow) {

            Intent intent = new Intent(this, ChooseActivity.class);
            startActivity(intent);
            finish();
        } else if (f instanceof EnterPhoneFragment) {
            fm.popBackStack();
        } else if (f instanceof PaymentSuccessFragment) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (f instanceof ActivateAccountFragment) {
            Intent intent = new Intent(this, ChooseActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Any other fragment pops only when there is a back-stack entry; with an empty stack
            // the press is ignored and the activity stays open.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }
    }

    public static final String TAG = "AccountScreen";

    /**
     * color is a resolved ARGB colour value passed to setBackgroundColor, not a resource id.
     */
    public void setToolbarBg(int color){
        toolbar.setBackgroundColor(color);
    }


    /**
     * Contract handed to ActivateAccountFragment. onFacebook carries the token the fragment
     * obtained. onGoogle carries nothing because the activity runs the Google flow itself.
     */
    public interface SocialLoginListener {
        void onGoogle();

        void onFacebook(String accessToken);
    }

    /**
     * Put on the sign-in intent under the signInIntent key, which the launcher callback reads back
     * from the result extras.
     */
    private int RC_SIGN_IN = 1111;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleApiClient mGoogleApiClient;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * Requests an ID token for the configured web client id, plus the email. It then signs out and
     * revokes access on the new client, so an earlier Google account is not handed back without
     * the picker. Both calls run asynchronously and their results are ignored.
     */
    private void initializeSocialLogins() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
        mGoogleSignInClient
                .revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });

        // Also builds a GoogleApiClient with the same options, auto-managed against this
        // activity's lifecycle; connection failures are ignored.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(
                this,
                new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    }
                })

                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * The result arrives in the callback of someActivityResultLauncher, not in onActivityResult.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        signInIntent.putExtra("signInIntent", RC_SIGN_IN);
        someActivityResultLauncher.launch(signInIntent);
    }

    /**
     * Created in a field initializer so the launcher is registered before the activity starts,
     * which the activity-result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The dialog is dismissed for every outcome first. A cancelled picker (not
                // RESULT_OK) or a null data intent then shows nothing further.
                stopProgressDialog();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data != null) {
                        data.getExtras().getInt("signInIntent", 0);
                        // getSignedInAccountFromIntent returns a task that has already finished,
                        // so isSuccessful can be checked at once without a listener.
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                        if (task.isSuccessful()) {
                            handleSignInResult(task);
                        } else {
                            showDialogMessageAndOkButton("Error creating account! onActivity Result", getString(R.string.ok));
                        }
                    }
                }
            });


    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed task's ApiException, so its status code can be shown. On
            // success, the account's ID token is what googleLogin sends as accessToken.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String _accessToken = account.getIdToken();
            Log.d("xxx", "xxx accessToken received");
            googleLogin(_accessToken);
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            showDialogMessageAndOkButton("Error creating account! failed code= " + e.getStatusCode(), getString(R.string.ok));
        }
    }

    /**
     * Sends the Google ID token with a fixed whitelabel and client id. The redirect URI is built
     * from the stored selected_base_url, or a default base, followed by the OAuth redirect path.
     */
    private void googleLogin(String accessToken) {
        startProgressDialog();
        JsonObject googleData = new JsonObject();
        googleData.addProperty("accessToken", accessToken);
        googleData.addProperty("whitelabel", "TRACKI");
        googleData.addProperty("client_id", "YOUR_CLIENT_ID");
        googleData.addProperty("redirect_uri", store.getString("selected_base_url", "https://app.locator.example") + "/api/internal/v1/oauth_redirect");
        retrofitClient.loginViaGoogle(googleData).enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                stopProgressDialog();
                // Only a successful response with a body is stored. Any other response just closes
                // the dialog and leaves the user on this screen. The token is saved with a Bearer
                // prefix, so getUserDetails can pass the stored value as it is. login_time is
                // saved as epoch milliseconds next to expires_in.
                if (response.isSuccessful() && response.body() != null) {
                    store.saveString("access_token", "Bearer " + response.body().getAccess_token());
                    store.saveString("refresh_token", response.body().getRefresh_token());
                    store.saveLong("expires_in", response.body().getExpires_in());
                    long __time = System.currentTimeMillis();
                    store.saveString("login_time", String.valueOf(__time));
                    getUserDetails();
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                // A network failure only closes the progress dialog; no message is shown.
                stopProgressDialog();
            }

        });
    }

    private void facebookLogin(String accessToken) {
        // The Facebook token is stored as the Bearer access token before the call. A successful
        // response overwrites it with the backend's token.
        store.saveString("access_token", "Bearer " + accessToken);
        startProgressDialog();
        // Same payload shape as googleLogin, carrying the Facebook token in accessToken.
        JsonObject FBData = new JsonObject();
        FBData.addProperty("accessToken", accessToken);
        FBData.addProperty("whitelabel", "TRACKI");
        FBData.addProperty("client_id", "YOUR_CLIENT_ID");
        FBData.addProperty("redirect_uri", store.getString("selected_base_url", "https://app.locator.example") + "/api/internal/v1/oauth_redirect");
        retrofitClient.loginViaFacebook(FBData).enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                stopProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    store.saveString("access_token", "Bearer " + response.body().getAccess_token());
                    store.saveString("refresh_token", response.body().getRefresh_token());
                    store.saveLong("expires_in", response.body().getExpires_in());
                    long __time = System.currentTimeMillis();
                    store.saveString("login_time", String.valueOf(__time));
                    getUserDetails();
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                stopProgressDialog();
            }

        });
    }

    private void getUserDetails() {
        // Reads back the token saved by a login callback, already carrying its Bearer prefix.
        String accessToken = store.getString("access_token", null);
        retrofitClient.getUserDeails(accessToken).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Only a 200 with a body touches the language: a non-empty server value is stored,
                // and an empty one is stored as en. Any other status leaves the saved language as
                // it was, and the dashboard opens either way.
                if (response.code() == 200 && response.body() != null) {
                    if (!TextUtils.isEmpty(response.body().getPreferences().getLanguage())) {
                        store.saveString("language", response.body().getPreferences().getLanguage());
                    } else {
                        store.saveString("language", "en");
                    }
                }
                goToMainDashboard();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t2) {

            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in the task.
     * Finishing here stops back from returning to account creation.
     */
    private void goToMainDashboard() {
        boolean flag = store.getBoolean(CommonClass.PREF_IS_NEW_USER,false);
        if(flag){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    /**
     * Shows the title in white, shows the back arrow and hides the profile icon. An empty title
     * hides only the text. A title equal to the fence string hides the whole toolbar.
     */
    public void setupToolBar(String toolbarTitle) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(toolbarTitle);
        profileIV.setVisibility(View.GONE);
        backIV.setVisibility(View.VISIBLE);
        textView.setTextColor(getResources().getColor(R.color.White));
        toolbar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(toolbarTitle)) {
            textView.setVisibility(View.GONE);
        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.fence))) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        // getHeight is read straight away, so it reflects the last layout pass, not the visibility
        // set just above.
        toolbar_height = toolbar.getHeight();
    }


    /** As MainActivity's: the title (hidden when empty); withBack shows the back arrow. */
    public void setTitleToolBar(String title, boolean withBack) {
        // setupToolBar always makes the back arrow visible, so withBack has to be applied
        // afterwards to take effect.
        setupToolBar(title);
        backIV.setVisibility(withBack ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike setupToolBar, this sets the text without changing its visibility or colour, shows the
     * logo, and picks the back icon by theme.
     */
    public void setupToolBar2(String title) {
        textView.setText(title);
        profileIV.setVisibility(View.GONE);
        logoIV.setVisibility(View.VISIBLE);
        backIV.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        setBackIcon();
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar_height = toolbar.getHeight();
    }
    private void setBackIcon() {
        // Reads the same APP_THEME key as onCreate. Values 0 and 1 get the white chevron; every
        // other value, including unknown ones, gets the black chevron. For example, theme 3 gets
        // black.
        int i = store.getInt("APP_THEME", 0);
        switch (i) {
            case 0:
            case 1:
                ((ImageView) toolbar.findViewById(R.id.backIV)).setImageResource(R.drawable.ic_chevron_left_white_24dp);
                break;
            case 2:
                ((ImageView) toolbar.findViewById(R.id.backIV)).setImageResource(R.drawable.ic_chevron_left_black_24dp);
                break;
            case 3:
                ((ImageView) toolbar.findViewById(R.id.backIV)).setImageResource(R.drawable.ic_chevron_left_black_24dp);
                break;
            case 4:
                ((ImageView) toolbar.findViewById(R.id.backIV)).setImageResource(R.drawable.ic_chevron_left_black_24dp);
                break;
            case 5:
                ((ImageView) toolbar.findViewById(R.id.backIV)).setImageResource(R.drawable.ic_chevron_left_black_24dp);
                break;
            default:
                ((ImageView) toolbar.findViewById(R.id.backIV)).setImageResource(R.drawable.ic_chevron_left_black_24dp);
        }
    }

    FragmentUtils fragmentUtils;

    Toolbar toolbar;
    /**
     * Looked up once in init. Every toolbar method here dereferences these, so none of them can
     * run before init.
     */
    ImageView backIV, closeBtn, logoIV, profileIV, notifications;
    private TextView textView;

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    String phonenumber = "";
}
