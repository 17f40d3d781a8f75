/*
 * Exposes the views of the fragment_select_photo layout as final fields, including three
 * ConstraintLayout Guidelines, and offers static factories that either inflate that layout or
 * attach to a view already inflated from it. Every factory ends in ViewDataBinding and uses the
 * default binding component when the caller gives none. The concrete subclass fills the fields
 * through the protected constructor.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;

/**
 * Abstract, so callers see only the view fields; the object they receive is the subclass that maps
 * each view by id.
 */
public abstract class FragmentSelectPhotoBinding extends ViewDataBinding {
  @NonNull
  public final Button btnChoosePhoto;

  @NonNull
  public final Button btnTakePhoto;

  /**
   * Typed as CustomBoldTV although the name says light.
   */
  @NonNull
  public final CustomBoldTV customTvLight24;

  @NonNull
  public final Guideline guidelineLeftMargin;

  @NonNull
  public final Guideline guidelineRightMargin;

  @NonNull
  public final Guideline guidelineTopMargin;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout linearLayoutTitle;

  @NonNull
  public final CustomBoldTV tvCancel;

  /**
   * Views arrive in field-name order, not layout order. _localFieldCount counts observed fields
   * and is zero in the shown subclass.
   */
  protected FragmentSelectPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnChoosePhoto, Button btnTakePhoto, CustomBoldTV customTvLight24,
      Guideline guidelineLeftMargin, Guideline guidelineRightMargin, Guideline guidelineTopMargin,
      ImageView ivClose, LinearLayout linearLayoutTitle, CustomBoldTV tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnChoosePhoto = btnChoosePhoto;
    this.btnTakePhoto = btnTakePhoto;
    this.customTvLight24 = customTvLight24;
    this.guidelineLeftMargin = guidelineLeftMargin;
    this.guidelineRightMargin = guidelineRightMargin;
    this.guidelineTopMargin = guidelineTopMargin;
    this.ivClose = ivClose;
    this.linearLayoutTitle = linearLayoutTitle;
    this.tvCancel = tvCancel;
  }

  /**
   * Inflates under root, attaching only when attachToRoot is true, and uses the process-wide
   * default binding component.
   */
  @NonNull
  public static FragmentSelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the overload above, but lets the caller choose the binding component that
   * inflateInternal hands to the new binding.
   */
  @Deprecated
  @NonNull
  public static FragmentSelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectPhotoBinding>inflateInternal(inflater, R.layout.fragment_select_photo, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the returned root is not added to any view group.
   */
  @Deprecated
  @NonNull
  public static FragmentSelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectPhotoBinding>inflateInternal(inflater, R.layout.fragment_select_photo, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new copy; the result is
   * cast to this type.
   */
  public static FragmentSelectPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSelectPhotoBinding)bind(component, view, R.layout.fragment_select_photo);
  }
}
