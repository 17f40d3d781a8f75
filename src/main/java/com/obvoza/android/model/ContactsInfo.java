package com.obvoza.android.model;

/**
 * A phone contact shown in the wallet invite list.
 */
public class ContactsInfo {
    public String displayName;
    public String phoneNumber;
    public String buttonText;
}
