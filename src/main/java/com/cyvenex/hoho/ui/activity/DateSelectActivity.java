/*
 * Lets the user pick a single day or a day range on a scrolling list of month calendars and
 * returns it as start and end milliseconds. initViews sets up the header, builds the month list
 * from the first month of 2000 up to the current month, and attaches a CalendarSelector. The
 * selector's listener callbacks keep zero-padded year, month and day strings and the two date
 * labels in step with the selection. A range passed in through startTime and endTime is shown in
 * the labels and drawn as a selected segment. confirmSelection turns the strings, or failing that
 * the passed-in times, into the result intent, and resetSelection wipes both sources.
 */
package com.cyvenex.hoho.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tubb.calendarselector.library.CalendarSelector;
import com.tubb.calendarselector.library.FullDay;
import com.tubb.calendarselector.library.MonthView;
import com.tubb.calendarselector.library.SCMonth;
import com.tubb.calendarselector.library.SCDateUtils;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.WrapContentLinearLayoutManager;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateSelectActivity extends BaseActivity {
    RecyclerView recyclerView;
    TopView topView;
    TextView startDateView;
    TextView endDateView;
    Button confirmButton;

    /**
     * Range handed in by the launcher, in milliseconds. A 0 in either means there is no prior
     * range, and resetSelection zeroes both.
     */
    long startTime;
    long endTime;
    private CalendarSelector calendarSelector;

    private int currentYear;
    private int currentMonth;
    /**
     * Pieces of the current pick as strings, with month and day padded to two digits. An empty
     * startYear means nothing is picked, and a start with an empty endYear means a single day.
     */
    private String startYear;
    private String startMonth;
    private String startDay;
    private String endYear;
    private String endMonth;
    private String endDay;
    private List<SCMonth> months;
    private DateMonthAdapter adapter;
    // set after a reset so that rebound month views drop their drawn selection
    private boolean cleared = false;

    void confirmSelection() {
        Intent intent = new Intent();
        // A lone day is widened to the whole day: its yyyyMMdd followed by 000000 and by 235959
        // gives the two 14-digit strings parsed as its first and last second.
        if (!TextUtils.isEmpty(startYear) && TextUtils.isEmpty(endYear)) {
            intent.putExtra("start_time", parseTimeMillis(startYear + startMonth + startDay + "000000"));
            intent.putExtra("end_time", parseTimeMillis(startYear + startMonth + startDay + "235959"));
        } else if (!TextUtils.isEmpty(startYear) && !TextUtils.isEmpty(endYear)) {
            // A range runs from the start day's first second to the end day's last second.
            intent.putExtra("start_time", parseTimeMillis(startYear + startMonth + startDay + "000000"));
            intent.putExtra("end_time", parseTimeMillis(endYear + endMonth + endDay + "235959"));
        } else if (startTime != 0 && endTime != 0) {
            intent.putExtra("start_time", startTime);
            intent.putExtra("end_time", endTime);
        }
        // The caller gets result code 0 and reads the times from the start_time and end_time
        // extras.
        setResult(0, intent);
        finish();
    }

    /**
     * The passed-in times, the labels and the year, month and day strings from an earlier pick are
     * all cleared.
     */
    void resetSelection() {
        startTime = 0;
        endTime = 0;
        startYear = startMonth = startDay = "";
        endYear = endMonth = endDay = "";
        // With cleared set, notifyDataSetChanged below rebinds each month view and convertMonth
        // erases the selection it still draws. The next selection callback sets the flag back to
        // false.
        cleared = true;
        startDateView.setText(R.string.str_start_date);
        endDateView.setText(R.string.str_end_date);
        adapter.notifyDataSetChanged();
    }

    void initViews() {
        setupHeader();
        // Must run before setupCalendar, which hands the month list to both the selector and the
        // adapter.
        initCurrentMonth();
        setupCalendar();
    }

    private void setupHeader() {
        topView.setAppTitle(R.string.str_date);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // Change animations are turned off on the next line so that rebinding month views after a
        // reset or selection just redraws them.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // A passed-in range enables the right-hand clear text. When both times format to the same
        // day, only the start label is filled, so a single day looks like a single-day pick.
        if (startTime != 0 && endTime != 0) {
            topView.setRightText(R.string.str_date_clear);
            String start = DateUtils.formatDate(startTime);
            String end = DateUtils.formatDate(endTime);
            startDateView.setText(start);
            if (!TextUtils.equals(start, end)) {
                endDateView.setText(end);
            }
        }
    }

    private void initCurrentMonth() {
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the month list; the current
        // month is taken in GMT+08:00.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        months = buildMonths();
    }

    private void setupCalendar() {
        calendarSelector = new CalendarSelector(months, 1);

        // The passed-in range is registered before the adapter exists, so the first bind of each
        // month view already draws it.
        if (startTime != 0 && endTime != 0) {
            restoreSelection();
        }

        calendarSelector.setSegmentSelectListener(new com.tubb.calendarselector.library.SegmentSelectListener() {

            @Override
            public void onSegmentSelect(FullDay startDay, FullDay endDay) {
                Log.d(tag, "onSegmentSelect" + startDay.toString() + " : " + endDay.toString());
                cleared = false;
                startYear = String.valueOf(startDay.getYear());
                startMonth = String.valueOf(startDay.getMonth() < 10 ? "0" + startDay.getMonth() : startDay.getMonth());
                DateSelectActivity.this.startDay = String.valueOf(startDay.getDay() < 10 ? "0" + startDay.getDay() : startDay.getDay());
                endYear = String.valueOf(endDay.getYear());
                endMonth = String.valueOf(endDay.getMonth() < 10 ? "0" + endDay.getMonth() : endDay.getMonth());
                DateSelectActivity.this.endDay = String.valueOf(endDay.getDay() < 10 ? "0" + endDay.getDay() : endDay.getDay());
                startDateView.setTextColor(AppContextUtils.getColor2(R.color.app_text_color2));
                startDateView.setText(startYear + "-" + startMonth + "-" + DateSelectActivity.this.startDay);
                endDateView.setTextColor(AppContextUtils.getColor2(R.color.app_text_color2));
                endDateView.setText(endYear + "-" + endMonth + "-" + DateSelectActivity.this.endDay);
            }

            @Override
            public boolean onInterceptSelect(FullDay selectedDay) {
                Log.d(tag, "selectDay " + selectedDay.toString());
                cleared = false;
                startYear = String.valueOf(selectedDay.getYear());
                startMonth = String.valueOf(selectedDay.getMonth() < 10 ? "0" + selectedDay.getMonth() : selectedDay.getMonth());
                DateSelectActivity.this.startDay = String.valueOf(selectedDay.getDay() < 10 ? "0" + selectedDay.getDay() : selectedDay.getDay());
                endYear = "";
                endMonth = "";
                DateSelectActivity.this.endDay = "";
                endDateView.setText(R.string.str_end_date);
                endDateView.setTextColor(AppContextUtils.getColor2(R.color.text_color_gray2));
                startDateView.setTextColor(AppContextUtils.getColor2(R.color.app_text_color2));
                startDateView.setText(startYear + "-" + startMonth + "-" + DateSelectActivity.this.startDay);


                return super.onInterceptSelect(selectedDay);
            }

            @Override
            public void selectedSameDay(FullDay deSelectedDay) {
                Log.d(tag, "selectedSameDay" + deSelectedDay.toString());
                cleared = false;
                startYear = startMonth = DateSelectActivity.this.startDay = "";
                endYear = endMonth = DateSelectActivity.this.endDay = "";
                startDateView.setText(R.string.str_start_date);
                endDateView.setText(R.string.str_end_date);
                startDateView.setTextColor(AppContextUtils.getColor2(R.color.text_color_gray2));
                endDateView.setTextColor(AppContextUtils.getColor2(R.color.text_color_gray2));

                super.selectedSameDay(deSelectedDay);
            }

            @Override
            public boolean onInterceptSelect(FullDay startDay, FullDay endDay) {
                cleared = false;

                return super.onInterceptSelect(startDay, endDay);
            }
        });

        adapter = new DateMonthAdapter(months);
        recyclerView.setAdapter(adapter);
        // The list ends at the current month, so scrolling to its last position opens on the most
        // recent month.
        recyclerView.scrollToPosition(months.size() - 1);
    }

    private void restoreSelection() {
        // Splits the passed-in times into year, month and day with DateUtils to build the
        // segment's two ends.
        FullDay startDay = new FullDay(DateUtils.getYear(startTime), DateUtils.getMonth(startTime), DateUtils.getDay(startTime));
        FullDay endDay = new FullDay(DateUtils.getYear(endTime), DateUtils.getMonth(endTime), DateUtils.getDay(endTime));
        calendarSelector.addSelectedSegment(startDay, endDay);
    }

    public List<SCMonth> buildMonths() {
        // Months run from the first month of 2000 through the current year and month.
        return SCDateUtils.generateMonths(2000, 1, currentYear, currentMonth, 1);
    }

    private long parseTimeMillis(String time) {
        // SimpleDateFormat parses in the device's default time zone, so the result is the local
        // start or end second of the picked day.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    private class DateMonthAdapter extends BaseQuickAdapter {
        @Override
        @SuppressLint("DefaultLocale")
        protected void convert(BaseViewHolder helper, Object item) {
            convertMonth(helper, (SCMonth) item);
        }

        DateMonthAdapter(List<SCMonth> monthList) {
            super(R.layout.item_calendar, monthList);

        }

        @SuppressLint("DefaultLocale")
        protected void convertMonth(BaseViewHolder holder, SCMonth item) {
            // Fills the two placeholders of str_year_month with the month's year and month number.
            holder.setText(R.id.tv_monthTitle, String.format(getString(R.string.str_year_month), item.getYear() + "", item.getMonth() + ""));

            MonthView monthView = holder.getView(R.id.month_view);
            monthView.setSCMonth(item);
            // Binding with the holder's position ties this recycled view to the month it now
            // shows, so the selector draws that month's selection.
            calendarSelector.bind(recyclerView, monthView, holder.getLayoutPosition());
            // Runs after bind, so it removes whatever the selector has just drawn.
            if (cleared) {
                monthView.clearSelectedDays();
            }
        }

    }
}
