/*
 * Lists geo zones in rows built on a swipe-reveal layout with edit and delete actions. Each bind
 * closes the row's panel and clears its zone's is_open flag. The edit-toggle button then flips
 * that flag and opens or closes the panel to match. Delete hands the zone to
 * SetUpZoneFragment.deleteGeoZone. Edit closes the panel and opens AllZoneFenceFragment on the
 * back stack, with the zone and a linked flag as arguments. The toggle, delete and edit clicks
 * each log an analytics event through the fragment's analytics instance.
 */
package com.obvoza.android.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.AllZoneFenceFragment;
import com.obvoza.android.fragment.SetUpZoneFragment;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.utils.SwipeRevealLayout;

import java.util.List;

public class SetUpZoneAdapter extends RecyclerView.Adapter<SetUpZoneAdapter.ViewHolder> {
    /**
     * Held by reference: is_open is written directly on the caller's GeoZone objects, so the flags
     * persist in that list between binds.
     */
    private List<GeoZone> geozone;
    private SetUpZoneFragment setUpZoneFragment;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_linked, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Views are recycled, so every bind closes the swipe panel first. Without this, a reused
        // view could show another zone's panel open. The zone's is_open flag is reset to match.
        holder.swipeV.close(true);
        geozone.get(position).is_open = false;
        holder.nameTV.setText(geozone.get(position).name);
        // Both the front image and the swipe-panel image get the same link icon on every row.
        holder.imageV.setBackgroundResource(R.drawable.ic_link_white);
        holder.swipe_imageV.setBackgroundResource(R.drawable.ic_link_white);
    }

    @Override
    public int getItemCount() {
        // No null check: the list passed to the constructor must be non-null.
        return geozone.size();
    }

    public SetUpZoneAdapter(List<GeoZone> geozones, SetUpZoneFragment setUpZoneFragment) {
        this.geozone = geozones;
        this.setUpZoneFragment = setUpZoneFragment;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV, statusTV;
        LinearLayout oeditLL, linkLL, deleteLL, editLL, addContactLL;
        SwipeRevealLayout swipeV;
        View imageV, swipe_imageV;
        FrameLayout frameLL;

        ViewHolder(final View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            editLL = itemView.findViewById(R.id.editLL);
            deleteLL = itemView.findViewById(R.id.deleteLL);
            addContactLL = itemView.findViewById(R.id.addContactLL);
            // The add-contact and link actions are hidden once per holder, and binding never shows
            // them again, so they stay hidden on every row.
            addContactLL.setVisibility(View.GONE);
            oeditLL = itemView.findViewById(R.id.oeditLL);
            linkLL = itemView.findViewById(R.id.linkLL);
            linkLL.setVisibility(View.GONE);
            swipeV = itemView.findViewById(R.id.swipeV);
            frameLL = itemView.findViewById(R.id.frameLL);
            imageV = itemView.findViewById(R.id.imageV);
            swipe_imageV = itemView.findViewById(R.id.swipe_imageV);
            statusTV = itemView.findViewById(R.id.statusTV);

            frameLL.setOnClickListener(view -> {

            });

            // Toggles the swipe panel open or closed
            oeditLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, not bind time, so the toggle acts
                    // on the zone currently shown in this row.
                    FirebaseAnalyticsEventLogProvider.logEventString(setUpZoneFragment.mFirebaseAnalytics, getClass(), "Click", "Edit Link");
                    if (geozone.get(getAdapterPosition()).is_open) {
                        geozone.get(getAdapterPosition()).is_open = false;
                        swipeV.close(true);
                    } else {
                        geozone.get(getAdapterPosition()).is_open = true;
                        // The flag was just set to true, so open receives true here.
                        swipeV.open(geozone.get(getAdapterPosition()).is_open);
                    }
                }
            });

            deleteLL.setOnClickListener(view -> {
                FirebaseAnalyticsEventLogProvider.logEventString(setUpZoneFragment.mFirebaseAnalytics, getClass(), "Click", "Delete Geo Fence");
                // Only the zone object is handed over; the adapter neither removes it from its
                // list nor notifies, so any list update is the fragment's job.
                setUpZoneFragment.deleteGeoZone(geozone.get(getAdapterPosition()));
            });

            editLL.setOnClickListener(view -> {
                FirebaseAnalyticsEventLogProvider.logEventString(setUpZoneFragment.mFirebaseAnalytics, getClass(), "Click", "Edit Geo Fence");
                // The panel is closed and the flag cleared before navigating, so the row is closed
                // when the user comes back.
                swipeV.close(true);
                geozone.get(getAdapterPosition()).is_open = false;
                AllZoneFenceFragment allZoneFenceFragment = new AllZoneFenceFragment();
                Bundle bundle = new Bundle();
                // The zone travels as a Parcelable under "geoZone", and "linked" is set to true
                // for the opened fragment.
                bundle.putParcelable("geoZone", geozone.get(getAdapterPosition()));
                bundle.putBoolean("linked", true);
                allZoneFenceFragment.setArguments(bundle);
                setUpZoneFragment.gotoFragmentWithStack(allZoneFenceFragment);
            });

        }
    }

}
