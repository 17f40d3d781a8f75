/*
 * Wraps one PushWooshModelRequest in a package-private request field, reached through a getter and
 * a setter.
 */
package com.obvoza.android.model;

public class PushWooshRequest {

    PushWooshModelRequest request;

    public PushWooshModelRequest getRequest() {
        return request;
    }

    public void setRequest(PushWooshModelRequest requestObject) {
        this.request = requestObject;
    }
}
