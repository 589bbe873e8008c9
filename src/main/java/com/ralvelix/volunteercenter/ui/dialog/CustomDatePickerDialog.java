/*
 * Date picker dialog on the light holo theme whose title shows the picked date, formatted by a
 * display type. The constructor starts with the full year-month-day type and sets the title.
 * onDateChanged reformats the title for each change. setType stores a type and then, under an
 * English default locale, swaps three of the four type codes before they are used for formatting.
 */
package com.ralvelix.volunteercenter.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

@SuppressLint("NewApi")
public class CustomDatePickerDialog extends DatePickerDialog {

    private static final int VERSION_CODES_HONEYCOMB = 11;
    public final static int MONTH_DAY = 0;
    public final static int YEAR_DAY = 1;
    public final static int YEAR_MONTH = 2;
    public final static int YEAR_MONTH_DAY = 3;

    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Read once per dialog, so a locale change while the dialog is alive is not seen.
     */
    private String mLocaleLanguage = Locale.getDefault().getLanguage();

    private int mType;

    public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year,
                                  int monthOfYear, int dayOfMonth) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
        // The title is formatted right after the type is set. A later setType call does not
        // refresh the title until the next date change.
        setType(YEAR_MONTH_DAY);
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // The parent is called first so the dialog's own date state updates before the title is
        // rebuilt.
        super.onDateChanged(view, year, month, day);
        updateTitle(year, month, day);
    }

    public void setType(int type) {
        mType = type;
        initType();
    }

    @Override
    public void show() {
        super.show();
    }

    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    private void initType() {
        if (mLocaleLanguage.equals(Locale.ENGLISH.getLanguage())) {
            // Under English the codes rotate: MONTH_DAY (0) becomes YEAR_MONTH (2), YEAR_DAY (1)
            // becomes MONTH_DAY (0), YEAR_MONTH (2) becomes YEAR_DAY (1), and YEAR_MONTH_DAY (3)
            // is unchanged. For example, setType(0) stores 2, so the title shows year and month.
            mType = (mType == MONTH_DAY ? YEAR_MONTH : (mType == YEAR_DAY ? MONTH_DAY
                    : (mType == YEAR_MONTH ? YEAR_DAY : mType)));
        }
    }

    private void updateTitle(int year, int monthOfYear, int day) {
        // One shared Calendar is overwritten field by field; its time of day stays as it was at
        // construction, which the date-only formats do not show.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);

        String title;
        // Only MONTH_DAY and YEAR_MONTH have their own formats. YEAR_DAY and any other value get
        // the full date with abbreviated month and weekday and the year.
        if (mType == MONTH_DAY) {
            title = DateUtils.formatDateTime(getContext(), mCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_NO_YEAR);
        } else if (mType == YEAR_MONTH) {
            title = DateUtils.formatDateTime(getContext(), mCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            title = DateUtils.formatDateTime(getContext(), mCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH
                            | DateUtils.FORMAT_ABBREV_WEEKDAY);
        }
        setTitle(title);
    }

    @SuppressLint("NewApi")
    private void initChildView(DatePicker datePicker) {
        ViewGroup spinner = (ViewGroup) datePicker.getChildAt(0);// id/pickers
        ViewGroup spinnerNumberPicker = (ViewGroup) spinner.getChildAt(0);// each picker
        for (int i = 0, j = spinnerNumberPicker.getChildCount(); i < j; i++) {
            NumberPicker nPicker = (NumberPicker) spinnerNumberPicker.getChildAt(i);
            int maxValue = nPicker.getMaxValue();
            if (String.valueOf(maxValue).length() > 2) { // year
                if (mType == MONTH_DAY) {
                    nPicker.setVisibility(View.GONE);
                }
            } else {
                if (maxValue <= 12) { // month
                    if (mType == YEAR_DAY) {
                        nPicker.setVisibility(View.GONE);
                    }
                } else { // day
                    if (mType == YEAR_MONTH) {
                        nPicker.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
