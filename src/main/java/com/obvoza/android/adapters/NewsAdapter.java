/*
 * Shows a list of NewsModel entries as RecyclerView rows, inflating item_news for each one and
 * writing only the entry's title into its headline view. The list lives in a static field that the
 * constructor overwrites, so every instance reads the list passed to the most recent constructor.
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
import com.obvoza.android.model.NewsModel;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyHolder> {

    private BaseActivity context;
    /**
     * Static, so constructing a second NewsAdapter replaces the list that an earlier instance
     * reads as well.
     */
    private static ArrayList<NewsModel> mList;

    public NewsAdapter(BaseActivity context, ArrayList<NewsModel> mList) {
        this.context = context;
        NewsAdapter.mList = mList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_news, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        NewsModel model = mList.get(position);
        // A null entry skips binding, so a recycled holder keeps the headline of the last row it
        // showed.
        if(model != null) {
            holder.textView_headline.setText(model.title);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked for an item.
        return mList != null ? mList.size() : 0;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView textView_headline;
        ImageView imageView_thumbnail;
        MyHolder(View v) {
            super(v);
            textView_headline = (TextView) v.findViewById(R.id.textView_headline);
            imageView_thumbnail = (ImageView) v.findViewById(R.id.imageView_thumbnail);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
