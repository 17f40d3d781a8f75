/*
 * Lists geozones in one of two modes, fixed by which constructor is used. With a LinkedFragment,
 * rows offer unlinking and contact emails; with an UnlinkedFragment, rows offer linking. Each row
 * is a SwipeRevealLayout whose open state is mirrored in the zone's is_open flag, and binding
 * resets it to closed. Row buttons forward the zone at the tapped position to whichever fragment
 * is set. Editing opens a FenceFragment with the zone, the device location, the theme and a zone
 * list as arguments.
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
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.FenceFragment;
import com.obvoza.android.fragment.LinkedFragment;
import com.obvoza.android.fragment.UnlinkedFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.utils.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;

public class LinkedAdapter  extends RecyclerView.Adapter<LinkedAdapter.ViewHolder> {

    private BaseActivity baseActivity;
    private List<GeoZone> geozone = new ArrayList<>();
    /**
     * Zones already linked. Only the unlinked-mode constructor sets this; it drives the five-zone
     * cap and the edit arguments.
     */
    private List<GeoZone> linkedZones;
    /**
     * Each constructor sets only one of linkedFragment and unlinkedFragment, and the branches
     * below test one of them to pick the mode.
     */
    private LinkedFragment linkedFragment;
    private UnlinkedFragment unlinkedFragment;
    private Device2 location;
    private boolean darkTheme;

    /**
     * Linked mode. linkedZones stays null, and no linked-mode branch reads it.
     */
    public LinkedAdapter(BaseActivity baseActivity, List<GeoZone> geozone, LinkedFragment linkedFragment, Device2 location, boolean darkTheme) {
        this.baseActivity = baseActivity;
        this.geozone = geozone;
        this.linkedFragment = linkedFragment;
        this.location = location;
        this.darkTheme = darkTheme;
    }

    /**
     * Unlinked mode. linkedZones must be non-null, because linking and editing read its size and
     * contents.
     */
    public LinkedAdapter(BaseActivity baseActivity, List<GeoZone> geozone, UnlinkedFragment unlinkedFragment, Device2 location, List<GeoZone> linkedZones, boolean darkTheme) {
        this.baseActivity = baseActivity;
        this.geozone = geozone;
        this.linkedZones = linkedZones;
        this.unlinkedFragment = unlinkedFragment;
        this.location = location;
        this.darkTheme = darkTheme;
    }

    @NonNull
    @Override
    public LinkedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_linked, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkedAdapter.ViewHolder viewHolder, int i) {
        // Holders are recycled, so the swipe is closed and is_open cleared to stop a row from
        // showing another zone's open state.
        viewHolder.swipeV.close(true);
        geozone.get(i).is_open = false;
        viewHolder.nameTV.setText(geozone.get(i).name);

        // Linked rows show the unlink icons and the contact button. Unlinked rows show the link
        // icons and hide contacts.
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
     * Listeners are set once per holder and look up the zone by the holder's current position at
     * tap time, so they follow the row through recycling.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV, statusTV;
        LinearLayout addContactLL, editLL, linkLL, deleteLL, oeditLL;
        FrameLayout frameLL;
        View imageV, swipe_imageV;
        SwipeRevealLayout swipeV;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            editLL = itemView.findViewById(R.id.editLL);
            deleteLL = itemView.findViewById(R.id.deleteLL);
            addContactLL = itemView.findViewById(R.id.addContactLL);
            oeditLL = itemView.findViewById(R.id.oeditLL);
            linkLL = itemView.findViewById(R.id.linkLL);
            swipeV = itemView.findViewById(R.id.swipeV);
            frameLL = itemView.findViewById(R.id.frameLL);
            imageV = itemView.findViewById(R.id.imageV);
            swipe_imageV = itemView.findViewById(R.id.swipe_imageV);
            statusTV = itemView.findViewById(R.id.statusTV);

            // Swallows taps on the row without any action
            frameLL.setOnClickListener(view -> {
            });

            // Toggles the swipe and keeps is_open in step, so a second tap closes what the first
            // opened.
            oeditLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (geozone.get(getAdapterPosition()).is_open){
                        geozone.get(getAdapterPosition()).is_open = false;
                        swipeV.close(true);
                    } else {
                        geozone.get(getAdapterPosition()).is_open = true;
                        swipeV.open(geozone.get(getAdapterPosition()).is_open);
                    }
                }
            });

            addContactLL.setOnClickListener(view -> {
                if (unlinkedFragment != null) {
                    unlinkedFragment.showEmailContacts(geozone.get(getAdapterPosition()));
                } else {
                    linkedFragment.showEmailContacts(geozone.get(getAdapterPosition()));
                }
            });

            // In unlinked mode, linking is allowed only while fewer than 5 zones are linked. With
            // 4 linked, the tap assigns a fifth; with 5, it shows a snackbar instead.
            linkLL.setOnClickListener(view -> {
                if (linkedFragment != null) {
                    if (geozone.size() > 0)
                        linkedFragment.unassignGeozone(geozone.get(getAdapterPosition()));
                } else {
                    if (linkedZones.size() < 5) {
                        if (geozone.size() > 0)
                            unlinkedFragment.assignGeozone(geozone.get(getAdapterPosition()));
                    } else {
                        unlinkedFragment.showSnackBar(unlinkedFragment.baseActivity.getString(R.string.you_can_link_up_to_5_zones_at_any_time));
                    }
                }
            });

            // Deletion is handed to whichever fragment owns this mode.
            deleteLL.setOnClickListener(view -> {
                if (linkedFragment != null) {
                    linkedFragment.deleteGeoZone(geozone.get(getAdapterPosition()));
                } else {
                    unlinkedFragment.deleteGeoZone(geozone.get(getAdapterPosition()));
                }
            });

            editLL.setOnClickListener(view -> {
                // Zones whose type is "polygon" only get a message, and type must be non-null or
                // equals throws. Other zones close the swipe and open FenceFragment.
                if (geozone.get(getAdapterPosition()).type.equals("polygon")) {
                    baseActivity.showMessage("POLYGON/Circle Geofence type is not supported yet");
                } else {
                    swipeV.close(true);
                    FenceFragment fragment = new FenceFragment();
                    Bundle extras = new Bundle();
                    extras.putParcelable("geoZone", geozone.get(getAdapterPosition()));
                    extras.putParcelable("location", location);
                    extras.putBoolean("darkTheme", darkTheme);
                    if (linkedFragment != null) {
                        // The cast requires the list to really be an ArrayList, because
                        // putParcelableArrayList accepts only that type. Linked mode sends the
                        // adapter's own zones.
                        extras.putParcelableArrayList("geoZones", (ArrayList<? extends Parcelable>) geozone);
                        extras.putBoolean("linked", true);
                        fragment.setArguments(extras);
                        linkedFragment.gotoFragmentWithStack(fragment);
                    } else {
                        // Unlinked mode sends the linked zones instead, with linked set to false.
                        extras.putParcelableArrayList("geoZones", (ArrayList<? extends Parcelable>) linkedZones);
                        extras.putBoolean("linked", false);
                        fragment.setArguments(extras);
                        unlinkedFragment.gotoFragmentWithStack(fragment);
                    }
                }
            });

            // The icon applies the same link and unlink rules as linkLL, but resolves the zone
            // with getBindingAdapterPosition.
            imageV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkedFragment != null) {
                        linkedFragment.unassignGeozone(geozone.get(getBindingAdapterPosition()));
                    } else {
                        if (linkedZones.size() < 5) {
                            if (geozone.size() > 0)
                                unlinkedFragment.assignGeozone(geozone.get(getBindingAdapterPosition()));
                        } else {
                            unlinkedFragment.showSnackBar(unlinkedFragment.baseActivity.getString(R.string.you_can_link_up_to_5_zones_at_any_time));
                        }
                    }
                }
            });
        }
    }
}
