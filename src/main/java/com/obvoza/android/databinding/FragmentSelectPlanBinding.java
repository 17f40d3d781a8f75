/*
 * Holds typed references to the views of the fragment_select_plan layout together with one
 * bindable int, and offers static factories that either inflate that layout or wrap an existing
 * view of it. Every factory ends in the ViewDataBinding base class, which builds the concrete
 * subclass and hands the located views to the protected constructor. The view fields are final and
 * set once there, so callers read them directly instead of looking views up by id. The index value
 * is stored by a subclass through setIndex and read back with getIndex.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomTvLight;

public abstract class FragmentSelectPlanBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton buttonInterval1;

  @NonNull
  public final RadioButton buttonInterval2;

  @NonNull
  public final RadioButton buttonInterval3;

  @NonNull
  public final RadioButton buttonInterval4;

  @NonNull
  public final Button callUs;

  @NonNull
  public final Button connectBT;

  @NonNull
  public final CustomTvLight loginTV;

  @NonNull
  public final LinearLayout mainLL;

  @NonNull
  public final ScrollView mainSV;

  @NonNull
  public final RecyclerView planRecyclerView;

  @NonNull
  public final RadioGroup radioGroupIntervals;

  @NonNull
  public final CustomTvLight text;

  @NonNull
  public final CustomTvLight textViewTitle;

  @NonNull
  public final CustomTvLight try1hourfreeTV;

  /**
   * Backing value for the bindable index; it starts at 0 and is written only by a subclass's
   * setIndex.
   */
  @Bindable
  protected int mIndex;

  /**
   * Called by the concrete subclass with views already found in the inflated tree;
   * _localFieldCount goes straight to the base class, which sizes its tracking of observable
   * fields from it.
   */
  protected FragmentSelectPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton buttonInterval1, RadioButton buttonInterval2, RadioButton buttonInterval3,
      RadioButton buttonInterval4, Button callUs, Button connectBT, CustomTvLight loginTV,
      LinearLayout mainLL, ScrollView mainSV, RecyclerView planRecyclerView,
      RadioGroup radioGroupIntervals, CustomTvLight text, CustomTvLight textViewTitle,
      CustomTvLight try1hourfreeTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonInterval1 = buttonInterval1;
    this.buttonInterval2 = buttonInterval2;
    this.buttonInterval3 = buttonInterval3;
    this.buttonInterval4 = buttonInterval4;
    this.callUs = callUs;
    this.connectBT = connectBT;
    this.loginTV = loginTV;
    this.mainLL = mainLL;
    this.mainSV = mainSV;
    this.planRecyclerView = planRecyclerView;
    this.radioGroupIntervals = radioGroupIntervals;
    this.text = text;
    this.textViewTitle = textViewTitle;
    this.try1hourfreeTV = try1hourfreeTV;
  }

  /**
   * The subclass decides whether storing the index also schedules a rebind of the views.
   */
  public abstract void setIndex(int index);

  public int getIndex() {
    return mIndex;
  }

  /**
   * Uses the default binding component; with attachToRoot true the new tree is added to root,
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentSelectPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component object; the three-argument overload forwards here with the default
   * one.
   */
  @Deprecated
  @NonNull
  public static FragmentSelectPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectPlanBinding>inflateInternal(inflater, R.layout.fragment_select_plan, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root carries no parent layout parameters until the
   * caller adds it somewhere.
   */
  @NonNull
  public static FragmentSelectPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSelectPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectPlanBinding>inflateInternal(inflater, R.layout.fragment_select_plan, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_select_plan, using the default binding
   * component.
   */
  public static FragmentSelectPlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectPlanBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSelectPlanBinding)bind(component, view, R.layout.fragment_select_plan);
  }
}
