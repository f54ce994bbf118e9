// Stand-in for Android-PickerView's TimePickerView: the system date dialog, kept within the range.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final String title;
    private final String submitText;
    private final String cancelText;
    private final boolean cancelable;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title, String submitText,
                          String cancelText, boolean cancelable, Calendar date, Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.cancelable = cancelable;
        this.date = date == null ? Calendar.getInstance() : date;
        this.start = start;
        this.end = end;
    }

    public void show() {
        final DatePickerDialog dialog = new DatePickerDialog(context, null, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        }
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText == null ? context.getString(android.R.string.ok) : submitText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        DatePicker picker = dialog.getDatePicker();
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (listener != null) {
                            // v is always null here; the library passes the clicked view.
                            listener.onTimeSelect(chosen.getTime(), null);
                        }
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText == null ? context.getString(android.R.string.cancel) : cancelText,
                (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
