package com.obvoza.android.presenter;

import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SomitomoStatusModel;

import java.util.List;

public interface GetMdashboard {
    /**
     * Each call carries one status model; isLeica flags a Leica status reply.
     */
    void getStatusResponse(SomitomoStatusModel somitomoStatusModel, boolean isLeica);
    void getDevicesList(List<Device2> deviceList);
}
