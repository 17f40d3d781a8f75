/*
 * Parcelable plan record with public fields: an int id, two name strings, two long dates and a
 * payment platform. writeToParcel and the Parcel constructor handle them in declaration order,
 * which both must keep, and CREATOR is how Android reaches that constructor.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivePlanModel2 implements Parcelable {
  public int id;
  public String plan_name;
  public String plan_caption;
  /**
   * Dates are longs here, unlike ActivePlanModel's string expirationDate.
   */
  public long activation_date;
  public long expiration_date;
  public String payment_platform;

  protected ActivePlanModel2(Parcel in) {
    id = in.readInt();
    plan_name = in.readString();
    plan_caption = in.readString();
    activation_date= in.readLong();
    expiration_date = in.readLong();
    payment_platform = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(plan_name);
    dest.writeString(plan_caption);
    dest.writeLong(activation_date);
    dest.writeLong(expiration_date);
    dest.writeString(payment_platform);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ActivePlanModel2> CREATOR = new Creator<ActivePlanModel2>() {
    @Override
    public ActivePlanModel2 createFromParcel(Parcel in) {
      return new ActivePlanModel2(in);
    }

    @Override
    public ActivePlanModel2[] newArray(int size) {
      return new ActivePlanModel2[size];
    }
  };
}
