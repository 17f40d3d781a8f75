package com.obvoza.android.model;

/**
 * Parameter type of UnwiredLabsReponseHandler; nothing reads its members.
 */
public class UnwiredLabsAddressResponse {
}
