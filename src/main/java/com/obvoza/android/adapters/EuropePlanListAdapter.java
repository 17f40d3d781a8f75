/*
 * Shows plan groups as cards, each holding a nested list of plans built by
 * EuropePlanListIntervalAdapter. On every bind a group gets a fresh inner adapter that shares this
 * adapter's click listener, so a tap on an inner row comes back here with the group position, row
 * position and the plan's tracking interval. The listener rewrites the selected flags on the
 * shared EuropPlanGrop and DevicePlan objects, refreshes all groups, logs an analytics event and
 * passes the chosen plan to AccountScreenInterface through one of two callbacks picked by payment
 * channel. Selection state therefore lives in the model objects, not in the adapters.
 */
package com.obvoza.android.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.DevicePlan;
import com.obvoza.android.model.EuropPlanGrop;
import com.obvoza.android.presenter.AccountScreenInterface;

import java.util.ArrayList;

public class EuropePlanListAdapter extends RecyclerView.Adapter<EuropePlanListAdapter.MyViewHolder> {

    private BaseActivity context;
    /**
     * Group data shown by the adapter; the constructor and setList store the given reference, so
     * the selected flags written by the click listener land on the caller's objects.
     */
    private ArrayList<EuropPlanGrop> list = new ArrayList<>();
    /**
     * Read only by getItemCount, which falls back to its size when list is empty.
     */
    public ArrayList<DevicePlan> devicePlans = new ArrayList<>();
    private AccountScreenInterface accountScreenInterface;

    /**
     * Passed unchanged to every inner adapter on bind, where it takes part in choosing the
     * currency sign.
     */
    public int groupPlanId = 0;

    public EuropePlanListAdapter(BaseActivity context, ArrayList<EuropPlanGrop> list, int planListType, AccountScreenInterface accountScreenInterface) {
        this.context = context;
        this.list = list;
        this.planListType = planListType;
        this.accountScreenInterface = accountScreenInterface;
    }


    /**
     * Replaces the groups and rebinds all cards, which also rebuilds every nested plan list.
     */
    public void setList(ArrayList<EuropPlanGrop> planList) {
        list = planList;
        notifyDataSetChanged();
    }

    private int rowIndex = -1;
    private int lastrowIndex = -1;

    private int planListType;

    private String stripId = "";

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_list_item_eu_layout, parent, false));
    }


    /**
     * Shared by every inner adapter: groupPos and itemPos locate the tapped plan in list, while
     * interval decides which groups count as selected.
     */
    private EuropePlanItemClickListener europePlanItemClickListener = new EuropePlanItemClickListener() {

        @Override
        public void onClick(int groupPos, int itemPos, int interval) {
            Log.d("xxx", "groupPos " + groupPos + " itemPos " + itemPos);
            // Select the clicked plan in its interval group and clear every other group
            for (EuropPlanGrop map_item : list) {
                // Groups are matched by interval, not by groupPos, so every group whose interval
                // equals the tapped plan's interval is marked selected and gets row itemPos
                // flagged. Example: tapping row 2 in a group with interval 30 flags row 2 of each
                // interval-30 group and clears every flag in groups with other intervals.
                if (map_item.interval == interval) {
                    map_item.selected = true;
                    for (int i = 0; i < map_item.devicePlanList.size(); i++) {
                        if (i == itemPos) {
                            map_item.devicePlanList.get(i).isSelectedInList = true;
                        } else {
                            map_item.devicePlanList.get(i).isSelectedInList = false;
                        }
                    }
                } else {
                    map_item.selected = false;
                    for (DevicePlan device : map_item.devicePlanList) {
                        device.isSelectedInList = false;
                    }

                }

            }
            // Rebinding all groups recreates their inner adapters, whose selectedIndex starts at
            // -1, so radio states after this come only from the isSelectedInList flags just
            // written.
            notifyDataSetChanged();

            // A payment channel of NOT_PREPAID in any letter case takes the recurring path; any
            // other value, including an empty string, goes to prepaidCallback.
            if (list.get(groupPos).devicePlanList.get(itemPos).getPaymentChannel().equalsIgnoreCase("NOT_PREPAID")) {

                FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics, getClass(),
                        "Click", "Not Prepaid");

                // A null interface only skips the callback; the analytics event above has already
                // been logged.
                if (accountScreenInterface != null)
                    accountScreenInterface.planlistCallback(list.get(groupPos).devicePlanList.get(itemPos)
                            , list.get(groupPos).interval
                            , list.get(groupPos).devicePlanList.get(itemPos).getId()
                            , list.get(groupPos).devicePlanList.get(itemPos).getAmount()
                            , list.get(groupPos).devicePlanList.get(itemPos).getName(), context.getString(R.string.recurring));
            } else {
                FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics, getClass(),
                        "Click", "Prepaid");

                if (accountScreenInterface != null)
                    accountScreenInterface.prepaidCallback(list.get(groupPos).devicePlanList.get(itemPos).getId(), list.get(groupPos).devicePlanList.get(itemPos).getName(), list.get(groupPos).devicePlanList.get(itemPos).getPaymentChannel());
            }
        }

    };

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final int curPosition = holder.getAdapterPosition();

        final EuropPlanGrop europPlanGrop = list.get(curPosition);
        // The group's own strip id serves as the card title and as the key for the best-plan
        // badge.
        String stripId = list.get(curPosition).stripId;

        // Green outline for a group the click listener marked selected, gray for the rest.
        holder.linearLayoutItemContent.setBackgroundResource(europPlanGrop.selected ? R.drawable.rounded_green_outline_plan : R.drawable.rounded_gray_outline);
        holder.titleTV.setText(stripId);
        // The caption takes the first plan's monthly SMS limit; a group with no plans shows 10
        // instead of reading an empty list.
        holder.captionTV.setText(String.format("%s " + context.getString(R.string.sms_included), europPlanGrop.devicePlanList.size() > 0 ? europPlanGrop.devicePlanList.get(0).getMaxSmsPerMonth() : "10"));

        // The best-plan button appears only on a group whose strip id equals the
        // auto_location_update_30s string resource.
        if (stripId.equals(context.getString(R.string.auto_location_update_30s))) {
            holder.bt_BestPlan.setVisibility(View.VISIBLE);
        } else {
            holder.bt_BestPlan.setVisibility(View.GONE);
        }


        {
            holder.recyclerViewIntervalItems.setVisibility(View.VISIBLE);
            holder.recyclerViewIntervalItems.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            holder.recyclerViewIntervalItems.setItemAnimator(new DefaultItemAnimator());
            // A new inner adapter is built on each bind, with this card's position as its group
            // index and a fixed plan list type of 1; it receives the group's own devicePlanList,
            // so flag changes made by either adapter are seen by both.
            EuropePlanListIntervalAdapter adapter = new EuropePlanListIntervalAdapter(context
                    , curPosition
                    , groupPlanId
                    , europPlanGrop.devicePlanList
                    , 1
                    , europePlanItemClickListener);
            holder.recyclerViewIntervalItems.setAdapter(adapter);

        }
        // Focus scales the card in and losing focus scales it out; setFillAfter keeps the card at
        // the animation's final size.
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

        holder.itemView.setOnClickListener(v -> {
            lastrowIndex = rowIndex;
            rowIndex = curPosition;
        });


    }




    @Override
    public int getItemCount() {
        // One card per group; devicePlans' size is used only when list is empty.
        return list.size() == 0 ? devicePlans.size() : list.size();


    }

    /**
     * Callback from a nested plan row to the outer adapter, carrying the group position, the row
     * position inside that group and the plan's tracking interval.
     */
    public interface EuropePlanItemClickListener {
        void onClick(int groupPos, int itemPos, int interval);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayoutPlan;

        LinearLayout linearLayoutItemContent;

        TextView titleTV;

        TextView captionTV;

        LinearLayout offLL;

        TextView offTV;

        TextView duration_TV;


        LinearLayout mainLayout;

        TextView per_monthTV;

        TextView per_monthTV1;

        TextView saveTV;

        Button bt_BestPlan;


        RecyclerView recyclerViewIntervalItems;


        MyViewHolder(View itemView) {
            super(itemView);
            linearLayoutPlan = (LinearLayout) itemView.findViewById(R.id.linearLayoutPlan);
            linearLayoutItemContent = (LinearLayout) itemView.findViewById(R.id.linearLayoutItemContent);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            captionTV = (TextView) itemView.findViewById(R.id.captionTV);
            offLL = (LinearLayout) itemView.findViewById(R.id.offLL);
            offTV = (TextView) itemView.findViewById(R.id.offTV);
            duration_TV = (TextView) itemView.findViewById(R.id.duration_TV);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
            per_monthTV = (TextView) itemView.findViewById(R.id.per_monthTV);
            per_monthTV1 = (TextView) itemView.findViewById(R.id.per_monthTV1);
            saveTV = (TextView) itemView.findViewById(R.id.saveTV);
            bt_BestPlan = (Button) itemView.findViewById(R.id.bt_BestPlan);
            recyclerViewIntervalItems = (RecyclerView) itemView.findViewById(R.id.recyclerViewIntervalItems);
        }
    }
}
