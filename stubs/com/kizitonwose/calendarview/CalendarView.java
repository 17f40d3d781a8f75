// Stand-in for CalendarView 1.x (not served on Maven Central): only the members this app calls.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * Months from setup's start to end, one page each, scrolled horizontally. A page is the header
 * (if a header layout and binder are set) and the weeks of the month, each week a row of seven
 * day views starting on the given first day; cells before and after the month belong to the
 * neighbouring months. The day and header layouts are given with setDayViewResource and
 * setMonthHeaderResource (this stand-in reads no custom XML attributes). Each page is inflated
 * and bound afresh whenever it is shown.
 */
public class CalendarView extends RecyclerView {
    private final List<YearMonth> months = new ArrayList<>();
    private DayOfWeek firstDayOfWeek = DayOfWeek.MONDAY;
    private DayBinder<?> dayBinder;
    private MonthHeaderFooterBinder<?> monthHeaderBinder;
    private int dayViewResource, monthHeaderResource;

    public CalendarView(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new MonthAdapter());
    }

    public void setDayViewResource(int layoutRes) {
        dayViewResource = layoutRes;
        refresh();
    }

    public void setMonthHeaderResource(int layoutRes) {
        monthHeaderResource = layoutRes;
        refresh();
    }

    public void setDayBinder(DayBinder<?> binder) {
        dayBinder = binder;
        refresh();
    }

    public void setMonthHeaderBinder(MonthHeaderFooterBinder<?> binder) {
        monthHeaderBinder = binder;
        refresh();
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        if (dayViewResource == 0) throw new IllegalStateException("Call setDayViewResource before setup");
        this.firstDayOfWeek = firstDayOfWeek;
        months.clear();
        for (YearMonth m = startMonth; !m.isAfter(endMonth); m = m.plusMonths(1)) months.add(m);
        refresh();
    }

    public void scrollToMonth(YearMonth month) {
        int index = months.indexOf(month);
        if (index >= 0) scrollToPosition(index);
    }

    private void refresh() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void bindMonth(LinearLayout page, YearMonth month) {
        page.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (monthHeaderResource != 0 && monthHeaderBinder != null) {
            View header = inflater.inflate(monthHeaderResource, page, false);
            page.addView(header);
            MonthHeaderFooterBinder<ViewContainer> binder = (MonthHeaderFooterBinder<ViewContainer>) monthHeaderBinder;
            binder.bind(binder.create(header), new CalendarMonth(month));
        }
        if (dayViewResource == 0) return;
        LocalDate first = month.atDay(1);
        int inDays = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        int weeks = (inDays + month.lengthOfMonth() + 6) / 7;
        LocalDate date = first.minusDays(inDays);
        DayBinder<ViewContainer> binder = (DayBinder<ViewContainer>) dayBinder;
        for (int w = 0; w < weeks; w++) {
            LinearLayout week = new LinearLayout(getContext());
            week.setOrientation(LinearLayout.HORIZONTAL);
            page.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int d = 0; d < 7; d++, date = date.plusDays(1)) {
                View day = inflater.inflate(dayViewResource, week, false);
                int height = day.getLayoutParams() != null ? day.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
                week.addView(day, new LinearLayout.LayoutParams(0, height, 1f));
                DayOwner owner = date.isBefore(first) ? DayOwner.PREVIOUS_MONTH
                        : YearMonth.from(date).equals(month) ? DayOwner.THIS_MONTH : DayOwner.NEXT_MONTH;
                if (binder != null) binder.bind(binder.create(day), new CalendarDay(date, owner));
            }
        }
    }

    private class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout page = new LinearLayout(parent.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindMonth((LinearLayout) holder.itemView, months.get(position));
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }
}
