package com.dorririo.puc.utils;

/**
 * Receives the date picked in a picker fragment.
 */
public interface DatePickerSelectionInterface {
    void onDateSelected(int year, int month, int day);

    void onStartDateSelected(int year, int month, int day);

    void onEndDateSelected(int year, int month, int day);
}
