package com.obvoza.android.model;

/**
 * Declared as a field type in a few screens; nothing reads its members.
 */
public class Locations {
}
