/*
 * Lists contacts with an invite button and tracks which of them have been invited. A contact
 * counts as invited when its buttonText says so or when the store holds "invited" under its phone
 * number. Tapping the button marks both, rebinds the row and opens an SMS composer with a prepared
 * invite message. The store entry persists per phone number, so the invited state survives a
 * freshly loaded contact list.
 */
package com.obvoza.android.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.ContactsInfo;

import java.util.ArrayList;

public class WalletContactsAdapter extends RecyclerView.Adapter<WalletContactsAdapter.MyHolder> {
    private BaseActivity context;
    private ArrayList<ContactsInfo> mList;

    public WalletContactsAdapter(BaseActivity context, ArrayList<ContactsInfo> mList) {
        this.context = context;
        this.mList = mList;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final ContactsInfo contact = mList.get(position);
        if (contact != null) {
            holder.textView_contactName.setText(contact.displayName);
            holder.textView_contactNo.setText(contact.phoneNumber);
            holder.textView_inviteButton.setText(contact.buttonText);

            // Case is ignored on both checks, and a missing store key returns the "xxx" default,
            // which never matches. Either check alone is enough: a contact with buttonText
            // "Invite" but a stored "invited" still shows as invited.
            if (contact.buttonText.equalsIgnoreCase("invited") || context.store.getString(contact.phoneNumber, "xxx").equalsIgnoreCase("invited")) {
                holder.textView_inviteButton.setBackgroundResource(R.drawable.circle_bg);
                // The label set above is always overwritten by one of these two strings, so the
                // shown text depends only on the invited test.
                holder.textView_inviteButton.setText(context.getString(R.string.invited));
            } else {
                holder.textView_inviteButton.setBackgroundResource(R.drawable.yellow_circle_bg);
                holder.textView_inviteButton.setText(context.getString(R.string.invite));
            }

            // This listener is replaced on every bind. position and contact are the values captured at
            // that bind.
            holder.textView_inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Updating the model and then calling notifyItemChanged rebinds this row,
                    // which now takes the invited branch.
                    mList.get(position).buttonText = "Invited";
                    notifyItemChanged(position);
                    // The phone number is the store key, so two contacts with the same number
                    // share one invited flag.
                    context.store.saveString(contact.phoneNumber, "invited");
                    // Opens a messaging app through an implicit ACTION_VIEW intent that carries
                    // the text in the sms_body extra.
                    Uri uri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("sms_body", "I'm earning real cash by simply inviting friends in Tracki!\n" +
                            "Joing me using referral link: " + "http://www.google.com" +
                            ". To earn extra bonus, enter my referral code TRACKI109654 after you start " +
                            "using it! Download from Google play now!");
                    context.startActivity(sendIntent);
                }
            });

        }

    }

    @Override
    public int getItemCount() {

        if (mList != null)
            return mList.size();

        return 0;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView_contactIcon;
        TextView textView_contactName, textView_contactNo, textView_inviteButton;

        MyHolder(View itemView) {
            super(itemView);
            textView_contactName = itemView.findViewById(R.id.textView_contactName);
            textView_contactNo = itemView.findViewById(R.id.textView_contactNo);
            textView_inviteButton = itemView.findViewById(R.id.textView_inviteButton);

        }
    }
}
