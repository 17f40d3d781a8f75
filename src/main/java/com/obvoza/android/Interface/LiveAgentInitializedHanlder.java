package com.obvoza.android.Interface;

/**
 * Two outcomes of LiveAgent initialization; neither callback takes any arguments.
 */
public interface LiveAgentInitializedHanlder {

    /**
     * The LiveAgent has been initialized successfully.
     */
    public void success();

    /**
     * The LiveAgent has not been initialized successfully.
     */
    public void openForm();
}
