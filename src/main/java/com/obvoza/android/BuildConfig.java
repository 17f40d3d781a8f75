package com.obvoza.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvoza.android.tracki";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trackiProd";
  public static final int VERSION_CODE = 202306121;
  public static final String VERSION_NAME = "1.0.330-PROD";
  public static final String FLAVOR_environment = "prod";
  public static final String PRODUCTION_BASE_URL = "https://app.vendor.example";
  public static final String FLAVOR_brand = "tracki";
  public static final String WHITELABEL = "TRACKI";
  public static final boolean TRACKISAFE = false;
  public static final boolean HUSKIE = false;
  public static final boolean TELCEL = false;
  public static final boolean TRACKFONE = false;
  public static final boolean TELE2 = false;
  public static final boolean TRACKIDEMO = false;
  public static final boolean LECIA = false;
  public static final boolean OBVOZA = false;
  public static final boolean INSURGUARD = false;
  public static final boolean SUMITOMO = false;
}
