/*
 * Exposes the views of the fragment_incorrect_app_bottomsheet layout as final fields, with static
 * factories that either inflate that layout or attach to a view already inflated from it. Every
 * factory ends in ViewDataBinding and passes the default binding component when the caller gives
 * none. The concrete subclass built there fills the fields through the protected constructor.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;

/**
 * Abstract, so callers see only the view fields; the object they receive is the subclass that
 * finds each view by its id.
 */
public abstract class FragmentIncorrectAppBottomsheetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnInstall;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CustomTvLight customTvLight25;

  @NonNull
  public final ImageView ivPark;

  @NonNull
  public final ImageView ivTrackiLogo;

  @NonNull
  public final ConstraintLayout llInstallTrackiPet;

  @NonNull
  public final CustomTvLight tvErrorMessage;

  @NonNull
  public final CustomBoldTV tvTitle;

  /**
   * Views arrive in field-name order, not layout order. _localFieldCount counts observed fields;
   * the shown subclass passes zero.
   */
  protected FragmentIncorrectAppBottomsheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnInstall, ConstraintLayout constraintLayout,
      CustomTvLight customTvLight25, ImageView ivPark, ImageView ivTrackiLogo,
      ConstraintLayout llInstallTrackiPet, CustomTvLight tvErrorMessage, CustomBoldTV tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnInstall = btnInstall;
    this.constraintLayout = constraintLayout;
    this.customTvLight25 = customTvLight25;
    this.ivPark = ivPark;
    this.ivTrackiLogo = ivTrackiLogo;
    this.llInstallTrackiPet = llInstallTrackiPet;
    this.tvErrorMessage = tvErrorMessage;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates under root, attaching only when attachToRoot is true, and uses the process-wide
   * default binding component.
   */
  @NonNull
  public static FragmentIncorrectAppBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the overload above, but lets the caller pick the binding component that
   * inflateInternal hands to the new binding.
   */
  @Deprecated
  @NonNull
  public static FragmentIncorrectAppBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentIncorrectAppBottomsheetBinding>inflateInternal(inflater, R.layout.fragment_incorrect_app_bottomsheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentIncorrectAppBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the returned root is not added to any view group.
   */
  @Deprecated
  @NonNull
  public static FragmentIncorrectAppBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentIncorrectAppBottomsheetBinding>inflateInternal(inflater, R.layout.fragment_incorrect_app_bottomsheet, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new copy; the result is
   * cast to this binding type.
   */
  public static FragmentIncorrectAppBottomsheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentIncorrectAppBottomsheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentIncorrectAppBottomsheetBinding)bind(component, view, R.layout.fragment_incorrect_app_bottomsheet);
  }
}
