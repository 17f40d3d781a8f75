package com.obvoza.android.utils;

import android.app.Activity;
import android.content.Intent;

/** Applies a newly chosen app theme. */
public final class themeUtils {

    private themeUtils() {
    }

    /**
     * Restarts the activity so it is created again with the theme the caller has just saved under
     * APP_THEME in the store (activities pick their theme from APP_THEME in onCreate).
     */
    public static void changeToTheme(Activity activity, int theme, PrefStore store) {
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }
}
