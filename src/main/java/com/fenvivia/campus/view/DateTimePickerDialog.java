/*
 * Wraps a platform DatePickerDialog that opens on the given calendar's date and cannot go past the
 * current moment. On confirm it builds a fresh Calendar for the chosen day and hands it to
 * whatever listener setOnDateTimeSetListener installed.
 */
package com.fenvivia.campus.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择日期（出生日期），确定后把所选日期（当天零点）交给监听器。
 */
public class DateTimePickerDialog {

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(Calendar targetTime);
    }

    private final DatePickerDialog dialog;
    private OnDateTimeSetListener listener;

    public DateTimePickerDialog(Context context, Calendar calendar) {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The listener is read at confirm time, so it may be set after construction; with
                // none set the choice is dropped.
                if (listener != null) {
                    Calendar target = Calendar.getInstance();
                    // clear() zeroes every field so hour, minute and second stay zero instead of
                    // inheriting the clock; the month arrives 0-based from the picker and is
                    // passed through unchanged.
                    target.clear();
                    target.set(year, month, dayOfMonth);
                    listener.OnDateTimeSet(target);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The current time is the upper bound, so future days cannot be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
