/*
 * Mutable holder for one device's subscription details: its identifiers, owner, partner, group
 * numbers, SMS limit and usage, and a list of active plans. Each field is package-private and
 * reached through a plain getter and setter pair with no checks, so whatever a setter receives,
 * including a null list, is returned unchanged.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class SubscriptionData {

    String nickname;
    String imei;
    String imsi;
    String partner;
    /**
     * Held by reference, so getPlans returns this same list and changes a caller makes to it show
     * up here. It stays null until set.
     */
    ArrayList<ActiveDevicePlans> plans;
    String owner_name;
    /**
     * The int fields default to 0 until set, so a 0 cannot be told apart from a value that was
     * never supplied.
     */
    int device_id;
    int owner_id;
    int activation_group;
    int renewal_group;
    /**
     * The limit and the usage are stored independently; nothing here compares them or keeps the
     * usage within the limit.
     */
    int sms_limit;
    int sms_usage;

    public ArrayList<ActiveDevicePlans> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<ActiveDevicePlans> plans) {
        this.plans = plans;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public int getActivation_group() {
        return activation_group;
    }

    public void setActivation_group(int activation_group) {
        this.activation_group = activation_group;
    }

    public int getRenewal_group() {
        return renewal_group;
    }

    public void setRenewal_group(int renewal_group) {
        this.renewal_group = renewal_group;
    }

    public int getSms_limit() {
        return sms_limit;
    }

    public void setSms_limit(int sms_limit) {
        this.sms_limit = sms_limit;
    }

    public int getSms_usage() {
        return sms_usage;
    }

    public void setSms_usage(int sms_usage) {
        this.sms_usage = sms_usage;
    }
}
