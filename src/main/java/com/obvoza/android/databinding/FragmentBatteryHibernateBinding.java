/*
 * Holds typed references to twenty-four views of the battery hibernate layout and offers static
 * factories that inflate or bind that layout. The views are two buttons, three ImageViews, eight
 * LinearLayouts, a RecyclerView, a RelativeLayout, seven CustomTvLight text views, a CustomBoldTV
 * and a TextViewWithImages. Every factory ends in ViewDataBinding's inflateInternal or bind with
 * the fragment_battery_hibernate layout id. The result is a subclass that fills the final fields
 * through the protected constructor, and the overloads without a component use DataBindingUtil's
 * default component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;
import com.obvoza.android.utils.TextViewWithImages;

public abstract class FragmentBatteryHibernateBinding extends ViewDataBinding {
    /**
     * buttonSave and buttonSave2 are distinct views; the subclass takes them from slots 22 and 24.
     */
    @NonNull
    public final Button buttonSave;
    @NonNull
    public final Button buttonSave2;
    @NonNull
    public final ImageView imageViewAutomationUpdatesInfo;
    @NonNull
    public final ImageView imageViewExpandBatterySaverInfo;
    @NonNull
    public final ImageView imageViewHibernationInfo;
    @NonNull
    public final LinearLayout instructionLayout;
    @NonNull
    public final LinearLayout linearLayoutAutomationUpdatesInfo;
    @NonNull
    public final LinearLayout linearLayoutBatteryAutomationUpdatesReadMoreText;
    @NonNull
    public final LinearLayout linearLayoutExpandBatterySaverInfo;
    @NonNull
    public final LinearLayout linearLayoutHibernationInfo;
    @NonNull
    public final LinearLayout linearLayoutHibernationReadMoreText;
    @NonNull
    public final LinearLayout linearLayoutMessage;
    @NonNull
    public final LinearLayout linearLayoutSaveModeReadMoreText;
    /**
     * This binding sets no adapter or layout manager on the RecyclerView, so the code that owns
     * the binding has to supply them before any items appear.
     */
    @NonNull
    public final RecyclerView recyclerViewHibernate;
    @NonNull
    public final RelativeLayout relativeLayoutBatteryModeTypeDetailInfo;
    @NonNull
    public final CustomTvLight textViewAutomationUpdatesInfo;
    @NonNull
    public final CustomTvLight textViewBatteryAutomationUpdatesReadMoreText;
    @NonNull
    public final CustomTvLight textViewBatterySaverNote;
    @NonNull
    public final CustomTvLight textViewBatteryTypeDescription;
    @NonNull
    public final CustomBoldTV textViewBatteryTypeTitle;
    @NonNull
    public final CustomTvLight textViewExpandBatterySaverInfo;
    @NonNull
    public final CustomTvLight textViewHibernationInfo;
    /**
     * Typed as TextViewWithImages rather than CustomTvLight like the other text views, so callers
     * reach that class's own methods without a cast.
     */
    @NonNull
    public final TextViewWithImages textViewInfo;
    @NonNull
    public final CustomTvLight textViewSaveModeReadMoreText;
    /**
     * Parameters are positional and many share a type, with eight LinearLayouts and seven
     * CustomTvLight views. A caller must keep this exact order, because a swap still compiles but
     * points fields at the wrong views.
     */
    protected FragmentBatteryHibernateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button buttonSave
        , Button buttonSave2
        , ImageView imageViewAutomationUpdatesInfo
        , ImageView imageViewExpandBatterySaverInfo
        , ImageView imageViewHibernationInfo
        , LinearLayout instructionLayout
        , LinearLayout linearLayoutAutomationUpdatesInfo
        , LinearLayout linearLayoutBatteryAutomationUpdatesReadMoreText
        , LinearLayout linearLayoutExpandBatterySaverInfo
        , LinearLayout linearLayoutHibernationInfo
        , LinearLayout linearLayoutHibernationReadMoreText
        , LinearLayout linearLayoutMessage
        , LinearLayout linearLayoutSaveModeReadMoreText
        , RecyclerView recyclerViewHibernate
        , RelativeLayout relativeLayoutBatteryModeTypeDetailInfo
        , CustomTvLight textViewAutomationUpdatesInfo
        , CustomTvLight textViewBatteryAutomationUpdatesReadMoreText
        , CustomTvLight textViewBatterySaverNote
        , CustomTvLight textViewBatteryTypeDescription
        , CustomBoldTV textViewBatteryTypeTitle
        , CustomTvLight textViewExpandBatterySaverInfo
        , CustomTvLight textViewHibernationInfo
        , TextViewWithImages textViewInfo
        , CustomTvLight textViewSaveModeReadMoreText
        ) {
        // _localFieldCount sizes ViewDataBinding's tracking of observable fields; the subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonSave = buttonSave;
        this.buttonSave2 = buttonSave2;
        this.imageViewAutomationUpdatesInfo = imageViewAutomationUpdatesInfo;
        this.imageViewExpandBatterySaverInfo = imageViewExpandBatterySaverInfo;
        this.imageViewHibernationInfo = imageViewHibernationInfo;
        this.instructionLayout = instructionLayout;
        this.linearLayoutAutomationUpdatesInfo = linearLayoutAutomationUpdatesInfo;
        this.linearLayoutBatteryAutomationUpdatesReadMoreText = linearLayoutBatteryAutomationUpdatesReadMoreText;
        this.linearLayoutExpandBatterySaverInfo = linearLayoutExpandBatterySaverInfo;
        this.linearLayoutHibernationInfo = linearLayoutHibernationInfo;
        this.linearLayoutHibernationReadMoreText = linearLayoutHibernationReadMoreText;
        this.linearLayoutMessage = linearLayoutMessage;
        this.linearLayoutSaveModeReadMoreText = linearLayoutSaveModeReadMoreText;
        this.recyclerViewHibernate = recyclerViewHibernate;
        this.relativeLayoutBatteryModeTypeDetailInfo = relativeLayoutBatteryModeTypeDetailInfo;
        this.textViewAutomationUpdatesInfo = textViewAutomationUpdatesInfo;
        this.textViewBatteryAutomationUpdatesReadMoreText = textViewBatteryAutomationUpdatesReadMoreText;
        this.textViewBatterySaverNote = textViewBatterySaverNote;
        this.textViewBatteryTypeDescription = textViewBatteryTypeDescription;
        this.textViewBatteryTypeTitle = textViewBatteryTypeTitle;
        this.textViewExpandBatterySaverInfo = textViewExpandBatterySaverInfo;
        this.textViewHibernationInfo = textViewHibernationInfo;
        this.textViewInfo = textViewInfo;
        this.textViewSaveModeReadMoreText = textViewSaveModeReadMoreText;
    }
    @NonNull
    public static FragmentBatteryHibernateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentBatteryHibernateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_battery_hibernate under root, attaching it only if
        // attachToRoot is true, and returns the binding created for that tree, cast here to this
        // type.
        return (FragmentBatteryHibernateBinding)inflateInternal(inflater, com.obvoza.android.R.layout.fragment_battery_hibernate, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentBatteryHibernateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentBatteryHibernateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the returned root view itself.
        return (FragmentBatteryHibernateBinding)inflateInternal(inflater, com.obvoza.android.R.layout.fragment_battery_hibernate, null, false, component);
    }
    @NonNull
    public static FragmentBatteryHibernateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentBatteryHibernateBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view tree instead of creating a new one.
        return (FragmentBatteryHibernateBinding)bind(component, view, com.obvoza.android.R.layout.fragment_battery_hibernate);
    }
}
