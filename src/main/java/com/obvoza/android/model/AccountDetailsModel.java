package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import com.obvoza.android.model.AccountAddress.AccountAddress;

/**
 * Account record. country and state are also kept at the top level beside account_address.
 * Passed to the billing-country screen as the "accountPreferences" argument.
 */
public class AccountDetailsModel implements Parcelable {
    private int id;
    private String email;
    private String phone;
    private Preferences preferences;
    public AccountAddress account_address;
    public String country;
    public String state;

    /**
     * Reads in the order writeToParcel writes. preferences travels as JSON (Preferences has no
     * CREATOR); account_address is a flag and then its fields, so a missing address stays null.
     */
    protected AccountDetailsModel(Parcel in) {
        id = in.readInt();
        email = in.readString();
        phone = in.readString();
        preferences = new Gson().fromJson(in.readString(), Preferences.class);
        if (in.readByte() != 0) {
            account_address = new AccountAddress();
            account_address.address = in.readString();
            account_address.state = in.readString();
            account_address.zip = in.readString();
            account_address.country = in.readString();
            account_address.uploaded = in.readFloat();
        }
        country = in.readString();
        state = in.readString();
    }

    public static final Creator<AccountDetailsModel> CREATOR = new Creator<AccountDetailsModel>() {
        @Override
        public AccountDetailsModel createFromParcel(Parcel in) {
            return new AccountDetailsModel(in);
        }

        @Override
        public AccountDetailsModel[] newArray(int size) {
            return new AccountDetailsModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(new Gson().toJson(preferences));
        dest.writeByte((byte) (account_address != null ? 1 : 0));
        if (account_address != null) {
            dest.writeString(account_address.address);
            dest.writeString(account_address.state);
            dest.writeString(account_address.zip);
            dest.writeString(account_address.country);
            dest.writeFloat(account_address.uploaded);
        }
        dest.writeString(country);
        dest.writeString(state);
    }
}
