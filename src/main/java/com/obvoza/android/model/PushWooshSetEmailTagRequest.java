/*
 * Wraps one PushWooshModelSetEmailTagsRequest in a request field that is null until setRequest is
 * called.
 */
package com.obvoza.android.model;

public class PushWooshSetEmailTagRequest {

    PushWooshModelSetEmailTagsRequest request;

    public PushWooshModelSetEmailTagsRequest getRequest() {
        return request;
    }

    public void setRequest(PushWooshModelSetEmailTagsRequest requestObject) {
        this.request = requestObject;
    }
}
