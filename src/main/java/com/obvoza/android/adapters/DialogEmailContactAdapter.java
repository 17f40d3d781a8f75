/*
 * Shows a list of contacts as checkboxes in a dialog and reports checks and unchecks to whichever
 * fragment built the adapter. Each constructor stores the contact list, the click listener and one
 * fragment, leaving the other fragment fields null. A checkbox tap first writes the new checked
 * state into the contact's isadded flag, then asks the stored fragment to assign or remove that
 * contact. Tapping the contact icon passes the row position to the ContactClickListener instead.
 */
package com.obvoza.android.adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.fragment.BluetoothLeashAlertFragment;
import com.obvoza.android.fragment.DeviceSettingsFragment;
import com.obvoza.android.fragment.LinkedFragment;
import com.obvoza.android.fragment.UnlinkedFragment;
import com.obvoza.android.model.EmailContacts;

import java.util.ArrayList;

public class DialogEmailContactAdapter extends RecyclerView.Adapter<DialogEmailContactAdapter.ViewHolder> {
    /**
     * Shared with the caller; checkbox taps change the isadded flag of these objects directly.
     */
    private ArrayList<EmailContacts> emailContacts;
    /**
     * The fragment fields below act as one slot: each constructor fills exactly one, and the click
     * handler checks them in a fixed order.
     */
    private Dialog dialog;
    private UnlinkedFragment unlinkedFragment;
    private LinkedFragment linkedFragment;
    private DeviceSettingsFragment deviceSettingsFragment;
    private BluetoothLeashAlertFragment bluetoothLeashAlertFragment;


    /**
     * Optional; the icon tap does nothing when it is null.
     */
    private DeviceSettingsFragment.ContactClickListener contactClickListener;

    public DialogEmailContactAdapter(ArrayList<EmailContacts> emailContacts, UnlinkedFragment unlinkedFragment, DeviceSettingsFragment.ContactClickListener contactClickListener) {
        this.emailContacts = emailContacts;
        this.unlinkedFragment = unlinkedFragment;
        this.contactClickListener = contactClickListener;
    }

    public DialogEmailContactAdapter(ArrayList<EmailContacts> emailContacts, LinkedFragment linkedFragment, DeviceSettingsFragment.ContactClickListener contactClickListener) {
        this.emailContacts = emailContacts;
        this.linkedFragment = linkedFragment;
        this.contactClickListener = contactClickListener;

    }

    public DialogEmailContactAdapter(ArrayList<EmailContacts> emailContacts, DeviceSettingsFragment deviceSettingsFragment, DeviceSettingsFragment.ContactClickListener contactClickListener) {
        this.emailContacts = emailContacts;
        this.deviceSettingsFragment = deviceSettingsFragment;
        this.contactClickListener = contactClickListener;
    }

    public DialogEmailContactAdapter(ArrayList<EmailContacts> emailContacts, BluetoothLeashAlertFragment bluetoothLeashAlertFragment, DeviceSettingsFragment.ContactClickListener contactClickListener) {
        this.emailContacts = emailContacts;
        this.bluetoothLeashAlertFragment = bluetoothLeashAlertFragment;
        this.contactClickListener = contactClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_dialog_email_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // setChecked does not fire the checkbox's OnClickListener, so binding a row never sends
        // assign or delete requests.
        holder.emailCB.setText(emailContacts.get(position).name);
        holder.emailCB.setChecked(emailContacts.get(position).isadded);
    }

    @Override
    public int getItemCount() {
        return emailContacts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox emailCB;
        ImageView imageView_contactIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            emailCB = itemView.findViewById(R.id.emailCB);

            emailCB.setOnClickListener(v -> {

                // The model is updated before dispatch, so the fragment receives a contact whose
                // isadded already matches the checkbox.
                emailContacts.get(getAdapterPosition()).isadded = emailCB.isChecked();
                // Checked in order unlinked, linked, device settings; a contact that is now added
                // is assigned, otherwise it is deleted. With only the Bluetooth leash fragment
                // set, none of these branches runs.
                if (unlinkedFragment != null) {
                    if (emailContacts.get(getAdapterPosition()).isadded) {
                        unlinkedFragment.hitAssignZoneToContact(emailContacts.get(getAdapterPosition()));
                    } else {
                        unlinkedFragment.hitDeleteZoneToContact(emailContacts.get(getAdapterPosition()));
                    }
                } else if (linkedFragment != null) {
                    if (emailContacts.get(getAdapterPosition()).isadded) {
                        linkedFragment.hitAssignZoneToContact(emailContacts.get(getAdapterPosition()));
                    } else {
                        linkedFragment.hitDeleteZoneToContact(emailContacts.get(getAdapterPosition()));
                    }
                } else if (deviceSettingsFragment != null) {
                    if (emailContacts.get(getAdapterPosition()).isadded) {
                        deviceSettingsFragment.hitAssignZoneToContact(emailContacts.get(getAdapterPosition()));
                    } else {
                        deviceSettingsFragment.hitDeleteZoneToContact(emailContacts.get(getAdapterPosition()));
                    }
                }
            });


            imageView_contactIcon = itemView.findViewById(R.id.imageView_contactIcon);
            imageView_contactIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactClickListener != null) {
                        // getLayoutPosition gives the position as currently drawn, which is the
                        // row the user saw when tapping.
                        contactClickListener.onClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
