/*
 * Builds a DatePickerDialog set to today through its Builder. The private constructor wires the
 * date-set listener, which turns the picked year, month and day into a Date at local midnight and
 * hands it to the callback. show displays the dialog made at build time.
 */
package com.lanravo.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog (starting today) that hands the chosen day to its callback.
 */
public class DateSelectManager {

    public interface DateCallBack {
        void onDate(Date date);
    }

    private final DatePickerDialog dialog;

    private DateSelectManager(Context context, final DateCallBack callBack) {
        Calendar now = Calendar.getInstance();
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // With no callback the picked date is dropped.
                if (callBack != null) {
                    Calendar chosen = Calendar.getInstance();
                    // The picker's zero-based month matches Calendar's, so it passes through
                    // unchanged. Hour, minute and second are set to zero.
                    chosen.set(year, month, dayOfMonth, 0, 0, 0);
                    // set with six fields leaves the milliseconds from getInstance, so they are
                    // cleared here to make two picks of the same day equal.
                    chosen.set(Calendar.MILLISECOND, 0);
                    callBack.onDate(chosen.getTime());
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private DateCallBack dateCallBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDateCallBack(DateCallBack callBack) {
            this.dateCallBack = callBack;
            return this;
        }

        public DateSelectManager build() {
            // The callback may still be null here; the dialog then shows but reports nothing.
            return new DateSelectManager(context, dateCallBack);
        }
    }
}
