/*
 * Tracking settings made of a sample rate, a samples-per-report string and a measurement string.
 * Gson maps them to snake_case JSON keys, and Android passes the object between components as a
 * Parcelable.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingMode implements Parcelable {

    @SerializedName("sample_rate")
    @Expose
    public int sampleRate;
    @SerializedName("samples_per_report")
    @Expose
    public String samplesPerReport;
    @SerializedName("tracking_measurment")
    @Expose
    public String trackingMeasurment;

    public TrackingMode() {
    }

    /**
     * Reads in the same order writeToParcel writes. The rate comes back as a boxed Integer and is
     * unboxed into the int field, while the two strings may be null.
     */
    protected TrackingMode(Parcel in) {
        sampleRate = (Integer) in.readValue(int.class.getClassLoader());
        samplesPerReport = (String) in.readValue(String.class.getClassLoader());
        trackingMeasurment = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes the int into an Integer, which is why the reader casts to Integer.
        dest.writeValue(sampleRate);
        dest.writeValue(samplesPerReport);
        dest.writeValue(trackingMeasurment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrackingMode> CREATOR = new Creator<TrackingMode>() {
        @Override
        public TrackingMode createFromParcel(Parcel in) {
            return new TrackingMode(in);
        }

        @Override
        public TrackingMode[] newArray(int size) {
            return new TrackingMode[size];
        }
    };

}
