/*
 * Holds typed references to the radio button and the section, title and description text views of
 * item_tracking_interval, and offers static factories that inflate that layout or wrap an existing
 * view of it. No bindable variables are declared, so callers set the texts and the checked state
 * themselves through the public final fields. Every factory ends in ViewDataBinding, which creates
 * the concrete binding and passes the located views to the protected constructor.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;

public abstract class ItemTrackingIntervalBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton radioButtonSelector;

  @NonNull
  public final CustomTvLight textViewDescription;

  @NonNull
  public final CustomTvLight textViewSection;

  @NonNull
  public final CustomBoldTV textViewTitle;

  /**
   * Receives views already located in the inflated tree and keeps them in final fields for the
   * binding's lifetime.
   */
  protected ItemTrackingIntervalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton radioButtonSelector, CustomTvLight textViewDescription,
      CustomTvLight textViewSection, CustomBoldTV textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButtonSelector = radioButtonSelector;
    this.textViewDescription = textViewDescription;
    this.textViewSection = textViewSection;
    this.textViewTitle = textViewTitle;
  }

  /**
   * With attachToRoot true the row is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static ItemTrackingIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component object; the three-argument overload forwards here with the default
   * one.
   */
  @Deprecated
  @NonNull
  public static ItemTrackingIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTrackingIntervalBinding>inflateInternal(inflater, R.layout.item_tracking_interval, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent layout parameters applied.
   */
  @NonNull
  public static ItemTrackingIntervalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTrackingIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTrackingIntervalBinding>inflateInternal(inflater, R.layout.item_tracking_interval, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from item_tracking_interval.
   */
  public static ItemTrackingIntervalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTrackingIntervalBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTrackingIntervalBinding)bind(component, view, R.layout.item_tracking_interval);
  }
}
