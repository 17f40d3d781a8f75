/*
 * Shows GeoMenu entries as buttons titled with each menu's title. A tap sends the menu's payload
 * as text, its title and its bound position to the fragment's MenuClickListener. A null list
 * yields no rows.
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
import com.obvoza.android.model.GeoMenu;

import java.util.ArrayList;

public class GeoMenuAdapter extends RecyclerView.Adapter {


    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    private BaseActivity baseActivity;
    private ArrayList<GeoMenu> menus;
    private GeoChatFragment.MenuClickListener menuClickListener;

    public GeoMenuAdapter(BaseActivity baseActivity, ArrayList<GeoMenu> menus, GeoChatFragment.MenuClickListener menuClickListener) {
        this.baseActivity = baseActivity;
        this.menus = menus;
        this.menuClickListener = menuClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_geo_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GeoMenu itemMenu = menus.get(position);
        ((MenuHolder) holder).bind(itemMenu, position);

    }

    @Override
    public int getItemCount() {
        // A null menu list counts as zero items, so nothing is bound.
        return menus != null ? menus.size() : 0;
    }

    private class MenuHolder extends RecyclerView.ViewHolder {

        Button button_menu;

        MenuHolder(View itemView) {
            super(itemView);
            button_menu = (Button) itemView.findViewById(R.id.button_menu);
        }

        void bind(final GeoMenu menu, final int position) {
            // The click listener is set again on each bind, so a recycled button reports only the
            // menu it now shows.
            button_menu.setText(menu.title);

            button_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with an empty string turns the payload into text, so a null
                    // payload is sent as "null". The position is the one captured at bind time.
                    menuClickListener.menuClick(""+ menu.payload, menu.title, position);
                }
            });

        }

    }


}
