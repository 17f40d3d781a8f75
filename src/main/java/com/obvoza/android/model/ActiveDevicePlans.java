/*
 * Carries one device plan's ids, timestamps and text attributes between Android components as a
 * Parcelable. The only declared constructor rebuilds an instance from a Parcel, CREATOR hands that
 * constructor to the framework, and writeToParcel is its mirror, so the read and write sequences
 * must stay in step. The getters and setters give plain access to the fields and neither validate
 * nor convert values.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActiveDevicePlans implements Parcelable {
    /**
     * Fields are package-private, so code outside this package reaches them only through the
     * accessors.
     */
    long id;
    long created;
    long activated;
    long updated;
    long expiration_date;
    String subscription_id;
    String plan_category;
    String payment_platform;
    long activation_date;
    String name;
    String subscription_type;

    /**
     * Reads six longs and then five strings, in exactly the order writeToParcel writes them;
     * activation_date comes right after expiration_date here, not in declaration order. Moving a
     * field in one method but not the other shifts every later read, so each field after it would
     * receive a value written for a different field.
     */
    protected ActiveDevicePlans(Parcel in) {
        id = in.readLong();
        created = in.readLong();
        activated = in.readLong();
        updated = in.readLong();
        expiration_date = in.readLong();
        activation_date = in.readLong();
        subscription_id = in.readString();
        plan_category = in.readString();
        payment_platform = in.readString();
        name = in.readString();
        subscription_type = in.readString();
    }

    /**
     * Android uses this static field to recreate single instances and arrays when unparcelling;
     * the Parcelable contract requires the name CREATOR.
     */
    public static final Creator<ActiveDevicePlans> CREATOR = new Creator<ActiveDevicePlans>() {
        @Override
        public ActiveDevicePlans createFromParcel(Parcel in) {
            return new ActiveDevicePlans(in);
        }

        @Override
        public ActiveDevicePlans[] newArray(int size) {
            return new ActiveDevicePlans[size];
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

    public long getActivation_date() {
        return activation_date;
    }

    public void setActivation_date(long activation_date) {
        this.activation_date = activation_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubscription_type() {
        return subscription_type;
    }

    public void setSubscription_type(String subscription_type) {
        this.subscription_type = subscription_type;
    }

    @Override
    public int describeContents() {
        // Zero because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(created);
        parcel.writeLong(activated);
        parcel.writeLong(updated);
        parcel.writeLong(expiration_date);
        parcel.writeLong(activation_date);
        parcel.writeString(subscription_id);
        parcel.writeString(plan_category);
        parcel.writeString(payment_platform);
        parcel.writeString(name);
        parcel.writeString(subscription_type);
    }
}
