package com.obvoza.android.presenter;

import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SomitomoStatusModel;

import java.util.List;

public interface GetMdashboard {
    /**
     * Each call carries one status model; isFirstItem flags the first.
     */
    void getStatusResponse(SomitomoStatusModel somitomoStatusModel, boolean isFirstItem);
    void getDevicesList(List<Device2> deviceList);
}
