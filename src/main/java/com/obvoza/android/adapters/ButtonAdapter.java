/*
 * Fills a GridView with six icon-and-label cells, tracks which cell was tapped and can size the
 * grid to fit its rows. Tapping a cell stores its position in selectTedPosition, reports it to the
 * ItemClickListener and redraws every cell so only the selected one carries the highlight color.
 * Setting imagePath makes cell 0 show that image with the edit label instead of its icon.
 * setDynamicHeight measures one cell and multiplies by the number of rows of three.
 */
package com.obvoza.android.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvoza.android.R;
import com.obvoza.android.presenter.ItemClickListener;

public class ButtonAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Labels in the same order as icons; getCount uses this length, so icons must have at least as
     * many entries.
     */
    public String[] filesnames ;
    public Uri imagePath;
    /**
     * -1 means nothing selected; while it is -1, cell backgrounds are left as the layout made
     * them.
     */
    public int selectTedPosition = -1;
    public static int[] icons = {R.drawable.ic_take_picture, R.drawable.ic_universal, R.drawable.ic_curve, R.drawable.ic_car, R.drawable.ic_male, R.drawable.ic_female};
    /**
     * Padded variants in the same order as icons.
     */
    public static int[] icons_with_padding = {R.drawable.ic_take_picture_with_padding, R.drawable.ic_universal_with_padding, R.drawable.ic_curve_with_padding, R.drawable.ic_car_with_padding, R.drawable.ic_male_with_padding, R.drawable.ic_female_with_padding};
    private ItemClickListener listener;
    public ButtonAdapter(Context c, ItemClickListener listener) {
        mContext = c;
        filesnames =new String[]{c.getString(R.string.photo),c.getString(R.string.tracki),c.getString(R.string.tracki_plus),c.getString(R.string.car),c.getString(R.string.male),c.getString(R.string.female)} ;
        this.listener=listener;
    }

    public int getCount() {
        return filesnames.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // init vars
        ViewHolderItem viewHolder = null;

        // check if the view already exists
        if (convertView == null) {

            // create a new view
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_icon_with_text, null, false);

            // init view holder
            viewHolder = new ViewHolderItem();
            viewHolder.constraintIcon = (ConstraintLayout) convertView.findViewById(R.id.constraintIcon);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            viewHolder.imageViewDefault = (ImageView) convertView.findViewById(R.id.imageViewIconDefault);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textViewText);
            convertView.setTag(viewHolder);

        } else {

            // recycle existing view
            viewHolder = (ViewHolderItem) convertView.getTag();

        }

        // Only position 0 can show the picked image; both image views get the URI and the label
        // switches to edit.
        if(imagePath!=null && position==0)
        {
            viewHolder.imageViewDefault.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageViewDefault.setImageURI(imagePath);
            viewHolder.imageView.setImageURI(imagePath);
            viewHolder.textView.setText(mContext.getString(R.string.edit));
        }
        else {
            viewHolder.imageViewDefault.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
            // Both image views get the icon, so each is ready whichever one is visible.
            viewHolder.imageViewDefault.setImageResource(icons[position]);
            viewHolder.imageView.setImageResource(icons[position]);
            viewHolder.textView.setText(filesnames[position]);
        }
        // Once a selection exists, every cell is repainted, the selected one tinted and the rest
        // transparent, so a recycled view never keeps an old highlight.
        if (selectTedPosition != -1) {
            if(selectTedPosition == position){
                viewHolder.constraintIcon.setBackgroundColor(mContext.getResources().getColor(R.color.selected_icon_tint));
            }
            else {
                viewHolder.constraintIcon.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
        }
        viewHolder.imageViewDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged makes getView run for all cells, moving the highlight to
                // this position.
                selectTedPosition = position;
                listener.onItemClick(v,position);
                notifyDataSetChanged();

            }
        });
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTedPosition = position;
                listener.onItemClick(v,position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class ViewHolderItem {
        ConstraintLayout constraintIcon;
        ImageView imageView;
        ImageView imageViewDefault;
        TextView textView;
    }

    /**
     * Sets the grid's height to fit all rows of three, using the first cell's height for each row.
     */
    public static void setDynamicHeight(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            //sanity check
            return;
        }

        int totalHeight = 0;
        int items = gridViewAdapter.getCount();
        int rows;

        // Building cell 0 needs at least one item; measure(0, 0) passes unspecified specs, so the
        // cell reports its natural height.
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        if (items > 3) {
            // Integer division rounds up to whole rows of three. With the six buttons here,
            // (6 + 2) / 3 = 2, so rows = 2 and the height is two cell heights. With 3 items or
            // fewer, the height stays at one row.
            x = (items + 2) / 3;
            rows = (int) x;
            totalHeight *= rows;
        }

        // The grid must already have layout params, since only their height is changed here.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);

    }


}
