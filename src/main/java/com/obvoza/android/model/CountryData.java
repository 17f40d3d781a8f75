package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the country picker: name, ISO code (e.g. "US") and dial code (e.g. "+1").
 * Passed between screens as the "country_data" extra.
 */
public class CountryData implements Parcelable {
    public String name;
    public String code;
    public String dial_code;

    public CountryData() {
    }

    protected CountryData(Parcel in) {
        name = in.readString();
        code = in.readString();
        dial_code = in.readString();
    }

    public static final Creator<CountryData> CREATOR = new Creator<CountryData>() {
        @Override
        public CountryData createFromParcel(Parcel in) {
            return new CountryData(in);
        }

        @Override
        public CountryData[] newArray(int size) {
            return new CountryData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(dial_code);
    }
}
