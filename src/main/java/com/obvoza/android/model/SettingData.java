package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A device's settings record; everything lives under preferences. Passed to the settings screens
 * as the "SETTINGS" argument. preferences travels as JSON, because PreferencesSetting's own parcel
 * leaves out some fields (flight_mode among them).
 */
public class SettingData implements Parcelable {
    public PreferencesSetting preferences;

    public SettingData() {
    }

    protected SettingData(Parcel in) {
        preferences = new Gson().fromJson(in.readString(), PreferencesSetting.class);
    }

    public static final Creator<SettingData> CREATOR = new Creator<SettingData>() {
        @Override
        public SettingData createFromParcel(Parcel in) {
            return new SettingData(in);
        }

        @Override
        public SettingData[] newArray(int size) {
            return new SettingData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(preferences));
    }
}
