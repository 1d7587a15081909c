/*
 * Chains two platform pickers: a DatePickerDialog opens first, and only after a date is set does a
 * TimePickerDialog open. Both pickers start at the current date and time and write into one
 * Calendar. The time listener formats the Calendar and reports it to the callback, together with
 * whether the chosen moment lies before now.
 */
package com.cyvenex.hoho.ui.view.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 先选日期再选时间，结果以 "yyyy-MM-dd HH:mm" 交给 DateTimeCallback；overDateTimePicked 表示所选时间已过
 */
public class DateTimePickerDialog {

    public interface DateTimeCallback {
        void onDateTimePicked(String dateTime, boolean overDateTimePicked);
    }

    private final Context context;
    private final DateTimeCallback callback;
    private String titleText;

    public DateTimePickerDialog(Context context, DateTimeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void showPicker() {
        // Shared by both listeners; it starts at the current time, which also gives both pickers
        // their initial values.
        final Calendar picked = Calendar.getInstance();
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based like Calendar's, so it is passed straight in.
                picked.set(year, month, dayOfMonth);
                TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        picked.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed so the stored value matches the minute shown in the
                        // formatted string.
                        picked.set(Calendar.SECOND, 0);
                        // HH is the 24-hour field, matching the time picker's 24-hour mode (the
                        // true argument).
                        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(picked.getTime());
                        // The flag is true when the chosen moment is earlier than the current
                        // time.
                        callback.onDateTimePicked(dateTime, picked.getTimeInMillis() < System.currentTimeMillis());
                    }
                }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
                timeDialog.setTitle(titleText);
                timeDialog.show();
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        // Both pickers use titleText, so setTitleText has to be called before showPicker to take
        // effect.
        dateDialog.setTitle(titleText);
        dateDialog.show();
    }
}
