package com.dorririo.puc.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.dorririo.puc.comman.TodayPuc;
import com.google.android.material.snackbar.Snackbar;
import com.mpt.storage.SharedPreferenceUtil;

public class Const {

    /**
     * Shows the message in a Snackbar over the activity's content view.
     */
    public static void showSnackBar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shares the entry's renewal reminder through a chooser.
     */
    public static void shareReminder(Fragment fragment, TodayPuc puc) {
        share(fragment, SharedPreferenceUtil.getString("name", "") + "\n\nYour vehicle " + puc.getVehiclecompny() + " " + puc.getVehiclename() + " his number is " + puc.getVehicleno()
                + "  it is expire on " + puc.getExpiredate() + ". So, please renew your vehicle PUC\nThank You.");
    }

    /**
     * Shares the reminder of an expired or expiring entry through a chooser, as the two expiry
     * lists word it.
     */
    public static void shareExpiry(Fragment fragment, TodayPuc puc) {
        share(fragment, SharedPreferenceUtil.getString("name", "") + ",\n\nYour vehicle " + puc.getVehiclecompny() + " " + puc.getVehiclename() + " his number is " + puc.getVehicleno()
                + ",  It is expire on " + puc.getExpiredate() + ". So, Please renew your vehicle PUC\nThank You.");
    }

    private static void share(Fragment fragment, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        fragment.startActivity(Intent.createChooser(share, "Share PUC"));
    }

    /**
     * Opens the messaging app addressed to the entry's mobile, with the renewal reminder
     * pre-filled through the "sms_body" extra. It leaves out the vehicle company that the share
     * text includes.
     */
    public static void sendReminder(Fragment fragment, TodayPuc puc) {
        String msg = SharedPreferenceUtil.getString("name", "") + "\n\nYour vehicle " + puc.getVehiclename() + " his number is " + puc.getVehicleno()
                + "  it is expire on " + puc.getExpiredate() + ". So, please renew your vehicle PUC\nThank You.";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + puc.getMobile()));
        intent.putExtra("sms_body", msg);
        fragment.startActivity(intent);
    }
}
