/*
 * Holds a speed-limit setting made of an on/off flag, a numeric value and a unit string. Gson maps
 * these to the JSON keys "enable", "value" and "unit", and Android can pass the object between
 * components as a Parcelable.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpeedLimit implements Parcelable {


    @SerializedName("enable")
    @Expose
    public Boolean enable;
    @SerializedName("value")
    @Expose
    public Integer value;
    @SerializedName("unit")
    @Expose
    public String unit;

    public SpeedLimit() {
    }

    /**
     * Reads the three fields in the same order writeToParcel writes them. readValue gives back
     * null for a field written as null, so each boxed field keeps a missing value.
     */
    protected SpeedLimit(Parcel in) {
        enable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        value = (Integer) in.readValue(Integer.class.getClassLoader());
        unit = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(enable);
        dest.writeValue(value);
        dest.writeValue(unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpeedLimit> CREATOR = new Creator<SpeedLimit>() {
        @Override
        public SpeedLimit createFromParcel(Parcel in) {
            return new SpeedLimit(in);
        }

        @Override
        public SpeedLimit[] newArray(int size) {
            return new SpeedLimit[size];
        }
    };

}
