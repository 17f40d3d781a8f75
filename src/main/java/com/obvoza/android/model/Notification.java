package com.obvoza.android.model;

/**
 * Element type of a MapFragmentInterface parameter; nothing reads its members.
 */
public class Notification {
}
