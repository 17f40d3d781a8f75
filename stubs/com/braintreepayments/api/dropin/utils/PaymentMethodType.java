// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api.dropin.utils;

import android.graphics.drawable.Drawable;

/** UNKNOWN is the type of a nonce whose payment method the stand-in cannot tell. */
public enum PaymentMethodType {
    GOOGLE_PAYMENT("Google Pay"),
    UNKNOWN("Unknown");

    private final String localizedName;

    PaymentMethodType(String localizedName) {
        this.localizedName = localizedName;
    }

    /** The stand-in ships no icons. */
    public Drawable getDrawable() {
        return null;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
