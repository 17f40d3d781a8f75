/*
 * Wraps a list of device status items. Nothing here assigns the list, so it stays null unless
 * filled reflectively.
 */
package com.obvoza.android.model.fota;

import java.util.List;

public class FotaGetStatusResponse {

    private List<FotaDeviceStatusItem> response;

    public FotaGetStatusResponse() {
    }

    public List<FotaDeviceStatusItem> getResponse() {
        return response;
    }
}
