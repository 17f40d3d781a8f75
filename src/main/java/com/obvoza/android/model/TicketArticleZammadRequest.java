/*
 * Request body for a ticket article; attachments start as an empty list, so callers can add files
 * without a null check.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class TicketArticleZammadRequest {

    public float ticket_id;
    public String body;
    public String type;
    public String content_type;
    public boolean internal;
    public String subject;
    public String to;
    public String cc;
    public String time_unit;
    public ArrayList<TicketAttachmentZammad> attachments = new ArrayList<>();
}
