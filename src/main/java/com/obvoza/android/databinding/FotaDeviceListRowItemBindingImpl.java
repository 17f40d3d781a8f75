/*
 * Binds one row of a firmware-update device list to a Device2 object. setDevice stores the device
 * and sets dirty bit 0x1, and invalidateAll sets bit 0x2; both request a rebind. executeBindings
 * later copies and clears the flags under the object lock, derives display values from the device
 * and writes them to four views. Bits above 0x3 are set only inside executeBindings, to record
 * which branch each condition took so later steps compute only the value that branch needs.
 */
package com.obvoza.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.obvoza.android.R;
import com.obvoza.android.fragment.fota.FotaDeviceListFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.utils.CustomTvLight;

import de.hdodenhof.circleimageview.CircleImageView;

public class FotaDeviceListRowItemBindingImpl extends FotaDeviceListRowItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids to slots in the bindings array: slots 5 to 14 hold views that are found
        // by id but never written here, while slots 0 to 4 are found through tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.deviceImage, 5);
        sViewsWithIds.put(R.id.renewTV, 6);
        sViewsWithIds.put(R.id.ll, 7);
        sViewsWithIds.put(R.id.indicator, 8);
        sViewsWithIds.put(R.id.lastUpdateTV, 9);
        sViewsWithIds.put(R.id.linearLayout_battery_and_speed, 10);
        sViewsWithIds.put(R.id.imageView_battery, 11);
        sViewsWithIds.put(R.id.textView_batteryPercent, 12);
        sViewsWithIds.put(R.id.textView_new_firmware_available_lbl, 13);
        sViewsWithIds.put(R.id.lineV, 14);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FotaDeviceListRowItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array size: the root at slot 0 plus slots 1 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FotaDeviceListRowItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (CircleImageView) bindings[5]
            , (CustomTvLight) bindings[1]
            , (ImageView) bindings[11]
            , (View) bindings[8]
            , (CustomTvLight) bindings[9]
            , (View) bindings[14]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[7]
            , (CustomTvLight) bindings[6]
            , (CustomTvLight) bindings[12]
            , (CustomTvLight) bindings[4]
            , (CustomTvLight) bindings[2]
            , (CustomTvLight) bindings[13]
            );
        // Clears the tags that marked the bound views for mapBindings once they have been located.
        this.buttonUpdate.setTag(null);
        this.deviceName.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewConnectionStatus.setTag(null);
        this.textViewFirmwareVersion.setTag(null);
        setRootTag(root);
        // Setting bit 0x2 makes the first pass bind every view even if setDevice is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so an earlier device bit is replaced; 0x2 alone still
                // passes every 0x3 check in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the only variable accepted, the same id setDevice notifies; any other id changes
        // nothing and returns false.
        if (3 == variableId) {
            setDevice((Device2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDevice(@Nullable Device2 Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change can dirty
        // this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setDevice that arrives mid-pass sets
            // a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String currentFwVersion = null;
        int fotaStatus = 0;
        boolean fotaRequired = false;
        boolean devicePendingUpdate = false;
        java.lang.String deviceDeviceName = null;
        boolean currentFwVersionNullOrEmpty = false;
        // The field is read once, so the whole pass works on a single device.
        Device2 device = mDevice;
        boolean deviceDeviceNameDeviceNameNullOrEmpty = false;
        int fotaReqViewVISIBLEViewGONE = 0;

        // Bits 0x1 and 0x2 both require the device inputs to be re-read; with a null device every
        // input keeps its default: null strings, status 0 and false flags.
        if ((dirtyFlags & 0x3L) != 0) {

                if (device != null) {
                    // read device.current_fw_version
                    currentFwVersion = device.current_fw_version;
                    // read device.fota_status
                    fotaStatus = device.fota_status;
                    // read device.deviceName
                    deviceDeviceName = device.getDevice_name();
                    // read device.fota_required
                    fotaRequired = device.fota_required;
                }
            // read TextUtils.isEmpty(currentFwVersion)
            currentFwVersionNullOrEmpty = TextUtils.isEmpty(currentFwVersion);
                // read device.devicePendingUpdate
                devicePendingUpdate = (fotaStatus) == (Device2.FOTA_STATUS.IN_QUEUE.value);
                // read TextUtils.isEmpty(device.deviceName)
                deviceDeviceNameDeviceNameNullOrEmpty = TextUtils.isEmpty(deviceDeviceName);
        // Each condition records its branch as a pair of bits, e.g. an empty firmware version sets
        // 0x800 and a non-empty one sets 0x400; of these pairs only 0x200 and 0x4 are tested again
        // below.
        if((dirtyFlags & 0x3L) != 0) {
            if(currentFwVersionNullOrEmpty) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }
        if((dirtyFlags & 0x3L) != 0) {
            if(devicePendingUpdate) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
        if((dirtyFlags & 0x3L) != 0) {
            if(deviceDeviceNameDeviceNameNullOrEmpty) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
        if((dirtyFlags & 0x3L) != 0) {
            if(fotaRequired) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }

                // read (fotaRequired) ? (View.VISIBLE) : (View.GONE)
                fotaReqViewVISIBLEViewGONE = ((fotaRequired) ? (View.VISIBLE) : (View.GONE));
    }

        java.lang.String deviceIdString = null;
        int UnknownTextViewConnectionStatusGetColor = 0;
        int connectionStatusColor = 0;
        java.lang.String deviceDeviceNameJavaLangStringDeviceDeviceName = null;
        java.lang.String currentFwVersionUnknown = null;

        // Computed only when the name is empty; for a null device, safeUnbox turns the null into
        // 0, so the name shows "0".
        if ((dirtyFlags & 0x200L) != 0) {

                // read String.valueOf(device.getDevice_id())
                deviceIdString = String.valueOf(ViewDataBinding.safeUnbox(device != null ? device.getDevice_id() : null));
        }
        // Bit 0x4 means the status is not IN_QUEUE, and only then is the failed color resolved.
        // Example: a status equal to FAILED.value gives red, and any other status that is not
        // queued gives colorPrimary.
        if ((dirtyFlags & 0x4L) != 0) {
                boolean fotaFailed = (fotaStatus) == (Device2.FOTA_STATUS.FAILED.value);
            if((dirtyFlags & 0x4L) != 0) {
                if(fotaFailed) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read fotaFailed ? red : colorPrimary
                UnknownTextViewConnectionStatusGetColor = getColorFromResource(this.textViewConnectionStatus, fotaFailed ? R.color.red : R.color.colorPrimary);
        }
        // Picks the firmware text (the literal fallback when the version is null or empty),
        // goldenrod for a queued device, and the id string when the name is empty.
        if ((dirtyFlags & 0x3L) != 0) {

                // read TextUtils.isEmpty(currentFwVersion) ? "Unkown" : currentFwVersion
                currentFwVersionUnknown = ((currentFwVersionNullOrEmpty) ? ("Unkown") : (currentFwVersion));
                // read devicePendingUpdate ? Goldenrod : UnknownTextViewConnectionStatusGetColor
                connectionStatusColor = ((devicePendingUpdate) ? (getColorFromResource(this.textViewConnectionStatus, R.color.Goldenrod)) : (UnknownTextViewConnectionStatusGetColor));
                // read TextUtils.isEmpty(deviceDeviceName) ? String.valueOf(device.getDevice_id()) : deviceDeviceName
                deviceDeviceNameJavaLangStringDeviceDeviceName = ((deviceDeviceNameDeviceNameNullOrEmpty) ? (deviceIdString) : (deviceDeviceName));
        }
        // Writes all four views on any 0x3 pass; the update button is VISIBLE only when
        // fota_required is true, and is otherwise GONE and takes no space.
        if ((dirtyFlags & 0x3L) != 0) {

            this.buttonUpdate.setVisibility(fotaReqViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.deviceName, deviceDeviceNameJavaLangStringDeviceDeviceName);
            this.textViewConnectionStatus.setTextColor(connectionStatusColor);
            // Runs after setTextColor on the same view, so it is the last call that touches that
            // view in the pass.
            FotaDeviceListFragment.fotaStatusDesc(this.textViewConnectionStatus, fotaStatus);
            TextViewBindingAdapter.setText(this.textViewFirmwareVersion, currentFwVersionUnknown);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
