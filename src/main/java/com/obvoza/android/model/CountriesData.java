/*
 * Country entry with name, region code, flag Uri and country code, passed between Android
 * components as a Parcelable. writeToParcel and the public Parcel constructor handle the four
 * fields in the same order.
 */
package com.obvoza.android.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CountriesData implements Parcelable {

  public String name;
  public String regionCode;
  public Uri flag;
  public String countrycode;

  public CountriesData(Parcel in) {
    name = in.readString();
    regionCode = in.readString();
    // The flag Uri is nested as a Parcelable, so it is read with Uri's class loader and written
    // with the flags given to writeToParcel.
    flag = in.readParcelable(Uri.class.getClassLoader());
    countrycode = in.readString();
  }

  public static final Creator<CountriesData> CREATOR = new Creator<CountriesData>() {
    @Override
    public CountriesData createFromParcel(Parcel in) {
      return new CountriesData(in);
    }

    @Override
    public CountriesData[] newArray(int size) {
      return new CountriesData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(name);
    parcel.writeString(regionCode);
    parcel.writeParcelable(flag, i);
    parcel.writeString(countrycode);
  }

}
