/*
 * Builds the concrete binding for fragment_home_fragment2 by collecting the tracked views of an
 * inflated tree into one 86-slot array and passing the slots to the parent constructor. A static
 * table assigns each view id a slot. The public constructor calls mapBindings with that table, and
 * the private constructor casts each slot to its field type. It then clears the tags on the root
 * and on a RelativeLayout that has no table entry, and registers this binding on the root. The
 * layout declares no variables and no observable fields, so the rebinding methods only set and
 * clear a single dirty flag under this object's lock.
 */
package com.obvoza.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;

/**
 * Concrete subclass that supplies the slot mapping and the ViewDataBinding rebinding hooks. It
 * adds no public state.
 */
public class FragmentHomeFragment2BindingImpl extends FragmentHomeFragment2Binding {

    /**
     * Null tells mapBindings that this layout has no included layouts to map as nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; mapBindings stores every view it finds
     * with a listed id at that slot. The table is filled only in the static block below.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 2 because the private constructor reads slots 0 and 1 as coordinatorTop
        // and mboundView1, which have no entries here. Every slot from 2 to 85 appears exactly
        // once.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.side_menu_main_LL, 2);
        sViewsWithIds.put(R.id.side_menu_small, 3);
        sViewsWithIds.put(R.id.side_menu_large, 4);
        // Example: R.id.mapView gets slot 5, so the private constructor reads bindings[5], casts
        // it to MapView and passes it as the mapView argument.
        sViewsWithIds.put(R.id.mapView, 5);
        sViewsWithIds.put(R.id.button_sendPush, 6);
        sViewsWithIds.put(R.id.notificationLL, 7);
        sViewsWithIds.put(R.id.linearLayout_notifTime, 8);
        sViewsWithIds.put(R.id.timeTV, 9);
        sViewsWithIds.put(R.id.linearLayout_notifCenterDetails, 10);
        sViewsWithIds.put(R.id.title, 11);
        sViewsWithIds.put(R.id.linearLayout_notifDeviceDetails, 12);
        sViewsWithIds.put(R.id.descTV, 13);
        sViewsWithIds.put(R.id.notificationSpeedLL, 14);
        sViewsWithIds.put(R.id.notificationSpeedTV, 15);
        sViewsWithIds.put(R.id.clearTV, 16);
        sViewsWithIds.put(R.id.right_btn, 17);
        sViewsWithIds.put(R.id.fabIV, 18);
        sViewsWithIds.put(R.id.fabLL, 19);
        sViewsWithIds.put(R.id.directionViewLL, 20);
        sViewsWithIds.put(R.id.directionTV, 21);
        sViewsWithIds.put(R.id.dirctionViewwLL2, 22);
        sViewsWithIds.put(R.id.streetViewLL, 23);
        sViewsWithIds.put(R.id.streetViewTV, 24);
        sViewsWithIds.put(R.id.viewOnGoogleMapLL, 25);
        sViewsWithIds.put(R.id.viewOnGoogleMapTV, 26);
        sViewsWithIds.put(R.id.namesViewLL, 27);
        sViewsWithIds.put(R.id.namesTV, 28);
        sViewsWithIds.put(R.id.namesViewwLL2, 29);
        sViewsWithIds.put(R.id.fencesViewLL, 30);
        sViewsWithIds.put(R.id.fencesTV, 31);
        sViewsWithIds.put(R.id.fencesViewwLL2, 32);
        sViewsWithIds.put(R.id.bottom_nav, 33);
        sViewsWithIds.put(R.id.alertsLL, 34);
        sViewsWithIds.put(R.id.notification_redV, 35);
        sViewsWithIds.put(R.id.imHereLL, 36);
        sViewsWithIds.put(R.id.updateLocationFab, 37);
        sViewsWithIds.put(R.id.updateLocationTV, 38);
        sViewsWithIds.put(R.id.viewAllTrackersLL, 39);
        sViewsWithIds.put(R.id.viewAllTrackersIV, 40);
        sViewsWithIds.put(R.id.viewAllTrackersTV, 41);
        sViewsWithIds.put(R.id.storeLL, 42);
        sViewsWithIds.put(R.id.mapFFL, 43);
        sViewsWithIds.put(R.id.mapFFI, 44);
        sViewsWithIds.put(R.id.lockFFL2, 45);
        sViewsWithIds.put(R.id.closeExpandLLIV, 46);
        sViewsWithIds.put(R.id.lockLL, 47);
        sViewsWithIds.put(R.id.lockIV, 48);
        sViewsWithIds.put(R.id.lockAlertIV, 49);
        sViewsWithIds.put(R.id.lockTV, 50);
        sViewsWithIds.put(R.id.speakerLL, 51);
        sViewsWithIds.put(R.id.speakerLL2, 52);
        sViewsWithIds.put(R.id.speakerIV, 53);
        sViewsWithIds.put(R.id.speakerAlertIV, 54);
        sViewsWithIds.put(R.id.speakerTV, 55);
        sViewsWithIds.put(R.id.aeroplaneLL, 56);
        sViewsWithIds.put(R.id.aeroplaneLL2, 57);
        sViewsWithIds.put(R.id.aeroplaneIV, 58);
        sViewsWithIds.put(R.id.aeroplaneAlertIV, 59);
        sViewsWithIds.put(R.id.aeroplaneTV, 60);
        sViewsWithIds.put(R.id.lockLocationLL, 61);
        sViewsWithIds.put(R.id.currentLocationIV, 62);
        sViewsWithIds.put(R.id.lockFFL, 63);
        sViewsWithIds.put(R.id.side_menu_collapse_lock, 64);
        sViewsWithIds.put(R.id.lockDialog, 65);
        sViewsWithIds.put(R.id.textTV, 66);
        sViewsWithIds.put(R.id.okayBT, 67);
        sViewsWithIds.put(R.id.map_details, 68);
        sViewsWithIds.put(R.id.closeMapDetailsIV, 69);
        sViewsWithIds.put(R.id.streetFFL, 70);
        sViewsWithIds.put(R.id.defaultLL, 71);
        sViewsWithIds.put(R.id.defaultFFI, 72);
        sViewsWithIds.put(R.id.switchViewFFL, 73);
        sViewsWithIds.put(R.id.terrainLL, 74);
        sViewsWithIds.put(R.id.terrainFFI, 75);
        sViewsWithIds.put(R.id.satelliteFFL, 76);
        sViewsWithIds.put(R.id.satelliteLL, 77);
        sViewsWithIds.put(R.id.satelliteFFI, 78);
        sViewsWithIds.put(R.id.mapColorLL, 79);
        sViewsWithIds.put(R.id.mapColorIV, 80);
        sViewsWithIds.put(R.id.trafficLL, 81);
        sViewsWithIds.put(R.id.trafficIV, 82);
        sViewsWithIds.put(R.id.hybridFFL, 83);
        sViewsWithIds.put(R.id.hybridLL, 84);
        // Slot 85 is the highest, which is why the public constructor asks mapBindings for 86
        // entries. Adding a view means adding a new slot here, raising that count, and adding a
        // matching cast in the private constructor.
        sViewsWithIds.put(R.id.hybridFFI, 85);
    }
    /**
     * The RelativeLayout from slot 1. It has no public field, and nothing here reads it after
     * construction apart from clearing its tag.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    /**
     * Walks root's tree once through mapBindings, using 86 slots, the id table and no includes,
     * then passes the filled array to the private constructor.
     */
    public FragmentHomeFragment2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 86, sIncludes, sViewsWithIds));
    }
    /**
     * Casts are chosen by slot, not by name. Each cast must match the type of the view with that
     * id in the layout, or construction fails with ClassCastException.
     */
    private FragmentHomeFragment2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields, so no observable is ever registered and onFieldChange is never
        // given work.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[59]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.RelativeLayout) bindings[57]
            , (com.obvoza.android.utils.CustomTvLight) bindings[60]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.Button) bindings[6]
            , (com.obvoza.android.utils.CustomTvLight) bindings[16]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.ImageView) bindings[69]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[72]
            , (android.widget.LinearLayout) bindings[71]
            , (com.obvoza.android.utils.CustomTvLight) bindings[13]
            , (android.widget.LinearLayout) bindings[22]
            , (com.obvoza.android.utils.CustomTvLight) bindings[21]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (com.obvoza.android.utils.CustomTvLight) bindings[31]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.ImageView) bindings[85]
            , (android.widget.LinearLayout) bindings[83]
            , (android.widget.LinearLayout) bindings[84]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.RelativeLayout) bindings[65]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.RelativeLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[61]
            , (com.obvoza.android.utils.CustomTvLight) bindings[50]
            , (android.widget.ImageView) bindings[80]
            , (android.widget.LinearLayout) bindings[79]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.LinearLayout) bindings[43]
            , (com.google.android.gms.maps.MapView) bindings[5]
            , (com.obvoza.android.utils.CustomTvLight) bindings[28]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.view.View) bindings[35]
            , (android.widget.LinearLayout) bindings[14]
            , (com.obvoza.android.utils.CustomTvLight) bindings[15]
            , (android.widget.Button) bindings[67]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[78]
            , (android.widget.LinearLayout) bindings[76]
            , (android.widget.LinearLayout) bindings[77]
            , (android.widget.ImageView) bindings[64]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.RelativeLayout) bindings[52]
            , (com.obvoza.android.utils.CustomTvLight) bindings[55]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[70]
            , (android.widget.LinearLayout) bindings[23]
            , (com.obvoza.android.utils.CustomTvLight) bindings[24]
            , (android.widget.LinearLayout) bindings[73]
            , (android.widget.ImageView) bindings[75]
            , (android.widget.LinearLayout) bindings[74]
            , (com.obvoza.android.utils.CustomTvLight) bindings[66]
            , (com.obvoza.android.utils.CustomTvLight) bindings[9]
            , (com.obvoza.android.utils.CustomTvLight) bindings[11]
            , (android.widget.ImageView) bindings[82]
            , (android.widget.LinearLayout) bindings[81]
            , (android.widget.ImageView) bindings[37]
            , (com.obvoza.android.utils.CustomTvLight) bindings[38]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.LinearLayout) bindings[39]
            , (com.obvoza.android.utils.CustomTvLight) bindings[41]
            , (android.widget.LinearLayout) bindings[25]
            , (com.obvoza.android.utils.CustomTvLight) bindings[26]
            );
        // The tags on the root and on mboundView1 are reset to null once both views are captured.
        // No other view's tag is touched here.
        this.coordinatorTop.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on root so that the base class can find it again from the view. This
        // happens only after every field is set.
        setRootTag(root);
        // Marks the root flag dirty and schedules a rebind. Since executeBindings only clears
        // flags, the visible effect is that hasPendingBindings reports true until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as hasPendingBindings and executeBindings. The flags are replaced
        // rather than combined, so the all-ones starting value becomes exactly 0x1, which is flag
        // 0 for the root.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released; the base class decides when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value means a rebind is pending. After construction the value is 0x1 until
        // executeBindings clears it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout has no variables, so every id is accepted and nothing is stored. A true
        // result does not mean a value was kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): root
        flag mapping end*/
}
