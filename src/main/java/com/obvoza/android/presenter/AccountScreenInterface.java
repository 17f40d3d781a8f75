/*
 * Callbacks from account screens, covering plan choice, account creation and prepaid selection.
 * Two planlistCallback overloads differ by their parameter lists: one takes a DevicePlan and an
 * interval, so implementers must supply both.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.DevicePlan;

public interface AccountScreenInterface {
    void planlistCallback(int planid, String amount, String name, String paymentChannel);
    void createAccountCallback(String action);
    void prepaidCallback(int planId, String name, String paymentChannel);
    void planlistCallback(DevicePlan selectedPlan, int interval, int planId, String amount, String name, String payment);
}
