/*
 * Backs a dropdown of tracking interval entries held as TrackingIntervalModel objects. Each entry
 * renders either as a single section line (isPlainText) or as a title with an optional
 * description, reusing one holder per row view. Tapping a title reports the row position to the
 * ClickTrackingModeListener. setList swaps the backing list but does not notify, so the caller
 * must call notifyDataSetChanged afterward.
 */
package com.obvoza.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.trackingmode.TrackingModeFragment;
import com.obvoza.android.model.TrackingIntervalModel;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    /**
     * Used both to get the inflater and to read colors.
     */
    private BaseActivity context;
    private ArrayList<TrackingIntervalModel> mList;
    private TrackingModeFragment.ClickTrackingModeListener listener;


    public CustomAdapter(BaseActivity context, ArrayList<TrackingIntervalModel> list, TrackingModeFragment.ClickTrackingModeListener listener) {
        this.context = context;
        mList = list;
        this.listener = listener;
    }

    /**
     * Replaces the list without redrawing; views update only after a notify call.
     */
    public void setList(ArrayList<TrackingIntervalModel> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TrackingIntervalModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;

        // A null entry skips all binding, so a recycled view would keep the previous row's
        // content.
        final TrackingIntervalModel obj = mList.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dropdown_tracking_interval, parent, false);

            holder = new MyHolder();
            holder.linearLayout_textDetails = (LinearLayout) convertView.findViewById(R.id.linearLayout_textDetails);
            holder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
            holder.textView_description = (TextView) convertView.findViewById(R.id.textView_description);
            holder.textView_section = (TextView) convertView.findViewById(R.id.textView_section);

            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        if (obj != null) {
            // Plain text rows show description in the section view; name is not shown.
            if (obj.isPlainText) {
                holder.linearLayout_textDetails.setVisibility(View.GONE);
                holder.textView_section.setVisibility(View.VISIBLE);
                holder.textView_section.setText(obj.description);
            } else {
                holder.linearLayout_textDetails.setVisibility(View.VISIBLE);
                holder.textView_section.setVisibility(View.GONE);
                holder.textView_title.setText(obj.name);
                // A null or empty description hides its line so the title stands alone.
                holder.textView_description.setVisibility(TextUtils.isEmpty(obj.description) ? View.GONE : View.VISIBLE);
                holder.textView_description.setText(obj.description);
            }

            // Colors are reset on each bind so a recycled view always ends up black.
            holder.textView_title.setTextColor(context.getResources().getColor(R.color.black));
            holder.textView_section.setTextColor(context.getResources().getColor(R.color.black));
            holder.textView_description.setTextColor(context.getResources().getColor(R.color.black));

            // Only the title view is clickable, and it reports the row position rather than the
            // model.
            holder.textView_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(position);
                }
            });
        }

        return convertView;

    }

    static class MyHolder {

        TextView textView_title;
        TextView textView_description;
        TextView textView_section;
        LinearLayout linearLayout_textDetails;

    }
}
