/*
 * Typed view holder for the add-contact layout: ten final view fields set once by the constructor,
 * and static factories that inflate fragment_add_contact or bind an existing tree of it. The
 * non-deprecated overloads fill in the default DataBindingComponent and delegate to the deprecated
 * ones, which call ViewDataBinding.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomTvLight;

/**
 * Abstract: a subclass locates the views and passes them to the constructor, and no binding
 * variables are declared.
 */
public abstract class FragmentAddContactBinding extends ViewDataBinding {
  @NonNull
  public final Button addBT;

  @NonNull
  public final CustomTvLight addressType;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final LinearLayout co;

  @NonNull
  public final CustomEditText emailET;

  @NonNull
  public final CustomEditText nameET;

  @NonNull
  public final CustomEditText phoneET;

  @NonNull
  public final RadioButton radioEmail;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioPhone;

  /**
   * Stores each resolved view unchanged; _localFieldCount goes to the base class as the number of
   * observable fields to track.
   */
  protected FragmentAddContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addBT, CustomTvLight addressType, CountryCodePicker ccp, LinearLayout co,
      CustomEditText emailET, CustomEditText nameET, CustomEditText phoneET, RadioButton radioEmail,
      RadioGroup radioGroup, RadioButton radioPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addBT = addBT;
    this.addressType = addressType;
    this.ccp = ccp;
    this.co = co;
    this.emailET = emailET;
    this.nameET = nameET;
    this.phoneET = phoneET;
    this.radioEmail = radioEmail;
    this.radioGroup = radioGroup;
    this.radioPhone = radioPhone;
  }

  @NonNull
  public static FragmentAddContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller must add the returned root to
    // a container.
    return ViewDataBinding.<FragmentAddContactBinding>inflateInternal(inflater, R.layout.fragment_add_contact, null, false, component);
  }

  @NonNull
  public static FragmentAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddContactBinding>inflateInternal(inflater, R.layout.fragment_add_contact, root, attachToRoot, component);
  }

  public static FragmentAddContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_add_contact; the layout id lets the base bind
    // select the matching binding.
    return (FragmentAddContactBinding)bind(component, view, R.layout.fragment_add_contact);
  }
}
