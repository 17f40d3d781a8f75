/*
 * Carries two optional flags, enable and automatic, parsed from JSON and passed between Android
 * components as a Parcelable.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlightMode implements Parcelable{

    /**
     * These are boxed Booleans, so a missing value stays null rather than becoming false.
     * writeValue and readValue carry that null through the parcel.
     */
    @SerializedName("enable")
    @Expose
    public Boolean enable;
    @SerializedName("automatic")
    @Expose
    public Boolean automatic;

    /**
     * Reads enable then automatic, the same order writeToParcel writes them; swapping either side
     * would exchange the two values.
     */
    protected FlightMode(Parcel in) {
        enable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        automatic = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public FlightMode() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(enable);
        dest.writeValue(automatic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FlightMode> CREATOR = new Creator<FlightMode>() {
        @Override
        public FlightMode createFromParcel(Parcel in) {
            return new FlightMode(in);
        }

        @Override
        public FlightMode[] newArray(int size) {
            return new FlightMode[size];
        }
    };
}
