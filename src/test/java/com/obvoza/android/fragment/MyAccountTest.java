package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.LoginActivity;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.model.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends AppTest {

    private MainActivity main;

    @Before
    public void logIn() {
        saveLogin();
        main = start(MainActivity.class);
    }

    private <T extends Fragment> void waitForScreen(Class<T> screen) {
        waitFor(() -> screen.isInstance(shown(main)) && shown(main).getView() != null);
    }

    /** Opens My Account from the drawer and waits until the account has loaded into it. */
    private void openMyAccount() {
        click(main, R.id.menuIV);
        click(main, R.id.myAccountTV);
        waitForScreen(MyAccountFragment.class);
        waitFor(() -> text(R.id.emailET).equals("demo@example.com") && !text(R.id.firstnameET).isEmpty());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }


    /** The next screen started, past the permission requests the main screen makes. */
    private static Intent nextActivity(android.app.Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    private JsonObject user() {
        return server.userByEmail("demo@example.com");
    }

    @Test
    public void profileEditIsSavedAndShownOnReopening() {
        openMyAccount();
        type(main, R.id.firstnameET, "Ann");
        type(main, R.id.phone_register, "2025550199");
        click(main, R.id.kmhRB);
        click(main, R.id.saveBT);
        waitFor(() -> user().getAsJsonObject("preferences").get("first_name").getAsString().equals("Ann"));
        assertEquals("+12025550199", user().get("phone").getAsString());
        assertEquals("kph", user().getAsJsonObject("preferences").get("speed_unit").getAsString());

        main.onBackPressed();
        openMyAccount();
        waitFor(() -> text(R.id.phone_register).equals("2025550199"));
        assertEquals("Ann", text(R.id.firstnameET));
        assertTrue(((RadioButton) main.findViewById(R.id.kmhRB)).isChecked());
    }

    private void changePassword(String current, String password, String confirm) {
        openMyAccount();
        click(main, R.id.changepassRL);
        waitForScreen(ChangePasswordFragment.class);
        type(main, R.id.currentET, current);
        type(main, R.id.passwordET, password);
        type(main, R.id.confirmET, confirm);
        click(main, R.id.change_passwordBT);
    }

    @Test
    public void passwordChangeWithTheRightOldPasswordLetsTheNewOneLogIn() {
        changePassword("demo1234", "newpass1", "newpass1");
        waitFor(() -> user().get("password").getAsString().equals("newpass1"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        while (shadowOf(main).getNextStartedActivity() != null) ;
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailET, "demo@example.com");
        type(login, R.id.passwordET, "newpass1");
        click(login, R.id.loginBT);
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
    }

    @Test
    public void mismatchedNewPasswordsAreRefusedWithoutACall() {
        changePassword("demo1234", "newpass1", "newpass2");
        assertEquals(main.getString(R.string.password_mismatch), snackbar(main));
        assertTrue(server.requests("PUT", "/api/v1/user/password").isEmpty());
        assertEquals("demo1234", user().get("password").getAsString());
    }

    @Test
    public void notificationContactIsAddedAndDeleted() {
        openMyAccount();
        click(main, R.id.emailRL);
        waitForScreen(EmailContactFragment.class);
        click(main, R.id.addTV);
        waitForScreen(AddContactFragment.class);
        View form = shown(main).getView();
        ((TextView) form.findViewById(R.id.nameET)).setText("Ann");
        ((TextView) form.findViewById(R.id.emailET)).setText("ann@example.com");
        form.findViewById(R.id.addBT).performClick();
        waitFor(() -> server.state().getAsJsonArray("contacts").size() == 1);

        main.onBackPressed();
        waitForScreen(EmailContactFragment.class);
        RecyclerView list = shown(main).getView().findViewById(R.id.emailRV);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
        list.getChildAt(0).findViewById(R.id.deleteLL).performClick();
        waitFor(() -> server.state().getAsJsonArray("contacts").size() == 0 && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void chosenThemeIsAppliedAfterARestart() {
        openMyAccount();
        click(main, R.id.changeThemeRL);
        waitForScreen(ChangeThemeFragment.class);
        ((Spinner) main.findViewById(R.id.themeSP)).setSelection(2);
        click(main, R.id.change_themeBT);
        Intent restart = nextActivity(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainActivity again = start(MainActivity.class);
        TypedValue primary = new TypedValue();
        again.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(again.getColor(R.color.blueTheme), primary.data);
    }

    @Test
    public void billingStatePickedForTheUsIsHeldInTheAccountsAddress() {
        openMyAccount();
        click(main, R.id.billingAddressRl);
        waitForScreen(BillingSelectCountryFragment.class);
        Spinner states = main.findViewById(R.id.statesSpinner);
        int california = 0;
        while (!((State) states.getItemAtPosition(california)).name.equals("California")) california++;
        states.setSelection(california);
        waitFor(() -> true);
        click(main, R.id.continueBT);
        waitFor(() -> user().getAsJsonObject("account_address").get("state").getAsString().equals("CA"));
        assertEquals("US", user().getAsJsonObject("account_address").get("country").getAsString());
    }

    @Test
    public void deletingTheAccountMarksItAndReturnsToLogIn() {
        openMyAccount();
        click(main, R.id.btnDeleteAccount);
        waitForScreen(DeleteMyAccountFragment.class);
        click(main, R.id.btnDeleteAccount);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_ok).performClick();

        Intent next = nextActivity(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(user().get("deleted").getAsBoolean());
        assertNull(store.getString("access_token"));
    }
}
