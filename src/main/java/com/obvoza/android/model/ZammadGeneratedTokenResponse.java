/*
 * Response body reduced to a single name string.
 */
package com.obvoza.android.model;

public class ZammadGeneratedTokenResponse {

    public String name;

}
