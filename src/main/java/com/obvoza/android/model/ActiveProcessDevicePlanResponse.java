package com.obvoza.android.model;

import java.util.List;

/**
 * A plan group: its id, its description and the plans it offers.
 */
public class ActiveProcessDevicePlanResponse {
    private int id;
    private String description;
    private List<DevicePlan> planDTOList;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public List<DevicePlan> getPlanDTOList() {
        return planDTOList;
    }
}
