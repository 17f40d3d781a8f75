package com.obvoza.android.Interface;

import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SomitomoStatusModel;

import java.util.List;

/**
 * The status callback carries an isLeica flag beside the SomitomoStatusModel.
 */
public interface GetMdashboard {

    void getMdashboard(List<Device2> mdashboardData);

    void getStatusResponse(SomitomoStatusModel status, boolean isLeica);
}
