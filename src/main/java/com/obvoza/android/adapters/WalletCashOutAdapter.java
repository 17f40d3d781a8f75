/*
 * Lists referral activations, each row showing a referral code, its creation date and the
 * activation count. The list is static, so all instances share it and the last constructor call
 * sets it for all of them. getItemCount treats a null list as empty.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.ReferralActivationModel;

import java.util.ArrayList;

public class WalletCashOutAdapter extends RecyclerView.Adapter<WalletCashOutAdapter.MyHolder> {
    private BaseActivity context;
    private static ArrayList<ReferralActivationModel> mList;

    public WalletCashOutAdapter(BaseActivity context, ArrayList<ReferralActivationModel> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the earning row layout: the referral code goes in the message field and the
        // activation count in the amount field.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallet_earning, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final ReferralActivationModel model = mList.get(position);
        // A null entry binds nothing, so a recycled row keeps whatever text it last showed.
        if (model != null) {
            holder.textView_earningMesssage.setText(model.referral_code);
            holder.textView_earningDate.setText(model.createdAt);
            holder.textView_earningAmount.setText(model.activation_count);
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null)
            return mList.size();

        return 0;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView_earningIcon;
        TextView textView_earningMesssage, textView_earningDate, textView_earningAmount;

        MyHolder(View itemView) {
            super(itemView);
            textView_earningMesssage = itemView.findViewById(R.id.textView_earningMesssage);
            textView_earningDate = itemView.findViewById(R.id.textView_earningDate);
            textView_earningAmount = itemView.findViewById(R.id.textView_earningAmount);
            // Setting a listener makes the row clickable and gives it touch feedback, though the
            // handler does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
