/*
 * Shows wallet action buttons, each an icon and a label from a ButtonModel, and reports taps to a
 * ButtonClickListener along with the tapped model. The list and listener are static so the static
 * MyViewHolder can reach them. Every instance shares them, and the latest constructor call
 * replaces them for all.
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
import com.obvoza.android.model.ButtonModel;
import com.obvoza.android.presenter.ButtonClickListener;

import java.util.ArrayList;

public class WalletButtonsAdapter extends RecyclerView.Adapter<WalletButtonsAdapter.MyViewHolder> {
    private static ArrayList<ButtonModel> list;
    private static ButtonClickListener buttonClickListener;
    private BaseActivity baseActivity;

    public WalletButtonsAdapter(BaseActivity baseActivity, ArrayList<ButtonModel> list, ButtonClickListener buttonClickListener) {

        this.baseActivity = baseActivity;
        this.list = list;
        this.buttonClickListener = buttonClickListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored activity. attachToRoot is
        // false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_button,
                parent, false);
        return new WalletButtonsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // buttonIcon is used as a drawable resource id.
        holder.imageView_buttonName.setImageResource(list.get(position).buttonIcon);
        holder.textView_buttonText.setText(list.get(position).buttonName);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_buttonName;
        TextView textView_buttonText;


        public MyViewHolder(View itemView) {
            super(itemView);
            imageView_buttonName = (ImageView) itemView.findViewById(R.id.imageView_buttonName);
            textView_buttonText = (TextView) itemView.findViewById(R.id.textView_buttonText);
            // The position is read at tap time, not at bind time, so the reported model matches
            // the row's current place in the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClickListener.onClick(list.get(getAdapterPosition()));
                }
            });
        }


    }

}
