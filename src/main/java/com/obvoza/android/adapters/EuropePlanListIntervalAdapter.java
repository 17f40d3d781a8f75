/*
 * Lists the plans of one group as radio rows, each showing the plan name and its price with a
 * currency sign. A tap records the row locally, flags its DevicePlan as selected and reports the
 * group index, row position and tracking interval to the listener from EuropePlanListAdapter,
 * which rewrites selection flags across all groups. A row's radio is checked when it is the
 * locally tapped row or its plan carries the selected flag, so checked state survives the parent
 * rebuilding this adapter.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.DevicePlan;

import java.util.ArrayList;

public class EuropePlanListIntervalAdapter extends RecyclerView.Adapter<EuropePlanListIntervalAdapter.MyViewHolder> {

    private BaseActivity context;
    /**
     * When created by EuropePlanListAdapter this is the group's own devicePlanList object, so
     * flags set here are visible to the parent.
     */
    private ArrayList<DevicePlan> list;

    private int rowIndex = -1;
    private int lastrowIndex = -1;

    /**
     * Position of the owning group in the parent list, passed back unchanged as groupPos on every
     * click.
     */
    private int planGroupIndex;
    private int planListType;
    private int groupPlanId;

    private String selectedStripId = "";
    /**
     * Row tapped in this adapter instance; -1 until a tap, and -1 again whenever the parent builds
     * a new adapter.
     */
    private int selectedIndex = -1;


    public EuropePlanListIntervalAdapter(BaseActivity context
            , int planGroupIndex
            , int groupPlanId
            , ArrayList<DevicePlan> list
            , int planListType
            , EuropePlanListAdapter.EuropePlanItemClickListener europePlanItemClickListener) {
        this.context = context;
        this.planGroupIndex = planGroupIndex;
        this.groupPlanId = groupPlanId;
        this.list = list;
        this.planListType = planListType;
        this.europePlanItemClickListener = europePlanItemClickListener;
    }

    public void setList(ArrayList<DevicePlan> planList) {
        list = planList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_list_item_interval_eu_layout, parent, false));
    }


    private EuropePlanListAdapter.EuropePlanItemClickListener europePlanItemClickListener;


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final int curPosition = holder.getAdapterPosition();

        String currencySymbol = "";
        final DevicePlan plan = list.get(curPosition);
        final DevicePlan plan2 = list.get(curPosition);


        // After the parent recreates this adapter, the model flag is the only source of the
        // checked state.
        holder.rbInterval.setChecked((selectedIndex == curPosition || plan2.isSelectedInList) ? true : false);
        holder.captionTV.setText(plan2.name);
        // The euro sign is used when the currency is EUR in any case or the group id is one of the
        // three listed, the dollar sign otherwise. Example: currency usd, group id 0 and amount
        // 9.99 show $9.99; the same plan with group id 96 shows €9.99.
        currencySymbol = plan2.getCurrency().equalsIgnoreCase("EUR") || groupPlanId == 106 || groupPlanId == 96 || groupPlanId == 102 ? "€" : "$";
        holder.captionAmount.setText(String.format("%s%s", currencySymbol, plan2.getAmount()));

        // Only an amount of exactly 0 or an empty string hides the price; a value such as 0.00
        // differs from 0 and stays visible.
        if (!plan2.getAmount().equals("0") && !plan2.getAmount().equals("")) {
            holder.captionAmount.setVisibility(View.VISIBLE);

        } else {
            holder.captionAmount.setVisibility(View.GONE);
        }


        // Focus scales the row in and losing focus scales it out, with setFillAfter holding the
        // final size.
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

        // curPosition is captured at bind time, so the reported row is the one where the plan sat
        // when bound.
        holder.itemView.setOnClickListener(v -> {
            selectedIndex = curPosition;

            selectedStripId = plan.getStripeId();
            lastrowIndex = rowIndex;
            rowIndex = curPosition;

            // The flag is set before the listener runs; the listener then clears the flag on the
            // group's other rows, sets it on curPosition again and refreshes the parent.
            list.get(rowIndex).isSelectedInList = true;
            europePlanItemClickListener.onClick(planGroupIndex, curPosition, plan.trackingInterval);
            // Rebinds these rows as well, after the listener has already triggered a rebuild of
            // all groups.
            notifyDataSetChanged();

        });


    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton rbInterval;

        TextView captionTV;

        TextView captionAmount;

        LinearLayout offLL;

        TextView offTV;

        TextView duration_TV;


        LinearLayout mainLayout;

        TextView per_monthTV;

        TextView per_monthTV1;

        TextView saveTV;


        MyViewHolder(View itemView) {
            super(itemView);
            rbInterval = (RadioButton) itemView.findViewById(R.id.rbInterval);
            captionTV = (TextView) itemView.findViewById(R.id.captionTV);
            captionAmount = (TextView) itemView.findViewById(R.id.captionAmount);
            offLL = (LinearLayout) itemView.findViewById(R.id.offLL);
            offTV = (TextView) itemView.findViewById(R.id.offTV);
            duration_TV = (TextView) itemView.findViewById(R.id.duration_TV);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
            per_monthTV = (TextView) itemView.findViewById(R.id.per_monthTV);
            per_monthTV1 = (TextView) itemView.findViewById(R.id.per_monthTV1);
            saveTV = (TextView) itemView.findViewById(R.id.saveTV);
        }
    }
}
