package com.obvoza.android.customUi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvoza.android.model.State;

import java.util.ArrayList;

/**
 * Spinner adapter for a country's states, showing each state's name. The rows come from the public
 * list values, which callers may replace; clear/addAll work on the list given to the constructor,
 * which is also values until a caller replaces it.
 */
public class SpinnerAdapter extends ArrayAdapter<State> {

    public ArrayList<State> values;
    private final int resource;
    private final LayoutInflater inflater;

    public SpinnerAdapter(Context context, int resource, ArrayList<State> values) {
        super(context, resource, values);
        this.resource = resource;
        this.values = values;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values == null ? 0 : values.size();
    }

    @Override
    public State getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The index of the state with this state code (case ignored), or 0 when none matches. */
    public int getPositionByStateCode(String stateCode) {
        if (values == null || stateCode == null) return 0;
        for (int i = 0; i < values.size(); i++) {
            if (stateCode.equalsIgnoreCase(values.get(i).state_code)) return i;
        }
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    private View bind(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        if (textView != null) textView.setText(getItem(position).name);
        return view;
    }
}
