/*
 * Builds an AlertDialog holding a DatePicker or a 24-hour TimePicker in a themed context.
 * initialCalendar parses initDateTime with the caller's pattern, falls back to now, and clamps to
 * the limits. The positive button writes the picker's values back into that same Calendar, formats
 * it with the same pattern and passes the text to the listener. The TextView overloads wrap the
 * listener form so the text lands in the view first. Limits and button text are read when the
 * dialog is built, so setters must come before that call.
 */
package com.lanravo.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralbero.activity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date (or a time of day), starting at the given text and kept between the
 * earliest and latest dates when they are set (0: no limit). The choice is handed on as text in
 * the caller's format.
 */
public class DateTimePickDialogUtil {
    private final Activity activity;
    private final String initDateTime;
    private long maxDate;
    private long minDate;
    private String title;
    /**
     * Label of the positive button; only dialogs built after setSureButton use a new label.
     */
    private String sureButton = "确定";

    public interface OnDateChangeListener {
        void onDateChangeListener(String date);
    }

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * maxDate and minDate in milliseconds (0: no limit); mode is the caller's own form flag and
     * does not change the limits.
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime, long maxDate, long minDate, int mode, String title) {
        this(activity, initDateTime);
        this.maxDate = maxDate;
        this.minDate = minDate;
        this.title = title;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setSureButton(String text) {
        this.sureButton = text;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    /** Puts the choice into textView. */
    public AlertDialog dateTimePicKDialog(final TextView textView, boolean pickTime, String format) {
        return dateTimePicKDialog(textView, pickTime, format, null);
    }

    /** Puts the choice into textView, then tells onPicked (with textView) when one is given. */
    public AlertDialog dateTimePicKDialog(final TextView textView, boolean pickTime, String format, final View.OnClickListener onPicked) {
        return dateTimePicKDialog(pickTime, format, new OnDateChangeListener() {
            @Override
            public void onDateChangeListener(String date) {
                textView.setText(date);
                if (onPicked != null) {
                    onPicked.onClick(textView);
                }
            }
        });
    }

    /** pickTime: a time of day instead of a date. */
    public AlertDialog dateTimePicKDialog(final boolean pickTime, final String format, final OnDateChangeListener listener) {
        // The themed context gives the pickers the dialog's style.
        ContextThemeWrapper context = new ContextThemeWrapper(activity, R.style.DatePickerDialogTheme);
        // The same Calendar reaches the button listener. The picker overwrites only its own
        // fields, so the date survives a time pick and the time of day survives a date pick.
        final Calendar calendar = initialCalendar(format);
        final View picker;
        if (pickTime) {
            TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            picker = timePicker;
        } else {
            DatePicker datePicker = new DatePicker(context);
            // A limit of 0 or less means no limit.
            if (maxDate > 0) {
                datePicker.setMaxDate(maxDate);
            }
            // The earliest date is applied only when it is not after the latest, e.g. a min of 10
            // and a max of 5 sets only the max.
            if (minDate > 0 && (maxDate <= 0 || minDate <= maxDate)) {
                datePicker.setMinDate(minDate);
            }
            // Starts at the already clamped date; no change listener is needed because values are
            // read when the button is pressed.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            picker = datePicker;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DatePickerDialogTheme).setView(picker)
                .setPositiveButton(sureButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pickTime) {
                            TimePicker p = (TimePicker) picker;
                            calendar.set(Calendar.HOUR_OF_DAY, p.getCurrentHour());
                            calendar.set(Calendar.MINUTE, p.getCurrentMinute());
                        } else {
                            DatePicker p = (DatePicker) picker;
                            // Only year, month and day change, so a pattern with time parts still
                            // shows the starting hour and minute.
                            calendar.set(p.getYear(), p.getMonth(), p.getDayOfMonth());
                        }
                        if (listener != null) {
                            // Formats with the caller's pattern, e.g. HH:mm with hour 9 and minute
                            // 5 gives "09:05".
                            listener.onDateChangeListener(new SimpleDateFormat(format).format(calendar.getTime()));
                        }
                    }
                })
                .setNegativeButton("取消", null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Builds and shows the dialog; it is returned so the caller can dismiss it.
        return builder.show();
    }

    /** The starting date: the given text in the format, else now, kept inside the limits. */
    private Calendar initialCalendar(String format) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(initDateTime)) {
            try {
                Date date = new SimpleDateFormat(format).parse(initDateTime);
                Calendar parsed = Calendar.getInstance();
                parsed.setTime(date);
                // A pattern with a year replaces the whole date. Without one, the parse lands on
                // the parser's default day, so only the hour and minute are moved onto today.
                if (format.contains("y")) {
                    calendar = parsed;
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
                }
            } catch (Exception e) {
                // not in the format: start at now
            }
        }
        // The latest date is checked before the earliest, so when the two clash the earliest wins.
        if (maxDate > 0 && calendar.getTimeInMillis() > maxDate) {
            calendar.setTimeInMillis(maxDate);
        }
        if (minDate > 0 && calendar.getTimeInMillis() < minDate) {
            calendar.setTimeInMillis(minDate);
        }
        return calendar;
    }
}
