/*
 * Date picker dialog for choosing an end date. The maximum date is set to the current time, so
 * future days cannot be picked. It opens on the year, month and day from its arguments, or on
 * today when there is no arguments bundle, and reports the chosen date to delegate with the month
 * counted from 1.
 */
package com.dorririo.puc.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.dorririo.puc.utils.DatePickerSelectionInterface;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class EndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Must be set before the user picks a date, because onDateSet calls it without a null check.
     */
    public DatePickerSelectionInterface delegate = null;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the passed date, or the current date as a fallback
        int year;
        int month;
        int day;
        try {
            // With no bundle, getArguments() returns null, and the exception is caught to fall
            // back to today. A bundle that lacks these keys returns 0 for each instead. The month
            // is passed to the picker unchanged, so it must count from 0, as Calendar does.
            year = getArguments().getInt("year");
            month = getArguments().getInt("month");
            day = getArguments().getInt("day");
        } catch (Exception ex) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dlgDate = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        dlgDate.getDatePicker().setMaxDate(System.currentTimeMillis());

        return dlgDate;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker reports January as 0, so one is added. For example, 5 March arrives here as
        // month 2 and is passed on as (5, 3, year).
        delegate.onEndDateSelected(day, month + 1, year);
    }
}
