package com.obvoza.android.model;

/**
 * Whether a tracker already belongs to an account.
 */
public class ActiveAssignResponse {
    private boolean assigned;

    public boolean isAssigned() {
        return assigned;
    }
}
