package com.obvoza.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obvoza.android.AppTest;
import com.obvoza.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTest {

    private static void waitForView(ForgotPassword activity, int id) {
        waitFor(() -> {
            View v = activity.findViewById(id);
            return v != null && v.isShown();
        });
    }

    @Test
    public void codeSentByEmailSetsTheNewPasswordWhichThenLogsIn() {
        Intent intent = new Intent().putExtra("EMAIL", "demo@example.com");
        ForgotPassword activity = Robolectric.buildActivity(ForgotPassword.class, intent).setup().get();
        waitForView(activity, R.id.sentBT);
        type(activity, R.id.emailET, "demo@example.com");
        click(activity, R.id.sentBT);

        waitForView(activity, R.id.request_password_btn);
        type(activity, R.id.input_code, server.resetCode("demo@example.com"));
        click(activity, R.id.request_password_btn);

        waitForView(activity, R.id.reset_password);
        type(activity, R.id.password_new, "Newpass12");
        type(activity, R.id.confirm_password_forgot, "Newpass12");
        click(activity, R.id.reset_password);

        waitForView(activity, R.id.login_to_account_btn);
        click(activity, R.id.login_to_account_btn);
        assertEquals(LoginActivity.class.getName(), nextScreen(activity).getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailET, "demo@example.com");
        type(login, R.id.passwordET, "Newpass12");
        click(login, R.id.loginBT);
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }
}
