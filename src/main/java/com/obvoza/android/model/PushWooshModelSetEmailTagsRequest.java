package com.obvoza.android.model;

/**
 * Inner request of PushWooshSetEmailTagRequest; nothing reads its members.
 */
public class PushWooshModelSetEmailTagsRequest {
}
