/*
 * Carries a session id and a user token between Android components as a Parcelable. writeToParcel
 * writes sessionid then usertoken, and the Parcel constructor reads them back through CREATOR.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoSetUserToken implements Parcelable {
    public String sessionid;
    public String usertoken;

    /**
     * The read order must match writeToParcel, sessionid first and then usertoken, because a
     * Parcel holds no field names and swapping one side would swap the two values.
     */
    protected GeoSetUserToken(Parcel in) {
        sessionid = in.readString();
        usertoken = in.readString();
    }

    public GeoSetUserToken() {
    }

    public static final Creator<GeoSetUserToken> CREATOR = new Creator<GeoSetUserToken>() {
        @Override
        public GeoSetUserToken createFromParcel(Parcel in) {
            return new GeoSetUserToken(in);
        }

        @Override
        public GeoSetUserToken[] newArray(int size) {
            return new GeoSetUserToken[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionid);
        dest.writeString(usertoken);
    }
}
