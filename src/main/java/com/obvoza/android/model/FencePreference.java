/*
 * Pairs a fence's trigger string with its corner vertices. The constructor wraps the two corners
 * in a new FencePreferenceVertices and leaves trigger null until setTrigger is called.
 */
package com.obvoza.android.model;

public class FencePreference {
    private String trigger;
    private FencePreferenceVertices vertices;

    public FencePreference(FencePreferencePoint northeast, FencePreferencePoint southwest) {
        vertices = new FencePreferenceVertices(northeast, southwest);
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public FencePreferenceVertices getVertices() {
        return vertices;
    }

    public void setVertices(FencePreferenceVertices vertices) {
        this.vertices = vertices;
    }
}
