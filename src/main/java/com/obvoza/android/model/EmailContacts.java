package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alert contact; type tells how address is used (e.g. "EMAIL" or "PHONE"). is_open and
 * isadded are screen state only and are not parcelled.
 */
public class EmailContacts implements Parcelable {
    public int id;
    public String name;
    public String address;
    public String type;
    public boolean is_open;
    public boolean isadded;

    public EmailContacts() {
    }

    protected EmailContacts(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        type = in.readString();
    }

    public static final Creator<EmailContacts> CREATOR = new Creator<EmailContacts>() {
        @Override
        public EmailContacts createFromParcel(Parcel in) {
            return new EmailContacts(in);
        }

        @Override
        public EmailContacts[] newArray(int size) {
            return new EmailContacts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(type);
    }
}
