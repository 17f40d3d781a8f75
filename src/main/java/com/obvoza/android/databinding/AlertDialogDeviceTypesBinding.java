/*
 * Gives typed, non-null access to the views of the device-type dialog layout, through fields a
 * subclass fills via the protected constructor. Its static factories either inflate
 * R.layout.alert_dialog_device_types or attach to a view already inflated from that layout. The
 * non-deprecated inflate and bind forms fill in DataBindingUtil's default component and delegate
 * to the deprecated forms that take a component.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;

public abstract class AlertDialogDeviceTypesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPlus2g;

  @NonNull
  public final ImageView ivPlus4g;

  @NonNull
  public final ImageView ivUniversal;

  @NonNull
  public final LinearLayout linearLayoutTitle;

  @NonNull
  public final CustomBoldTV titleTv;

  @NonNull
  public final CustomBoldTV tvTrackiPlus2g;

  @NonNull
  public final CustomBoldTV tvTrackiPlus4g;

  @NonNull
  public final CustomBoldTV tvTrackiUniversal;

  /**
   * Stores the views the subclass looked up. _localFieldCount goes to ViewDataBinding as the
   * number of fields the subclass observes for changes.
   */
  protected AlertDialogDeviceTypesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivPlus2g, ImageView ivPlus4g, ImageView ivUniversal,
      LinearLayout linearLayoutTitle, CustomBoldTV titleTv, CustomBoldTV tvTrackiPlus2g,
      CustomBoldTV tvTrackiPlus4g, CustomBoldTV tvTrackiUniversal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivPlus2g = ivPlus2g;
    this.ivPlus4g = ivPlus4g;
    this.ivUniversal = ivUniversal;
    this.linearLayoutTitle = linearLayoutTitle;
    this.titleTv = titleTv;
    this.tvTrackiPlus2g = tvTrackiPlus2g;
    this.tvTrackiPlus4g = tvTrackiPlus4g;
    this.tvTrackiUniversal = tvTrackiUniversal;
  }

  /**
   * When a parent is given, it supplies layout parameters for the inflated root; attachToParent
   * decides whether the root is also added to it.
   */
  @NonNull
  public static AlertDialogDeviceTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDialogDeviceTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // inflateInternal inflates the dialog layout and returns the binding created for its root,
    // cast to this type.
    return ViewDataBinding.<AlertDialogDeviceTypesBinding>inflateInternal(inflater, R.layout.alert_dialog_device_types, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * container itself.
   */
  @NonNull
  public static AlertDialogDeviceTypesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDialogDeviceTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AlertDialogDeviceTypesBinding>inflateInternal(inflater, R.layout.alert_dialog_device_types, null, false, component);
  }

  /**
   * The view must be the root of a view tree inflated from the dialog layout.
   */
  public static AlertDialogDeviceTypesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertDialogDeviceTypesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Gets the binding for this view against the dialog layout id and casts it to this type.
    return (AlertDialogDeviceTypesBinding)bind(component, view, R.layout.alert_dialog_device_types);
  }
}
