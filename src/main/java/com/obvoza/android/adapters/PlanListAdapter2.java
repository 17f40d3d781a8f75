/*
 * Binds device plans to a RecyclerView in one of two row layouts, chosen by planListType, and
 * reports plan taps to an AccountScreenInterface. With type 0, the first four positions get fixed
 * price, savings and discount text, and later positions fall back to the plan name. Any other type
 * shows each plan's caption and name. A tap stores the row in rowIndex and the previous selection
 * in lastrowIndex, and the next bind of that row reads both to draw or clear the highlight border,
 * so selection lives in the adapter rather than in the holders. Each tap also logs a prepaid or
 * not-prepaid click event before calling back.
 */
package com.obvoza.android.adapters;

import android.text.Html;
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
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.DevicePlan;
import com.obvoza.android.Interface.AccountScreenInterface;

import java.util.ArrayList;

public class PlanListAdapter2 extends RecyclerView.Adapter<PlanListAdapter2.MyViewHolder> {



    /**
     * Activity used for inflating, resources and animations, and whose mFirebaseAnalytics instance
     * receives click events.
     */
    private BaseActivity context;
    /**
     * Plans shown, one row each; it must be non-null because getItemCount and every bind read it
     * directly.
     */
    private ArrayList<DevicePlan> list;
    /**
     * A value of 0 selects plan_list_row_layout with the priced rows; any other value selects
     * plan_list_linear_row_layout with caption and name only. It is set once in the constructor.
     */
    private int planListType;
    private AccountScreenInterface accountScreenInterface;
    /**
     * Position of the last tapped row, or -1 when none. Clicks set it, and a bind resets it to -1
     * when it deselects a row tapped twice in a row.
     */
    private int rowIndex = -1;
    /**
     * The rowIndex value before the latest tap; when it equals rowIndex the same row was tapped
     * again, and the bind treats that as a deselect.
     */
    private int lastrowIndex = -1;

    public PlanListAdapter2(BaseActivity context, ArrayList<DevicePlan> list, int planListType, AccountScreenInterface accountScreenInterface){
        this.context = context;
        this.list = list;
        this.planListType = planListType;
        this.accountScreenInterface = accountScreenInterface;
    }

    /**
     * Replaces the list and rebinds all rows; rowIndex and lastrowIndex are kept and still apply
     * to the same positions in the new list.
     */
    public void setList(ArrayList<DevicePlan> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The layout follows planListType only and viewType is ignored, so all rows in one adapter
        // share a layout.
        if(planListType == 0){
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_list_row_layout, parent, false));
        } else {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_list_linear_row_layout, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        if(planListType == 0){

            // Only the cycle text comes from the plan here; the prices and savings for positions 0
            // to 3 are literals tied to row order, so reordering the list changes which plan shows
            // which price.
            DevicePlan plan = list.get(position);

            holder.duration_TV.setText(plan.getPaymentCycle());

            // The discount badge appears only on the third and fourth rows and is hidden
            // otherwise, so a recycled holder doesn't keep an old badge.
            if(position==2){
                holder.offLL.setVisibility(View.VISIBLE);
                holder.offTV.setText(context.getString(R.string.thirty_off));
            }else if(position==3){
                holder.offLL.setVisibility(View.VISIBLE);
                holder.offTV.setText(context.getString(R.string.fifty_off));
            }else {
                holder.offLL.setVisibility(View.GONE);
            }

            // Every case sets per_monthTV1 and saveTV visibility explicitly, because holders are
            // reused across positions and would otherwise keep the previous row's state.
            switch (position) {
                case 0:
                    holder.per_monthTV1.setVisibility(View.GONE);
                    holder.per_monthTV.setText(Html.fromHtml("<b>$19.95</b>/month recurring fee.\nCancel anytime on this app or call 800-555-0100"));
                    holder.saveTV.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.per_monthTV1.setVisibility(View.VISIBLE);
                    holder.per_monthTV1.setText(Html.fromHtml("<b>$16.60</b>/month prepaid &nbsp;"));
                    String string1 = context.getResources().getString(R.string._20_saving);
                    holder.per_monthTV.setText(Html.fromHtml(string1));
                    holder.saveTV.setVisibility(View.VISIBLE);
                    holder.saveTV.setText(Html.fromHtml("<b>Save $20</b>"));
                    break;
                case 2:
                    holder.per_monthTV1.setVisibility(View.VISIBLE);
                    holder.per_monthTV1.setText(Html.fromHtml("<b>$13.95</b>/month prepaid &nbsp;"));
                    String string2 = context.getResources().getString(R.string._72_saving);
                    holder.per_monthTV.setText(Html.fromHtml(string2));
                    holder.saveTV.setVisibility(View.VISIBLE);
                    holder.saveTV.setText(Html.fromHtml("<b>Save $72</b>"));
                    break;
                case 3:
                    holder.per_monthTV1.setVisibility(View.VISIBLE);
                    holder.per_monthTV1.setText(Html.fromHtml("<b>$9.95</b>/month prepaid &nbsp;"));
                    String string3 = context.getResources().getString(R.string._239_saving);
                    holder.per_monthTV.setText(Html.fromHtml(string3));
                    holder.saveTV.setVisibility(View.VISIBLE);
                    holder.saveTV.setText(Html.fromHtml("<b>Save $239</b>"));
                    break;
                // Positions past 3 have no fixed pricing, so they show the plan name with the
                // savings label cleared and hidden.
                default:
                    holder.per_monthTV1.setVisibility(View.GONE);
                    holder.per_monthTV.setText(plan.getName());
                    holder.saveTV.setText("");
                    holder.saveTV.setVisibility(View.GONE);
                    break;
            }

            // A selected row scales up and gets a 2-pixel red-stroke border, and tapping the same
            // row twice clears it. E.g. tapping row 1 sets last=-1 and row=1, so its next bind
            // draws the border. Tapping row 1 again sets last=1 and row=1, which takes the first
            // inner branch and also resets rowIndex to -1, so later binds leave the row plain.
            if(rowIndex == position){
                if(lastrowIndex==rowIndex){
                    rowIndex = -1;
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                    holder.itemView.startAnimation(anim);
                    // Fill-after keeps the scaled size once the animation ends instead of snapping
                    // back.
                    anim.setFillAfter(true);
                    holder.mainLayout.setPadding(0, 0, 0, 0);
                    holder.mainLayout.setBackgroundResource(0);
                } else {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    holder.itemView.startAnimation(anim);
                    anim.setFillAfter(true);
                    holder.mainLayout.setPadding(2, 2, 2, 2);
                    holder.mainLayout.setBackgroundResource(R.drawable.red_stroke_white_bg);
                }
            } else {
                // Every unselected row is scaled back and stripped of padding and border, so a
                // recycled holder that was highlighted doesn't carry the highlight to another
                // position.
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                holder.itemView.startAnimation(anim);
                anim.setFillAfter(true);
                holder.mainLayout.setPadding(0, 0, 0, 0);
                holder.mainLayout.setBackgroundResource(0);
            }



        } else {

            // This layout uses only caption and title, and no selection highlight is drawn for it.
            DevicePlan plan = list.get(position);

            holder.captionTV.setText(plan.getCaption());
            holder.titleTV.setText(plan.getName());

        }

        // Focus scales the row in and out separately from tap selection; a later bind can replace
        // the scale set here.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    holder.itemView.startAnimation(anim);
                    anim.setFillAfter(true);
                } else {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                    holder.itemView.startAnimation(anim);
                    anim.setFillAfter(true);
                }

            }
        });
        // The listener uses the position captured at bind time. A tap only updates the selection
        // fields, so the highlight changes once the row is rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lastrowIndex = rowIndex;
                rowIndex = position;

                // The payment channel is compared to NOT_PREPAID ignoring case; every other value
                // takes the prepaid path, whose callback gets no amount.
                if(list.get(position).getPaymentChannel().equalsIgnoreCase("NOT_PREPAID")){
                    FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics, getClass(), "Click", "Not Prepaid");
                    // The interface is optional; when it is null, only the analytics event is
                    // recorded.
                    if(accountScreenInterface!=null)
                        accountScreenInterface.planlistCallback(list.get(position).getId(), list.get(position).getAmount(), list.get(position).getName(), list.get(position).getPaymentChannel());
                } else {
                    FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics, getClass(), "Click", "Prepaid");
                    if(accountScreenInterface!=null)
                        accountScreenInterface.prepaidCallback(list.get(position).getId(), list.get(position).getName(), list.get(position).getPaymentChannel());
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return  list.size();
    }

    /**
     * Holds views for both layouts; fields whose ids the inflated layout lacks are null, so only
     * the bind branch matching planListType may use them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleTV, duration_TV, per_monthTV,per_monthTV1, saveTV, captionTV, offTV;
        LinearLayout mainLayout, offLL;

        MyViewHolder(View itemView) {
            super(itemView);

            titleTV = itemView.findViewById(R.id.titleTV);
            captionTV = itemView.findViewById(R.id.captionTV);
            offLL=itemView.findViewById(R.id.offLL);
            offTV=itemView.findViewById(R.id.offTV);
            duration_TV=itemView.findViewById(R.id.duration_TV);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            per_monthTV=itemView.findViewById(R.id.per_monthTV);
            per_monthTV1=itemView.findViewById(R.id.per_monthTV1);
            saveTV=itemView.findViewById(R.id.saveTV);

        }
    }

}
