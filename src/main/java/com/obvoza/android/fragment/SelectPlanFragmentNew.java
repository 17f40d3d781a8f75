package com.obvoza.android.fragment;

/**
 * Plan selection of the older screens (HomeFragment2, AddTrackerAccountFragment): the plans of
 * the device in the "DEVICE_ID" argument, a renewal when "RENEW_PLAN" is true. It is the plan
 * screen of the current screens, NewPlanDesignFragment, which reads the same arguments.
 */
public class SelectPlanFragmentNew extends NewPlanDesignFragment {
}
