/*
 * Shows tracking-interval choices as radio rows mixed with plain-text section rows, all from one
 * list of TrackingIntervalModel. Option rows show a name, an optional description and a radio
 * button checked from model.selected. A click on either the row or its radio button passes the row
 * position to the listener. The adapter never changes selection itself, so a new choice shows only
 * after the models are updated and the rows rebound.
 */
package com.obvoza.android.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.trackingmode.TrackingModeFragment;
import com.obvoza.android.model.TrackingIntervalModel;

import java.util.ArrayList;

public class TrackingIntervalAdapter extends RecyclerView.Adapter<TrackingIntervalAdapter.MyHolder> {

    private BaseActivity context;
    private ArrayList<TrackingIntervalModel> mList;
    private TrackingModeFragment.ClickTrackingModeListener listener;

    /**
     * Only swaps the reference; rows do not redraw until the caller notifies the adapter of the
     * change.
     */
    public void setList(ArrayList<TrackingIntervalModel> mList) {
        this.mList = mList;
    }

    public TrackingIntervalAdapter(BaseActivity context, ArrayList<TrackingIntervalModel> mList, TrackingModeFragment.ClickTrackingModeListener listener) {
        this.context = context;
        this.mList = mList;
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tracking_interval, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TrackingIntervalModel model = mList.get(position);
        // Null entries are skipped, and nothing in the row is updated for them.
        if (model != null) {
            // Section rows show the description in the section view. The title and description
            // views are hidden.
            if (model.isPlainText) {
                holder.textView_section.setVisibility(View.VISIBLE);
                holder.textView_section.setText(model.description);
                holder.radioButton.setVisibility(View.GONE);
                holder.textView_title.setVisibility(View.GONE);
                holder.textView_description.setVisibility(View.GONE);
                // The listener is cleared because a recycled view may still carry a click listener
                // from an option row.
                holder.itemView.setOnClickListener(null);
            } else {
                holder.textView_section.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.textView_title.setVisibility(View.VISIBLE);
                holder.textView_title.setText(model.name);
                // TextUtils.isEmpty covers both null and "", so a missing description hides the
                // view instead of leaving an empty gap.
                holder.textView_description.setVisibility(TextUtils.isEmpty(model.description) ? View.GONE : View.VISIBLE);
                holder.textView_description.setText(model.description);
                holder.radioButton.setChecked(model.selected);
                // Both listeners capture the bind-time position, so after items are inserted,
                // removed or moved the rows must be rebound for clicks to report the right index.
                holder.radioButton.setOnClickListener(view -> listener.onClick(position));
                holder.itemView.setOnClickListener(view -> listener.onClick(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList != null ? mList.size() : 0;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView textView_title;
        TextView textView_description;
        TextView textView_section;
        RadioButton radioButton;
        LinearLayout linearLayout_textDetails;

        MyHolder(View itemView) {
            super(itemView);
            linearLayout_textDetails = itemView.findViewById(R.id.linearLayout_textDetails);
            radioButton = itemView.findViewById(R.id.radioButton_selector);
            textView_title = itemView.findViewById(R.id.textView_title);
            textView_description = itemView.findViewById(R.id.textView_description);
            textView_section = itemView.findViewById(R.id.textView_section);
        }

    }
}
