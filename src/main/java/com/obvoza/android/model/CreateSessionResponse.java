package com.obvoza.android.model;

/**
 * Answer of the chat bot's create-session call: {"data": {"sessionid": "..."}}.
 */
public class CreateSessionResponse {
    public Data data;

    public static class Data {
        public String sessionid;
    }
}
