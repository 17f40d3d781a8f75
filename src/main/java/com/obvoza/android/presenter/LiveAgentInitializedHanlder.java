/*
 * Two callbacks, success and openForm; both must be implemented, so a lambda cannot be used.
 */
package com.obvoza.android.presenter;

public interface LiveAgentInitializedHanlder {
    void success();
    void openForm();

}
