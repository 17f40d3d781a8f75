/*
 * Shows a guide for one tracker type that explains where to find the device details, and picks a
 * product label, caption texts and pictures for that type. The type travels through the fragment
 * arguments. initDataBinding reads it into the device field and hands it to the binding.
 * initFragmentImpl then reads that field, so it needs initDataBinding to have run first. The
 * static binding adapters are reached through the layout attributes deviceType, deviceIcon1 and
 * deviceIcon2, and each adapter maps the type string to a picture.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentDeviceDetailsGuideBinding;
import com.obvoza.android.model.Device2;

public class DeviceTypesGuideFragment extends BaseFragment<FragmentDeviceDetailsGuideBinding> {

    /**
     * Null until initDataBinding reads it from the arguments, and initFragmentImpl dereferences
     * it.
     */
    private Device2.DEVICE_TYPE device;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, and it
     * restores the saved arguments at that point. Created directly with this constructor, the
     * fragment has no "deviceType" argument.
     */
    public DeviceTypesGuideFragment() {
    }

    /**
     * deviceType must not be null, because initFragmentImpl calls toString() on it. It is kept in
     * the arguments, so a fragment the system recreates shows the same type.
     */
    public DeviceTypesGuideFragment(Device2.DEVICE_TYPE deviceType) {
        Bundle args = new Bundle();
        args.putSerializable("deviceType", deviceType);
        setArguments(args);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_device_details_guide;
    }

    @Override
    protected void initDataBinding() {
        // The key must match the one used in the constructor, or the cast receives null.
        device = (Device2.DEVICE_TYPE) getArguments().getSerializable("deviceType");
        binding.setDeviceType(device);
    }

    @Override
    protected void initFragmentImpl() {
        // Only two hosts are handled: MainActivity gets a plain title, and any other host is cast
        // to AccountScreen, so a third host type would throw ClassCastException.
        if (baseActivity instanceof MainActivity) {
            ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.how_to_find_device_details), false);
        } else {
            ((AccountScreen) baseActivity).setupToolBar(baseActivity.getString(R.string.how_to_find_device_details));
        }
        // The first-step caption is the same for every type and is looked up by key in
        // lokaliseRes.
        binding.tvNumber1.setText(baseActivity.lokaliseRes.getString("back_of_the_box"));

        // Types are compared as strings, ignoring case. For example, UNIVERSAL gives the universal
        // label and the "under_the_battery" caption, CURVE_3G gives the 2G label, and every other
        // type falls into the 4G branch with the "back_of_the_device" caption.
        if(device.toString().equalsIgnoreCase(Device2.DEVICE_TYPE.UNIVERSAL.toString())) {
            binding.tvTrackiUniversal.setText(baseActivity.getString(R.string.tracki_universal));
            binding.tvNumber2.setText(baseActivity.lokaliseRes.getString("under_the_battery"));
        }else if (device.toString().equalsIgnoreCase(Device2.DEVICE_TYPE.CURVE_3G.toString())) {
            binding.tvTrackiUniversal.setText(baseActivity.getString(R.string.tracki_plus_2g));
            binding.tvNumber2.setText(baseActivity.lokaliseRes.getString("back_of_the_device"));
        }else {
            binding.tvTrackiUniversal.setText(baseActivity.getString(R.string.tracki_plus_4g));
            binding.tvNumber2.setText(baseActivity.lokaliseRes.getString("back_of_the_device"));
        }
    }

    /**
     * A null or empty type leaves the image as it is. The bound view must be an ImageView or the
     * cast throws. The branch order is the same as in initFragmentImpl, so the picture and the
     * label agree.
     */
    @BindingAdapter("deviceType")
    public static void deviceTypeIcon(View view, String type) {
        if(TextUtils.isEmpty(type))
            return;

        ImageView imageView = (ImageView) view;

        if(type.equalsIgnoreCase(Device2.DEVICE_TYPE.UNIVERSAL.toString())) {
            imageView.setImageResource(R.drawable.tracki_universal);
        }else if (type.equalsIgnoreCase(Device2.DEVICE_TYPE.CURVE_3G.toString())) {
            imageView.setImageResource(R.drawable.tracki_plus_2g);
        }else {
            imageView.setImageResource(R.drawable.tracki_plus_4g);
        }
    }

    /**
     * Picks the box-back picture for the first step. UNIVERSAL has its own picture, and every
     * other type gets trackiplus_2g_box_back.
     */
    @BindingAdapter("deviceIcon1")
    public static void deviceIcon1(View view, String type) {
        if(TextUtils.isEmpty(type))
            return;

        ImageView imageView = (ImageView) view;

        if(type.equalsIgnoreCase(Device2.DEVICE_TYPE.UNIVERSAL.toString())) {
            imageView.setImageResource(R.drawable.tracki_universal_box_back);
        }else if (type.equalsIgnoreCase(Device2.DEVICE_TYPE.CURVE_3G.toString())) {
            imageView.setImageResource(R.drawable.trackiplus_2g_box_back);
        }else {
            imageView.setImageResource(R.drawable.trackiplus_2g_box_back);
        }
    }

    /**
     * Picks the second-step picture: under the battery for UNIVERSAL, and the device back for
     * every other type.
     */
    @BindingAdapter("deviceIcon2")
    public static void deviceIcon2(View view, String type) {
        if(TextUtils.isEmpty(type))
            return;

        ImageView imageView = (ImageView) view;

        if(type.equalsIgnoreCase(Device2.DEVICE_TYPE.UNIVERSAL.toString())) {
            imageView.setImageResource(R.drawable.tracki_universal_under_battery);
        }else if (type.equalsIgnoreCase(Device2.DEVICE_TYPE.CURVE_3G.toString())) {
            imageView.setImageResource(R.drawable.trackiplus_2g_device_back);
        }else {
            imageView.setImageResource(R.drawable.trackiplus_2g_device_back);
        }
    }
}
