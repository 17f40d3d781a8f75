package com.obvoza.android.model;

/**
 * Element type of HomeFragmentRepository's subscription list; nothing reads its members.
 */
public class DeviceSubscription {
}
