/*
 * Lists location history entries, formatting each HistoryMarker into speed, date and coordinate
 * lines in the item_log layout. Formatting leans on the activity: its getDate helper, its store
 * for the speed-unit preference and its resources for the latitude label.
 */
package com.obvoza.android.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.presenter.LogClickListener;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

	private BaseActivity baseActivity;
	private ArrayList<HistoryMarker> list;
	private String selectedDeviceName;
	private com.obvoza.android.presenter.LogClickListener LogClickListener;

	public HistoryAdapter(ArrayList<HistoryMarker> list, BaseActivity context, String selectedIndexDeviceName, com.obvoza.android.presenter.LogClickListener LogClickListener) {
		this.baseActivity = context;
		this.list = list;
		this.selectedDeviceName = selectedIndexDeviceName;
		this.LogClickListener = LogClickListener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.item_log, parent, false);
		return new Holder(itemView);
	}

	@Override
	public void onBindViewHolder(final Holder holder, final int position) {

		HistoryMarker marker = list.get(position);
		// A null entry returns early, so the holder keeps whatever a previous bind put in it.
		if (marker == null) {
			return;
		}
		// The cast to long applies before the multiply, so seconds become milliseconds in long
		// arithmetic: 1,700,000,000 s becomes 1,700,000,000,000 ms, beyond int range.
		String date = baseActivity.getDate((long) marker.getTime() * 1000, "MMM dd, yyyy hh:mm a");
		// Example: speed_unit true with speed 42 gives "Moving 42 Kph"; only a speed of exactly 0
		// reads "Stopped".
		String unit = baseActivity.store.getBoolean("speed_unit") ? "Kph" : "Mph";
		String isRunning = marker.getSpeed() == 0 ? "Stopped" : "Moving";

		holder.textView_speed.setText(String.format("%s %s %s", isRunning, marker.getSpeed(), unit));
		holder.textView_date.setText(String.format("%s", date));
		// The latitude label comes from resources while "Long:" is fixed text; Html.fromHtml
		// renders both in bold.
		holder.textView_latlong.setText(Html.fromHtml(String.format("<b>" + baseActivity.getResources().getString(R.string.lat) + "</b> %s <b>Long:</b> %s", marker.getLat(), marker.getLng())));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	@Override
	public int getItemCount() {
		// There is no null guard here, so the list passed to the constructor must be non-null.
		return list.size();
	}

	class Holder extends RecyclerView.ViewHolder {

		TextView textView_speed, textView_date, textView_latlong;

		Holder(View view) {
			super(view);
			textView_speed = view.findViewById(R.id.textView_speed);
			textView_date = view.findViewById(R.id.textView_date);
			textView_latlong = view.findViewById(R.id.textView_latlong);
		}
	}
}
