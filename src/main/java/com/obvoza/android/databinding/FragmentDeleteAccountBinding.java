package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;

/**
 * Typed view handles for R.layout.fragment_delete_account. The layout declares no variables, so
 * this class exposes only views.
 */
public abstract class FragmentDeleteAccountBinding extends ViewDataBinding {
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final Button btnDeleteAccount;
    @NonNull
    public final Guideline guidelineMarginLeft;
    @NonNull
    public final Guideline guidelineMarginRight;
    @NonNull
    public final CustomBoldTV tvAreYouSure;
    @NonNull
    public final CustomTvLight tvForMoreInfo;
    @NonNull
    public final CustomBoldTV tvTitle;
    @NonNull
    public final CustomTvLight tvWhatsGoingToHappenNotes;
    @NonNull
    public final CustomTvLight tvWhatsGoingToHappenNotes2;
    @NonNull
    public final CustomTvLight tvWhatsGoingToHappenTitle;

    /**
     * The views follow _localFieldCount in the order listed here, and FragmentDeleteAccountBindingImpl
     * passes them the same way.
     */
    protected FragmentDeleteAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnCancel, Button btnDeleteAccount, Guideline guidelineMarginLeft,
            Guideline guidelineMarginRight, CustomBoldTV tvAreYouSure, CustomTvLight tvForMoreInfo,
            CustomBoldTV tvTitle, CustomTvLight tvWhatsGoingToHappenNotes,
            CustomTvLight tvWhatsGoingToHappenNotes2, CustomTvLight tvWhatsGoingToHappenTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnDeleteAccount = btnDeleteAccount;
        this.guidelineMarginLeft = guidelineMarginLeft;
        this.guidelineMarginRight = guidelineMarginRight;
        this.tvAreYouSure = tvAreYouSure;
        this.tvForMoreInfo = tvForMoreInfo;
        this.tvTitle = tvTitle;
        this.tvWhatsGoingToHappenNotes = tvWhatsGoingToHappenNotes;
        this.tvWhatsGoingToHappenNotes2 = tvWhatsGoingToHappenNotes2;
        this.tvWhatsGoingToHappenTitle = tvWhatsGoingToHappenTitle;
    }

    @NonNull
    public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDeleteAccountBinding>inflateInternal(inflater, R.layout.fragment_delete_account, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentDeleteAccountBinding>inflateInternal(inflater, R.layout.fragment_delete_account, null, false, component);
    }

    public static FragmentDeleteAccountBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDeleteAccountBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentDeleteAccountBinding)bind(component, view, R.layout.fragment_delete_account);
    }
}
