/*
 * One ticket attachment; its MIME type maps to the hyphenated JSON key "mime-type".
 */
package com.obvoza.android.model;

import com.google.gson.annotations.SerializedName;

public class TicketAttachmentZammad {

    public String data;
    public String filename;
    @SerializedName("mime-type")
    public String mimeType;
}
