/*
 * Shows each GeoCustomDataItem as a button labelled with its title. A tap passes the title, as
 * both the first and second arguments, and the bound position to the fragment's MenuClickListener.
 * A null list yields no rows.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.GeoChatFragment;
import com.obvoza.android.model.GeoCustomDataItem;

import java.util.ArrayList;

public class GeoExpandableMenuAdapter extends RecyclerView.Adapter {


    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    private BaseActivity baseActivity;
    private ArrayList<GeoCustomDataItem> messages;
    private GeoChatFragment.MenuClickListener menuClickListener;

    public GeoExpandableMenuAdapter(BaseActivity baseActivity, ArrayList<GeoCustomDataItem> messages, GeoChatFragment.MenuClickListener menuClickListener) {
        this.baseActivity = baseActivity;
        this.messages = messages;
        this.menuClickListener = menuClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_geo_faq, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GeoCustomDataItem itemMenu = messages.get(position);
        ((MenuHolder) holder).bind(itemMenu, position);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return messages != null ? messages.size() : 0;
    }

    private class MenuHolder extends RecyclerView.ViewHolder {

        Button button_menu;

        MenuHolder(View itemView) {
            super(itemView);
            button_menu = (Button) itemView.findViewById(R.id.button_menu);
        }

        void bind(final GeoCustomDataItem menu, final int position) {
            // The listener is replaced on every bind, so a recycled button only reports its
            // current item.
            button_menu.setText(menu.title);

            button_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty-string concatenation turns a null title into the text "null" for
                    // the first argument, while the second passes the title unchanged. The
                    // position is the one captured at bind time.
                    menuClickListener.menuClick(""+menu.title, menu.title, position);
                }
            });

        }

    }


}
