/*
 * Shows fast-tracking add-on plans as rows whose caption text comes from a fixed table keyed by
 * the exact plan name. planListType picks one of two row layouts, every bound row starts at its
 * scaled-out size and scales on focus changes, and a tap passes the plan's id to
 * AccountScreenInterface.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.FastTrackPlanModel;
import com.obvoza.android.presenter.AccountScreenInterface;

import java.util.ArrayList;

public class FastTrackPlanListAdapter extends RecyclerView.Adapter<FastTrackPlanListAdapter.MyViewHolder> {

    private BaseActivity context;
    private ArrayList<FastTrackPlanModel> list;
    private AccountScreenInterface accountScreenInterface;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // planListType 0 uses plan_list_row_layout; any other value uses
        // plan_list_fast_tracker_linear_row_layout.
        if (planListType == 0)
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_list_row_layout, parent, false));
        else
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_list_fast_tracker_linear_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {


        final FastTrackPlanModel model = list.get(position);

        holder.titleTV.setText(model.planDTO.name);


        // Captions depend on an exact, case-sensitive match of the plan name; the price is fixed
        // in the text and only payment_cycle comes from the model. Example: name 5 Second Fast
        // Tracking with cycle month gives 25.95 / month (cancel anytime). A name matching none of
        // the four leaves both captions unchanged by this bind.
        if (model.planDTO.name.equals("3 Second Fast Tracking")) {
            holder.captionTV.setText(String.format("29.95 / %s (cancel anytime)", model.planDTO.payment_cycle));
            holder.captionTV2.setText("Add to plan - Enable 3, 5, 10 & 30 second updates");

        } else if (model.planDTO.name.equals("5 Second Fast Tracking")) {
            holder.captionTV.setText(String.format("25.95 / %s (cancel anytime)", model.planDTO.payment_cycle));
            holder.captionTV2.setText("Add to plan - Enable 5, 10 & 30 second updates");
        } else if (model.planDTO.name.equals("10 Second Fast Tracking")) {
            holder.captionTV.setText(String.format("19.95 / %s (cancel anytime)", model.planDTO.payment_cycle));
            holder.captionTV2.setText("Add to plan - Enable 10 & 30 second updates");
        } else if (model.planDTO.name.equals("30 Second Fast Tracking")) {
            holder.captionTV.setText(String.format("15.95 / %s (cancel anytime)", model.planDTO.payment_cycle));
            holder.captionTV2.setText("Add to plan - Enable 30 second updates");
        }

        // Focus scales the row in and losing focus scales it out; setFillAfter keeps the final
        // size.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isInFocus) {

                if (isInFocus) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);

                    holder.itemView.startAnimation(animation);
                    animation.setFillAfter(true);


                } else {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                    holder.itemView.startAnimation(animation);
                    animation.setFillAfter(true);

                }

            }

        });

        // Run on every bind so a newly bound row starts at the same scaled-out size as an
        // unfocused row.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
        holder.itemView.startAnimation(animation);
        animation.setFillAfter(true);

        holder.itemView.setOnClickListener(v -> {

            // Only the plan id carries data here; the other three arguments are empty strings.
            accountScreenInterface.planlistCallback(model.planId, "", "", "");

            // Rebinding all rows replays the scale-out animation on each one.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return list != null ? list.size() : 0;
    }


    /**
     * Set once by the constructor and read only in onCreateViewHolder to pick the row layout.
     */
    private int planListType;

    public FastTrackPlanListAdapter(BaseActivity context, ArrayList<FastTrackPlanModel> list, int planListType, AccountScreenInterface accountScreenInterface) {
        this.context = context;
        this.list = list;
        this.planListType = planListType;
        this.accountScreenInterface = accountScreenInterface;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        LinearLayout mainLayout;

        TextView titleTV;

        TextView captionTV;

        TextView captionTV2;

        LinearLayout offLL;

        MyViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            captionTV = (TextView) itemView.findViewById(R.id.captionTV);
            captionTV2 = (TextView) itemView.findViewById(R.id.captionTV2);
        }
    }
}
