/*
 * Placeholder type with no fields; an instance carries no data.
 */
package com.obvoza.android.model;

public class Entry {

    public Entry() {
    }

}
