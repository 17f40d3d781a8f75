package com.obvoza.android.presenter;

import com.obvoza.android.model.DevicePlan;

public interface AccountScreenInterface {
    void planlistCallback(int planid, String message, String type, String reason);
    void createAccountCallback(String hwid);
    void prepaidCallback(int status, String message, String reason);
    /**
     * Overloads planlistCallback; implementers supply both, and the compiler picks one by argument
     * types.
     */
    void planlistCallback(DevicePlan selectedPlan, int minDevices, int maxDevices, String status, String message, String reason);
}
