/*
 * Holds the event ids, a priority and a read flag for an event request; eventIds and priority
 * start null and read starts false.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class APIv3EventRequest {
    
    private ArrayList<Integer> eventIds;
    
    private String priority = null;
    
    private boolean read;
    
    public ArrayList<Integer> getEventIds () {
        return eventIds;
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show here.
     */
    public void setEventIds(ArrayList<Integer> eventIds) {
        this.eventIds = eventIds;
    }
    
    public String getPriority() {
        return priority;
    }
    
    public void setPriority(String priority) {
        this.priority = priority;
    }
    
    /**
     * Stores the literal "NONE" through setPriority rather than writing the field directly.
     */
    public void setPriorityNone() {
        this.setPriority("NONE");
    }
    
    public boolean isRead() {
        return read;
    }
    
    public void setRead(boolean read) {
        this.read = read;
    }
}
