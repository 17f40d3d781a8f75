package com.obvoza.android.model;

/**
 * Element type of ContactAssignments; nothing reads its members.
 */
public class ContactAssignment {
}
