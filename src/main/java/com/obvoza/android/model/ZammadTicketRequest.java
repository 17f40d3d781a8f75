/*
 * Request body for a ticket with title, group, customer, notes and one article.
 */
package com.obvoza.android.model;

public class ZammadTicketRequest {

    public String title;
    public String group;
    public String customer;
    public String notes;
    public ArticleModel article;
}
