/*
 * Exposes the views of the fragment_my_acount layout as final fields and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. The fields cover
 * text inputs, switches, radio buttons, a spinner, buttons, row containers, a ScrollView and a
 * ShimmerFrameLayout. Every factory ends in ViewDataBinding and substitutes the default binding
 * component when the caller passes none. A concrete subclass collects the views by id and fills
 * the fields through the protected constructor, so callers only read fields and never look views
 * up by id themselves.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomTvLight;

/**
 * Abstract, so code using the layout depends only on these fields; the object it receives is the
 * subclass that maps each view from the inflated tree.
 */
public abstract class FragmentMyAcountBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout alexaRL;

  @NonNull
  public final RelativeLayout billingAddressRl;

  @NonNull
  public final Button btnDeleteAccount;

  /**
   * Typed as the CountryCodePicker widget from the hbb20 library, not a platform view.
   */
  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final RelativeLayout changeThemeRL;

  @NonNull
  public final RelativeLayout changepassRL;

  @NonNull
  public final LinearLayout co;

  @NonNull
  public final CustomEditText emailET;

  @NonNull
  public final RelativeLayout emailRL;

  @NonNull
  public final Switch emailSW;

  @NonNull
  public final CustomTvLight emailSupportTV;

  @NonNull
  public final CustomEditText firstnameET;

  @NonNull
  public final CustomBoldTV hiddenPhoneLocatorAccess;

  @NonNull
  public final ImageView imageViewPreciseLocationInfo;

  @NonNull
  public final ImageView imageViewSmsNotificationInfo;

  @NonNull
  public final RadioButton kmhRB;

  @NonNull
  public final Spinner languageSP;

  @NonNull
  public final CustomEditText lastnameET;

  @NonNull
  public final RadioButton mphRB;

  /**
   * The layout's root view; the concrete subclass fills it from slot 0 of its view array, while
   * every other field comes from a slot keyed by a view id.
   */
  @NonNull
  public final LinearLayout parentLL;

  @NonNull
  public final RelativeLayout phoneLocatorRL;

  /**
   * Filled from the view whose id is R.id.phone_register; the field name drops the underscore.
   */
  @NonNull
  public final CustomEditText phoneRegister;

  @NonNull
  public final Switch pushSW;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RelativeLayout relativeLayoutRemoteControl;

  @NonNull
  public final RelativeLayout relativeLayoutSecurityPlans;

  @NonNull
  public final RelativeLayout rlAccurateLocation;

  @NonNull
  public final Button saveBT;

  @NonNull
  public final ScrollView scrollView;

  /**
   * A ShimmerFrameLayout from the Facebook Shimmer library, set before scrollView in layout order.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final Switch smsSW;

  @NonNull
  public final Switch switchPreciseLocation;

  /**
   * Takes 32 views in field-name order, which differs from their order in the layout, so each
   * argument must line up with the field of the same name. _localFieldCount counts observed fields
   * and is zero in the shown subclass.
   */
  protected FragmentMyAcountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout alexaRL, RelativeLayout billingAddressRl, Button btnDeleteAccount,
      CountryCodePicker ccp, RelativeLayout changeThemeRL, RelativeLayout changepassRL,
      LinearLayout co, CustomEditText emailET, RelativeLayout emailRL, Switch emailSW,
      CustomTvLight emailSupportTV, CustomEditText firstnameET, CustomBoldTV hiddenPhoneLocatorAccess,
      ImageView imageViewPreciseLocationInfo, ImageView imageViewSmsNotificationInfo,
      RadioButton kmhRB, Spinner languageSP, CustomEditText lastnameET, RadioButton mphRB,
      LinearLayout parentLL, RelativeLayout phoneLocatorRL, CustomEditText phoneRegister,
      Switch pushSW, RadioGroup radioGroup, RelativeLayout relativeLayoutRemoteControl,
      RelativeLayout relativeLayoutSecurityPlans, RelativeLayout rlAccurateLocation, Button saveBT,
      ScrollView scrollView, ShimmerFrameLayout shimmerLayout, Switch smsSW,
      Switch switchPreciseLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alexaRL = alexaRL;
    this.billingAddressRl = billingAddressRl;
    this.btnDeleteAccount = btnDeleteAccount;
    this.ccp = ccp;
    this.changeThemeRL = changeThemeRL;
    this.changepassRL = changepassRL;
    this.co = co;
    this.emailET = emailET;
    this.emailRL = emailRL;
    this.emailSW = emailSW;
    this.emailSupportTV = emailSupportTV;
    this.firstnameET = firstnameET;
    this.hiddenPhoneLocatorAccess = hiddenPhoneLocatorAccess;
    this.imageViewPreciseLocationInfo = imageViewPreciseLocationInfo;
    this.imageViewSmsNotificationInfo = imageViewSmsNotificationInfo;
    this.kmhRB = kmhRB;
    this.languageSP = languageSP;
    this.lastnameET = lastnameET;
    this.mphRB = mphRB;
    this.parentLL = parentLL;
    this.phoneLocatorRL = phoneLocatorRL;
    this.phoneRegister = phoneRegister;
    this.pushSW = pushSW;
    this.radioGroup = radioGroup;
    this.relativeLayoutRemoteControl = relativeLayoutRemoteControl;
    this.relativeLayoutSecurityPlans = relativeLayoutSecurityPlans;
    this.rlAccurateLocation = rlAccurateLocation;
    this.saveBT = saveBT;
    this.scrollView = scrollView;
    this.shimmerLayout = shimmerLayout;
    this.smsSW = smsSW;
    this.switchPreciseLocation = switchPreciseLocation;
  }

  /**
   * Inflates under root, attaching only when attachToRoot is true, and uses the process-wide
   * default binding component.
   */
  @NonNull
  public static FragmentMyAcountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the overload above, but lets the caller choose the binding component that
   * inflateInternal hands to the new binding.
   */
  @Deprecated
  @NonNull
  public static FragmentMyAcountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyAcountBinding>inflateInternal(inflater, R.layout.fragment_my_acount, root, attachToRoot, component);
  }

  /**
   * Inflates with the default component and no parent.
   */
  @NonNull
  public static FragmentMyAcountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the returned root is not added to any view group until the
   * caller adds it.
   */
  @Deprecated
  @NonNull
  public static FragmentMyAcountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMyAcountBinding>inflateInternal(inflater, R.layout.fragment_my_acount, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_my_acount instead of inflating a new copy, using
   * the default component.
   */
  public static FragmentMyAcountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result of the base bind is cast to this type, so the view must come from this same layout.
   */
  @Deprecated
  public static FragmentMyAcountBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyAcountBinding)bind(component, view, R.layout.fragment_my_acount);
  }
}
