/*
 * Declares the typed view holder for the account activation layout: one final field per view with
 * an id, filled once by the constructor, plus static factories that inflate the layout or bind an
 * existing view tree. The non-deprecated inflate overloads and the one-argument bind supply the
 * default DataBindingComponent and delegate to the deprecated overloads, which do the work through
 * ViewDataBinding. No binding variables or observable state are declared;
 * FragmentActivateAccountBindingImpl locates the views and passes them in.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.common.SignInButton;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomTvLight;

/**
 * Abstract, so only a subclass that can locate each view in the inflated tree can construct it;
 * callers obtain an instance through inflate or bind.
 */
public abstract class FragmentActivateAccountBinding extends ViewDataBinding {
  @NonNull
  public final Button activateBT;

  @NonNull
  public final Button appleLoginBtn;

  @NonNull
  public final Button callUs;

  @NonNull
  public final RelativeLayout ccp;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CustomTvLight checkBoxTV;

  @NonNull
  public final ImageView circularImage;

  @NonNull
  public final LinearLayout co;

  @NonNull
  public final CustomTvLight codeTV;

  @NonNull
  public final ShowHidePasswordEditText confirmPasswordET;

  @NonNull
  public final CustomTvLight countryTV;

  @NonNull
  public final CustomEditText emailET;

  @NonNull
  public final CustomTvLight emailErrorText;

  @NonNull
  public final CustomTvLight emailErrorText2;

  @NonNull
  public final ImageView flagIV;

  @NonNull
  public final FrameLayout frameLayoutApple;

  @NonNull
  public final FrameLayout frameLayoutGoogle;

  @NonNull
  public final Button google;

  @NonNull
  public final ConstraintLayout instructionLayout;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final CustomTvLight loginTV;

  @NonNull
  public final ShowHidePasswordEditText passwordET;

  @NonNull
  public final CustomEditText phoneET;

  @NonNull
  public final LinearLayout processingLayout;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final CustomTvLight termsAndPrivacyPolicy;

  @NonNull
  public final CustomTvLight text;

  @NonNull
  public final LinearLayout trackerInputErrorLayout;

  @NonNull
  public final LinearLayout trackerInputErrorLayout2;

  @NonNull
  public final TextView tvPasswordFormat;

  /**
   * Typed as the base View, so only View methods are available without a cast.
   */
  @NonNull
  public final View view;

  /**
   * Stores every resolved view unchanged; _localFieldCount tells the base class how many
   * observable fields to track, and the subclass passes 0.
   */
  protected FragmentActivateAccountBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button activateBT, Button appleLoginBtn, Button callUs,
      RelativeLayout ccp, CheckBox checkBox, CustomTvLight checkBoxTV, ImageView circularImage,
      LinearLayout co, CustomTvLight codeTV, ShowHidePasswordEditText confirmPasswordET,
      CustomTvLight countryTV, CustomEditText emailET, CustomTvLight emailErrorText,
      CustomTvLight emailErrorText2, ImageView flagIV, FrameLayout frameLayoutApple,
      FrameLayout frameLayoutGoogle, Button google, ConstraintLayout instructionLayout,
      LinearLayout ll, LinearLayout llInfo, CustomTvLight loginTV,
      ShowHidePasswordEditText passwordET, CustomEditText phoneET, LinearLayout processingLayout,
      SignInButton signInButton, CustomTvLight termsAndPrivacyPolicy, CustomTvLight text,
      LinearLayout trackerInputErrorLayout, LinearLayout trackerInputErrorLayout2,
      TextView tvPasswordFormat, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activateBT = activateBT;
    this.appleLoginBtn = appleLoginBtn;
    this.callUs = callUs;
    this.ccp = ccp;
    this.checkBox = checkBox;
    this.checkBoxTV = checkBoxTV;
    this.circularImage = circularImage;
    this.co = co;
    this.codeTV = codeTV;
    this.confirmPasswordET = confirmPasswordET;
    this.countryTV = countryTV;
    this.emailET = emailET;
    this.emailErrorText = emailErrorText;
    this.emailErrorText2 = emailErrorText2;
    this.flagIV = flagIV;
    this.frameLayoutApple = frameLayoutApple;
    this.frameLayoutGoogle = frameLayoutGoogle;
    this.google = google;
    this.instructionLayout = instructionLayout;
    this.ll = ll;
    this.llInfo = llInfo;
    this.loginTV = loginTV;
    this.passwordET = passwordET;
    this.phoneET = phoneET;
    this.processingLayout = processingLayout;
    this.signInButton = signInButton;
    this.termsAndPrivacyPolicy = termsAndPrivacyPolicy;
    this.text = text;
    this.trackerInputErrorLayout = trackerInputErrorLayout;
    this.trackerInputErrorLayout2 = trackerInputErrorLayout2;
    this.tvPasswordFormat = tvPasswordFormat;
    this.view = view;
  }

  @NonNull
  public static FragmentActivateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component, so the caller
    // must add the returned root to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, no parent layout parameters are applied; the
    // result comes back already typed as this class.
    return ViewDataBinding.<FragmentActivateAccountBinding>inflateInternal(inflater, R.layout.fragment_activate_account, null, false, component);
  }

  @NonNull
  public static FragmentActivateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Like the one-argument form, but lets the caller supply a parent for layout parameters and
    // choose whether to attach to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both deprecated inflate overloads name R.layout.fragment_activate_account, so every inflate
    // path produces the same layout.
    return ViewDataBinding.<FragmentActivateAccountBinding>inflateInternal(inflater, R.layout.fragment_activate_account, root, attachToRoot, component);
  }

  public static FragmentActivateAccountBinding bind(@NonNull View view) {
    // Attaches a binding to a view tree that has already been inflated, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActivateAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_activate_account; the base bind uses
    // that layout id to select the binding class.
    return (FragmentActivateAccountBinding)bind(component, view, R.layout.fragment_activate_account);
  }
}
