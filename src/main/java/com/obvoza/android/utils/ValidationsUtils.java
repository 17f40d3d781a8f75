package com.obvoza.android.utils;

import android.util.Patterns;

/** Input checks for the sign-up, log-in, password and contact screens. */
public class ValidationsUtils {

    private static final ValidationsUtils INSTANCE = new ValidationsUtils();
    private static final int MIN_PASSWORD_LENGTH = 6;

    public static ValidationsUtils getInstance() {
        return INSTANCE;
    }

    /** An e-mail address such as name@example.com; null or empty is not valid. */
    public boolean isEmailValid(String email) {
        return email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isEmptyOrNull(String value) {
        return value == null || value.isEmpty();
    }

    /** A password of at least 6 characters. */
    public boolean isPasswordValid(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * The reset-password rule shown to the user: at least 6 characters with an uppercase letter
     * and a digit; other characters, special ones included, are allowed.
     */
    public boolean isVodafoneValidationPassword2(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) return false;
        boolean upper = false, digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isUpperCase(c)) upper = true;
            if (Character.isDigit(c)) digit = true;
        }
        return upper && digit;
    }
}
