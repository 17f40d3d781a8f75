/*
 * Builds map markers for the clustering library. Each item gives ClusterItem its position, title
 * and snippet, and keeps extra display data: index, type, icon URL, time and an icon resource. The
 * Device2 constructors take the title from the device name, or from the device id when there is no
 * name, and pick the icon resource from the location type. The coordinate constructors take every
 * value directly.
 */
package com.obvoza.android.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.obvoza.android.R;

// Map marker item for clustering a device's location
public class MarkerClusterItem implements ClusterItem
{
    public LatLng mPosition;
    public String mTitle;
    public String mSnippet;
    public int mIndex;
    public String mType;
    /**
     * This icon stays when the location type matches none of GPS, WIFI or GSM. It also stays for
     * the coordinate constructors, which never set it.
     */
    public int mLocation_icon = R.drawable.ic_wifi_icon;
    public boolean isSelected = false;
    public String mIconUrl,mTime;
    public Device2 mDevice;
    public boolean isShowName = true;

    public MarkerClusterItem(Device2 device, String time, int index)
    {
        String strDeviceName = "";
        // The name is used only when it is non-null and non-empty; otherwise the id is shown. For
        // example, a device with name "" and id 42 gets the title and snippet "42".
        if (device.getDevice_name()!=null && !device.getDevice_name().isEmpty() && !device.getDevice_name().equals(""))
        {
            strDeviceName = device.getDevice_name();
        }
        else {
            strDeviceName = String.valueOf(device.getDevice_id());
        }
        mDevice = device;
        // The position is copied from the device when the item is built, so later changes to the
        // device's coordinates do not move this marker.
        mPosition = new LatLng(device.getLat(),device.getLng());
        mTitle = strDeviceName;
        mTime = time;
        mSnippet = strDeviceName;
        mIndex = index;
        mType = device.getLocation_type();
        mIconUrl = device.getIcon_url();

        // Calling equalsIgnoreCase on mType throws a NullPointerException if the device has no
        // location type. Matching ignores case, so "gps" and "GPS" both pick my_location.
        if (mType.equalsIgnoreCase("GPS")){
            mLocation_icon = R.drawable.my_location;
        }else if (mType.equalsIgnoreCase("WIFI")){
            mLocation_icon = R.drawable.ic_wifi_icon;
        }else if (mType.equalsIgnoreCase("GSM")){
            mLocation_icon = R.drawable.ic_gsm_tower_icon;
        }
    }

    /**
     * Works like the constructor above but also sets isShowName. Its name check drops isEmpty, but
     * equals("") covers the same case.
     */
    public MarkerClusterItem(Device2 device, String time, int index,boolean isShowName)
    {
        String strDeviceName = "";
        if (device.getDevice_name()!=null && !device.getDevice_name().equals(""))
            strDeviceName = device.getDevice_name();
        else
            strDeviceName = String.valueOf(device.getDevice_id());
        mDevice = device;
        mPosition = new LatLng(device.getLat(), device.getLng());
        mTitle = strDeviceName;
        mTime = time;
        mSnippet = strDeviceName;
        mIndex = index;
        mType = device.getLocation_type();
        mIconUrl = device.getIcon_url();
        this.isShowName = isShowName;

        // The same type-to-icon choice as the first constructor, with the same null and case
        // rules.
        if (mType.equalsIgnoreCase("GPS")){
            mLocation_icon = R.drawable.my_location;
        }else if (mType.equalsIgnoreCase("WIFI")){
            mLocation_icon = R.drawable.ic_wifi_icon;
        }else if (mType.equalsIgnoreCase("GSM")){
            mLocation_icon = R.drawable.ic_gsm_tower_icon;
        }
    }

    /**
     * Older form used by HomeFragment2: the position, title and snippet are given directly, type is
     * the device's status, and no Device2 is kept.
     */
    public MarkerClusterItem(Double lat, Double lng, String title, String snippet, int index, String type, String iconUrl)
    {
        // lat and lng are boxed Doubles that are unboxed here, so null coordinates throw a
        // NullPointerException.
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
        mIndex = index;
        mType = type;
        mIconUrl = iconUrl;
    }

    /**
     * Delegates to the seven-argument form, then replaces the default isShowName of true.
     */
    public MarkerClusterItem(Double lat, Double lng, String title, String snippet, int index, String type, String iconUrl, boolean isShowName)
    {
        this(lat, lng, title, snippet, index, type, iconUrl);
        this.isShowName = isShowName;
    }

    @Override
    public LatLng getPosition() {
        // The clustering library reads the position, title and snippet through these ClusterItem
        // overrides.
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getType(){
        return mType;
    }

    public String getIconUrl(){
        return mIconUrl;
    }

    public String getTime() {
        // Only the Device2 constructors set mTime; the coordinate constructors leave it null.
        return mTime;
    }

    public int getLocation_icon() {
        return mLocation_icon;
    }
}
