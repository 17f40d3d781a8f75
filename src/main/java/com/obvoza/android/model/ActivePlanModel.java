/*
 * Parcelable holder for an active plan shown per device, with public fields and no accessors. The
 * Parcel constructor and writeToParcel move an int, a string, a long and four strings in the same
 * order, and CREATOR exposes that constructor to Android.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivePlanModel implements Parcelable {
  public int deviceId;
  /**
   * expirationDate is kept as a string here, unlike the long date fields in the other plan models.
   */
  public String expirationDate = null;
  public long activated;
  public String planCaption;
  public String paymentPlatform;
  public String planComments;
  public String deviceName;
  
  protected ActivePlanModel(Parcel in) {
    deviceId = in.readInt();
    expirationDate = in.readString();
    activated= in.readLong();
    planCaption = in.readString();
    paymentPlatform = in.readString();
    planComments = in.readString();
    deviceName = in.readString();
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(deviceId);
      dest.writeString(expirationDate);
      dest.writeLong(activated);
      dest.writeString(planCaption);
      dest.writeString(paymentPlatform);
      dest.writeString(planComments);
      dest.writeString(deviceName);
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  public static final Creator<ActivePlanModel> CREATOR = new Creator<ActivePlanModel>() {
    @Override
    public ActivePlanModel createFromParcel(Parcel in) {
      return new ActivePlanModel(in);
    }
    
    @Override
    public ActivePlanModel[] newArray(int size) {
      return new ActivePlanModel[size];
    }
  };
}
