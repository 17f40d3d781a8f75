/*
 * Shows the history markers passed in the fragment arguments as a vertical list, or a no-record
 * text when none arrived, and hides the activity toolbar while resumed. Three buttons drive it:
 * close goes back; clear asks for confirmation and then sends a request to delete the device's
 * logs for the stored date range; show-on-map copies the range and markers into the activity's
 * shared HistoryInfo and pushes the map fragment. onViewCreated must read the arguments before
 * setUpRecyclerView, because the adapter and the empty-state check both use the list loaded there.
 */
package com.obvoza.android.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.HistoryAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.HistoryInfo;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.presenter.LogClickListener;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryLogsFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerViewLogs;
    private HistoryAdapter historyAdapter;
    private TextView textView_noRecordText;
    /**
     * Starts empty so the adapter and checkListSize have a list when the arguments carry no
     * FROM_DATE; when they do, it is replaced by the HISTORY_LIST array from the arguments.
     */
    private ArrayList<HistoryMarker> historyReportList = new ArrayList<>();
    /**
     * Display strings for the range appear in the delete success message and go to the map;
     * deviceID is sent with the delete request and must parse as an int for the map view.
     */
    private String fromDate, toDate, deviceID;
    /**
     * Range bounds as longs, used only in the delete request.
     */
    private long dateFrom, dateTo;

    public HistoryLogsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history_logs, container, false);
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Range values are read only when FROM_DATE is present; otherwise the strings stay null,
        // the longs stay 0 and the list stays empty, which shows the no-record text.
        if (getArguments() != null && getArguments().getString("FROM_DATE") != null) {
            fromDate = getArguments().getString("FROM_DATE");
            dateFrom = getArguments().getLong("FROM_DATE_LONG");
            toDate = getArguments().getString("TO_DATE");
            dateTo = getArguments().getLong("TO_DATE_LONG");
            deviceID = getArguments().getString("IDD");
            historyReportList = getArguments().getParcelableArrayList("HISTORY_LIST");

        }
        recyclerViewLogs = view.findViewById(R.id.recyclerView_logs);
        textView_noRecordText = view.findViewById(R.id.textView_noRecordText);

        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        view.findViewById(R.id.clearTV).setOnClickListener(this);
        view.findViewById(R.id.button_showLogsOnMap).setOnClickListener(this);

        // Runs after the view lookups above, because it uses both the list and the empty-state
        // text.
        setUpRecyclerView();

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) baseActivity).hideToolbar();
    }

    private void setUpRecyclerView() {
        recyclerViewLogs.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        // The adapter is given historyReportList itself, so checkListSize checks the same list it
        // displays; row clicks go to an empty listener.
        historyAdapter = new HistoryAdapter(historyReportList, baseActivity, baseActivity.store.getString("currentDeviceName"), new LogClickListener() {
            @Override
            public void onClick(HistoryMarker historyMarker) {

            }
        });
        recyclerViewLogs.setAdapter(historyAdapter);
        checkListSize();
    }

    /**
     * Shows exactly one of the list and the empty-state text, based on the list size at setup
     * time.
     */
    private void checkListSize() {
        if (historyReportList.size() > 0) {
            recyclerViewLogs.setVisibility(View.VISIBLE);
            textView_noRecordText.setVisibility(View.GONE);
        } else {
            recyclerViewLogs.setVisibility(View.GONE);
            textView_noRecordText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.close_dialog:
                baseActivity.onBackPressed();
                break;

            case R.id.button_showLogsOnMap:
                viewLogsOnMap();
                break;

            case R.id.clearTV:
                showClearNotificationDialog();
                break;
        }
    }

    private void showClearNotificationDialog() {
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "logs_clear", "History Logs", "click", "Clear all History Logs", "");
        String message = getString(R.string.are_you_sure_want_to_clear_all_history_logs);
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.are_you_sure_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        // Sizes the dialog to 90% of the display width, truncated to int, so a 1080-pixel-wide
        // display gives 972 pixels; the height wraps its content.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (int) (displaymetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touches do not close it; only the yes button, the no button and the close icon
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // These lookups go through the dialog, which holds the are_you_sure_dialog layout set
        // above.
        TextView textTV = dialog.findViewById(R.id.textTV);
        textTV.setText(message);
        ImageView closeIcon = dialog.findViewById(R.id.closeIV);

        Button yesBtn = dialog.findViewById(R.id.okayBT);
        Button noBtn = dialog.findViewById(R.id.no_BT);
        noBtn.setText("Don't delete");

        yesBtn.setVisibility(View.VISIBLE);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is enqueued before the dialog is dismissed; its result arrives later
                // as a snack bar.
                deleteHistoryLogs();
                dialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void deleteHistoryLogs() {
        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Notifications/History - Clear Notifications");
        // Sends the access token and account id from the store, together with deviceID and the
        // dateFrom/dateTo longs; the Void body means only the call's outcome matters.
        baseActivity.retrofitClient.deleteAllDeviceLogs(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), deviceID, dateFrom, dateTo).enqueue(new Callback<Void>() {

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // Retrofit calls onResponse for any HTTP status, so this message shows only when
                // the status is 2xx.
                if (!response.isSuccessful()) {
                    showSnackBar(baseActivity.getString(R.string.server_error));
                    return;
                }
                // The message's format slots are filled with the fromDate and toDate display
                // strings.
                showSnackBar(String.format(baseActivity.getResources().getString(R.string.all_this_device_logs_will_be_deleted_momentarily), fromDate, toDate));
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                // Network or conversion failures show a snack bar whose retry action dismisses it
                // and sends the same request again, as often as the user taps retry.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        deleteHistoryLogs();
                    }
                });
            }
        });
    }

    private void viewLogsOnMap() {
        ((MainActivity) baseActivity).showToolbar();

        // Needs at least one marker and a non-empty deviceID; otherwise only a snack bar is shown,
        // although the toolbar has already been restored above.
        if (historyReportList.size() > 0 && !TextUtils.isEmpty(deviceID)) {
            // deviceID round-trips through int, so it must be a decimal integer or parseInt throws
            // NumberFormatException; for example, "0042" is stored as "42".
            int device_id = Integer.parseInt(deviceID);
            // A fresh HistoryInfo on the activity carries the range and this same marker list to
            // HistoryMapFragment, which is added to the back stack.
            baseActivity.historyInfo = new HistoryInfo();
            baseActivity.historyInfo.setDateFrom(fromDate);
            baseActivity.historyInfo.setDateTo(toDate);
            baseActivity.historyInfo.setDevice_id(String.valueOf(device_id));
            baseActivity.historyInfo.setHistoryMarkers(historyReportList);

            gotoFragmentWithStack(new HistoryMapFragment());
        } else {
            baseActivity.showSnackBar("No logs found!");
        }
    }
}
