/*
 * Holds one tracked device's state as a mutable bean and moves it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must walk the same fields in the same
 * order, with a presence byte before each nullable boxed number. CREATOR is the entry point the
 * platform uses to reach that constructor. Nested plans, features and last locations are written
 * through their own Parcelable implementations. The fota, original-coordinate and old-coordinate
 * fields, current_fw_version and address are not written to the parcel, so a rebuilt copy holds
 * their declared defaults.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Device2 implements Parcelable {

    /**
     * Each constant carries a display label passed to the constructor, separate from the constant
     * name.
     */
    public enum DEVICE_TYPE {
        CURVE_3G("TrackiPlus 2G"),
        CURVE_4G("TrackiPlus 4G"),
        UNIVERSAL("Tracki Universal");

        private String deviceType;

        DEVICE_TYPE(String type) {
            this.deviceType = type;
        }

        /**
         * Matches against the display label ignoring case, not against the constant name.
         */
        public boolean equalsName(String otherName) {
            return this.deviceType.equalsIgnoreCase(otherName);
        }

        /**
         * Returns the constant name such as CURVE_4G rather than the display label, so toString
         * output does not satisfy equalsName.
         */
        @Override
        public String toString() {
            return this.name();
        }
    }

    public enum FOTA_STATUS {
        /**
         * The int values run 0 to 4 in declaration order, and the int field fota_status stores
         * these values, not the enum itself.
         */
        IN_QUEUE(0), FAILED(1), UPDATING(2), SUCCESS(3), UPDATED(4);
        public final int value;
        FOTA_STATUS(int v) {
            value = v;
        }
    }

    /**
     * fota_required, latOrig, lngOrig, lastLocationIsGSM, old_lng, old_lat,
     * location_has_changes_since_previous and current_fw_version are left out of writeToParcel, so
     * after unparcelling the booleans are false and the Doubles and the string are null.
     */
    public boolean fota_required;
    public Double latOrig;
    public Double lngOrig;
    /**
     * Starts at UPDATED.value, which is 4, and is not parcelled, so a Device2 rebuilt from a
     * Parcel reads 4 whatever the sender held.
     */
    public int fota_status = FOTA_STATUS.UPDATED.value;
    public boolean lastLocationIsGSM = false;
    public Double old_lng;
    public Double old_lat;

    public boolean location_has_changes_since_previous = false;
    public String current_fw_version;
    public int fasttrack_plan;
    public int fast_track_seconds;

    private String status;
    private String location_type;
    private boolean gps;
    private boolean is_triangulated;
    private Integer bg_image;
    private int location_id;
    private String date;
    private int mainMarker_count;
    public Double lat;
    public Double lng;
    private long time;
    private Integer battery;
    private int speed;
    private String speed_unit;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLocation_type() {
        return location_type;
    }

    public void setLocation_type(String location_type) {
        this.location_type = location_type;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public boolean isIs_triangulated() {
        return is_triangulated;
    }

    public void setIs_triangulated(boolean is_triangulated) {
        this.is_triangulated = is_triangulated;
    }

    public Integer getBg_image() {
        return bg_image;
    }

    public void setBg_image(Integer bg_image) {
        this.bg_image = bg_image;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMainMarker_count() {
        return mainMarker_count;
    }

    public void setMainMarker_count(int mainMarker_count) {
        this.mainMarker_count = mainMarker_count;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * The boxed argument is unboxed into the primitive field, so callers must pass a non-null
     * value; getSpeed returns 0 until it is set.
     */
    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public String getSpeed_unit() {
        return speed_unit;
    }

    public void setSpeed_unit(String speed_unit) {
        this.speed_unit = speed_unit;
    }


    private Integer device_id;
    /**
     * device_name and icon_url start as empty strings, but the Parcel constructor overwrites them
     * with whatever was written, which can be null.
     */
    private String device_name = "";
    private String icon_url = "";
    private Integer settings_id;
    private long icon_version;
    private Integer type_id;
    private String type;
    private String fw_version;
    private FeaturesModel features;
    private Integer clickCount;
    private CurrentActivePlan current_device_plan;
    /**
     * active_device_plans starts null while last_locations starts as an empty list; writeTypedList
     * writes a -1 length for a null list and createTypedArrayList turns that back into null, so
     * each keeps its null or empty state across a parcel.
     */
    private ArrayList<ActiveDevicePlans> active_device_plans = null;
    public ArrayList<LastLocationModel2> last_locations = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public Integer getClickCount() {
        return clickCount;
    }

    public void setClickCount(Integer clickCount) {
        this.clickCount = clickCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Integer device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    /** The last known address, when the server sends one (HomeFragment2's beep panel); not parcelled. */
    private String address;

    public String getAddress() {
        return address;
    }

    public Integer getSettings_id() {
        return settings_id;
    }

    public void setSettings_id(Integer settings_id) {
        this.settings_id = settings_id;
    }

    public long getIcon_version() {
        return icon_version;
    }

    public void setIcon_version(long icon_version) {
        this.icon_version = icon_version;
    }

    public Integer getType_id() {
        return type_id;
    }

    public void setType_id(Integer type_id) {
        this.type_id = type_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFw_version() {
        return fw_version;
    }

    public void setFw_version(String fw_version) {
        this.fw_version = fw_version;
    }

    public CurrentActivePlan getCurrent_device_plan() {
        return current_device_plan;
    }

    public void setCurrent_device_plan(CurrentActivePlan current_device_plan) {
        this.current_device_plan = current_device_plan;
    }

    public ArrayList<ActiveDevicePlans> getActive_device_plans() {
        return active_device_plans;
    }

    public void setActive_device_plans(ArrayList<ActiveDevicePlans> active_device_plans) {
        this.active_device_plans = active_device_plans;
    }

    public FeaturesModel getFeatures() {
        return features;
    }

    public void setFeatures(FeaturesModel features) {
        this.features = features;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format, and the Parcel constructor reads back in
        // exactly this order; adding, removing or reordering a write without the matching read
        // change shifts every later field.
        dest.writeString(this.status);
        dest.writeString(this.location_type);
        // A nullable Integer is written as a presence byte, 0 for null, or 1 followed by the int;
        // device_id 42 writes 1 then 42, while null writes only 0.
        if (device_id == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(this.device_id);
        }

        dest.writeString(this.device_name);
        dest.writeString(this.icon_url);
        if (settings_id == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(this.settings_id);
        }

        dest.writeLong(this.icon_version);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and is read back with any
        // non-zero byte meaning true.
        dest.writeByte(this.gps ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_triangulated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.location_id);
        if (type_id == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(this.type_id);
        }

        dest.writeString(this.type);

        if (clickCount == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(this.clickCount);
        }

        dest.writeString(this.fw_version);
        // writeParcelable records the nested object's class name with its data, and the flags are
        // passed through to it.
        dest.writeParcelable(this.current_device_plan, flags);
        dest.writeTypedList(this.active_device_plans);
        dest.writeParcelable(this.features, flags);
        if (bg_image == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(this.bg_image);
        }

        dest.writeInt(this.mainMarker_count);
        dest.writeString(this.date);

        // lat and lng use the same presence byte scheme followed by a double, so a missing
        // position stays null instead of becoming 0.0.
        if (lat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.lat);
        }

        if (lng == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.lng);
        }
        dest.writeLong(this.time);
        if (battery == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(this.battery);
        }

        dest.writeInt(this.speed);
        dest.writeString(this.speed_unit);
        dest.writeInt(this.fasttrack_plan);
        dest.writeInt(this.fast_track_seconds);
        dest.writeTypedList(this.last_locations);
    }

    protected Device2(Parcel in) {
        // Field initializers have already run, then each value is read in writeToParcel's order;
        // every readByte tested against 0 consumes the presence byte before a nullable field, and
        // the value is read only when that byte is non-zero.
        this.status = in.readString();
        this.location_type = in.readString();
        if (in.readByte() == 0) {
            device_id = null;
        } else {
            device_id = in.readInt();
        }
        this.device_name = in.readString();
        this.icon_url = in.readString();
        if (in.readByte() == 0) {
            settings_id = null;
        } else {
            settings_id = in.readInt();
        }
        this.icon_version = in.readLong();
        this.gps = in.readByte() != 0;
        this.is_triangulated = in.readByte() != 0;
        this.location_id = in.readInt();
        if (in.readByte() == 0) {
            type_id = null;
        } else {
            type_id = in.readInt();
        }
        this.type = in.readString();
        if (in.readByte() == 0) {
            clickCount = null;
        } else {
            clickCount = in.readInt();
        }
        this.fw_version = in.readString();
        // readParcelable is given the nested type's class loader so the class name stored by
        // writeParcelable can be resolved.
        this.current_device_plan = in.readParcelable(CurrentActivePlan.class.getClassLoader());
        this.active_device_plans = in.createTypedArrayList(ActiveDevicePlans.CREATOR);
        this.features = in.readParcelable(FeaturesModel.class.getClassLoader());
        if (in.readByte() == 0) {
            bg_image = null;
        } else {
            bg_image = in.readInt();
        }
        this.mainMarker_count = in.readInt();
        this.date = in.readString();

        if (in.readByte() == 0) {
            lat = null;
        } else {
            lat = in.readDouble();
        }

        if (in.readByte() == 0) {
            lng = null;
        } else {
            lng = in.readDouble();
        }
        this.time = in.readLong();
        if (in.readByte() == 0) {
            battery = null;
        } else {
            battery = in.readInt();
        }

        this.speed = in.readInt();
        this.speed_unit = in.readString();
        this.fasttrack_plan = in.readInt();
        this.fast_track_seconds = in.readInt();
        // Replaces the empty list from the field initializer; a list written as null comes back as
        // null here.
        this.last_locations = in.createTypedArrayList(LastLocationModel2.CREATOR);
    }

    /**
     * The platform calls createFromParcel to rebuild a Device2 through the protected constructor
     * and newArray to size arrays of them.
     */
    public static final Creator<Device2> CREATOR = new Creator<Device2>() {
        @Override
        public Device2 createFromParcel(Parcel source) {
            return new Device2(source);
        }

        @Override
        public Device2[] newArray(int size) {
            return new Device2[size];
        }
    };
}
