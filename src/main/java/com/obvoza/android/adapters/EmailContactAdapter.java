/*
 * Lists the user's contacts in swipeable rows and sends edit, delete and load-more actions back to
 * the owning EmailContactFragment. Each bind closes the row's swipe layer, clears the contact's
 * is_open flag and sets an icon by contact type. Binding the last row of a list with at least 20
 * items asks the fragment to fetch more. The holder's buttons toggle the swipe layer, remove a
 * contact through the fragment, or open AddContactFragment prefilled with the tapped contact.
 */
package com.obvoza.android.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.fragment.AddContactFragment;
import com.obvoza.android.fragment.EmailContactFragment;
import com.obvoza.android.model.EmailContacts;
import com.obvoza.android.utils.SwipeRevealLayout;

import java.util.ArrayList;

public class EmailContactAdapter extends RecyclerView.Adapter<EmailContactAdapter.ViewHolder> {

    /**
     * Owned by the fragment; is_open on these objects mirrors whether each row's swipe layer is
     * open.
     */
    private ArrayList<EmailContacts> emailContacts;
    /**
     * Gets the load-more, delete and edit callbacks and performs navigation.
     */
    private EmailContactFragment emailContactFragment;

    public EmailContactAdapter(ArrayList<EmailContacts> emailContacts, EmailContactFragment emailContactFragment) {
        this.emailContactFragment = emailContactFragment;
        this.emailContacts = emailContacts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_email_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so each bind closes the swipe layer and resets is_open to match.
        holder.swipeV.close(true);
        emailContacts.get(position).is_open = false;
        holder.nameTV.setText(emailContacts.get(position).name);
        holder.emailTV.setText(emailContacts.get(position).address);

        // The type match ignores case. PHONE shows the SMS label. A type other than PHONE or EMAIL
        // gets the generic icon and hides the SMS label.
        if (emailContacts.get(position).type.equalsIgnoreCase("PHONE")) {
            holder.smsTV.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.ic_phone);
        } else if (emailContacts.get(position).type.equalsIgnoreCase("EMAIL")) {
            holder.imageView.setImageResource(R.drawable.ic_email);
            holder.smsTV.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_language_black_24dp);
            holder.smsTV.setVisibility(View.INVISIBLE);
        }

        // Paging trigger: a list of 20 items binding position 19 calls getAllContact, while a list
        // of 19 never does. It fires again each time the last row is rebound.
        if (emailContacts.size() >= 20 && emailContacts.size() == position + 1) {
            emailContactFragment.getAllContact();
        }
    }

    @Override
    public int getItemCount() {
        return emailContacts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout deleteLL, editLL;
        TextView nameTV, emailTV, smsTV;
        SwipeRevealLayout swipeV;
        ImageView imageView, editIV;
        FrameLayout frameLL;

        ViewHolder(View itemView) {
            super(itemView);
            deleteLL = itemView.findViewById(R.id.deleteLL);
            editLL = itemView.findViewById(R.id.editLL);
            nameTV = itemView.findViewById(R.id.nameTV);
            emailTV = itemView.findViewById(R.id.emailTV);
            swipeV = itemView.findViewById(R.id.swipeV);
            imageView = itemView.findViewById(R.id.imageView);
            editIV = itemView.findViewById(R.id.editIV);
            smsTV = itemView.findViewById(R.id.smsTV);
            frameLL = itemView.findViewById(R.id.frameLL);

            // Registering a listener makes the frame clickable, so taps on it are handled here and
            // do nothing.
            frameLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            editIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called before the toggle, so the fragment can update its hidden icons first.
                    emailContactFragment.editOpenHiddenIcons();
                    // Toggles is_open and the swipe layer together so the flag stays in step with
                    // what the row shows.
                    if (emailContacts.get(getAdapterPosition()).is_open) {
                        emailContacts.get(getAdapterPosition()).is_open = false;
                        swipeV.close(true);
                    } else {
                        emailContacts.get(getAdapterPosition()).is_open = true;
                        swipeV.open(emailContacts.get(getAdapterPosition()).is_open);
                    }
                }
            });

            deleteLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe view goes along with the contact so the fragment can act on this
                    // row's swipe layer during deletion.
                    emailContactFragment.deleteContact(emailContacts.get(getAdapterPosition()), swipeV);
                }
            });

            editLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact travels as a parcelable under "emailContact"; edit() is called
                    // on the current fragment before it navigates away with a back-stack entry.
                    AddContactFragment contactFragment = new AddContactFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("emailContact", emailContacts.get(getAdapterPosition()));
                    contactFragment.setArguments(bundle);
                    emailContactFragment.edit();
                    emailContactFragment.gotoFragmentWithStack(contactFragment);
                }
            });
        }
    }
}
