/*
 * Plain bean holding the auth, application, email, language, user id and a float timezone offset
 * for one request, each with a getter and a setter; PushWooshRequest carries it as its request
 * field.
 */
package com.obvoza.android.model;

public class PushWooshModelRequest {

    private String auth;
    private String application;
    private String email;
    private String language;
    private String userId;
    /**
     * This is 0 until set, and as a float it can hold fractional offsets such as 5.5.
     */
    private float tz_offset;

    public String getAuth() {
        return auth;
    }

    public String getApplication() {
        return application;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The getter and setter keep the field's underscore name.
     */
    public float getTz_offset() {
        return tz_offset;
    }

    //*** Setter Methods ***//

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTz_offset(float tz_offset) {
        this.tz_offset = tz_offset;
    }
}
