/*
 * Success-only callback that receives response data as a String; it has no failure method.
 */
package com.obvoza.android.Interface;

public interface ResponseHandle {
    void onSuccess(String responseData);
}
