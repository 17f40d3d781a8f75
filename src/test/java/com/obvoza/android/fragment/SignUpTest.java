package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.ChooseActivity;
import com.obvoza.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTest {

    /** Opens the sign-up from the choose screen's "Activate", as the user does. */
    private AccountScreen openSignUp() {
        ChooseActivity choose = start(ChooseActivity.class);
        click(choose, R.id.activate_layout);
        Intent next = nextScreen(choose);
        assertEquals(AccountScreen.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AccountScreen.class, next).setup().get();
    }

    /** Through the account step and past the names to the question whether the user is in the US. */
    private AccountScreen toTheCountryQuestion() {
        AccountScreen screen = openSignUp();
        waitForStep(screen, ActivateAccountFragment.class);
        enterAccount(screen, "new@example.com", "secret12", "secret12");
        waitForStep(screen, EnterFirstNameLastNameFragment.class);
        click(screen, R.id.skipBT);
        waitForStep(screen, AreYouInUSFragment.class);
        return screen;
    }

    /** The next screen started, past the permission requests the steps make. */
    private static Intent nextActivity(AccountScreen screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    private static Fragment shown(AccountScreen screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.create_account_container);
    }

    private static <T extends Fragment> void waitForStep(AccountScreen screen, Class<T> step) {
        waitFor(() -> step.isInstance(shown(screen)) && shown(screen).getView() != null);
    }

    private static void enterAccount(AccountScreen screen, String email, String password, String confirm) {
        type(screen, R.id.emailET, email);
        type(screen, R.id.passwordET, password);
        type(screen, R.id.confirmPasswordET, confirm);
        click(screen, R.id.checkBox);
        click(screen, R.id.activateBT);
    }

    /** The step's views lie on screen each below the one before, none over another. */
    private static void assertOneBelowAnother(AccountScreen screen, int... ids) {
        waitFor(() -> true);
        int bottom = Integer.MIN_VALUE;
        for (int id : ids) {
            View view = shown(screen).getView().findViewById(id);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue(screen.getResources().getResourceEntryName(id) + " at " + at[1] + ", above " + bottom,
                    view.getHeight() > 0 && at[1] >= bottom);
            bottom = at[1] + view.getHeight();
        }
    }


    @Test
    public void fullSignUpCreatesTheAccountAndOpensTheMainScreen() {
        AccountScreen screen = openSignUp();
        waitForStep(screen, ActivateAccountFragment.class);
        assertOneBelowAnother(screen, R.id.emailET, R.id.passwordET, R.id.activateBT);
        enterAccount(screen, "new@example.com", "secret12", "secret12");
        waitForStep(screen, EnterFirstNameLastNameFragment.class);
        type(screen, R.id.firstnameET, "Ann");
        type(screen, R.id.lastnameET, "Lee");
        click(screen, R.id.continueBT);
        waitForStep(screen, AreYouInUSFragment.class);
        click(screen, R.id.yesBT);
        waitForStep(screen, EnterZipCodeFragment.class);
        type(screen, R.id.zipET, "10001");
        click(screen, R.id.continueBT);
        waitForStep(screen, EnterPhoneFragment.class);
        assertOneBelowAnother(screen, R.id.phoneET, R.id.continueBT);
        type(screen, R.id.phoneET, "2025550123");
        click(screen, R.id.continueBT);

        Intent main = nextActivity(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("secret12", server.userByEmail("new@example.com").get("password").getAsString());
        assertEquals("Ann", server.userByEmail("new@example.com").getAsJsonObject("preferences").get("first_name").getAsString());
        assertEquals("10001", server.userByEmail("new@example.com").getAsJsonObject("account_address").get("zip").getAsString());
        assertEquals("+12025550123", server.userByEmail("new@example.com").get("phone").getAsString());
        assertTrue(store.getString("access_token").startsWith("Bearer "));
        assertEquals(server.userByEmail("new@example.com").get("account_id").getAsString(), store.getString("accountId"));
    }

    @Test
    public void thePhoneStepListsTheCountriesToPickFrom() {
        AccountScreen screen = toTheCountryQuestion();
        click(screen, R.id.yesBT);
        waitForStep(screen, EnterZipCodeFragment.class);
        type(screen, R.id.zipET, "10001");
        click(screen, R.id.continueBT);
        waitForStep(screen, EnterPhoneFragment.class);
        click(screen, com.hbb20.R.id.rlClickConsumer);
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(com.hbb20.R.id.recycler_countryDialog);
        assertTrue(countries.getAdapter().getItemCount() > 200);
    }

    @Test
    public void anEmailTheBackendHoldsLeadsToAccountExists() {
        AccountScreen screen = openSignUp();
        waitForStep(screen, ActivateAccountFragment.class);
        enterAccount(screen, "demo@example.com", "secret12", "secret12");
        waitForStep(screen, AccountExistFragment.class);
        assertTrue(server.requests("POST", "/").stream().noneMatch(r -> r.path.equals("/")));
    }

    @Test
    public void badEmailShortPasswordOrMismatchIsRefusedWithoutACall() {
        AccountScreen screen = openSignUp();
        waitForStep(screen, ActivateAccountFragment.class);
        enterAccount(screen, "not-an-email", "secret12", "secret12");
        assertTrue(shown(screen) instanceof ActivateAccountFragment);
        enterAccount(screen, "new@example.com", "abc", "abc");
        assertEquals(screen.getString(R.string.pls_enter_valid_password), snackbar(screen));
        // the bar times out first: a bar queued behind another is held only weakly and a GC can drop it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        enterAccount(screen, "new@example.com", "secret12", "secret13");
        assertEquals(screen.getString(R.string.password_mismatch), snackbar(screen));
        assertTrue(server.requests("POST", "/api/v1/user/verify").isEmpty());
        assertTrue(shown(screen) instanceof ActivateAccountFragment);
    }

    @Test
    public void theZipStepKeepsTheChosenCountry() {
        AccountScreen screen = toTheCountryQuestion();
        click(screen, R.id.noBT);
        waitForStep(screen, EnterZipCodeFragment.class);
        TextView title = screen.findViewById(R.id.textView_zipCodeTitle);
        assertEquals(screen.getString(R.string.please_enter_postalcode_message), title.getText().toString());
        type(screen, R.id.zipET, "SW1A 1AA 12345");
        assertEquals("SW1A 1AA 1", ((TextView) screen.findViewById(R.id.zipET)).getText().toString());
        screen.onBackPressed();
        waitForStep(screen, AreYouInUSFragment.class);
        click(screen, R.id.yesBT);
        waitForStep(screen, EnterZipCodeFragment.class);
        assertEquals(screen.getString(R.string.please_enter_zipcode_message),
                ((TextView) screen.findViewById(R.id.textView_zipCodeTitle)).getText().toString());
    }
}
