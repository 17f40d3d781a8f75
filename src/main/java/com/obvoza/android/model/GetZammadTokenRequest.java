/*
 * Request body with a permission list, an expiry that stays null unless set, and a label.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class GetZammadTokenRequest {
    public ArrayList<String> permission = new ArrayList<>();
    public String expires_at = null;
    public String label;
}
