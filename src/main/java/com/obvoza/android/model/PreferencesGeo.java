/*
 * Holds a trigger string and a Vertices value, which Gson maps from the JSON keys "trigger" and
 * "vertices", and implements Parcelable so Android can pass the pair between components.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreferencesGeo implements Parcelable {
    @SerializedName("trigger")
    @Expose
    public String trigger;

    @SerializedName("vertices")
    @Expose
    public Vertices vertices;

    public static final Parcelable.Creator<PreferencesGeo> CREATOR = new Parcelable.Creator<PreferencesGeo>() {
        @Override
        public PreferencesGeo createFromParcel(Parcel in) {
            return new PreferencesGeo(in);
        }

        @Override
        public PreferencesGeo[] newArray(int size) {
            return new PreferencesGeo[size];
        }
    };

    /**
     * readValue reads the type tag that writeValue stored before each value, so a null field comes
     * back as null; the two reads must stay in the same order as writeToParcel.
     */
    protected PreferencesGeo(Parcel in) {
        trigger = (String) in.readValue(String.class.getClassLoader());
        vertices = (Vertices) in.readValue(Vertices.class.getClassLoader());
    }

    public PreferencesGeo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(trigger);
        dest.writeValue(vertices);
    }
}
