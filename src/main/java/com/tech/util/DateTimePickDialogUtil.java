/*
 * Shows a dialog whose date and time pickers start from the initial text. On confirm it writes the
 * picked value into the target button; cancel leaves the button unchanged.
 */
package com.tech.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.pelvovik.R;

import java.util.Locale;

/**
 * Date and time picker that writes "yyyy-MM-dd HH:mm:ss" into a button, starting at the date and time
 * "year-month-day hour:minute" given.
 */
public class DateTimePickDialogUtil {
    private Activity m_activity;
    private String m_initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        m_activity = activity;
        m_initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final Button target) {
        View view = m_activity.getLayoutInflater().inflate(R.layout.dialog_date_time, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_date);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_time);
        // Splitting on runs of non-digits yields year, month, day, hour and minute in order, so
        // "12-3-4 5:6" gives 12, 3, 4, 5, 6. Fewer than five fields throws
        // ArrayIndexOutOfBoundsException.
        String[] f = m_initDateTime.split("\\D+");
        // DatePicker months are 0-based, so month 3 is set as 2 here and has 1 added back on
        // confirm.
        datePicker.init(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]), null);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Integer.parseInt(f[3]));
        timePicker.setCurrentMinute(Integer.parseInt(f[4]));
        // show() is called here, so the returned dialog is already on screen.
        return new AlertDialog.Builder(m_activity)
                .setView(view)
                .setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds are always written as 00 because the time picker has none, and
                        // Locale.US keeps the digits ASCII under any device locale.
                        target.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00",
                                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                    }
                })
                .setNegativeButton(R.string.all_cancel, null)
                .show();
    }
}
