/*
 * Plain record of a named place with text coordinates, a type and a state code.
 */
package com.obvoza.android.model;

public class State {

    public float id;
    public String name;
    public String longitude;
    public String latitude;
    public String type;
    public String state_code;
}
