/*
 * Holds a phone's brand and model and passes them between components as a Parcelable.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneModel implements Parcelable
{
    public String phoneBrand,phoneModel;

    public PhoneModel()
    {
    }

    /**
     * The arguments come model first, then brand, the reverse of the field declaration. For
     * example, PhoneModel("M1", "B1") sets phoneModel to M1 and phoneBrand to B1.
     */
    public PhoneModel(String phoneModel, String phoneBrand)
    {
        this.phoneModel = phoneModel;
        this.phoneBrand = phoneBrand;
    }

    protected PhoneModel(Parcel in) 
    {
        // Reads the model before the brand, matching writeToParcel; only the write and read order
        // matters, not the declaration order.
        phoneModel = in.readString();
        phoneBrand = in.readString();
    }

    public static final Creator<PhoneModel> CREATOR = new Creator<PhoneModel>()
    {
        @Override
        public PhoneModel createFromParcel(Parcel in) {
            return new PhoneModel(in);
        }

        @Override
        public PhoneModel[] newArray(int size) {
            return new PhoneModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(phoneModel);
        parcel.writeString(phoneBrand);
    }
}
