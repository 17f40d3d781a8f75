/*
 * Lists ways to earn points, each with a title, a description and a button, and forwards button
 * taps to a WalletEarnFragment.OnClickListener. The list and listener are static so the static
 * MyHolder's click handler can reach them. All instances share them, and the latest constructor
 * call replaces both.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.wallet.WalletEarnFragment;
import com.obvoza.android.model.OffersToGetPoints;

import java.util.ArrayList;

public class WaysToEarnAdapter extends RecyclerView.Adapter<WaysToEarnAdapter.MyHolder> {
    private BaseActivity context;
    private static ArrayList<OffersToGetPoints> mList;
    private static WalletEarnFragment.OnClickListener clickListener;

    public WaysToEarnAdapter(BaseActivity context, ArrayList<OffersToGetPoints> mList, WalletEarnFragment.OnClickListener clickListener) {
        this.context = context;
        this.mList = mList;
        this.clickListener = clickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ways_to_earn, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        OffersToGetPoints model = mList.get(position);
        // A null entry binds nothing, leaving a recycled row's old title and description in place.
        if (model != null) {
            holder.textView_taskTitle.setText(model.title);
            holder.textView_taskDescription.setText(model.description);
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null)
            return mList.size();

        return 0;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView textView_taskTitle, textView_taskDescription;
        Button button_earningIcon;

        MyHolder(View itemView) {
            super(itemView);
            textView_taskTitle = itemView.findViewById(R.id.textView_taskTitle);
            textView_taskDescription = itemView.findViewById(R.id.textView_taskDescription);
            button_earningIcon = itemView.findViewById(R.id.button_earningIcon);

            // Only the button reacts to taps, not the whole row. It passes the adapter position
            // read at tap time rather than the model, so the listener must look the offer up
            // itself; position 2, for example, means mList.get(2).
            button_earningIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(getAdapterPosition());
                }
            });
        }
    }
}
