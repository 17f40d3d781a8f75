/*
 * Models an error body with a message text and a nested error object, which Gson binds to the keys
 * message and error.
 */
package com.obvoza.android.model;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private Error error;

    public String getMessage() {
        return message;
    }

    public Error getError() {
        return error;
    }
}
