/*
 * User preferences: name, language, formats, units, country and several notification and display
 * switches. The switches are boxed Booleans, so a value that was never set stays null rather than
 * false. The object passes between components as a Parcelable, and writeValue and readValue carry
 * those nulls through the round trip.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Preferences implements Parcelable
{
    /**
     * first_name and last_name are not part of the parcel, so a Preferences rebuilt from a Parcel
     * has both null.
     */
    private String first_name;
    private String last_name;
    private String language;
    private String date_format;
    private String speed_unit;
    /**
     * phone_country_code, country, sms_notifications and accurate_location are public fields with
     * no accessors, unlike the private fields around them.
     */
    public String phone_country_code;
    public String country;
    private Boolean sos_alarm_sound;
    private Boolean hour_mode_24;
    private Boolean show_address;
    private Boolean email_notifications;
    private Boolean push_notifications;
    public Boolean sms_notifications;
    /**
     * accurate_location is also left out of the parcel, so it comes back null after a round trip.
     */
    public Boolean accurate_location;

    /**
     * Reads the eleven parcelled fields, starting with language, in the order writeToParcel writes
     * them. readValue returns null for any value that was written as null.
     */
    protected Preferences(Parcel in) 
    {
        language = (String) in.readValue(String.class.getClassLoader());
        date_format = (String) in.readValue(String.class.getClassLoader());
        speed_unit = (String) in.readValue(String.class.getClassLoader());
        phone_country_code = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        sos_alarm_sound = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hour_mode_24 = (Boolean) in.readValue(Boolean.class.getClassLoader());
        show_address = (Boolean) in.readValue(Boolean.class.getClassLoader());
        email_notifications = (Boolean) in.readValue(Boolean.class.getClassLoader());
        push_notifications = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sms_notifications = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<Preferences> CREATOR = new Parcelable.Creator<Preferences>() {
        @Override
        public Preferences createFromParcel(Parcel in) {
            return new Preferences(in);
        }

        @Override
        public Preferences[] newArray(int size) {
            return new Preferences[size];
        }
    };

    /**
     * Every field is a reference type, so this constructor leaves all of them null.
     */
    public Preferences() {

    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The accessors use camelCase names for the snake_case fields. The exceptions are
     * getEmail_notifications and getPush_notifications, whose setters are named
     * setEmailNotifications and setPushNotifications.
     */
    public String getDateFormat() {
        return date_format;
    }

    public void setDateFormat(String dateFormat) {
        this.date_format = dateFormat;
    }

    public String getSpeedUnit() {
        return speed_unit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speed_unit = speedUnit;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it into a boolean throws when the value
     * was never set.
     */
    public Boolean getSosAlarmSound() {
        return sos_alarm_sound;
    }

    public void setSosAlarmSound(Boolean sosAlarmSound) {
        this.sos_alarm_sound = sosAlarmSound;
    }

    public Boolean getHourMode24() {
        return hour_mode_24;
    }

    public void setHourMode24(Boolean hourMode24) {
        this.hour_mode_24 = hourMode24;
    }

    public Boolean getShowAddress() {
        return show_address;
    }

    public void setShowAddress(Boolean showAddress) {
        this.show_address = showAddress;
    }

    public Boolean getEmail_notifications() {
        return email_notifications;
    }

    public void setEmailNotifications(Boolean emailNotifications) {
        this.email_notifications = emailNotifications;
    }

    public Boolean getPush_notifications() {
        return push_notifications;
    }

    public void setPushNotifications(Boolean pushNotifications) {
        this.push_notifications = pushNotifications;
    }

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        // This order defines the parcel layout. Adding a field means adding a writeValue here and
        // a readValue at the same position in the Parcel constructor.
        dest.writeValue(language);
        dest.writeValue(date_format);
        dest.writeValue(speed_unit);
        dest.writeValue(phone_country_code);
        dest.writeValue(country);
        dest.writeValue(sos_alarm_sound);
        dest.writeValue(hour_mode_24);
        dest.writeValue(show_address);
        dest.writeValue(email_notifications);
        dest.writeValue(push_notifications);
        dest.writeValue(sms_notifications);
    }
}
