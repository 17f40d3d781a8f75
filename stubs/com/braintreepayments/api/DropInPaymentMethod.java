// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api;

/** UNKNOWN is the type of a nonce whose payment method the stand-in cannot tell. */
public enum DropInPaymentMethod { GOOGLE_PAY, UNKNOWN }
