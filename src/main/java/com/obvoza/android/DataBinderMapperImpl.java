/*
 * Maps Android layout resources to their binding classes and back. getDataBinder turns a resource
 * id into a compact 1–33 number through INTERNAL_LAYOUT_ID_LOOKUP, switches on that number, checks
 * that the root view's tag names the same layout, and builds the matching *BindingImpl.
 * getLayoutId goes the other way, from a tag string to a resource id, through InnerLayoutIdLookup,
 * and convertBrIdToString turns a numeric binding-variable id into its name through InnerBrLookup.
 * All three tables are static, filled once during class initialization and only read afterwards.
 * collectDependencies hands back one more mapper from the data binding library's base adapters
 * package.
 */
package com.obvoza.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.databinding.AddTrackerFlowBindingImpl;
import com.obvoza.android.databinding.AlertDialogDeviceTypesBindingImpl;
import com.obvoza.android.databinding.BootLogRowLayoutBindingImpl;
import com.obvoza.android.databinding.CreateTicketBindingImpl;
import com.obvoza.android.databinding.FotaDeviceListRowItemBindingImpl;
import com.obvoza.android.databinding.FragmentActivateAccountBindingImpl;
import com.obvoza.android.databinding.FragmentAddContactBindingImpl;
import com.obvoza.android.databinding.FragmentAddFirstnameLastnameBindingImpl;
import com.obvoza.android.databinding.FragmentAddPhoneMainBindingImpl;
import com.obvoza.android.databinding.FragmentBatteryHibernateBindingImpl;
import com.obvoza.android.databinding.FragmentBluetoothDeviceListBindingImpl;
import com.obvoza.android.databinding.FragmentBootLogBindingImpl;
import com.obvoza.android.databinding.FragmentCreateAccountSelectAddressBindingImpl;
import com.obvoza.android.databinding.FragmentDeleteAccountBindingImpl;
import com.obvoza.android.databinding.FragmentDeviceDetailsGuideBindingImpl;
import com.obvoza.android.databinding.FragmentDeviceTypesBindingImpl;
import com.obvoza.android.databinding.FragmentEuropPlansBindingImpl;
import com.obvoza.android.databinding.FragmentFotaDeviceListBindingImpl;
import com.obvoza.android.databinding.FragmentHomeFragment2BindingImpl;
import com.obvoza.android.databinding.FragmentIncorrectAppBottomsheetBindingImpl;
import com.obvoza.android.databinding.FragmentMyAcountBindingImpl;
import com.obvoza.android.databinding.FragmentSelectPhotoBindingImpl;
import com.obvoza.android.databinding.FragmentSelectPlanBindingImpl;
import com.obvoza.android.databinding.ItemBluetoothBindingImpl;
import com.obvoza.android.databinding.ItemDeviceTypeBindingImpl;
import com.obvoza.android.databinding.ItemDropdownBindingImpl;
import com.obvoza.android.databinding.ItemDropdownTrackingIntervalBindingImpl;
import com.obvoza.android.databinding.ItemTrackingIntervalBindingImpl;
import com.obvoza.android.databinding.ItemTrackiplus2gBindingImpl;
import com.obvoza.android.databinding.ItemTrackiplus4gBindingImpl;
import com.obvoza.android.databinding.ItemUniversalBindingImpl;
import com.obvoza.android.databinding.ItemWifiBindingImpl;
import com.obvoza.android.databinding.ItemWifiShimmerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends DataBinderMapper. Any layout added later needs four matching edits to stay consistent: a
 * LAYOUT_ constant, a put into INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder,
 * and a tag entry in InnerLayoutIdLookup. If the lookup entry is missing, getDataBinder quietly
 * returns null for that layout. If the case is missing, the lookup succeeds but the switch falls
 * through and also returns null.
 */
@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The compact ids start at 1 on purpose. SparseIntArray.get returns 0 for a key it doesn't hold,
   * so 0 has to stay free to mean "layout not handled by this mapper".
   */
  private static final int LAYOUT_ADDTRACKERFLOW = 1;

  private static final int LAYOUT_ALERTDIALOGDEVICETYPES = 2;

  private static final int LAYOUT_BOOTLOGROWLAYOUT = 3;

  private static final int LAYOUT_CREATETICKET = 4;

  private static final int LAYOUT_FOTADEVICELISTROWITEM = 5;

  private static final int LAYOUT_FRAGMENTACTIVATEACCOUNT = 6;

  private static final int LAYOUT_FRAGMENTADDCONTACT = 7;

  private static final int LAYOUT_FRAGMENTADDFIRSTNAMELASTNAME = 8;

  private static final int LAYOUT_FRAGMENTADDPHONEMAIN = 9;

  private static final int LAYOUT_FRAGMENTBATTERYHIBERNATE = 10;

  private static final int LAYOUT_FRAGMENTBLUETOOTHDEVICELIST = 11;

  private static final int LAYOUT_FRAGMENTBOOTLOG = 12;

  private static final int LAYOUT_FRAGMENTCREATEACCOUNTSELECTADDRESS = 13;

  private static final int LAYOUT_FRAGMENTDELETEACCOUNT = 14;

  private static final int LAYOUT_FRAGMENTDEVICEDETAILSGUIDE = 15;

  private static final int LAYOUT_FRAGMENTDEVICETYPES = 16;

  private static final int LAYOUT_FRAGMENTEUROPPLANS = 17;

  private static final int LAYOUT_FRAGMENTFOTADEVICELIST = 18;

  private static final int LAYOUT_FRAGMENTHOMEFRAGMENT2 = 19;

  private static final int LAYOUT_FRAGMENTINCORRECTAPPBOTTOMSHEET = 20;

  private static final int LAYOUT_FRAGMENTMYACOUNT = 21;

  private static final int LAYOUT_FRAGMENTSELECTPHOTO = 22;

  private static final int LAYOUT_FRAGMENTSELECTPLAN = 23;

  private static final int LAYOUT_ITEMBLUETOOTH = 24;

  private static final int LAYOUT_ITEMDEVICETYPE = 25;

  private static final int LAYOUT_ITEMDROPDOWN = 26;

  private static final int LAYOUT_ITEMDROPDOWNTRACKINGINTERVAL = 27;

  private static final int LAYOUT_ITEMTRACKINGINTERVAL = 28;

  private static final int LAYOUT_ITEMTRACKIPLUS2G = 29;

  private static final int LAYOUT_ITEMTRACKIPLUS4G = 30;

  private static final int LAYOUT_ITEMUNIVERSAL = 31;

  private static final int LAYOUT_ITEMWIFI = 32;

  /**
   * This is the highest compact id, 33. It equals the number of constants and the initial capacity
   * given to both lookup tables, so a new layout would take 34.
   */
  private static final int LAYOUT_ITEMWIFISHIMMER = 33;

  /**
   * The key is an R.layout resource id and the value is one of the LAYOUT_ constants. It lets the
   * switch in getDataBinder work on small dense case labels instead of resource ids.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(33);

  static {
    // Every put here pairs a resource id with its own constant, and no two entries share a value.
    // If two layouts were given the same constant, the second would be built by the first one's
    // case, and its tag check would then throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_tracker_flow, LAYOUT_ADDTRACKERFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_dialog_device_types, LAYOUT_ALERTDIALOGDEVICETYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.boot_log_row_layout, LAYOUT_BOOTLOGROWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_ticket, LAYOUT_CREATETICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fota_device_list_row_item, LAYOUT_FOTADEVICELISTROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_activate_account, LAYOUT_FRAGMENTACTIVATEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_contact, LAYOUT_FRAGMENTADDCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_firstname_lastname, LAYOUT_FRAGMENTADDFIRSTNAMELASTNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_phone_main, LAYOUT_FRAGMENTADDPHONEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_battery_hibernate, LAYOUT_FRAGMENTBATTERYHIBERNATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bluetooth_device_list, LAYOUT_FRAGMENTBLUETOOTHDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_boot_log, LAYOUT_FRAGMENTBOOTLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_account_select_address, LAYOUT_FRAGMENTCREATEACCOUNTSELECTADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_delete_account, LAYOUT_FRAGMENTDELETEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_details_guide, LAYOUT_FRAGMENTDEVICEDETAILSGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_types, LAYOUT_FRAGMENTDEVICETYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_europ_plans, LAYOUT_FRAGMENTEUROPPLANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fota_device_list, LAYOUT_FRAGMENTFOTADEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_fragment2, LAYOUT_FRAGMENTHOMEFRAGMENT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_incorrect_app_bottomsheet, LAYOUT_FRAGMENTINCORRECTAPPBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_acount, LAYOUT_FRAGMENTMYACOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_photo, LAYOUT_FRAGMENTSELECTPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_plan, LAYOUT_FRAGMENTSELECTPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bluetooth, LAYOUT_ITEMBLUETOOTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_type, LAYOUT_ITEMDEVICETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dropdown, LAYOUT_ITEMDROPDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dropdown_tracking_interval, LAYOUT_ITEMDROPDOWNTRACKINGINTERVAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tracking_interval, LAYOUT_ITEMTRACKINGINTERVAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trackiplus_2g, LAYOUT_ITEMTRACKIPLUS2G);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trackiplus_4g, LAYOUT_ITEMTRACKIPLUS4G);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_universal, LAYOUT_ITEMUNIVERSAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wifi, LAYOUT_ITEMWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wifi_shimmer, LAYOUT_ITEMWIFISHIMMER);
  }

  /**
   * Builds the binding for a layout that was inflated with a single root view. The layoutId is
   * expected to be an R.layout value.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id that isn't in the table gives 0. For example, a layout from another module has
    // no entry here, so the result is 0 and the method skips straight to returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids this mapper knows about reach the tag check. For any other id, even a view with no
    // tag gives null rather than an exception.
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout variant the view was inflated from. It is the only
      // thing checked against layoutId before a binding class is created.
      final Object tag = view.getTag();
      // A known layout whose root has no tag counts as a hard error, not an unknown layout, so a
      // RuntimeException is thrown instead of null being returned.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with exactly one accepted string of the form "layout/<resource
      // name>_0". It then either builds the binding or throws; no case falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ADDTRACKERFLOW: {
          // equals is called on the string literal. A tag that isn't a String, such as an Integer,
          // therefore compares false and reaches the IllegalArgumentException below instead of
          // causing a ClassCastException.
          if("layout/add_tracker_flow_0".equals(tag)) {
            // The same component and view passed in are handed to the binding's constructor. The
            // mapper keeps no reference to them after returning.
            return new AddTrackerFlowBindingImpl(component, view);
          }
          // This is reached when the resource id and the tag disagree. For example, layoutId
          // R.layout.add_tracker_flow with tag "layout/create_ticket_0" selects this case, fails
          // the equals check, and the message shows the received tag.
          throw new IllegalArgumentException("The tag for add_tracker_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTDIALOGDEVICETYPES: {
          if("layout/alert_dialog_device_types_0".equals(tag)) {
            return new AlertDialogDeviceTypesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alert_dialog_device_types is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOTLOGROWLAYOUT: {
          if("layout/boot_log_row_layout_0".equals(tag)) {
            return new BootLogRowLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for boot_log_row_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATETICKET: {
          if("layout/create_ticket_0".equals(tag)) {
            return new CreateTicketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_FOTADEVICELISTROWITEM: {
          if("layout/fota_device_list_row_item_0".equals(tag)) {
            return new FotaDeviceListRowItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fota_device_list_row_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACTIVATEACCOUNT: {
          if("layout/fragment_activate_account_0".equals(tag)) {
            return new FragmentActivateAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_activate_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDCONTACT: {
          if("layout/fragment_add_contact_0".equals(tag)) {
            return new FragmentAddContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDFIRSTNAMELASTNAME: {
          if("layout/fragment_add_firstname_lastname_0".equals(tag)) {
            return new FragmentAddFirstnameLastnameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_firstname_lastname is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDPHONEMAIN: {
          if("layout/fragment_add_phone_main_0".equals(tag)) {
            return new FragmentAddPhoneMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_phone_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBATTERYHIBERNATE: {
          if("layout/fragment_battery_hibernate_0".equals(tag)) {
            return new FragmentBatteryHibernateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_battery_hibernate is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBLUETOOTHDEVICELIST: {
          if("layout/fragment_bluetooth_device_list_0".equals(tag)) {
            return new FragmentBluetoothDeviceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bluetooth_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOTLOG: {
          if("layout/fragment_boot_log_0".equals(tag)) {
            return new FragmentBootLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_boot_log is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATEACCOUNTSELECTADDRESS: {
          if("layout/fragment_create_account_select_address_0".equals(tag)) {
            return new FragmentCreateAccountSelectAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_account_select_address is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELETEACCOUNT: {
          if("layout/fragment_delete_account_0".equals(tag)) {
            return new FragmentDeleteAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delete_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICEDETAILSGUIDE: {
          if("layout/fragment_device_details_guide_0".equals(tag)) {
            return new FragmentDeviceDetailsGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_details_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICETYPES: {
          if("layout/fragment_device_types_0".equals(tag)) {
            return new FragmentDeviceTypesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_types is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEUROPPLANS: {
          if("layout/fragment_europ_plans_0".equals(tag)) {
            return new FragmentEuropPlansBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_europ_plans is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOTADEVICELIST: {
          if("layout/fragment_fota_device_list_0".equals(tag)) {
            return new FragmentFotaDeviceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fota_device_list is invalid. Received: " + tag);
        }
        // The "2" is part of the resource name, so the tag must be exactly
        // "layout/fragment_home_fragment2_0".
        case  LAYOUT_FRAGMENTHOMEFRAGMENT2: {
          if("layout/fragment_home_fragment2_0".equals(tag)) {
            return new FragmentHomeFragment2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_fragment2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINCORRECTAPPBOTTOMSHEET: {
          if("layout/fragment_incorrect_app_bottomsheet_0".equals(tag)) {
            return new FragmentIncorrectAppBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_incorrect_app_bottomsheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYACOUNT: {
          if("layout/fragment_my_acount_0".equals(tag)) {
            return new FragmentMyAcountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_acount is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTPHOTO: {
          if("layout/fragment_select_photo_0".equals(tag)) {
            return new FragmentSelectPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTPLAN: {
          if("layout/fragment_select_plan_0".equals(tag)) {
            return new FragmentSelectPlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBLUETOOTH: {
          if("layout/item_bluetooth_0".equals(tag)) {
            return new ItemBluetoothBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bluetooth is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICETYPE: {
          if("layout/item_device_type_0".equals(tag)) {
            return new ItemDeviceTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDROPDOWN: {
          if("layout/item_dropdown_0".equals(tag)) {
            return new ItemDropdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dropdown is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDROPDOWNTRACKINGINTERVAL: {
          if("layout/item_dropdown_tracking_interval_0".equals(tag)) {
            return new ItemDropdownTrackingIntervalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dropdown_tracking_interval is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRACKINGINTERVAL: {
          if("layout/item_tracking_interval_0".equals(tag)) {
            return new ItemTrackingIntervalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tracking_interval is invalid. Received: " + tag);
        }
        // The 2g and 4g item layouts are separate entries with separate tags and binding classes.
        // A 4g tag on a 2g layout id throws here.
        case  LAYOUT_ITEMTRACKIPLUS2G: {
          if("layout/item_trackiplus_2g_0".equals(tag)) {
            return new ItemTrackiplus2gBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trackiplus_2g is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRACKIPLUS4G: {
          if("layout/item_trackiplus_4g_0".equals(tag)) {
            return new ItemTrackiplus4gBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trackiplus_4g is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUNIVERSAL: {
          if("layout/item_universal_0".equals(tag)) {
            return new ItemUniversalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_universal is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWIFI: {
          if("layout/item_wifi_0".equals(tag)) {
            return new ItemWifiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wifi is invalid. Received: " + tag);
        }
        // This is the last case and matches LAYOUT_ITEMWIFISHIMMER = 33. After it the switch has
        // no default branch.
        case  LAYOUT_ITEMWIFISHIMMER: {
          if("layout/item_wifi_shimmer_0".equals(tag)) {
            return new ItemWifiShimmerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wifi_shimmer is invalid. Received: " + tag);
        }
      }
    }
    // Only ids that aren't in INTERNAL_LAYOUT_ID_LOOKUP get here, because every case either
    // returns or throws. Null therefore means "not handled by this mapper".
    return null;
  }

  /**
   * This is the overload for a layout inflated into several root views. Only the first view's tag
   * is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any table lookup. This guard is what makes
    // views[0] below safe to index.
    if(views == null || views.length == 0) {
      return null;
    }
    // The lookup is the same as in the single-view overload. An unknown id gives 0 and therefore
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only element 0 is checked for a tag. The remaining views in the array are never read.
      final Object tag = views[0].getTag();
      // As in the single-view path, a known layout whose first view has no tag throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Turns a root-view tag string into its R.layout resource id. 0 means the tag is null or not
   * recognized.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first. That keeps the null key out of the HashMap lookup, which would
    // otherwise just return null, and gives the caller the same 0 as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Touching InnerLayoutIdLookup here is what first triggers its static initializer, so that
    // table is only built when a tag lookup is actually needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives a null Integer. Returning it unboxed would throw a NullPointerException,
    // so it is mapped to 0 first. For example, "layout/item_wifi_0" gives R.layout.item_wifi,
    // while "layout/item_wifi_1" gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric binding-variable id into its name. For example, 9 gives "item".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key. Ids outside 0–20, such as 21 or -1,
    // therefore give null, and the caller receives that null unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call, so callers may change it without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh instance of the library's own base-adapters mapper is created each time; no shared
    // instance is kept here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the table from binding-variable id to name. Keys run from 0 to 20 with no gaps, and the
   * names are stored in sorted order, so a new name changes the position of every entry after it.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 21 equals the number of entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Id 0 is the "_all" entry. The variable names proper start at 1.
      sKeys.put(0, "_all");
      sKeys.put(1, "battery");
      sKeys.put(2, "created_at");
      sKeys.put(3, "device");
      sKeys.put(4, "deviceBootLog");
      sKeys.put(5, "device_id");
      sKeys.put(6, "device_type");
      sKeys.put(7, "id");
      sKeys.put(8, "index");
      sKeys.put(9, "item");
      sKeys.put(10, "latitude");
      sKeys.put(11, "longitude");
      sKeys.put(12, "msg_description");
      sKeys.put(13, "msg_id");
      sKeys.put(14, "schedule_sleep_on");
      sKeys.put(15, "scheduled_sleep_awake_period_min");
      sKeys.put(16, "scheduled_sleep_period_min");
      sKeys.put(17, "scheduled_sleep_repeat");
      sKeys.put(18, "scheduled_sleep_send_gps_and_sleep");
      sKeys.put(19, "scheduled_sleep_time_diff_min");
      sKeys.put(20, "status_code");
    }
  }

  /**
   * Holds the reverse map, from a root-view tag string to an R.layout id. As a nested static class
   * it is only initialized on first use, through getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 33 matches the number of layouts. The map is only written inside the static
     * block and only read afterwards.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(33);

    static {
      // Each key must match, character for character, the string accepted by the same layout's
      // case in getDataBinder. Otherwise a tag that getLayoutId resolves would still be rejected
      // there.
      sKeys.put("layout/add_tracker_flow_0", com.obvoza.android.R.layout.add_tracker_flow);
      sKeys.put("layout/alert_dialog_device_types_0", com.obvoza.android.R.layout.alert_dialog_device_types);
      sKeys.put("layout/boot_log_row_layout_0", com.obvoza.android.R.layout.boot_log_row_layout);
      sKeys.put("layout/create_ticket_0", com.obvoza.android.R.layout.create_ticket);
      sKeys.put("layout/fota_device_list_row_item_0", com.obvoza.android.R.layout.fota_device_list_row_item);
      sKeys.put("layout/fragment_activate_account_0", com.obvoza.android.R.layout.fragment_activate_account);
      sKeys.put("layout/fragment_add_contact_0", com.obvoza.android.R.layout.fragment_add_contact);
      sKeys.put("layout/fragment_add_firstname_lastname_0", com.obvoza.android.R.layout.fragment_add_firstname_lastname);
      sKeys.put("layout/fragment_add_phone_main_0", com.obvoza.android.R.layout.fragment_add_phone_main);
      sKeys.put("layout/fragment_battery_hibernate_0", com.obvoza.android.R.layout.fragment_battery_hibernate);
      sKeys.put("layout/fragment_bluetooth_device_list_0", com.obvoza.android.R.layout.fragment_bluetooth_device_list);
      sKeys.put("layout/fragment_boot_log_0", com.obvoza.android.R.layout.fragment_boot_log);
      sKeys.put("layout/fragment_create_account_select_address_0", com.obvoza.android.R.layout.fragment_create_account_select_address);
      sKeys.put("layout/fragment_delete_account_0", com.obvoza.android.R.layout.fragment_delete_account);
      sKeys.put("layout/fragment_device_details_guide_0", com.obvoza.android.R.layout.fragment_device_details_guide);
      sKeys.put("layout/fragment_device_types_0", com.obvoza.android.R.layout.fragment_device_types);
      sKeys.put("layout/fragment_europ_plans_0", com.obvoza.android.R.layout.fragment_europ_plans);
      sKeys.put("layout/fragment_fota_device_list_0", com.obvoza.android.R.layout.fragment_fota_device_list);
      sKeys.put("layout/fragment_home_fragment2_0", com.obvoza.android.R.layout.fragment_home_fragment2);
      sKeys.put("layout/fragment_incorrect_app_bottomsheet_0", com.obvoza.android.R.layout.fragment_incorrect_app_bottomsheet);
      sKeys.put("layout/fragment_my_acount_0", com.obvoza.android.R.layout.fragment_my_acount);
      sKeys.put("layout/fragment_select_photo_0", com.obvoza.android.R.layout.fragment_select_photo);
      sKeys.put("layout/fragment_select_plan_0", com.obvoza.android.R.layout.fragment_select_plan);
      sKeys.put("layout/item_bluetooth_0", com.obvoza.android.R.layout.item_bluetooth);
      sKeys.put("layout/item_device_type_0", com.obvoza.android.R.layout.item_device_type);
      sKeys.put("layout/item_dropdown_0", com.obvoza.android.R.layout.item_dropdown);
      sKeys.put("layout/item_dropdown_tracking_interval_0", com.obvoza.android.R.layout.item_dropdown_tracking_interval);
      sKeys.put("layout/item_tracking_interval_0", com.obvoza.android.R.layout.item_tracking_interval);
      sKeys.put("layout/item_trackiplus_2g_0", com.obvoza.android.R.layout.item_trackiplus_2g);
      sKeys.put("layout/item_trackiplus_4g_0", com.obvoza.android.R.layout.item_trackiplus_4g);
      sKeys.put("layout/item_universal_0", com.obvoza.android.R.layout.item_universal);
      sKeys.put("layout/item_wifi_0", com.obvoza.android.R.layout.item_wifi);
      sKeys.put("layout/item_wifi_shimmer_0", com.obvoza.android.R.layout.item_wifi_shimmer);
    }
  }
}
