/*
 * Shows DevicePlan entries in one of two row layouts chosen by planListType and reports a tapped
 * plan to an AccountScreenInterface. In the type 0 layout, rows are styled by position: positions
 * 0–3 show the HTML caption with fixed savings labels, 2 and 3 also show an off badge, and the row
 * at rowIndex is scaled up and outlined. A click moves the old selection into lastrowIndex, stores
 * the new one in rowIndex, rebinds every row, logs an analytics event and calls planlistCallback
 * or prepaidCallback depending on the payment channel. Focus changes scale a row in and out.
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

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.DevicePlan;
import com.obvoza.android.presenter.AccountScreenInterface;

import java.util.ArrayList;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.MyViewHolder> {
    /**
     * Selection before the latest click; it equals rowIndex only after the same row is clicked
     * twice in a row, which binding treats as a deselect.
     */
    private int lastrowIndex = -1;

    private BaseActivity context;
    /**
     * Position of the highlighted plan row, or -1 when none is selected.
     */
    private int rowIndex = -1;

    private ArrayList<DevicePlan> list;

    private int planListType; // 0 - plan row layout, otherwise linear row layout
    private AccountScreenInterface accountScreenInterface;

    public PlanListAdapter(BaseActivity context, ArrayList<DevicePlan> list, int planListType, AccountScreenInterface accountScreenInterface) {
        this.context = context;
        this.list = list;
        this.planListType = planListType;
        this.accountScreenInterface = accountScreenInterface;
    }

    /**
     * rowIndex is left unchanged, so after the swap the same position stays highlighted against
     * the new list.
     */
    public void setList(ArrayList<DevicePlan> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts use the same holder type; views missing from the chosen layout stay null
        // there, which is why binding only touches the fields of its own layout.
        if (planListType == 0) {
            return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.plan_list_row_layout, parent, false));
        } else {
            return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.plan_list_linear_row_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Captured at bind time and reused by the click listener below; that listener is replaced
        // on each rebind, and every click rebinds every row.
        final int adapterPosition = holder.getAdapterPosition();
        if (planListType == 0) {
            DevicePlan model = list.get(adapterPosition);
            holder.duration_TV.setText(model.name);

            // Only positions 2 and 3 carry an off badge; every other row hides it, so a recycled
            // holder does not keep one.
            if (adapterPosition == 2) {
                holder.offLL.setVisibility(View.VISIBLE);
                holder.offTV.setText(context.getString(R.string.thirty_off));
            } else if (adapterPosition == 3) {
                holder.offLL.setVisibility(View.VISIBLE);
                holder.offTV.setText(context.getString(R.string.fifty_off));
            } else {
                holder.offLL.setVisibility(View.GONE);
            }

            // Position 0 hides the second per-month text and the savings label; positions above 3
            // show the plan name instead of the caption and clear the label.
            switch (adapterPosition) {
                case 0:
                    holder.per_monthTV1.setVisibility(View.GONE);
                    holder.per_monthTV.setText(Html.fromHtml(model.getCaption()));
                    holder.saveTV.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.per_monthTV.setText(Html.fromHtml(model.getCaption()));
                    holder.saveTV.setVisibility(View.VISIBLE);
                    holder.saveTV.setText(Html.fromHtml("<b>Save $20</b>"));
                    break;
                case 2:
                    holder.per_monthTV.setText(Html.fromHtml(model.getCaption()));
                    holder.saveTV.setVisibility(View.VISIBLE);
                    holder.saveTV.setText(Html.fromHtml("<b>Save $72</b>"));
                    break;
                case 3:
                    holder.per_monthTV.setText(Html.fromHtml(model.getCaption()));
                    holder.saveTV.setVisibility(View.VISIBLE);
                    holder.saveTV.setText(Html.fromHtml("<b>Save $239</b>"));
                    break;
                default:
                    holder.per_monthTV.setText(model.getName());
                    holder.saveTV.setText("");
                    holder.saveTV.setVisibility(View.GONE);
                    break;
            }

            // Trace: clicking row 1 sets lastrowIndex -1 and rowIndex 1, so row 1 scales in.
            // Clicking it again gives lastrowIndex 1 and rowIndex 1, so it scales out and rowIndex
            // is reset.
            if (rowIndex == adapterPosition) {
                if (lastrowIndex == rowIndex) {
                    // Reset during binding so a third click on the same row reads lastrowIndex 1
                    // and rowIndex -1, then selects the row again.
                    rowIndex = -1;
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                    holder.itemView.startAnimation(anim);
                    // Fill-after keeps the row at the animation's end scale instead of snapping
                    // back to normal size.
                    anim.setFillAfter(true);

                    // Padding and background are cleared explicitly because a recycled holder may
                    // still carry the highlight of another row.
                    holder.mainLayout.setPadding(0, 0, 0, 0);
                    holder.mainLayout.setBackgroundResource(0);

                } else {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    holder.itemView.startAnimation(anim);
                    anim.setFillAfter(true);

                    // A 2-pixel inset on the left, right and bottom lets the red-stroke background
                    // show around the row's content.
                    holder.mainLayout.setPadding(2, 0, 2, 2);
                    holder.mainLayout.setBackgroundResource(R.drawable.red_stroke_white_bg);
                }
            } else {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                holder.itemView.startAnimation(anim);
                anim.setFillAfter(true);

                holder.mainLayout.setPadding(0, 0, 0, 0);
                holder.mainLayout.setBackgroundResource(0);
            }

        } else {
            // The linear layout sets the caption as plain text, unlike the HTML parsing in the
            // plan layout.
            DevicePlan model = list.get(adapterPosition);
            holder.captionTV.setText(model.getCaption());
            holder.titleTV.setText(model.getName());
        }

        // Focus scaling runs on top of the selection scaling, so a focused row grows even when it
        // is not selected.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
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

        // Selection state is updated and every row rebound before the callback, so the highlight
        // redraws whatever the callback then does.
        holder.itemView.setOnClickListener(view -> {
            lastrowIndex = rowIndex;
            rowIndex = adapterPosition;
            notifyDataSetChanged();
            // Compared ignoring case, so "not_prepaid" also takes this branch; any other channel
            // is treated as prepaid.
            if (list.get(adapterPosition).getPaymentChannel().equalsIgnoreCase("NOT_PREPAID")) {
                FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics,getClass(), "Click", "Not Prepaid");
                // The analytics event is logged even when no interface was given; only the
                // callback is skipped.
                if (accountScreenInterface != null)
                    accountScreenInterface.planlistCallback(list.get(adapterPosition).getId(), list.get(adapterPosition).getAmount(), list.get(adapterPosition).getName(), list.get(adapterPosition).getPaymentChannel());
            } else {
                FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics,getClass(), "Click", "Prepaid");
                if (accountScreenInterface != null)
                    accountScreenInterface.prepaidCallback(list.get(adapterPosition).getId(), list.get(adapterPosition).getName(), list.get(adapterPosition).getPaymentChannel());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView duration_TV, per_monthTV, per_monthTV1, saveTV,titleTV,captionTV;
        LinearLayout mainLayout, offLL;
        TextView offTV;

        /**
         * Looks up the views of both row layouts; each holder only gets non-null results for the
         * layout it was inflated from.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.titleTV);
            captionTV = itemView.findViewById(R.id.captionTV);
            offLL = itemView.findViewById(R.id.offLL);
            offTV = itemView.findViewById(R.id.offTV);
            duration_TV = itemView.findViewById(R.id.duration_TV);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            per_monthTV = itemView.findViewById(R.id.per_monthTV);
            per_monthTV1 = itemView.findViewById(R.id.per_monthTV1);
            saveTV = itemView.findViewById(R.id.saveTV);
        }
    }
}
