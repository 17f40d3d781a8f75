package com.obvoza.android.model;

/**
 * A Wi-Fi network offered as a Wi-Fi zone; also the body of addWifiZone.
 */
public class WifiListModel {
    private String name;
    private String hardware_address;
    private String address;
    private boolean checked;
    private boolean disable_gsm;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHardware_address() {
        return hardware_address;
    }

    public void setHardware_address(String hardware_address) {
        this.hardware_address = hardware_address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDisable_gsm(boolean disable_gsm) {
        this.disable_gsm = disable_gsm;
    }
}
