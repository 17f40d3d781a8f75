/*
 * Parcelable snapshot of a plan's ids, timestamps and category text, with an accessor pair for
 * each field. It holds the first eight fields of ActiveDevicePlans in the same parcel order but
 * lacks activation_date, name and subscription_type, so a parcel written by one type cannot be
 * read as the other. The Parcel constructor, CREATOR and writeToParcel work together as they do in
 * that class.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentActivePlan implements Parcelable {
  /**
   * Package-private fields; other packages go through the getters and setters.
   */
  long id;
  long created;
  long activated;
  long updated;
  long expiration_date;
  String subscription_id;
  String plan_category;
  String payment_platform;

  /**
   * Reads five longs and then three strings, matching writeToParcel exactly; inserting a field in
   * one place only would shift every later read.
   */
  protected CurrentActivePlan(Parcel in) {
    id = in.readLong();
    created = in.readLong();
    activated = in.readLong();
    updated = in.readLong();
    expiration_date = in.readLong();
    subscription_id = in.readString();
    plan_category = in.readString();
    payment_platform = in.readString();
  }

  /**
   * Android calls this to rebuild instances and arrays after a Parcel crosses components.
   */
  public static final Creator<CurrentActivePlan> CREATOR = new Creator<CurrentActivePlan>() {
    @Override
    public CurrentActivePlan createFromParcel(Parcel in) {
      return new CurrentActivePlan(in);
    }

    @Override
    public CurrentActivePlan[] newArray(int size) {
      return new CurrentActivePlan[size];
    }
  };

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getCreated() {
    return created;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public long getActivated() {
    return activated;
  }

  public void setActivated(long activated) {
    this.activated = activated;
  }

  public long getUpdated() {
    return updated;
  }

  public void setUpdated(long updated) {
    this.updated = updated;
  }

  public long getExpiration_date() {
    return expiration_date;
  }

  public void setExpiration_date(long expiration_date) {
    this.expiration_date = expiration_date;
  }

  public String getSubscription_id() {
    return subscription_id;
  }

  public void setSubscription_id(String subscription_id) {
    this.subscription_id = subscription_id;
  }

  public String getPlan_category() {
    return plan_category;
  }

  public void setPlan_category(String plan_category) {
    this.plan_category = plan_category;
  }

  public String getPayment_platform() {
    return payment_platform;
  }

  public void setPayment_platform(String payment_platform) {
    this.payment_platform = payment_platform;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeLong(id);
    parcel.writeLong(created);
    parcel.writeLong(activated);
    parcel.writeLong(updated);
    parcel.writeLong(expiration_date);
    parcel.writeString(subscription_id);
    parcel.writeString(plan_category);
    parcel.writeString(payment_platform);
  }
}
