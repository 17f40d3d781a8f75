/*
 * Shows wifi safe zones as swipeable rows for either the linked-zones screen or the unlinked-zones
 * screen, depending on which constructor built it. Each row action logs an analytics click and
 * then passes the zone at the holder's current position back to the owning fragment to link or
 * unlink it, delete it, show email contacts, or open its details. Every handler picks its mode by
 * testing linkedFragment for null, so only one of the two fragment fields is meant to be set. In
 * unlinked mode, linking is capped by the size of the linkedZones list.
 */
package com.obvoza.android.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.AddWifiZoneFragment;
import com.obvoza.android.fragment.LinkedFragment;
import com.obvoza.android.fragment.UnlinkedFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.WifiSafeZoneModel;
import com.obvoza.android.utils.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;

public class WifiLinkedAdapter extends RecyclerView.Adapter<WifiLinkedAdapter.ViewHolder> {

    /**
     * One row per element. getItemCount reads its size and click handlers index it by adapter
     * position. The oeditLL handler changes its elements in place.
     */
    private List<WifiSafeZoneModel> geozone;
    /**
     * Non-null only when the first constructor is used, and handlers treat non-null as linked
     * mode.
     */
    private LinkedFragment linkedFragment;
    /**
     * Passed unchanged under the "location" key into the details screen's arguments.
     */
    private Device2 location;
    private boolean darkTheme;
    private UnlinkedFragment unlinkedFragment;
    /**
     * Set only in unlinked mode. Its size gates linking at five zones, and it is sent as
     * "geoZones" to the details screen in that mode.
     */
    private List<GeoZone> linkedZones;

    /**
     * Linked-mode constructor. unlinkedFragment and linkedZones stay null, and the handlers only
     * reach them when linkedFragment is null.
     */
    public WifiLinkedAdapter(List<WifiSafeZoneModel> geozone, LinkedFragment linkedFragment, Device2 location, boolean darkTheme) {
        this.geozone = geozone;
        this.linkedFragment = linkedFragment;
        this.location = location;
        this.darkTheme = darkTheme;
    }

    /**
     * Unlinked-mode constructor. linkedFragment stays null, so every handler takes its unlinked
     * branch.
     */
    public WifiLinkedAdapter(List<WifiSafeZoneModel> geozone, UnlinkedFragment unlinkedFragment, Device2 location, List<GeoZone> linkedZones, boolean darkTheme) {
        this.geozone = geozone;
        this.linkedZones = linkedZones;
        this.unlinkedFragment = unlinkedFragment;
        this.location = location;
        this.darkTheme = darkTheme;
    }

    @NonNull
    @Override
    public WifiLinkedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_linked, viewGroup, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final WifiLinkedAdapter.ViewHolder viewHolder, final int i) {
        // Resets the swipe state before reuse, so a holder left open at another position does not
        // appear open here.
        viewHolder.swipeV.close(true);
        viewHolder.nameTV.setText(geozone.get(i).getAddress());
        viewHolder.addressTV.setVisibility(View.VISIBLE);
        viewHolder.addressTV.setText(geozone.get(i).getName());
        // In linked mode the status offers unlinking, the contacts button is shown and unlink
        // icons are used. In unlinked mode the contacts button is hidden and link icons are used.
        if (linkedFragment != null) {
            viewHolder.statusTV.setText(linkedFragment.baseActivity.getString(R.string.un_linked_));
            viewHolder.addContactLL.setVisibility(View.VISIBLE);
            viewHolder.imageV.setBackgroundResource(R.drawable.ic_unlink_gray);
            viewHolder.swipe_imageV.setBackgroundResource(R.drawable.ic_unlink);
        } else {
            viewHolder.statusTV.setText(unlinkedFragment.baseActivity.getString(R.string.linked_));
            viewHolder.addContactLL.setVisibility(View.GONE);
            viewHolder.imageV.setBackgroundResource(R.drawable.ic_link);
            viewHolder.swipe_imageV.setBackgroundResource(R.drawable.ic_link_white);
        }
    }

    @Override
    public int getItemCount() {
        return geozone.size();
    }

    /**
     * Wires every listener once, at creation. Listeners look up the row through getAdapterPosition
     * at click time rather than a captured index, so they act on whatever zone the holder
     * currently shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView addressTV, nameTV, statusTV;
        LinearLayout editLL, deleteLL, addContactLL, oeditLL, linkLL;
        SwipeRevealLayout swipeV;
        FrameLayout frameLL;
        View  imageV,swipe_imageV;

        ViewHolder(@NonNull View view) {
            super(view);

            nameTV = view.findViewById(R.id.nameTV);
            addressTV = view.findViewById(R.id.addressTV);
            editLL = view.findViewById(R.id.editLL);
            deleteLL = view.findViewById(R.id.deleteLL);
            addContactLL = view.findViewById(R.id.addContactLL);
            oeditLL = view.findViewById(R.id.oeditLL);
            linkLL = view.findViewById(R.id.linkLL);
            swipeV = view.findViewById(R.id.swipeV);
            frameLL = view.findViewById(R.id.frameLL);
            imageV = view.findViewById(R.id.imageV);
            swipe_imageV = view.findViewById(R.id.swipe_imageV);
            statusTV = view.findViewById(R.id.statusTV);
            swipeV.setMinFlingVelocity(10);

            // Consumes taps on the row without doing anything
            frameLL.setOnClickListener(view1 -> {
            });


            // Toggles the zone's disable_gsm flag and mirrors it in the swipe state. If the flag
            // is true it becomes false and the row closes. If it is false it becomes true, and
            // open is then passed the new value, true.
            oeditLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics client comes from whichever fragment is set: the linked
                    // fragment's own field, or else the unlinked fragment's activity.
                    FirebaseAnalyticsEventLogProvider.logEventString(linkedFragment != null ? linkedFragment.mFirebaseAnalytics : unlinkedFragment.baseActivity.mFirebaseAnalytics, getClass(), "Click", "Edit Link");

                    if (geozone.get(getAdapterPosition()).isDisable_gsm()) {
                        geozone.get(getAdapterPosition()).setDisable_gsm(false);
                        swipeV.close(true);
                    } else {
                        geozone.get(getAdapterPosition()).setDisable_gsm(true);
                        swipeV.open(geozone.get(getAdapterPosition()).isDisable_gsm());
                    }
                }
            });


            // The button is visible only in linked mode, but the handler still routes to whichever
            // fragment is set.
            addContactLL.setOnClickListener(view1 -> {
                FirebaseAnalyticsEventLogProvider.logEventString(linkedFragment != null ? linkedFragment.mFirebaseAnalytics : unlinkedFragment.baseActivity.mFirebaseAnalytics, getClass(), "Click", "Show Email Contacts");

                if (unlinkedFragment != null) {
                    unlinkedFragment.showEmailContacts(geozone.get(getAdapterPosition()));
                } else {
                    linkedFragment.showEmailContacts(geozone.get(getAdapterPosition()));
                }
            });

            // Linked mode unassigns the zone. Unlinked mode assigns it only while linkedZones has
            // fewer than five entries. For example, with 4 linked zones the zone is assigned and
            // logged. With 5, only a snackbar is shown and nothing is logged.
            linkLL.setOnClickListener(view1 -> {
                if (linkedFragment != null) {
                    FirebaseAnalyticsEventLogProvider.logEventString(linkedFragment.mFirebaseAnalytics, getClass(), "Click", "Un-assign wifi zone");

                    linkedFragment.unassignWifizone(geozone.get(getAdapterPosition()));
                } else {
                    if (linkedZones.size() < 5) {
                        FirebaseAnalyticsEventLogProvider.logEventString(unlinkedFragment.baseActivity.mFirebaseAnalytics, getClass(), "Click", "Assign wifi zone");

                        unlinkedFragment.assignWifizone(geozone.get(getAdapterPosition()));
                    } else {
                        unlinkedFragment.showSnackBar(unlinkedFragment.baseActivity.getString(R.string.you_can_link_up_to_5_zones_at_any_time));
                    }
                }
            });

            // Deletion is delegated to the owning fragment, which handles the list and server
            // side.
            deleteLL.setOnClickListener(view1 -> {
                FirebaseAnalyticsEventLogProvider.logEventString(linkedFragment != null ? linkedFragment.mFirebaseAnalytics : unlinkedFragment.baseActivity.mFirebaseAnalytics, getClass(), "Click", "Delete wifi zone");

                if (linkedFragment != null) {
                    linkedFragment.deleteWifiZone(geozone.get(getAdapterPosition()));
                } else {
                    unlinkedFragment.deleteWifiZone(geozone.get(getAdapterPosition()));
                }
            });
            // Opens AddWifiZoneFragment on the back stack after closing the row. Its arguments
            // carry the zone, location, darkTheme, a "geoZones" list and a "linked" flag that
            // tells the details screen which mode it came from.
            editLL.setOnClickListener(view1 -> {
                FirebaseAnalyticsEventLogProvider.logEventString(linkedFragment != null ? linkedFragment.mFirebaseAnalytics : unlinkedFragment.baseActivity.mFirebaseAnalytics, getClass(), "Click", "WifiZone Details");

                swipeV.close(true);
                    AddWifiZoneFragment bf = new AddWifiZoneFragment();
                    Bundle b = new Bundle();
                    b.putParcelable("geoZone", geozone.get(getAdapterPosition()));
                    b.putParcelable("location", location);
                    b.putBoolean("darkTheme", darkTheme);

                    if (linkedFragment != null) {
                        // Linked mode passes this adapter's own rows as "geoZones". Unlinked mode
                        // passes the separate linkedZones list instead.
                        b.putParcelableArrayList("geoZones", (ArrayList<? extends Parcelable>) geozone);
                        b.putBoolean("linked", true);
                        bf.setArguments(b);
                        linkedFragment.gotoFragmentWithStack(bf);
                    } else {
                        b.putParcelableArrayList("geoZones", (ArrayList<? extends Parcelable>) linkedZones);
                        b.putBoolean("linked", false);
                        bf.setArguments(b);
                        unlinkedFragment.gotoFragmentWithStack(bf);
                    }
            });


            // Tapping the icon does the same as linkLL, including the five-zone limit in unlinked
            // mode.
            imageV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (linkedFragment != null) {
                        FirebaseAnalyticsEventLogProvider.logEventString(linkedFragment.mFirebaseAnalytics, getClass(), "Click", "Un-Assign wifi zone");

                        linkedFragment.unassignWifizone(geozone.get(getAdapterPosition()));
                    } else {
                        if (linkedZones.size() < 5) {
                            FirebaseAnalyticsEventLogProvider.logEventString(unlinkedFragment.baseActivity.mFirebaseAnalytics, getClass(), "Click", "Assign wifi zone");

                            unlinkedFragment.assignWifizone(geozone.get(getAdapterPosition()));
                        } else {
                            unlinkedFragment.showSnackBar(unlinkedFragment.baseActivity.getString(R.string.you_can_link_up_to_5_zones_at_any_time));
                        }
                    }
                }
            });
        }
    }
}
