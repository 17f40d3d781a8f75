/*
 * One Wi-Fi network's SSID, frequency text and security flag, plus optional capability, venue,
 * operator and password fields.
 */
package com.obvoza.android.model;

public class WifiModel {
    public String frequency;
    public boolean hasSecurity;
    public String capabilities;
    public String centerFreq0;
    public String operatorFriendlyName;
    public String venueName;
    public String password;
    public String ssid;
    public boolean is5G;

    public WifiModel(String ssid, String freq, boolean hasSecurity) {
        this.ssid = ssid;
        this.frequency = freq;
        this.hasSecurity = hasSecurity;
    }

    /**
     * Same as the three-argument form, but it also records the 5 GHz flag, which otherwise stays
     * false.
     */
    public WifiModel(String ssid, String freq, boolean hasSecurity, boolean is5G) {
        this.ssid = ssid;
        this.frequency = freq;
        this.hasSecurity = hasSecurity;
        this.is5G = is5G;
    }
}
