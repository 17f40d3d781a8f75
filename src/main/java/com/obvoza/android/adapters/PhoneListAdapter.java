/*
 * Lists PhoneModel entries as item_phone_item rows showing model and brand text. On every row the
 * add-phone button is hidden, and tapping the details icon asks the hosting BaseFragment to open a
 * new PhoneDetailsFragment on its back stack.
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
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.fragment.PhoneDetailsFragment;
import com.obvoza.android.model.PhoneModel;

import java.util.ArrayList;

public class PhoneListAdapter extends RecyclerView.Adapter<PhoneListAdapter.MyViewHolder> {

    private BaseActivity context;
    private BaseFragment baseFragment;
    private ArrayList<PhoneModel> list;

    public PhoneListAdapter(BaseActivity context, BaseFragment baseFragment, ArrayList<PhoneModel> list) {
        this.context = context;
        this.baseFragment = baseFragment;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_phone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        PhoneModel model = list.get(position);
        holder.textView_phoneModel.setText(model.phoneModel);
        holder.textView_phoneBrand.setText(model.phoneBrand);

        // Hidden on every bind, so no row in this list shows the add button even though the layout
        // provides it.
        holder.button_addPhone.setVisibility(View.GONE);

        holder.imageView_phoneDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is created without arguments, so it is given nothing about which
                // phone row was tapped; navigation goes through baseFragment rather than the
                // activity.
                baseFragment.gotoFragmentWithStack(new PhoneDetailsFragment());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_phoneModel;
        TextView textView_phoneBrand;
        TextView button_addPhone;
        ImageView imageView_phoneDetails;

        /**
         * Views are found once when the row is inflated; the casts match the widget types declared
         * in item_phone_item.
         */
        MyViewHolder(View v) {
            super(v);

            textView_phoneModel = (TextView) v.findViewById(R.id.textView_phoneModel);
            textView_phoneBrand = (TextView) v.findViewById(R.id.textView_phoneBrand);
            button_addPhone     = (TextView) v.findViewById(R.id.button_addPhone);

            imageView_phoneDetails = (ImageView) v.findViewById(R.id.imageView_phoneDetails);
        }
    }
}
