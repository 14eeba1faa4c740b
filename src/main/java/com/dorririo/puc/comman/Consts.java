/*
 * Holds the app-wide constants and helpers. These are the server endpoint URLs built from one
 * base, the keys used both as request parameter names and as SharedPreferenceUtil keys, and static
 * lists that screens share. The helpers cover login state, the network check, logout and one
 * shared progress dialog. logout removes the stored session keys that isLogin and getToken read.
 * showProgress and hideProgress work on the same static dialog, so a call to hideProgress closes
 * whatever the last showProgress opened.
 */
package com.dorririo.puc.comman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.mpt.storage.SharedPreferenceUtil;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;

import java.util.List;

import org.json.JSONArray;

public class Consts {



    /**
     * Every API_ constant appends a path to this base, so changing it moves all endpoints
     * together. The base ends with a slash, so the paths must not start with one. The system
     * property puc.base.url points it at another server, such as the one in stubs/.
     */
    private static final String BASE_URL = System.getProperty("puc.base.url", "https://puc-api.example/puc_livedevs/index.php/");

    public static final String API_REGISTER = BASE_URL + "api/Registration/";
    public static final String API_LOGIN = BASE_URL + "api/Login";
    public static final String API_HOME = BASE_URL + "api/Dashboard";
    public static final String API_FEEDBACK = BASE_URL + "api/Feedback";
    public static final String API_ADDPUC = BASE_URL + "api/Add_puc";
    public static final String API_CHECKCUST = BASE_URL + "api/Check_customer";
    public static final String API_STATE = BASE_URL + "api/State_listing";
    public static final String API_CITY = BASE_URL + "api/City_listing";
    public static final String API_ADDCUSTOMER = BASE_URL + "api/Customer";
    public static final String API_LISTCUSTOMER = BASE_URL + "api/Customer/view_customer";
    public static final String API_UPDATECUSTOMER = BASE_URL + "api/Customer/update_customer";
    public static final String API_DELETECUSTOMER = BASE_URL + "api/Customer/delete_customer";
    public static final String API_TODAY_PUC = BASE_URL + "api/Add_puc/today_puc";
    public static final String API_ADDPUC_REPORT = BASE_URL + "api/Add_puc/add_puc_report";
    public static final String API_LIST_VEHICLE_TYPE = BASE_URL + "api/Vehicle_type_list";
    public static final String API_LIST_VEHICLE_COMPANY = BASE_URL + "api/Vehicle_companies_list";
    public static final String API_LIST_VEHICLE = BASE_URL + "api/Vehicles_list";
    public static final String API_VEHICLE = BASE_URL + "api/Add_new_vehicle";
    public static final String API_EXPIREPUC_REPORT = BASE_URL + "api/Add_puc/expire_puc_report";
    public static final String API_EXPIREPUC = BASE_URL + "api/Add_puc/expire_puc";
    public static final String API_EXPIREPUC_CUSTOMER = BASE_URL + "api/Add_puc/expire_puc_tomorrow";
    public static final String API_SMSHISTORY = BASE_URL + "api/Sms_history";

    public static final String API_INSURANCE_REPORT = BASE_URL + "api/Add_puc/add_insurance_report";
    public static final String API_EXPIRE_INSURANCE_REPORT = BASE_URL + "api/Add_puc/expire_insurance_report";


    /**
     * Matches four space-separated groups: two word characters, two digits, two word characters,
     * four digits. For example, "AB 12 CD 3456" matches. Because \w also accepts digits and
     * underscores, "12 34 56 7890" matches too.
     */
    public static final String PLATE_REGEX = "\\w\\w \\d\\d \\w\\w \\d\\d\\d\\d";



    /**
     * These keys name the POST fields the fragments send, and they also serve as
     * SharedPreferenceUtil keys. For example, TAG_USERID is read from preferences and then posted
     * under the same name.
     */
    public static final String TAG_USERID = "user_id";
    public static final String TAG_name = "name";
    public static final String TAG_Username = "username";
    public static final String TAG_Password = "password";
    public static final String TAG_CompanyID = "companyid";
    public static final String TAG_contact = "contact";
    public static final String TAG_address = "address";
    public static final String TAG_PARAM_TOKEN = "token";
    public static final String TAG_USERSTATE ="user_state";



    /**
     * One dialog is shared by showProgress and hideProgress. It is bound to the Context passed to
     * showProgress and reused while calls come from that same Context.
     */
    private static ProgressDialog pDialog;


    /**
     * These static lists live for the whole process and are shared by every screen that sets or
     * reads them. logout resets only list to null, so the others keep their contents after logout.
     */
    public static List<State> state;
    public static List<City> city;
    public static List<Customer> list;
    public static List<Vehicles> vehicle;
    public static List<VehicleType> vehicletype;


    public static JSONArray vehicleslist;
    public static List<VehicleCompny> vehiclecompny;

    /**
     * Checks only that the key exists, not its value. A stored empty username still counts as
     * logged in.
     */
    public static boolean isLogin() {
        return SharedPreferenceUtil.contains(TAG_Username);
    }


    /**
     * True only when the mobile or Wi-Fi network is connected. Any other transport counts as
     * offline, and so does one the device lacks, such as mobile on a Wi-Fi only tablet.
     */
    public static boolean isInternet(Context cntx) {
        ConnectivityManager cm = (ConnectivityManager) cntx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }


    /**
     * The message is fixed, whatever caused the failure. Any exception thrown while building or
     * showing the dialog is caught and printed, so a failure leaves no dialog and does not crash.
     */
    public static void showError() {
        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(AppSingleton.getInstance());
            dialog.setMessage("Wrong Username or Password!");
            dialog.setPositiveButton("OK", null);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing TAG_Username is what makes isLogin return false afterwards. TAG_PARAM_TOKEN is
     * removed as well, so getToken falls back to its default.
     */
    public static void logout() {

        SharedPreferenceUtil.remove(TAG_PARAM_TOKEN);
        SharedPreferenceUtil.remove(TAG_Username);
        SharedPreferenceUtil.remove(TAG_Password);
        SharedPreferenceUtil.remove(TAG_CompanyID);
        SharedPreferenceUtil.remove(TAG_contact);
        SharedPreferenceUtil.remove(TAG_contact);
        SharedPreferenceUtil.remove(TAG_address);
        SharedPreferenceUtil.remove(TAG_USERID);
        SharedPreferenceUtil.save();
        // Callers that read Consts.list after logout must handle null.
        list = null;

    }

    /**
     * Returns "0" when no token has been stored, for example right after logout.
     */
    public static String getToken() {
        return SharedPreferenceUtil.getString(TAG_PARAM_TOKEN, "0");
    }



    public static void showProgress(Context context) {
        // A dialog made for another screen is dropped, as that screen may be gone.
        if (pDialog != null && ((ContextWrapper) pDialog.getContext()).getBaseContext() != context)
            pDialog = null;
        // Returns early when the dialog is already up, so repeated calls from the same screen show
        // one dialog and one hideProgress closes it.
        if (pDialog != null && pDialog.isShowing())
            return;

        // The message is set only when the dialog is created. Later calls with the same Context
        // reuse the dialog as it is.
        if (pDialog == null) {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(context.getString(R.string.loading));
        }
        pDialog.show();
    }

    /**
     * Does nothing when no dialog is showing. The dialog object is kept, so the next showProgress
     * with the same Context reuses it.
     */
    public static void hideProgress() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
    }

}
