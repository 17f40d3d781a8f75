/*
 * Holds typed references to the views of the fragment_home_fragment2 layout and provides the
 * static methods that create or attach them. The inflate overloads pass
 * R.layout.fragment_home_fragment2 to ViewDataBinding.inflateInternal, and the bind overloads pass
 * the same layout id together with an existing view. The overloads without a component argument
 * fetch DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones that take it.
 * Because the class is abstract, any object these methods return is a subclass instance whose
 * constructor fills every final field once, in parameter order, so callers read views directly
 * instead of looking them up by id.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomTvLight;

/**
 * Abstract: the ViewDataBinding rebinding hooks (executeBindings, invalidateAll and the rest) and
 * the mapping from view ids to constructor arguments are left to a subclass such as
 * FragmentHomeFragment2BindingImpl.
 */
public abstract class FragmentHomeFragment2Binding extends ViewDataBinding {
  /**
   * Field names follow the layout's view ids. For example, the subclass fills this one from
   * bindings[59], the slot its id table assigns to R.id.aeroplaneAlertIV.
   */
  @NonNull
  public final ImageView aeroplaneAlertIV;

  @NonNull
  public final ImageView aeroplaneIV;

  @NonNull
  public final LinearLayout aeroplaneLL;

  @NonNull
  public final RelativeLayout aeroplaneLL2;

  @NonNull
  public final CustomTvLight aeroplaneTV;

  @NonNull
  public final LinearLayout alertsLL;

  @NonNull
  public final RelativeLayout bottomNav;

  @NonNull
  public final Button buttonSendPush;

  @NonNull
  public final CustomTvLight clearTV;

  @NonNull
  public final LinearLayout closeExpandLLIV;

  @NonNull
  public final ImageView closeMapDetailsIV;

  /**
   * The layout's root view. The subclass fills it from bindings[0], a slot that has no entry in
   * its id table, and clears its tag after construction.
   */
  @NonNull
  public final CoordinatorLayout coordinatorTop;

  @NonNull
  public final ImageView currentLocationIV;

  @NonNull
  public final ImageView defaultFFI;

  @NonNull
  public final LinearLayout defaultLL;

  @NonNull
  public final CustomTvLight descTV;

  @NonNull
  public final LinearLayout dirctionViewwLL2;

  @NonNull
  public final CustomTvLight directionTV;

  @NonNull
  public final LinearLayout directionViewLL;

  @NonNull
  public final ImageView fabIV;

  @NonNull
  public final LinearLayout fabLL;

  @NonNull
  public final CustomTvLight fencesTV;

  @NonNull
  public final LinearLayout fencesViewLL;

  @NonNull
  public final LinearLayout fencesViewwLL2;

  @NonNull
  public final ImageView hybridFFI;

  @NonNull
  public final LinearLayout hybridFFL;

  @NonNull
  public final LinearLayout hybridLL;

  @NonNull
  public final LinearLayout imHereLL;

  @NonNull
  public final LinearLayout linearLayoutNotifCenterDetails;

  @NonNull
  public final LinearLayout linearLayoutNotifDeviceDetails;

  @NonNull
  public final LinearLayout linearLayoutNotifTime;

  @NonNull
  public final ImageView lockAlertIV;

  @NonNull
  public final RelativeLayout lockDialog;

  @NonNull
  public final LinearLayout lockFFL;

  @NonNull
  public final LinearLayout lockFFL2;

  @NonNull
  public final ImageView lockIV;

  @NonNull
  public final RelativeLayout lockLL;

  @NonNull
  public final LinearLayout lockLocationLL;

  @NonNull
  public final CustomTvLight lockTV;

  @NonNull
  public final ImageView mapColorIV;

  @NonNull
  public final LinearLayout mapColorLL;

  @NonNull
  public final LinearLayout mapDetails;

  @NonNull
  public final ImageView mapFFI;

  @NonNull
  public final LinearLayout mapFFL;

  /**
   * A MapView from the Google Maps SDK. The SDK expects the host to forward lifecycle calls such
   * as onCreate and onResume to it, and nothing in this binding makes those calls.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final CustomTvLight namesTV;

  @NonNull
  public final LinearLayout namesViewLL;

  @NonNull
  public final LinearLayout namesViewwLL2;

  @NonNull
  public final ConstraintLayout notificationLL;

  /**
   * Declared as plain View, as are sideMenuLarge, sideMenuMainLL and sideMenuSmall, so callers
   * must cast before using any API of a more specific type.
   */
  @NonNull
  public final View notificationRedV;

  @NonNull
  public final LinearLayout notificationSpeedLL;

  @NonNull
  public final CustomTvLight notificationSpeedTV;

  @NonNull
  public final Button okayBT;

  @NonNull
  public final LinearLayout rightBtn;

  @NonNull
  public final ImageView satelliteFFI;

  @NonNull
  public final LinearLayout satelliteFFL;

  @NonNull
  public final LinearLayout satelliteLL;

  @NonNull
  public final ImageView sideMenuCollapseLock;

  @NonNull
  public final View sideMenuLarge;

  @NonNull
  public final View sideMenuMainLL;

  @NonNull
  public final View sideMenuSmall;

  @NonNull
  public final ImageView speakerAlertIV;

  @NonNull
  public final ImageView speakerIV;

  @NonNull
  public final LinearLayout speakerLL;

  @NonNull
  public final RelativeLayout speakerLL2;

  @NonNull
  public final CustomTvLight speakerTV;

  @NonNull
  public final LinearLayout storeLL;

  @NonNull
  public final LinearLayout streetFFL;

  @NonNull
  public final LinearLayout streetViewLL;

  @NonNull
  public final CustomTvLight streetViewTV;

  @NonNull
  public final LinearLayout switchViewFFL;

  @NonNull
  public final ImageView terrainFFI;

  @NonNull
  public final LinearLayout terrainLL;

  @NonNull
  public final CustomTvLight textTV;

  @NonNull
  public final CustomTvLight timeTV;

  @NonNull
  public final CustomTvLight title;

  @NonNull
  public final ImageView trafficIV;

  @NonNull
  public final LinearLayout trafficLL;

  @NonNull
  public final ImageView updateLocationFab;

  @NonNull
  public final CustomTvLight updateLocationTV;

  @NonNull
  public final ImageView viewAllTrackersIV;

  @NonNull
  public final LinearLayout viewAllTrackersLL;

  @NonNull
  public final CustomTvLight viewAllTrackersTV;

  @NonNull
  public final LinearLayout viewOnGoogleMapLL;

  @NonNull
  public final CustomTvLight viewOnGoogleMapTV;

  /**
   * The parameters follow the field order, and the subclass passes cast entries of its bindings
   * array in that same order. If a parameter is inserted or moved, the matching cast there must
   * move with it. A mismatch fails with ClassCastException when the types differ, or silently
   * binds the wrong view when they agree. _localFieldCount is the number of observable fields the
   * base class tracks; the subclass passes 0.
   */
  protected FragmentHomeFragment2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView aeroplaneAlertIV, ImageView aeroplaneIV, LinearLayout aeroplaneLL,
      RelativeLayout aeroplaneLL2, CustomTvLight aeroplaneTV, LinearLayout alertsLL,
      RelativeLayout bottomNav, Button buttonSendPush, CustomTvLight clearTV,
      LinearLayout closeExpandLLIV, ImageView closeMapDetailsIV, CoordinatorLayout coordinatorTop,
      ImageView currentLocationIV, ImageView defaultFFI, LinearLayout defaultLL,
      CustomTvLight descTV, LinearLayout dirctionViewwLL2, CustomTvLight directionTV,
      LinearLayout directionViewLL, ImageView fabIV, LinearLayout fabLL,
      CustomTvLight fencesTV, LinearLayout fencesViewLL, LinearLayout fencesViewwLL2,
      ImageView hybridFFI, LinearLayout hybridFFL, LinearLayout hybridLL, LinearLayout imHereLL,
      LinearLayout linearLayoutNotifCenterDetails, LinearLayout linearLayoutNotifDeviceDetails,
      LinearLayout linearLayoutNotifTime, ImageView lockAlertIV, RelativeLayout lockDialog,
      LinearLayout lockFFL, LinearLayout lockFFL2, ImageView lockIV, RelativeLayout lockLL,
      LinearLayout lockLocationLL, CustomTvLight lockTV, ImageView mapColorIV,
      LinearLayout mapColorLL, LinearLayout mapDetails, ImageView mapFFI, LinearLayout mapFFL,
      MapView mapView, CustomTvLight namesTV, LinearLayout namesViewLL, LinearLayout namesViewwLL2,
      ConstraintLayout notificationLL, View notificationRedV, LinearLayout notificationSpeedLL,
      CustomTvLight notificationSpeedTV, Button okayBT, LinearLayout rightBtn,
      ImageView satelliteFFI, LinearLayout satelliteFFL, LinearLayout satelliteLL,
      ImageView sideMenuCollapseLock, View sideMenuLarge, View sideMenuMainLL, View sideMenuSmall,
      ImageView speakerAlertIV, ImageView speakerIV, LinearLayout speakerLL,
      RelativeLayout speakerLL2, CustomTvLight speakerTV, LinearLayout storeLL,
      LinearLayout streetFFL, LinearLayout streetViewLL, CustomTvLight streetViewTV,
      LinearLayout switchViewFFL, ImageView terrainFFI, LinearLayout terrainLL,
      CustomTvLight textTV, CustomTvLight timeTV, CustomTvLight title, ImageView trafficIV,
      LinearLayout trafficLL, ImageView updateLocationFab, CustomTvLight updateLocationTV,
      ImageView viewAllTrackersIV, LinearLayout viewAllTrackersLL, CustomTvLight viewAllTrackersTV,
      LinearLayout viewOnGoogleMapLL, CustomTvLight viewOnGoogleMapTV) {
    // The base class keeps the component and the root view, and takes _localFieldCount as the
    // number of observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment only copies a reference from the array the subclass built. No view is
    // searched for or inflated here.
    this.aeroplaneAlertIV = aeroplaneAlertIV;
    this.aeroplaneIV = aeroplaneIV;
    this.aeroplaneLL = aeroplaneLL;
    this.aeroplaneLL2 = aeroplaneLL2;
    this.aeroplaneTV = aeroplaneTV;
    this.alertsLL = alertsLL;
    this.bottomNav = bottomNav;
    this.buttonSendPush = buttonSendPush;
    this.clearTV = clearTV;
    this.closeExpandLLIV = closeExpandLLIV;
    this.closeMapDetailsIV = closeMapDetailsIV;
    this.coordinatorTop = coordinatorTop;
    this.currentLocationIV = currentLocationIV;
    this.defaultFFI = defaultFFI;
    this.defaultLL = defaultLL;
    this.descTV = descTV;
    this.dirctionViewwLL2 = dirctionViewwLL2;
    this.directionTV = directionTV;
    this.directionViewLL = directionViewLL;
    this.fabIV = fabIV;
    this.fabLL = fabLL;
    this.fencesTV = fencesTV;
    this.fencesViewLL = fencesViewLL;
    this.fencesViewwLL2 = fencesViewwLL2;
    this.hybridFFI = hybridFFI;
    this.hybridFFL = hybridFFL;
    this.hybridLL = hybridLL;
    this.imHereLL = imHereLL;
    this.linearLayoutNotifCenterDetails = linearLayoutNotifCenterDetails;
    this.linearLayoutNotifDeviceDetails = linearLayoutNotifDeviceDetails;
    this.linearLayoutNotifTime = linearLayoutNotifTime;
    this.lockAlertIV = lockAlertIV;
    this.lockDialog = lockDialog;
    this.lockFFL = lockFFL;
    this.lockFFL2 = lockFFL2;
    this.lockIV = lockIV;
    this.lockLL = lockLL;
    this.lockLocationLL = lockLocationLL;
    this.lockTV = lockTV;
    this.mapColorIV = mapColorIV;
    this.mapColorLL = mapColorLL;
    this.mapDetails = mapDetails;
    this.mapFFI = mapFFI;
    this.mapFFL = mapFFL;
    this.mapView = mapView;
    this.namesTV = namesTV;
    this.namesViewLL = namesViewLL;
    this.namesViewwLL2 = namesViewwLL2;
    this.notificationLL = notificationLL;
    this.notificationRedV = notificationRedV;
    this.notificationSpeedLL = notificationSpeedLL;
    this.notificationSpeedTV = notificationSpeedTV;
    this.okayBT = okayBT;
    this.rightBtn = rightBtn;
    this.satelliteFFI = satelliteFFI;
    this.satelliteFFL = satelliteFFL;
    this.satelliteLL = satelliteLL;
    this.sideMenuCollapseLock = sideMenuCollapseLock;
    this.sideMenuLarge = sideMenuLarge;
    this.sideMenuMainLL = sideMenuMainLL;
    this.sideMenuSmall = sideMenuSmall;
    this.speakerAlertIV = speakerAlertIV;
    this.speakerIV = speakerIV;
    this.speakerLL = speakerLL;
    this.speakerLL2 = speakerLL2;
    this.speakerTV = speakerTV;
    this.storeLL = storeLL;
    this.streetFFL = streetFFL;
    this.streetViewLL = streetViewLL;
    this.streetViewTV = streetViewTV;
    this.switchViewFFL = switchViewFFL;
    this.terrainFFI = terrainFFI;
    this.terrainLL = terrainLL;
    this.textTV = textTV;
    this.timeTV = timeTV;
    this.title = title;
    this.trafficIV = trafficIV;
    this.trafficLL = trafficLL;
    this.updateLocationFab = updateLocationFab;
    this.updateLocationTV = updateLocationTV;
    this.viewAllTrackersIV = viewAllTrackersIV;
    this.viewAllTrackersLL = viewAllTrackersLL;
    this.viewAllTrackersTV = viewAllTrackersTV;
    this.viewOnGoogleMapLL = viewOnGoogleMapLL;
    this.viewOnGoogleMapTV = viewOnGoogleMapTV;
  }

  /**
   * With attachToRoot true, the inflated tree is added to root. With false, root only supplies
   * layout parameters for the top view. The component used is the process-wide default, which
   * DataBindingUtil.getDefaultComponent returns and which is null unless one was set through
   * setDefaultComponent.
   */
  @NonNull
  public static FragmentHomeFragment2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that lets the caller choose the component. Every inflate path ends either
   * here or in the two-argument variant below, and both hand R.layout.fragment_home_fragment2 to
   * inflateInternal, which inflates that layout and returns its binding.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeFragment2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeFragment2Binding>inflateInternal(inflater, R.layout.fragment_home_fragment2, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent. The top view's layout_* attributes from the XML therefore have
   * nothing to resolve against, and the tree is not attached anywhere, so the caller must add
   * getRoot() to a parent itself.
   */
  @NonNull
  public static FragmentHomeFragment2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeFragment2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is fixed to null and attachToRoot to false, matching the parentless overload above.
    return ViewDataBinding.<FragmentHomeFragment2Binding>inflateInternal(inflater, R.layout.fragment_home_fragment2, null, false, component);
  }

  /**
   * Attaches a binding to a view that has already been inflated from fragment_home_fragment2,
   * using the default component.
   */
  public static FragmentHomeFragment2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeFragment2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the lookup for this layout id yields a FragmentHomeFragment2Binding.
    // The base-class lookup decides what happens when the view came from a different layout.
    return (FragmentHomeFragment2Binding)bind(component, view, R.layout.fragment_home_fragment2);
  }
}
