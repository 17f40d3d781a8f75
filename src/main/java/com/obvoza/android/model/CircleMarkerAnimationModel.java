/*
 * Holds two map Circle references, each null until assigned.
 */
package com.obvoza.android.model;

import com.google.android.gms.maps.model.Circle;

public class CircleMarkerAnimationModel {
  public Circle circle1;
  public Circle circle2;
}
