/*
 * Pairs a button label with an int icon value, both set once by the constructor.
 */
package com.obvoza.android.model;

public class ButtonModel {
  public String buttonName;
  public int buttonIcon;

  public ButtonModel(String _buttonName, int _buttonIcon) {
    buttonName = _buttonName;
    buttonIcon = _buttonIcon;
  }
}
