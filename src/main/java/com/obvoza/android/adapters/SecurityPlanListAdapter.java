/*
 * Shows a list of plans in a RecyclerView, using one of two row layouts picked by the planListType
 * given at construction. Each row shows the plan name and cycle, but rows at positions 1 and 2
 * replace the first caption with a red free-trial text. Rows scale up when they gain focus and
 * scale back when they lose it. A click opens a new PhoneListFragment through the fragment's
 * back-stack navigation.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.fragment.PhoneListFragment;
import com.obvoza.android.model.FasterTrackerPlan;
import com.obvoza.android.presenter.AccountScreenInterface;

import java.util.ArrayList;

public class SecurityPlanListAdapter extends RecyclerView.Adapter<SecurityPlanListAdapter.MyViewHolder> {

    private BaseActivity context;
    private BaseFragment baseFragment;
    private ArrayList<FasterTrackerPlan> list;
    /**
     * 0 selects plan_list_row_layout and any other value selects the fast-tracker linear row
     * layout, for every row of this adapter.
     */
    private int planListType;
    private AccountScreenInterface accountScreenInterface;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so the layout choice depends only on planListType and is the same
        // for all rows.
        if (planListType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.plan_list_row_layout, parent, false);
            return new MyViewHolder(v);
        } else {
            View v1 = LayoutInflater.from(context).inflate(R.layout.plan_list_fast_tracker_linear_row_layout, parent, false);
            return new MyViewHolder(v1);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // list.get is reached only when getItemCount reported rows, so a null list never gets
        // here.
        FasterTrackerPlan fasterTrackerPlan = list.get(position);
        holder.titleTV.setText(fasterTrackerPlan.name);
        holder.captionTV.setText(fasterTrackerPlan.cycle);

        // The second and third plans show the free trial caption instead of the cycle
        if (position == 1 || position == 2) {
            holder.captionTV.setText(R.string.try_free_for_7days);
            holder.captionTV.setTextColor(context.getResources().getColor(R.color.red));
        }

        // captionTV2 gets the cycle on every row, so the cycle stays visible even on rows whose
        // first caption shows the trial text.
        holder.captionTV2.setText(fasterTrackerPlan.cycle);
        // fill-after keeps the row at the animation's end scale, so a focused row stays enlarged
        // until focus leaves and the scale-out runs.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
        // Each bind runs the scale-out, so a recycled view that was enlarged by focus on an
        // earlier row starts at normal size.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
        holder.itemView.startAnimation(animation);
        animation.setFillAfter(true);
        // No plan data is passed on, so every row opens the same fresh PhoneListFragment.
        holder.itemView.setOnClickListener(view -> {
            baseFragment.gotoFragmentWithStack(new PhoneListFragment());
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV, captionTV, captionTV2;
        LinearLayout mainLayout;
        LinearLayout offLL;

        MyViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.titleTV);
            captionTV = itemView.findViewById(R.id.captionTV);
            captionTV2 = itemView.findViewById(R.id.captionTV2);
        }

    }

    /**
     * The list is stored by reference, so rows reflect changes the caller makes to that same list
     * once the adapter is notified.
     */
    public SecurityPlanListAdapter(BaseActivity context, BaseFragment baseFragment, ArrayList<FasterTrackerPlan> list, int planListType, AccountScreenInterface accountScreenInterface) {
        this.context = context;
        this.baseFragment = baseFragment;
        this.list = list;
        this.planListType = planListType;
        this.accountScreenInterface = accountScreenInterface;
    }

}
