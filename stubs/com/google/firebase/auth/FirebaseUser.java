// Stand-in for Firebase Auth (not served on Maven Central): only the members this app calls.
package com.google.firebase.auth;

/** A signed-in user; the stand-in signs nobody in, so none exists. */
public abstract class FirebaseUser {
    public abstract String getUid();
}
