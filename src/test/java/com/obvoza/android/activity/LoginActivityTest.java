package com.obvoza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.presenter.GetRefreshTokenInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailET, email);
        type(login, R.id.passwordET, password);
        click(login, R.id.loginBT);
        return login;
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheMainScreen() {
        LoginActivity login = logIn("demo@example.com", "demo1234");
        Intent next = nextScreen(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(store.getString("access_token").startsWith("Bearer "));
        assertEquals("100", store.getString("accountId"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginActivity login = logIn("demo@example.com", "wrong");
        TextView error = login.findViewById(R.id.errorTV);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.wrong_email_or_password), error.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(store.getString("access_token"));
    }

    @Test
    public void emptyEmailIsRefusedWithoutACall() {
        LoginActivity login = logIn("", "demo1234");
        TextView error = login.findViewById(R.id.errorTV);
        assertEquals(login.getString(R.string.please_enter_email), error.getText().toString());
        assertTrue(server.requests("POST", "/api/v1/login").isEmpty());
    }

    @Test
    public void aTokenTheServerRejectsReturnsToLogIn() {
        saveLogin();
        store.saveString("access_token", "Bearer expired");
        MainActivity main = start(MainActivity.class);
        Intent next;
        do {
            next = nextScreen(main);
        } while (next.getComponent() == null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(store.getString("access_token"));
    }

    @Test
    public void splashLogsOutALoginOlderThan720Hours() {
        saveLogin();
        store.saveString("login_time", String.valueOf(System.currentTimeMillis() - 721L * 3600 * 1000));
        SplashScreen splash = start(SplashScreen.class);
        Intent next = nextScreen(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(store.getString("access_token"));
    }

    @Test
    public void aRenewedTokenKeepsTheLogInTime() {
        LoginActivity login = logIn("demo@example.com", "demo1234");
        nextScreen(login);
        String token = store.getString("access_token"), loggedIn = String.valueOf(System.currentTimeMillis() - 700L * 3600 * 1000);
        store.saveString("login_time", loggedIn);
        boolean[] renewed = {false};
        login.getRefreshToken(new GetRefreshTokenInterface() {
            @Override
            public void onSuccess() {
                renewed[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        waitFor(() -> renewed[0]);
        assertNotEquals(token, store.getString("access_token"));
        assertEquals(loggedIn, store.getString("login_time"));
    }
}
