/*
 * Carries a sleep schedule of three flags and four long values between Android components as a
 * Parcelable; PreferencesSetting embeds it as scheduled_sleep. The class declares only the Parcel
 * constructor.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleSleepModel implements Parcelable {
    public boolean enable;
    public boolean send_gps;
    public boolean repeat;
    public long start;
    public long sleep;
    public long awake;
    public long wakeup_every_x_minutes;

    /**
     * Reads the three flag bytes and then the four longs in exactly the order writeToParcel writes
     * them; swapping any two steps on either side mixes up the values.
     */
    protected ScheduleSleepModel(Parcel in) {
        enable = in.readByte() != 0;
        send_gps = in.readByte() != 0;
        repeat = in.readByte() != 0;
        start = in.readLong();
        sleep = in.readLong();
        awake = in.readLong();
        wakeup_every_x_minutes = in.readLong();
    }

    public static final Creator<ScheduleSleepModel> CREATOR = new Creator<ScheduleSleepModel>() {
        @Override
        public ScheduleSleepModel createFromParcel(Parcel in) {
            return new ScheduleSleepModel(in);
        }

        @Override
        public ScheduleSleepModel[] newArray(int size) {
            return new ScheduleSleepModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 or 0, and the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (send_gps ? 1 : 0));
        dest.writeByte((byte) (repeat ? 1 : 0));

        dest.writeLong(start);
        dest.writeLong(sleep);
        dest.writeLong(awake);
        dest.writeLong(wakeup_every_x_minutes);

    }
}
