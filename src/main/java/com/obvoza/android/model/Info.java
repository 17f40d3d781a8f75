/*
 * Device information record passed between Android components as a Parcelable. writeToParcel
 * writes every field in declaration order with a typed call (long, string or float). The Parcel
 * constructor reads them back with the matching typed calls in the same order. Adding or moving a
 * field therefore means changing both lists at the same position.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Info implements Parcelable
{

    public long device_id;
    /**
     * The string fields default to null, and writeString and readString carry a null through the
     * parcel unchanged.
     */
    public String imsi=null;
    public String imei=null;
    public String msisdn=null;
    public String nick_name=null;
    public String partner=null;
    /**
     * The ids and counts are floats, so whole numbers above 16777216 (2^24) lose precision. For
     * example, 16777217 is stored as 16777216.
     */
    public float partner_id;
    public float type_and_version_id;
    public float typeId;
    public String type=null;
    public String owner_name=null;
    public float owner_id;
    public float activation_group;
    public float renewal_group;
    public float sms_limit;
    public float sms_usage;

    /**
     * The order and the types must mirror writeToParcel exactly. A Parcel has no field names, so
     * reading a float where a string was written would shift every value after it.
     */
    protected Info(Parcel in)
    {
        device_id = in.readLong();
        imsi = in.readString();
        imei = in.readString();
        msisdn = in.readString();
        nick_name = in.readString();
        partner = in.readString();
        partner_id = in.readFloat();
        type_and_version_id = in.readFloat();
        typeId = in.readFloat();
        type = in.readString();
        owner_name = in.readString();
        owner_id = in.readFloat();
        activation_group = in.readFloat();
        renewal_group = in.readFloat();
        sms_limit = in.readFloat();
        sms_usage = in.readFloat();

    }

    /**
     * Android looks up this static CREATOR field to rebuild an Info, and it hands the work to the
     * Parcel constructor.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>()
    {
        @Override
        public Info createFromParcel(Parcel in)
        {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeLong(device_id);
        parcel.writeString(imsi);
        parcel.writeString(imei);
        parcel.writeString(msisdn);
        parcel.writeString(nick_name);
        parcel.writeString(partner);
        parcel.writeFloat(partner_id);
        parcel.writeFloat(type_and_version_id);
        parcel.writeFloat(typeId);
        parcel.writeString(type);
        parcel.writeString(owner_name);
        parcel.writeFloat(owner_id);
        parcel.writeFloat(activation_group);
        parcel.writeFloat(renewal_group);
        parcel.writeFloat(sms_limit);
        parcel.writeFloat(sms_usage);
    }
}
