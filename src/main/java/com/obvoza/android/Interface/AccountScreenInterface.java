package com.obvoza.android.Interface;

/**
 * Plan and device values arrive as strings; parse them before doing arithmetic.
 */
public interface AccountScreenInterface {
    void prepaidCallback(int planId, String plannumber, String deviceIdincludedInPlan);

    void planlistCallback(int planId, String plannumber, String deviceIdincludedInPlan, String extradeviceIdPrice);


    void createAccountCallback(String token);
}
