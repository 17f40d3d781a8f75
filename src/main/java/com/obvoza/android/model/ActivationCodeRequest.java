package com.obvoza.android.model;

/**
 * Body carrying an activation or coupon code.
 */
public class ActivationCodeRequest {
    public String code;

    public ActivationCodeRequest(String code) {
        this.code = code;
    }
}
