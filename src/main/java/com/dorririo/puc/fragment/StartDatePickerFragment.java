package com.dorririo.puc.fragment;

import android.annotation.SuppressLint;
import android.widget.DatePicker;

/**
 * The same picker as EndDatePickerFragment, reporting the date as the start of a range.
 */
@SuppressLint("ValidFragment")
public class StartDatePickerFragment extends EndDatePickerFragment {

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Same order as the end picker: day, month counted from 1, year.
        delegate.onStartDateSelected(day, month + 1, year);
    }
}
