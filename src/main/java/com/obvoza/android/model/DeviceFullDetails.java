/*
 * Bundles a device's info, active plans, features, location, tags, fences, contacts and settings,
 * and can be passed as a Parcelable. Only info, active_plans, features and location are written
 * and read, in that order. After unparcelling, the three object lists are empty from their
 * initializers and settings is null.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeviceFullDetails implements Parcelable {
    public Info info;
    public ArrayList<ActivePlanModel2> active_plans = new ArrayList<>();
    public FeaturesModel2 features;
    public ArrayList<Object> tags = new ArrayList<>();
    public ArrayList<Object> assigned_fences = new ArrayList<>();
    public ArrayList<Object> assigned_contacts = new ArrayList<>();
    public Location2 location;

    @SerializedName("settings")
    @Expose
    public Settings settings;

    /**
     * Reads the four parcelled fields in the same order writeToParcel writes them.
     */
    protected DeviceFullDetails(Parcel in) {
        this.info = in.readParcelable(Info.class.getClassLoader());
        this.active_plans = in.createTypedArrayList(ActivePlanModel2.CREATOR);
        this.features = in.readParcelable(FeaturesModel2.class.getClassLoader());
        this.location = in.readParcelable(Location2.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.info, flags);
        dest.writeTypedList(this.active_plans);
        dest.writeParcelable(this.features, flags);
        dest.writeParcelable(this.location, flags);
    }

    public static final Creator<DeviceFullDetails> CREATOR = new Creator<DeviceFullDetails>() {
        @Override
        public DeviceFullDetails createFromParcel(Parcel source) {
            return new DeviceFullDetails(source);
        }

        @Override
        public DeviceFullDetails[] newArray(int size) {
            return new DeviceFullDetails[size];
        }
    };
}
