/*
 * Describes a zone by id, name, type and preferences. Gson maps it from JSON through the
 * SerializedName keys, and it passes between components as a Parcelable that writes and reads the
 * four mapped fields in the same order.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoZone implements Parcelable 
{
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("preferences")
    public PreferencesGeo preferences;
    /**
     * is_open is not written to the parcel, so a GeoZone rebuilt from a Parcel starts with it
     * false.
     */
    public boolean is_open;

    protected GeoZone(Parcel in) 
    {
        // writeValue boxed id as an Integer, so readValue returns an Integer that is unboxed into
        // the int field.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        // writeValue and readValue only handle types the Parcel knows, so preferences round-trips
        // only if PreferencesGeo is one of them; its class loader lets a Parcelable be rebuilt.
        preferences = (PreferencesGeo) in.readValue(PreferencesGeo.class.getClassLoader());
    }

    public GeoZone() {

    }

    public static final Creator<GeoZone> CREATOR = new Creator<GeoZone>() 
    {
        @Override
        public GeoZone createFromParcel(Parcel in) 
        {
            return new GeoZone(in);
        }

        @Override
        public GeoZone[] newArray(int size) 
        {
            return new GeoZone[size];
        }
    };

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(type);
        dest.writeValue(preferences);
    }

   
}
