/*
 * Same as GeoMessage, except that custom is a list of GeoCustomData. It also has no MENU_ONLY or
 * TEXT_ONLY constants and no constructor taking type and text. New instances have type NO_MENU,
 * empty lists and isGeo true.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class GeoMessage2 {

    public String text;
    public int type;

    public boolean isLoading = false;
    public boolean isRequest = false;
    public boolean isGeo = true;
    public boolean isFailed = false;

    public ArrayList<GeoMenu> buttons = new ArrayList<>();
    public ArrayList<VideoData> attachment = new ArrayList<>();
    public ArrayList<GeoCustomData> custom = new ArrayList<>();

    public static final int NO_MENU = 0;
    public static final int MENU_NORMAL = 1;
    public static final int MENU_FAQ = 2;
    public static final int MENU_VIDEO = 3;
    public static final int MENU_NO_UI = 4;
    public static final int MENU_USER_MANUAL = 5;
    public static final int MULTIPLE_CHOICES = 6;

    public static final int LOADING = -1;

    public GeoMessage2() {
        this.type = NO_MENU;
    }
}
