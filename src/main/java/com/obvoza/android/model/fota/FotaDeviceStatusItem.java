/*
 * Holds one device's status string, device id and update time. Nothing in the class assigns these
 * fields, so they stay null and 0 unless filled reflectively.
 */
package com.obvoza.android.model.fota;

public class FotaDeviceStatusItem {

    private String fota_status;
    private String device_id;
    private long updated;

    public FotaDeviceStatusItem() {
    }

    public String getFotaStatus() {
        return fota_status;
    }

    public String getDeviceId() {
        return device_id;
    }

    public long getUpdated() {
        return updated;
    }
}
