package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.fragment.DeviceTypesGuideFragment;
import com.obvoza.android.model.Device2;

/**
 * Binds the device type to the three pictures of the guide. Each picture is an expression-only
 * ImageView (slots 1 to 3) set by the binding adapters in DeviceTypesGuideFragment; the text views
 * are only looked up by id.
 */
public class FragmentDeviceDetailsGuideBindingImpl extends FragmentDeviceDetailsGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 3 are the tagged pictures; the views with ids follow at 4 to 8.
        sViewsWithIds.put(R.id.tvTrackiUniversal, 4);
        sViewsWithIds.put(R.id.titleTv, 5);
        sViewsWithIds.put(R.id.tvActivateDesc, 6);
        sViewsWithIds.put(R.id.tvNumber1, 7);
        sViewsWithIds.put(R.id.tvNumber2, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;

    public FragmentDeviceDetailsGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceDetailsGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvoza.android.utils.CustomBoldTV) bindings[5]
            , (com.obvoza.android.utils.CustomTvLight) bindings[6]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[7]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[8]
            , (com.obvoza.android.utils.CustomTvLight) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the invalidate-all bit and 0x1 the deviceType bit; executeBindings tests 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // BR has no id for deviceType, so the variable is set only through setDeviceType.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    public void setDeviceType(@Nullable Device2.DEVICE_TYPE DeviceType) {
        this.mDeviceType = DeviceType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String deviceTypeToString = null;
        Device2.DEVICE_TYPE deviceType = mDeviceType;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null type leaves the string null, and the adapters then keep the pictures as
                // they are.
                if (deviceType != null) {
                    // read deviceType.toString()
                    deviceTypeToString = deviceType.toString();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            DeviceTypesGuideFragment.deviceTypeIcon(this.mboundView1, deviceTypeToString);
            DeviceTypesGuideFragment.deviceIcon1(this.mboundView2, deviceTypeToString);
            DeviceTypesGuideFragment.deviceIcon2(this.mboundView3, deviceTypeToString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceType
        flag 1 (0x2L): null
    flag mapping end*/
}
