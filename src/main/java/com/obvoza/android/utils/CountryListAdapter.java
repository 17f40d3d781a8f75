package com.obvoza.android.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.presenter.ItemClickListener;
import com.obvoza.android.presenter.NoRecordsListener;
import com.obvoza.android.model.CountryData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the country picker, each showing a country's name and dial code. countriesDatas holds
 * the rows as currently shown (after filtering); a click reports the row's position in it. The
 * filter keeps countries whose name, ISO code or dial code contains the query (case ignored) and
 * tells the NoRecordsListener whether any row remains.
 */
public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> implements Filterable {

    public ArrayList<CountryData> countriesDatas;
    private final ArrayList<CountryData> allCountries;
    private final Context context;
    private final ItemClickListener itemClickListener;
    private final NoRecordsListener noRecordsListener;

    public CountryListAdapter(Context context, ArrayList<CountryData> countriesDatas,
                              ItemClickListener itemClickListener, NoRecordsListener noRecordsListener) {
        this.context = context;
        this.allCountries = countriesDatas != null ? countriesDatas : new ArrayList<>();
        this.countriesDatas = this.allCountries;
        this.itemClickListener = itemClickListener;
        this.noRecordsListener = noRecordsListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CountryData country = countriesDatas.get(position);
        holder.textView.setText(country.dial_code == null || country.dial_code.isEmpty()
                ? country.name : country.name + " (" + country.dial_code + ")");
    }

    @Override
    public int getItemCount() {
        return countriesDatas.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                ArrayList<CountryData> matches = new ArrayList<>();
                for (CountryData country : allCountries) {
                    if (query.isEmpty() || contains(country.name, query) || contains(country.code, query)
                            || contains(country.dial_code, query)) {
                        matches.add(country);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                countriesDatas = (ArrayList<CountryData>) results.values;
                notifyDataSetChanged();
                if (noRecordsListener != null) noRecordsListener.hasRecord(!countriesDatas.isEmpty());
            }
        };
    }

    private static boolean contains(String value, String query) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(query);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
            textView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
