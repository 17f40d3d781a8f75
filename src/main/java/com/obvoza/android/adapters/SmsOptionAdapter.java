/*
 * Lists the SMS plan options for UpdateSmsPlanFragment. Each row shows the option's monthly SMS
 * limit and its price in USD. A tap logs an analytics event through the fragment's analytics
 * instance, then passes the tapped option to the fragment's getToken.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.UpdateSmsPlanFragment;
import com.obvoza.android.model.SmsOption;

import java.util.List;

public class SmsOptionAdapter extends RecyclerView.Adapter<SmsOptionAdapter.ViewHolder> {
    /**
     * The caller's list is kept as given and read by position both when binding rows and when
     * handling clicks.
     */
    private List<SmsOption> body;
    private UpdateSmsPlanFragment updateSmsPlanFragment;

    public SmsOptionAdapter(List<SmsOption> body, UpdateSmsPlanFragment updateSmsPlanFragment)    {
        this.body = body;
        this.updateSmsPlanFragment = updateSmsPlanFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)      {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_option_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)    {
        // With smsLimit 500 and price 4.99 the row reads "500 SMS Monthly" and "$ 4.99 USD".
        holder.sms_countTV.setText(body.get(position).smsLimit + " SMS Monthly");
        holder.priceTV.setText("$ " + body.get(position).price + " USD");
    }

    @Override
    public int getItemCount() {
        return body.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView sms_countTV, priceTV;

        public ViewHolder(View itemView)  {
            super(itemView);
            sms_countTV = itemView.findViewById(R.id.sms_countTV);
            priceTV = itemView.findViewById(R.id.priceTV);

            // Click..
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)       {
                    // Firebase Analytics Click Event
                    FirebaseAnalyticsEventLogProvider.logEventString(updateSmsPlanFragment.mFirebaseAnalytics, getClass(), "Click", "Update Sms Plan");

                    // The analytics event is logged first; then the option at the row's current
                    // position is passed to the fragment's getToken.
                    updateSmsPlanFragment.getToken(body.get(getAdapterPosition()));
                }
            });
        }
    }
}
