/*
 * Event logging backend contract: activate or deactivate, log events with string maps, remap
 * parameters, tag a user.
 */
package com.obvoza.android.Interface;

import java.util.Map;

public interface EventLogProvider {
    void activate();

    void deactivate();

    void logEvent(String event, Map<String, String> params);

    Map<String, String> transformParameters(Map<String, String> params);

    void setUserId(String userName);

    String getProviderName();
}
