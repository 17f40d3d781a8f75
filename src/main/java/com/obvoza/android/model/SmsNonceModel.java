package com.obvoza.android.model;

/**
 * Answer of the SMS nonce call; id is the SMS plan to pay for.
 */
public class SmsNonceModel {
    private int id;

    public int getId() {
        return id;
    }
}
