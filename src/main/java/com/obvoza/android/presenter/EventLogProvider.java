package com.obvoza.android.presenter;

import java.util.Map;

/**
 * Interface for event log providers.
 */
public interface EventLogProvider {
    /**
     * Initialize and activate the event manager implementation session
     */
    void activate();

    /**
     * Add a new event to the log
     */
    void logEvent(String name, Map<String, String> parameters);

    /**
     * Deactivate and clean any resources used by the provider implementation
     */
    void deactivate();

    /**
     * Sets the current user id.
     *
     * @param newUserId userId to use when tracking user events
     */
    void setUserId(String newUserId);

    /**
     * Provides the event provider implementation to
     * parse the dictionary according to the event provider specific format
     *
     * @param parameters
     * @return specific parameter object for the event provider
     */
    Map<String, String> transformParameters(Map<String, String> parameters);

    /**
     * Each implementation returns its own label. Nothing here requires it to be unique or
     * non-null, so code comparing names should allow for both.
     */
    String getProviderName();
}
