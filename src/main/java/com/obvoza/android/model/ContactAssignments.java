/*
 * Wraps a list of ContactAssignment; the accessors pass the same list reference in and out without
 * copying, so edits through either show in this object.
 */
package com.obvoza.android.model;

import java.util.List;

public class ContactAssignments {

    private List<ContactAssignment> contactAssignments;

    public List<ContactAssignment> getContactAssignmentList() {
        return contactAssignments;
    }

    public void setContactAssignmentList(List<ContactAssignment> contactAssignmentList) {
        this.contactAssignments = contactAssignmentList;
    }
}
