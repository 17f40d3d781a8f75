/*
 * Links one contact id to a list of event type names, usable both as JSON through the Gson
 * annotations and as a Parcelable. The empty constructor serves JSON mapping and manual creation;
 * the Parcel constructor and writeToParcel keep the same order, contact id first and then the
 * list.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AssignContacts implements Parcelable {

    @SerializedName("eventTypes")
    @Expose
    public List<String> eventTypes = null;

    @SerializedName("contactId")
    @Expose
    public Integer contactId;

    public AssignContacts(){}

    protected AssignContacts(Parcel in) {
        // readValue returns an Integer or null to match writeValue, so a missing contactId
        // survives the round trip as null.
        contactId = (Integer) in.readValue(Integer.class.getClassLoader());
        eventTypes = new ArrayList<>();
        in.readList(eventTypes, String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(contactId);
        parcel.writeList(eventTypes);
    }

    public static final Creator<AssignContacts> CREATOR = new Creator<AssignContacts>() {
        @Override
        public AssignContacts createFromParcel(Parcel in) {
            return new AssignContacts(in);
        }

        @Override
        public AssignContacts[] newArray(int size) {
            return new AssignContacts[size];
        }
    };
}
