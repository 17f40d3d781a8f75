/*
 * Exposes typed, final references to the views of the create_ticket layout: a button, a
 * CountryCodePicker, a checkbox, two CustomEditText fields, two guidelines, a LinearLayout and two
 * text labels. The inflate overloads build a binding from R.layout.create_ticket, with or without
 * a parent, and bind wraps a view already inflated from that layout. Each non-deprecated overload
 * passes DataBindingUtil's default component to its deprecated twin, which calls into
 * ViewDataBinding. No bindable variable is declared, so the binding only carries views.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomTvLight;

public abstract class CreateTicketBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonTicketSubmit;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final CheckBox checkBoxTicketWantToRecieveCall;

  @NonNull
  public final CustomEditText editTextBody;

  @NonNull
  public final CustomEditText editTextPhoneNumber;

  @NonNull
  public final Guideline guidelinePageMarginEnd;

  @NonNull
  public final Guideline guidelinePageMarginStart;

  @NonNull
  public final LinearLayout linearLayoutPhoneNumber;

  @NonNull
  public final CustomTvLight textViewTicketHeader;

  @NonNull
  public final CustomBoldTV textViewTicketPleaseLetUsKnowHowWeCanImprove;

  /**
   * Stores each view exactly as given. The subclass must pass them already cast and in this
   * parameter order, because the two guidelines and the two edit texts share types and could be
   * swapped without a compile error.
   */
  protected CreateTicketBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonTicketSubmit, CountryCodePicker ccp, CheckBox checkBoxTicketWantToRecieveCall,
      CustomEditText editTextBody, CustomEditText editTextPhoneNumber,
      Guideline guidelinePageMarginEnd, Guideline guidelinePageMarginStart,
      LinearLayout linearLayoutPhoneNumber, CustomTvLight textViewTicketHeader,
      CustomBoldTV textViewTicketPleaseLetUsKnowHowWeCanImprove) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonTicketSubmit = buttonTicketSubmit;
    this.ccp = ccp;
    this.checkBoxTicketWantToRecieveCall = checkBoxTicketWantToRecieveCall;
    this.editTextBody = editTextBody;
    this.editTextPhoneNumber = editTextPhoneNumber;
    this.guidelinePageMarginEnd = guidelinePageMarginEnd;
    this.guidelinePageMarginStart = guidelinePageMarginStart;
    this.linearLayoutPhoneNumber = linearLayoutPhoneNumber;
    this.textViewTicketHeader = textViewTicketHeader;
    this.textViewTicketPleaseLetUsKnowHowWeCanImprove = textViewTicketPleaseLetUsKnowHowWeCanImprove;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static CreateTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.create_ticket, root, attachToRoot, component) 
   */
  @NonNull
  @Deprecated
  public static CreateTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so this can only create a binding for create_ticket.
    return ViewDataBinding.<CreateTicketBinding>inflateInternal(inflater, R.layout.create_ticket, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot() in a
   * container.
   */
  @NonNull
  public static CreateTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.create_ticket, null, false, component) 
   */
  @NonNull
  @Deprecated
  public static CreateTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, which is the same as the three-argument form with no parent.
    return ViewDataBinding.<CreateTicketBinding>inflateInternal(inflater, R.layout.create_ticket, null, false, component);
  }

  /**
   * The view must be the root of a create_ticket tree, since the lookup uses that layout id.
   */
  public static CreateTicketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component) 
   */
  @Deprecated
  public static CreateTicketBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout id maps to CreateTicketBinding.
    return (CreateTicketBinding)bind(component, view, R.layout.create_ticket);
  }
}
