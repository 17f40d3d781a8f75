package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A geo zone's shape: the box corners northeast and southwest, and the polygon points latlngs.
 */
public class Vertices implements Parcelable {
    public Northeast northeast;
    public Southwest southwest;
    public List<LatLngModel> latlngs = new ArrayList<>();

    public Vertices() {
    }

    /**
     * A corner is written as a flag and its two coordinates, so a missing corner stays null.
     */
    protected Vertices(Parcel in) {
        if (in.readByte() != 0) {
            northeast = new Northeast();
            northeast.lat = in.readDouble();
            northeast.lng = in.readDouble();
        }
        if (in.readByte() != 0) {
            southwest = new Southwest();
            southwest.lat = in.readDouble();
            southwest.lng = in.readDouble();
        }
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            LatLngModel point = new LatLngModel();
            point.lat = in.readString();
            point.lng = in.readString();
            latlngs.add(point);
        }
    }

    public static final Creator<Vertices> CREATOR = new Creator<Vertices>() {
        @Override
        public Vertices createFromParcel(Parcel in) {
            return new Vertices(in);
        }

        @Override
        public Vertices[] newArray(int size) {
            return new Vertices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeByte((byte) (northeast != null ? 1 : 0));
        if (northeast != null) {
            dest.writeDouble(northeast.lat);
            dest.writeDouble(northeast.lng);
        }
        dest.writeByte((byte) (southwest != null ? 1 : 0));
        if (southwest != null) {
            dest.writeDouble(southwest.lat);
            dest.writeDouble(southwest.lng);
        }
        int size = latlngs != null ? latlngs.size() : 0;
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeString(latlngs.get(i).lat);
            dest.writeString(latlngs.get(i).lng);
        }
    }
}
