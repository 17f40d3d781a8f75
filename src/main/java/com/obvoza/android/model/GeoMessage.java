/*
 * One message with a text, an integer type drawn from the constants below, and status flags, plus
 * optional buttons, attachments and custom data. The lists and custom start non-null, isGeo starts
 * true and the other flags start false.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class GeoMessage {

    public String text;
    public int type;

    public boolean isLoading = false;
    public boolean isRequest = false;
    public boolean isGeo = true;
    public boolean isFailed = false;

    public ArrayList<GeoMenu> buttons = new ArrayList<GeoMenu>();
    public ArrayList<VideoData> attachment = new ArrayList<VideoData>();
    public GeoCustomData custom = new GeoCustomData();

    public static final int NO_MENU = 0;
    public static final int MENU_NORMAL = 1;
    public static final int MENU_FAQ = 2;
    public static final int MENU_VIDEO = 3;
    public static final int MENU_NO_UI = 4;
    public static final int MENU_USER_MANUAL = 5;
    public static final int MULTIPLE_CHOICES = 6;
    public static final int MENU_ONLY = 8;
    public static final int TEXT_ONLY = 9;


    /**
     * This value is negative, so it cannot clash with the menu type constants, which are all zero
     * or higher.
     */
    public static final int LOADING = -1;

    public GeoMessage() {
        this.type = NO_MENU;
    }

    public GeoMessage(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
