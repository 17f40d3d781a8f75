/*
 * Pairs a type string with an attachment payload object.
 */
package com.obvoza.android.model;

public class VideoData {

    public String type;
    public AttachmentPayload payload;
}
