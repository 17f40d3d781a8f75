package com.obvoza.android.utils;

/** Preference keys shared by several screens. */
public class CommonClass {
    /** true from sign-up until the new user's first tracker is added. */
    public static final String PREF_IS_NEW_USER = "PREF_IS_NEW_USER";
}
