/*
 * An empty public class with no fields, methods or state.
 */
package com.obvoza.android;

public class DataBindingTriggerClass {
}
