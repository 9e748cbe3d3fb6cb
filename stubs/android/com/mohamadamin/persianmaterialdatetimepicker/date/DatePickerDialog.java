// Stand-in for the Persian material date picker: a dialog fragment around the platform date picker;
// dates go in and out in the Persian calendar (month 0-based).
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener listener;
    private final PersianCalendar date = new PersianCalendar();
    private PersianCalendar minDate, maxDate;
    private boolean themeDark;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.date.setPersianDate(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Shows the platform's Gregorian picker instead of the library's Persian calendar view;
        // the chosen Gregorian day is turned into Persian year, 0-based month and day before it
        // reaches the listener.
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert,
                (picker, year, month, day) -> {
                    PersianCalendar chosen = new PersianCalendar();
                    chosen.set(year, month, day);
                    if (listener != null) listener.onDateSet(this, chosen.getPersianYear(), chosen.getPersianMonth(), chosen.getPersianDay());
                }, date.get(PersianCalendar.YEAR), date.get(PersianCalendar.MONTH), date.get(PersianCalendar.DAY_OF_MONTH));
        if (minDate != null) dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        if (maxDate != null) dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        return dialog;
    }

    public void setMinDate(PersianCalendar calendar) {
        minDate = calendar;
        if (getDialog() != null) ((android.app.DatePickerDialog) getDialog()).getDatePicker().setMinDate(calendar.getTimeInMillis());
    }

    public void setMaxDate(PersianCalendar calendar) {
        maxDate = calendar;
        if (getDialog() != null) ((android.app.DatePickerDialog) getDialog()).getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) onCancelListener.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }
}
