package com.dorririo.puc.utils;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class Const {

    /**
     * Shows the message in a Snackbar over the activity's content view.
     */
    public static void showSnackBar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
