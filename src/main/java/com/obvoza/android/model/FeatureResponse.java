/*
 * Pairs device type and brand text with a FeaturesModel.
 */
package com.obvoza.android.model;

public class FeatureResponse {
    public String deviceType;
    public FeaturesModel features;
    public String brand;
}
