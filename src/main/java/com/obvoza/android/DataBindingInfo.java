/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.obvoza.android;

public class DataBindingInfo {

}
