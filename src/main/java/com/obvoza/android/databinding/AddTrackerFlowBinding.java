/*
 * Holds typed references to the views of the add_tracker_flow layout, so screen code can use them
 * directly instead of looking each one up by id. The static inflate overloads build a new view
 * tree from R.layout.add_tracker_flow through ViewDataBinding.inflateInternal and return the
 * binding. The bind overloads attach a binding to a view tree that was already inflated from that
 * layout. Overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * overload that takes one. The class is abstract, so a concrete subclass hands every view to the
 * protected constructor, which stores each in a final field once.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obvoza.android.R;
import com.obvoza.android.customUi.CustomVideoView;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomSpinner;
import com.obvoza.android.utils.CustomTextInputLayout;
import com.obvoza.android.utils.CustomTvLight;
import com.obvoza.android.utils.ExpandableHeightGridView;

/**
 * Only a subclass can be created, and in practice it comes from the static factories below rather
 * than from a direct constructor call. Every field is final, so a binding never points at a
 * different view after construction; a new layout instance needs a new binding.
 */
public abstract class AddTrackerFlowBinding extends ViewDataBinding {
  @NonNull
  public final Button btnActivateScanQRCode;

  @NonNull
  public final Button btnActivateTrackerNextHidden;

  @NonNull
  public final Button btnIntervalNext;

  @NonNull
  public final Button btnNameItNext;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnSubscriptionNext;

  @NonNull
  public final Button btnTakePhoto;

  @NonNull
  public final Button btnUsage;

  @NonNull
  public final CheckBox cbAcceptTerms;

  @NonNull
  public final ConstraintLayout constraintActivate;

  @NonNull
  public final ConstraintLayout constraintActivateIcons;

  @NonNull
  public final ConstraintLayout constraintAddPhoto;

  @NonNull
  public final ConstraintLayout constraintEnterDeviceDetails;

  @NonNull
  public final ConstraintLayout constraintInterval;

  @NonNull
  public final ConstraintLayout constraintNameIt;

  @NonNull
  public final ConstraintLayout constraintPowerOn;

  @NonNull
  public final ConstraintLayout constraintSubscription;

  @NonNull
  public final ConstraintLayout constraintSubscriptionSuccess;

  @NonNull
  public final ConstraintLayout constraintUsage;

  /**
   * The two id inputs are TextInputEditText, but etInputName below is CustomEditText. Code that
   * changes a field's widget type must also change the matching constructor parameter.
   */
  @NonNull
  public final TextInputEditText etInputIMEI;

  @NonNull
  public final CustomEditText etInputName;

  @NonNull
  public final TextInputEditText etInputTrackerID;

  @NonNull
  public final EditText etOther;

  /**
   * Declared as ExpandableHeightGridView, not a plain GridView, so only that class's members are
   * reachable without a cast.
   */
  @NonNull
  public final ExpandableHeightGridView gridViewAddPhoto;

  /**
   * Despite its name this is a RecyclerView, not a grid widget. It shows items only after an
   * adapter and a layout manager are set on it.
   */
  @NonNull
  public final RecyclerView gridViewUsage;

  @NonNull
  public final Guideline guidelineActivateCenter;

  @NonNull
  public final Guideline guidelineActivateCenter2;

  @NonNull
  public final Guideline guidelineInnerContentRight;

  @NonNull
  public final Guideline guidelineIntervalSpinner;

  @NonNull
  public final Guideline guidelineLeftMargin;

  @NonNull
  public final Guideline guidelineRightMargin;

  @NonNull
  public final Guideline guidelineTopMargin;

  /**
   * These three fields are nested bindings for included layouts, not views. Their own views are
   * reached through each nested binding, and their types differ, so they cannot be swapped for one
   * another.
   */
  @NonNull
  public final ItemUniversalBinding includeDeviceIcon1;

  @NonNull
  public final ItemTrackiplus2gBinding includeDeviceIcon2;

  @NonNull
  public final ItemTrackiplus4gBinding includeDeviceIcon3;

  @NonNull
  public final ImageView ivInputTrackerData;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView ivPowerOnDevice;

  @NonNull
  public final ImageView ivPowerOnHandPointing;

  @NonNull
  public final ImageView ivQR;

  @NonNull
  public final ImageView ivSampleData;

  @NonNull
  public final ImageView ivSubSuccess;

  @NonNull
  public final ImageView ivSubscriptionCheckIcon;

  @NonNull
  public final ImageView ivWhereToFindDeviceDetails;

  @NonNull
  public final LinearLayout linearLayoutFindDeviceHelp;

  @NonNull
  public final LinearLayout linearLayoutForGlobalNextBtn;

  @NonNull
  public final LinearLayout linearLayoutHaveAnIssueContactUs;

  @NonNull
  public final LinearLayout linearLayoutInterval;

  @NonNull
  public final LinearLayout linearLayoutSubscriptionContent;

  @NonNull
  public final LinearLayout llInputTrackerData;

  @NonNull
  public final LinearLayout llTermsAndPolicy;

  @NonNull
  public final LinearLayout llUsages;

  @NonNull
  public final RadioButton radioButtonActivate;

  @NonNull
  public final RadioButton radioButtonAddPhoto;

  @NonNull
  public final RadioButton radioButtonInterval;

  @NonNull
  public final RadioButton radioButtonNameIt;

  @NonNull
  public final RadioButton radioButtonPowerOn;

  @NonNull
  public final RadioButton radioButtonSubscription;

  @NonNull
  public final RadioButton radioButtonUsage;

  /**
   * This is the RadioGroup, unlike the single RadioButton fields above it. Group-level calls such
   * as reading the checked id go through this field.
   */
  @NonNull
  public final RadioGroup radioButtonUsageItems;

  @NonNull
  public final RecyclerView recyclerViewPlans;

  /**
   * Typed as RelativeLayout, so it is a container, not a list widget.
   */
  @NonNull
  public final RelativeLayout rvVideo;

  @NonNull
  public final ScrollView scrollviewList;

  @NonNull
  public final CustomSpinner spInterval;

  /**
   * The two input layouts have different types, TextInputLayout here and CustomTextInputLayout for
   * IMEI. Helpers written for one may not accept the other without a cast.
   */
  @NonNull
  public final TextInputLayout textInputLayoutDeviceId;

  @NonNull
  public final CustomTextInputLayout textInputLayoutImei;

  @NonNull
  public final CustomTvLight tvActivateDesc;

  @NonNull
  public final CustomBoldTV tvActivateTracker;

  @NonNull
  public final CustomTvLight tvAddPhotoDesc;

  @NonNull
  public final CustomTvLight tvClickHere;

  @NonNull
  public final CustomTvLight tvContactUs;

  @NonNull
  public final CustomTvLight tvDeviceIdError;

  @NonNull
  public final CustomTvLight tvEnterManually;

  @NonNull
  public final CustomTvLight tvFindingDeviceIDandImeiNote;

  @NonNull
  public final CustomBoldTV tvHowToFindDeviceDetails;

  @NonNull
  public final CustomTvLight tvImeiError;

  @NonNull
  public final CustomBoldTV tvInterval;

  @NonNull
  public final CustomTvLight tvIntervalDesc;

  @NonNull
  public final CustomBoldTV tvNameIt;

  @NonNull
  public final CustomTvLight tvNameItDesc;

  @NonNull
  public final CustomTvLight tvOr;

  @NonNull
  public final CustomBoldTV tvPowerOn;

  @NonNull
  public final CustomTvLight tvPowerOnDesc;

  @NonNull
  public final CustomTvLight tvScanQrCode;

  @NonNull
  public final CustomTvLight tvScanQrCodeDesc;

  /**
   * A plain TextView, so its name says nothing about any listener it holds. Any click handling
   * must be set on it from outside.
   */
  @NonNull
  public final TextView tvSpinnerClickListener;

  @NonNull
  public final CustomTvLight tvSubSuccessMessage;

  @NonNull
  public final CustomBoldTV tvSubSuccessTitle;

  @NonNull
  public final CustomBoldTV tvSubscription;

  @NonNull
  public final CustomTvLight tvSubscriptionDesc;

  @NonNull
  public final CustomTvLight tvTOS;

  @NonNull
  public final CustomBoldTV tvTakePhoto;

  @NonNull
  public final CustomBoldTV tvUsage;

  @NonNull
  public final CustomTvLight tvUsageDesc;

  @NonNull
  public final CustomTvLight tvUsageNote;

  /**
   * A CustomVideoView, so any playback calls depend on that class, not on this binding.
   */
  @NonNull
  public final CustomVideoView videoPower;

  /**
   * Typed only as View, so only base View members such as visibility are reachable without a cast.
   */
  @NonNull
  public final View view5;

  @NonNull
  public final View viewLineAboveDeviceIcon;

  /**
   * Parameters arrive in the same order as the fields. Many share a type, for example eight
   * Buttons and ten ConstraintLayouts, so swapping two arguments of the same type still compiles
   * but wires the wrong view to a field. Any new view needs a field, a parameter here and an
   * assignment, all kept in step.
   */
  protected AddTrackerFlowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnActivateScanQRCode, Button btnActivateTrackerNextHidden, Button btnIntervalNext,
      Button btnNameItNext, Button btnNext, Button btnSubscriptionNext, Button btnTakePhoto,
      Button btnUsage, CheckBox cbAcceptTerms, ConstraintLayout constraintActivate,
      ConstraintLayout constraintActivateIcons, ConstraintLayout constraintAddPhoto,
      ConstraintLayout constraintEnterDeviceDetails, ConstraintLayout constraintInterval,
      ConstraintLayout constraintNameIt, ConstraintLayout constraintPowerOn,
      ConstraintLayout constraintSubscription, ConstraintLayout constraintSubscriptionSuccess,
      ConstraintLayout constraintUsage, TextInputEditText etInputIMEI, CustomEditText etInputName,
      TextInputEditText etInputTrackerID, EditText etOther, ExpandableHeightGridView gridViewAddPhoto,
      RecyclerView gridViewUsage, Guideline guidelineActivateCenter,
      Guideline guidelineActivateCenter2, Guideline guidelineInnerContentRight,
      Guideline guidelineIntervalSpinner, Guideline guidelineLeftMargin,
      Guideline guidelineRightMargin, Guideline guidelineTopMargin,
      ItemUniversalBinding includeDeviceIcon1, ItemTrackiplus2gBinding includeDeviceIcon2,
      ItemTrackiplus4gBinding includeDeviceIcon3, ImageView ivInputTrackerData, ImageView ivPhone,
      ImageView ivPowerOnDevice, ImageView ivPowerOnHandPointing, ImageView ivQR,
      ImageView ivSampleData, ImageView ivSubSuccess, ImageView ivSubscriptionCheckIcon,
      ImageView ivWhereToFindDeviceDetails, LinearLayout linearLayoutFindDeviceHelp,
      LinearLayout linearLayoutForGlobalNextBtn, LinearLayout linearLayoutHaveAnIssueContactUs,
      LinearLayout linearLayoutInterval, LinearLayout linearLayoutSubscriptionContent,
      LinearLayout llInputTrackerData, LinearLayout llTermsAndPolicy, LinearLayout llUsages,
      RadioButton radioButtonActivate, RadioButton radioButtonAddPhoto,
      RadioButton radioButtonInterval, RadioButton radioButtonNameIt,
      RadioButton radioButtonPowerOn, RadioButton radioButtonSubscription,
      RadioButton radioButtonUsage, RadioGroup radioButtonUsageItems,
      RecyclerView recyclerViewPlans, RelativeLayout rvVideo, ScrollView scrollviewList,
      CustomSpinner spInterval, TextInputLayout textInputLayoutDeviceId,
      CustomTextInputLayout textInputLayoutImei, CustomTvLight tvActivateDesc,
      CustomBoldTV tvActivateTracker, CustomTvLight tvAddPhotoDesc, CustomTvLight tvClickHere,
      CustomTvLight tvContactUs, CustomTvLight tvDeviceIdError, CustomTvLight tvEnterManually,
      CustomTvLight tvFindingDeviceIDandImeiNote, CustomBoldTV tvHowToFindDeviceDetails,
      CustomTvLight tvImeiError, CustomBoldTV tvInterval, CustomTvLight tvIntervalDesc,
      CustomBoldTV tvNameIt, CustomTvLight tvNameItDesc, CustomTvLight tvOr, CustomBoldTV tvPowerOn,
      CustomTvLight tvPowerOnDesc, CustomTvLight tvScanQrCode, CustomTvLight tvScanQrCodeDesc,
      TextView tvSpinnerClickListener, CustomTvLight tvSubSuccessMessage,
      CustomBoldTV tvSubSuccessTitle, CustomBoldTV tvSubscription,
      CustomTvLight tvSubscriptionDesc, CustomTvLight tvTOS, CustomBoldTV tvTakePhoto,
      CustomBoldTV tvUsage, CustomTvLight tvUsageDesc, CustomTvLight tvUsageNote,
      CustomVideoView videoPower, View view5, View viewLineAboveDeviceIcon) {
    // Passes the binding component, the root view and the count of observed local fields to
    // ViewDataBinding, which keeps the root for getRoot(). Java requires this call before the
    // field assignments.
    super(_bindingComponent, _root, _localFieldCount);
    // Stores each received view unchanged. Nothing here checks for null, so the @NonNull promise
    // rests on the caller.
    this.btnActivateScanQRCode = btnActivateScanQRCode;
    this.btnActivateTrackerNextHidden = btnActivateTrackerNextHidden;
    this.btnIntervalNext = btnIntervalNext;
    this.btnNameItNext = btnNameItNext;
    this.btnNext = btnNext;
    this.btnSubscriptionNext = btnSubscriptionNext;
    this.btnTakePhoto = btnTakePhoto;
    this.btnUsage = btnUsage;
    this.cbAcceptTerms = cbAcceptTerms;
    this.constraintActivate = constraintActivate;
    this.constraintActivateIcons = constraintActivateIcons;
    this.constraintAddPhoto = constraintAddPhoto;
    this.constraintEnterDeviceDetails = constraintEnterDeviceDetails;
    this.constraintInterval = constraintInterval;
    this.constraintNameIt = constraintNameIt;
    this.constraintPowerOn = constraintPowerOn;
    this.constraintSubscription = constraintSubscription;
    this.constraintSubscriptionSuccess = constraintSubscriptionSuccess;
    this.constraintUsage = constraintUsage;
    this.etInputIMEI = etInputIMEI;
    this.etInputName = etInputName;
    this.etInputTrackerID = etInputTrackerID;
    this.etOther = etOther;
    this.gridViewAddPhoto = gridViewAddPhoto;
    this.gridViewUsage = gridViewUsage;
    this.guidelineActivateCenter = guidelineActivateCenter;
    this.guidelineActivateCenter2 = guidelineActivateCenter2;
    this.guidelineInnerContentRight = guidelineInnerContentRight;
    this.guidelineIntervalSpinner = guidelineIntervalSpinner;
    this.guidelineLeftMargin = guidelineLeftMargin;
    this.guidelineRightMargin = guidelineRightMargin;
    this.guidelineTopMargin = guidelineTopMargin;
    this.includeDeviceIcon1 = includeDeviceIcon1;
    this.includeDeviceIcon2 = includeDeviceIcon2;
    this.includeDeviceIcon3 = includeDeviceIcon3;
    this.ivInputTrackerData = ivInputTrackerData;
    this.ivPhone = ivPhone;
    this.ivPowerOnDevice = ivPowerOnDevice;
    this.ivPowerOnHandPointing = ivPowerOnHandPointing;
    this.ivQR = ivQR;
    this.ivSampleData = ivSampleData;
    this.ivSubSuccess = ivSubSuccess;
    this.ivSubscriptionCheckIcon = ivSubscriptionCheckIcon;
    this.ivWhereToFindDeviceDetails = ivWhereToFindDeviceDetails;
    this.linearLayoutFindDeviceHelp = linearLayoutFindDeviceHelp;
    this.linearLayoutForGlobalNextBtn = linearLayoutForGlobalNextBtn;
    this.linearLayoutHaveAnIssueContactUs = linearLayoutHaveAnIssueContactUs;
    this.linearLayoutInterval = linearLayoutInterval;
    this.linearLayoutSubscriptionContent = linearLayoutSubscriptionContent;
    this.llInputTrackerData = llInputTrackerData;
    this.llTermsAndPolicy = llTermsAndPolicy;
    this.llUsages = llUsages;
    this.radioButtonActivate = radioButtonActivate;
    this.radioButtonAddPhoto = radioButtonAddPhoto;
    this.radioButtonInterval = radioButtonInterval;
    this.radioButtonNameIt = radioButtonNameIt;
    this.radioButtonPowerOn = radioButtonPowerOn;
    this.radioButtonSubscription = radioButtonSubscription;
    this.radioButtonUsage = radioButtonUsage;
    this.radioButtonUsageItems = radioButtonUsageItems;
    this.recyclerViewPlans = recyclerViewPlans;
    this.rvVideo = rvVideo;
    this.scrollviewList = scrollviewList;
    this.spInterval = spInterval;
    this.textInputLayoutDeviceId = textInputLayoutDeviceId;
    this.textInputLayoutImei = textInputLayoutImei;
    this.tvActivateDesc = tvActivateDesc;
    this.tvActivateTracker = tvActivateTracker;
    this.tvAddPhotoDesc = tvAddPhotoDesc;
    this.tvClickHere = tvClickHere;
    this.tvContactUs = tvContactUs;
    this.tvDeviceIdError = tvDeviceIdError;
    this.tvEnterManually = tvEnterManually;
    this.tvFindingDeviceIDandImeiNote = tvFindingDeviceIDandImeiNote;
    this.tvHowToFindDeviceDetails = tvHowToFindDeviceDetails;
    this.tvImeiError = tvImeiError;
    this.tvInterval = tvInterval;
    this.tvIntervalDesc = tvIntervalDesc;
    this.tvNameIt = tvNameIt;
    this.tvNameItDesc = tvNameItDesc;
    this.tvOr = tvOr;
    this.tvPowerOn = tvPowerOn;
    this.tvPowerOnDesc = tvPowerOnDesc;
    this.tvScanQrCode = tvScanQrCode;
    this.tvScanQrCodeDesc = tvScanQrCodeDesc;
    this.tvSpinnerClickListener = tvSpinnerClickListener;
    this.tvSubSuccessMessage = tvSubSuccessMessage;
    this.tvSubSuccessTitle = tvSubSuccessTitle;
    this.tvSubscription = tvSubscription;
    this.tvSubscriptionDesc = tvSubscriptionDesc;
    this.tvTOS = tvTOS;
    this.tvTakePhoto = tvTakePhoto;
    this.tvUsage = tvUsage;
    this.tvUsageDesc = tvUsageDesc;
    this.tvUsageNote = tvUsageNote;
    this.videoPower = videoPower;
    this.view5 = view5;
    this.viewLineAboveDeviceIcon = viewLineAboveDeviceIcon;
  }

  /**
   * The usual entry point for inflating this layout when a parent is at hand, such as a fragment
   * container.
   */
  @NonNull
  public static AddTrackerFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, so both paths inflate the
    // same layout the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddTrackerFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout parameters for the top view, and the caller adds the view later.
    return ViewDataBinding.<AddTrackerFlowBinding>inflateInternal(inflater, R.layout.add_tracker_flow, root, attachToRoot, component);
  }

  /**
   * For callers that have no parent yet. The returned root view is detached until added somewhere.
   */
  @NonNull
  public static AddTrackerFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddTrackerFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null as root and false as attachToRoot means LayoutInflater has no parent to build
    // layout parameters for the top view, so the ones declared for it in the layout are not
    // applied until it gets a parent.
    return ViewDataBinding.<AddTrackerFlowBinding>inflateInternal(inflater, R.layout.add_tracker_flow, null, false, component);
  }

  /**
   * Unlike inflate, this creates no views. The view passed in must be the root of a tree inflated
   * from add_tracker_flow.
   */
  public static AddTrackerFlowBinding bind(@NonNull View view) {
    // Forwards to the two-argument bind with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddTrackerFlowBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells data binding which binding class to build for the view, and the result
    // is cast to this type. The cast holds when the view really came from add_tracker_flow.
    return (AddTrackerFlowBinding)bind(component, view, R.layout.add_tracker_flow);
  }
}
