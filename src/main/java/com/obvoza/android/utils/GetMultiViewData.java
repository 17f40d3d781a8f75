package com.obvoza.android.utils;

/** Holder for the data of the multi-map device view; the screen only declares a field of this type. */
public class GetMultiViewData {
}
