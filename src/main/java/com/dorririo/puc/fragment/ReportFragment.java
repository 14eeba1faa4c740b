/*
 * Shows one of four date-range reports on a single list screen, chosen by the "flag" argument: "3"
 * and "4" load PUC rows into a shared TodayPuc list, while "5" and "6" load InsuranceReport rows
 * into a shared insurance list. A Go tap checks that both date texts are filled, then posts the
 * stored user id and the two dates to the endpoint for that flag through the shared Volley queue.
 * The JSON reply is parsed into the list and bound to the RecyclerView through the matching
 * adapter. Flag "3" picks dates through picker fragments that call back into this class, while the
 * other flags use platform date dialogs. A search box filters whichever adapter belongs to the
 * flag, and row callbacks share or text a renewal reminder.
 */
package com.dorririo.puc.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.mpt.storage.SharedPreferenceUtil;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.adapter.AddpucReportAdapter;
import com.dorririo.puc.adapter.ExpirepucReportAdapter;
import com.dorririo.puc.adapter.InsuranceListAdapter;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.InsuranceReport;
import com.dorririo.puc.comman.TodayPuc;
import com.dorririo.puc.utils.Const;
import com.dorririo.puc.utils.DatePickerSelectionInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the date-picker delegate, the click listener for the three text views, and the row
 * listener for both the PUC and insurance adapters. Every branch compares "flag" with equals, so
 * the fragment must be built with newInstance; with no "flag" argument the field stays null and
 * the first tap or search keystroke throws.
 */
public class ReportFragment extends Fragment implements DatePickerSelectionInterface,View.OnClickListener, AddpucReportAdapter.onClick, InsuranceListAdapter.onClick {

private View view;
/**
 * Start date, end date, Go button and the no-data message, bound in initializeView and read by the
 * Go check.
 */
public TextView txt_startdate,txt_enddate,txt_go,txt_nodata;
public RecyclerView recycler_pucreport;
/**
 * Host activity, cast in onCreate; hosting this fragment in any other activity type throws
 * ClassCastException there.
 */
public DrawerActivity activity;
/**
 * Report selector copied from the arguments: "3", "4", "5" or "6"; any other value makes taps and
 * searches do nothing.
 */
public String flag;
/**
 * Backing list shared by the flag "3" and flag "4" adapters. Each fetch clears it before sending,
 * so rows from an earlier range never mix with new ones.
 */
private ArrayList<TodayPuc> pucreport_list;
/**
 * Backing list shared by the flag "5" and flag "6" adapters, cleared the same way before each
 * fetch.
 */
private ArrayList<InsuranceReport> insurance_list;

/**
 * Each adapter stays null until its report first returns rows; the search listener and the
 * pre-fetch notify calls depend on that.
 */
private AddpucReportAdapter addpucReportAdapter;
private ExpirepucReportAdapter expirepucReportAdapter;
private InsuranceListAdapter insuranceListAdapter;
/**
 * One progress dialog field reused by all four loaders; each call replaces it with a new dialog,
 * and the callbacks and onDestroyView dismiss whichever one it holds then.
 */
ProgressDialog pDialog;




    /**
     * Dates written only by the picker-fragment callbacks and sent only for flag "3"; the other
     * flags send the text-view contents instead.
     */
    String StartDt ="",EndDt="";
    /**
     * Kept public and empty because the framework recreates fragments through the no-argument
     * constructor and then restores the arguments bundle.
     */
    public ReportFragment(){

    }
    /**
     * Stores the flag in the arguments bundle rather than a field, so it survives the fragment
     * being recreated after a configuration change.
     */
    public static ReportFragment newInstance(String flag){
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();

        args.putString("flag",flag);
        fragment.setArguments(args);
        return fragment;

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enables onCreateOptionsMenu, which adds the search box.
        setHasOptionsMenu(true);
        activity = (DrawerActivity) getActivity();
        Bundle bundle=getArguments();
        // With no arguments the flag is left null.
        if(bundle!=null){
            flag=bundle.getString("flag");
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        initializeView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A report still loading goes with the screen, and so does its dialog, so that no answer
        // reaches views that are gone.
        for(String tag : new String[]{"report","expire_report","insurance_report"}){
            AppSingleton.getInstance().getRequestQueue().cancelAll(tag);
        }
        if(pDialog!=null){
            pDialog.dismiss();
        }
    }

    /**
     * Binds the views and creates both lists empty, so the loaders can clear them before any
     * fetch. The layout manager and animator must be set before any adapter is attached.
     */
    private void initializeView(View view){
        txt_startdate = view.findViewById(R.id.Txt_start);
        txt_enddate = view.findViewById(R.id.Txt_end);
        txt_go = view.findViewById(R.id.Txt_go);
        txt_nodata = view.findViewById(R.id.Txt_Nodata);
        txt_startdate.setOnClickListener(this);
        txt_enddate.setOnClickListener(this);
        txt_go.setOnClickListener(this);

        recycler_pucreport = view.findViewById(R.id.Recycler_pucReport);
        pucreport_list = new ArrayList<>();
        insurance_list = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager =  new LinearLayoutManager(activity);
        recycler_pucreport.setLayoutManager(mLayoutManager);
        // Turns off nested scrolling so the list does not take part in a scrolling parent's nested
        // scroll.
        recycler_pucreport.setNestedScrollingEnabled(false);
        recycler_pucreport.setItemAnimator(new DefaultItemAnimator());
    }
    @Override
    public void onClick(View view) {
        // Start and end taps open a picker suited to the flag; Go validates the texts and starts
        // the loader for the flag.
        switch (view.getId()){
            case R.id.Txt_start:
                if(flag.equals("3")){
                    openStartDatePicker();
                }else if(flag.equals("4")){
                    StartDatepickerDialog();
                }
                else if(flag.equals("5")){
                    StartDatepickerDialog();
                }
                else if(flag.equals("6")){
                    StartDatepickerDialog();
                }
                break;
            case R.id.Txt_end:
                if(flag.equals("3")){
                    openEndDatePicker();
                }
                else if(flag.equals("4")){
                    EndDatepickerDialog();
                }
                else if(flag.equals("5")){
                    EndDatepickerDialog();
                }
                else if(flag.equals("6")){
                    EndDatepickerDialog();
                }
                break;
            case R.id.Txt_go:
                // The check only requires both texts to be non-empty after trimming; the dates are
                // not compared or parsed before sending.
                if(TextUtils.isEmpty(txt_startdate.getText().toString().trim()))
                {
                    Const.showSnackBar(activity,"Please Select Start Date!");
                }else if(TextUtils.isEmpty(txt_enddate.getText().toString().trim()))
                {
                    Const.showSnackBar(activity,"Please Select End Date!");
                }else {
                    // For flag "3" the StartDt and EndDt fields are sent. They hold the same
                    // strings as the text views because each picker callback copies the text it
                    // just wrote.
                    if(flag.equals("3")){
                        // A user id that was never stored is sent as "0".
                        GetPucReport(SharedPreferenceUtil.getString("user_id","0"),StartDt,EndDt);
                    }else if(flag.equals("4")){
                        GetExpirePucReport(SharedPreferenceUtil.getString("user_id","0"),txt_startdate.getText().toString(),txt_enddate.getText().toString());
                    }
                    else if(flag.equals("5")){
                        GetInsuranceReport(SharedPreferenceUtil.getString("user_id","0"),txt_startdate.getText().toString(),txt_enddate.getText().toString());
                    }else if(flag.equals("6")){
                        ExpireInsuranceReport(SharedPreferenceUtil.getString("user_id","0"),txt_startdate.getText().toString(),txt_enddate.getText().toString());
                    }

                }
                break;
        }
    }

    /**
     * Posts the range to the PUC report endpoint under tag "report". Each element of the reply's
     * "data" array becomes a TodayPuc in pucreport_list, which is bound through an
     * AddpucReportAdapter that routes share and send taps back here.
     */
    public void GetPucReport(String user_id, String startdate, String enddate){
        // The shared list is cleared before the network check, and its adapter told, so the
        // rows shown go even when no request is sent.
        pucreport_list.clear();
        if(addpucReportAdapter!=null){
            addpucReportAdapter.notifyDataSetChanged();
        }
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(),"No Network Available!",Toast.LENGTH_SHORT).show();
        } else {
            // A fresh dialog is made for each call because a dismissed one is not reused.
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getString(R.string.loading));
            // The dialog cannot be dismissed by the user. It closes in the response or error
            // callback, or when the screen goes, so every path that shows it must reach one of them.
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_ADDPUC_REPORT,
                    response -> {
                        Log.d(VolleyLog.TAG, response);
                        // Dismissed before parsing begins, so a parse failure below cannot leave
                        // the screen blocked.
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status "1" counts as success. Any other status shows the
                            // no-data text and empties the list. A missing "status" or "data" key
                            // throws JSONException, which is logged and reported as no answer from
                            // the server.
                            if(jsonObject.getString("status").equals("1")){
                                txt_nodata.setVisibility(View.GONE);
                                // An empty "data" array with status "1" is handled in the else
                                // branch: the no-data text is shown and the list stays empty.
                                if(jsonObject.getJSONArray("data").length()>0){
                                    JSONArray jsonArray =jsonObject.getJSONArray("data");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject1 =jsonArray.getJSONObject(i);
                                        // Every element must carry all nine keys. A missing one
                                        // throws JSONException and skips the remaining elements,
                                        // but rows added before it stay in the list.
                                        TodayPuc todaypuc = new TodayPuc(jsonObject1.getString("id"),jsonObject1.getString("customer_name"),jsonObject1.getString("vehicle_types_name"),jsonObject1.getString("vehicles_companyname"),jsonObject1.getString("vehicle_name"),jsonObject1.getString("vehicle_no"),jsonObject1.getString("puc_date"),jsonObject1.getString("expiry_date"),jsonObject1.getString("mobile"));
                                        pucreport_list.add(todaypuc);

                                        addpucReportAdapter = new AddpucReportAdapter(pucreport_list,activity,this);
                                        recycler_pucreport.setAdapter(addpucReportAdapter);
                                    }
                                    // Once the loop ends, the adapter is built over the complete
                                    // list and attached, so the RecyclerView shows every parsed
                                    // row.
                                    if(pucreport_list.size()>0){
                                        addpucReportAdapter = new AddpucReportAdapter(pucreport_list,activity,this);
                                        recycler_pucreport.setAdapter(addpucReportAdapter);
                                    }

                                }else {
                                    txt_nodata.setVisibility(View.VISIBLE);
                                    pucreport_list.clear();
                                    if(addpucReportAdapter!=null){
                                        addpucReportAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                // A status other than "1" shows the no-data text. The list was
                                // already emptied before the request, so nothing from a previous
                                // range remains.
                                txt_nodata.setVisibility(View.VISIBLE);
                                pucreport_list.clear();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Const.showSnackBar(activity,"Server not responding!");
                        }
                    },
                    error -> {
                        // A network or HTTP failure logs the message, closes the dialog and shows
                        // a snack bar. The list stays as cleared before the send.
                        VolleyLog.d(VolleyLog.TAG, "Error: " + error.getMessage());
                        pDialog.dismiss();
                        Const.showSnackBar(activity,"Server not responding!");
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",user_id);
                    params.put("start_date",startdate);
                    params.put("end_date",enddate);
                    return params;
                }
            };
            // Turns off response caching, so every Go tap reaches the server and picks up newly
            // added records.
            stringRequest.setShouldCache(false);
            // The tag must match one of the tags cancelled in onDestroyView, or a reply could
            // arrive after the views are gone.
            AppSingleton.getInstance().addToRequestQueue(stringRequest,"report");

        }
    }
    /**
     * Follows the same flow as GetPucReport, but uses the expired-PUC endpoint and tag
     * "expire_report". It fills the same pucreport_list and binds an ExpirepucReportAdapter, which
     * is built without this fragment as its listener.
     */
    public void GetExpirePucReport(String user_id, String startdate, String enddate){
        pucreport_list.clear();
        if(expirepucReportAdapter!=null){
            expirepucReportAdapter.notifyDataSetChanged();
        }
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(),"No Network Available!",Toast.LENGTH_SHORT).show();
        } else {
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_EXPIREPUC_REPORT,
                    response -> {
                        Log.d(VolleyLog.TAG, response);
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("status").equals("1")){
                                txt_nodata.setVisibility(View.GONE);
                                if(jsonObject.getJSONArray("data").length()>0){
                                    JSONArray jsonArray =jsonObject.getJSONArray("data");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject1 =jsonArray.getJSONObject(i);
                                        // Uses the same nine keys as the PUC report; a missing key
                                        // aborts the remaining rows through the JSONException
                                        // handler.
                                        TodayPuc todaypuc = new TodayPuc(jsonObject1.getString("id"),jsonObject1.getString("customer_name"),jsonObject1.getString("vehicle_types_name"),jsonObject1.getString("vehicles_companyname"),jsonObject1.getString("vehicle_name"),jsonObject1.getString("vehicle_no"),jsonObject1.getString("puc_date"),jsonObject1.getString("expiry_date"),jsonObject1.getString("mobile"));
                                        pucreport_list.add(todaypuc);
                                        expirepucReportAdapter = new ExpirepucReportAdapter(pucreport_list,activity);
                                        recycler_pucreport.setAdapter(expirepucReportAdapter);
                                    }
                                    // Binds the adapter once more over the full list after
                                    // parsing, so every row is shown.
                                    if(pucreport_list.size()>0){
                                        expirepucReportAdapter = new ExpirepucReportAdapter(pucreport_list,activity);
                                        recycler_pucreport.setAdapter(expirepucReportAdapter);
                                    }

                                }else {
                                    txt_nodata.setVisibility(View.VISIBLE);
                                    pucreport_list.clear();
                                    if(expirepucReportAdapter!=null){
                                        expirepucReportAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                txt_nodata.setVisibility(View.VISIBLE);
                                pucreport_list.clear();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Const.showSnackBar(activity,"Server not responding!");
                        }
                    },
                    error -> {
                        // Unlike GetPucReport, the error is not logged here. The dialog is closed
                        // and the snack bar shown.
                        pDialog.dismiss();
                        Const.showSnackBar(activity,"Server not responding!");
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",user_id);
                    params.put("start_date",startdate);
                    params.put("end_date",enddate);
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            // Tagged "expire_report" so that onDestroyView can cancel it.
            AppSingleton.getInstance().addToRequestQueue(stringRequest,"expire_report");

        }
    }
    /**
     * Posts the range to the insurance report endpoint under tag "insurance_report". Each element
     * becomes an InsuranceReport in insurance_list, which is bound through an InsuranceListAdapter
     * that routes its share and send taps to onShareoneClick and onSendoneClick.
     */
    public void GetInsuranceReport(String user_id, String startdate, String enddate){
        insurance_list.clear();
        if(insuranceListAdapter!=null){
            insuranceListAdapter.notifyDataSetChanged();
        }
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(),"No Network Available!",Toast.LENGTH_SHORT).show();
        } else {
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_INSURANCE_REPORT,
                    response -> {
                        Log.d(VolleyLog.TAG, response);
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("status").equals("1")){
                                txt_nodata.setVisibility(View.GONE);
                                if(jsonObject.getJSONArray("data").length()>0){
                                    JSONArray jsonArray =jsonObject.getJSONArray("data");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject1 =jsonArray.getJSONObject(i);
                                        // Needs the nine PUC keys plus "insurance_company" and
                                        // "insurance_number"; if any of the eleven is missing, the
                                        // remaining rows are skipped through the JSONException
                                        // handler.
                                        InsuranceReport insuranceReport = new InsuranceReport(jsonObject1.getString("id"),jsonObject1.getString("customer_name"),jsonObject1.getString("vehicle_types_name"),jsonObject1.getString("vehicles_companyname"),jsonObject1.getString("vehicle_name"),jsonObject1.getString("vehicle_no"),jsonObject1.getString("puc_date"),jsonObject1.getString("expiry_date"),jsonObject1.getString("mobile"),jsonObject1.getString("insurance_company"),jsonObject1.getString("insurance_number"));
                                        insurance_list.add(insuranceReport);

                                        insuranceListAdapter = new InsuranceListAdapter(insurance_list,activity,this);
                                        recycler_pucreport.setAdapter(insuranceListAdapter);
                                    }
                                    // Binds the adapter once more over the full list after
                                    // parsing.
                                    if(insurance_list.size()>0){
                                        insuranceListAdapter = new InsuranceListAdapter(insurance_list,activity,this);
                                        recycler_pucreport.setAdapter(insuranceListAdapter);
                                    }

                                }else {
                                    txt_nodata.setVisibility(View.VISIBLE);
                                    insurance_list.clear();
                                    if(insuranceListAdapter!=null){
                                        insuranceListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                // A non-"1" status shows the no-data text and leaves the insurance
                                // list empty.
                                txt_nodata.setVisibility(View.VISIBLE);
                                insurance_list.clear();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Const.showSnackBar(activity,"Server not responding!");
                        }
                    },
                    error -> {
                        pDialog.dismiss();
                        Const.showSnackBar(activity,"Server not responding!");
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",user_id);
                    params.put("start_date",startdate);
                    params.put("end_date",enddate);
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            // Tagged "insurance_report", the same tag used by ExpireInsuranceReport, so a single
            // cancelAll stops either one.
            AppSingleton.getInstance().addToRequestQueue(stringRequest,"insurance_report");

        }
    }

    /**
     * Follows the same flow as GetInsuranceReport against the expired-insurance endpoint. It
     * shares insurance_list, the adapter and the request tag, so flags "5" and "6" differ only in
     * the URL called.
     */
    public void ExpireInsuranceReport(String user_id, String startdate, String enddate){
        insurance_list.clear();
        if(insuranceListAdapter!=null){
            insuranceListAdapter.notifyDataSetChanged();
        }
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(),"No Network Available!",Toast.LENGTH_SHORT).show();
        } else {
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_EXPIRE_INSURANCE_REPORT,
                    response -> {
                        Log.d(VolleyLog.TAG, response);
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("status").equals("1")){
                                txt_nodata.setVisibility(View.GONE);
                                if(jsonObject.getJSONArray("data").length()>0){
                                    JSONArray jsonArray =jsonObject.getJSONArray("data");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject1 =jsonArray.getJSONObject(i);
                                        // Uses the same eleven keys as the insurance report.
                                        InsuranceReport insuranceReport = new InsuranceReport(jsonObject1.getString("id"),jsonObject1.getString("customer_name"),jsonObject1.getString("vehicle_types_name"),jsonObject1.getString("vehicles_companyname"),jsonObject1.getString("vehicle_name"),jsonObject1.getString("vehicle_no"),jsonObject1.getString("puc_date"),jsonObject1.getString("expiry_date"),jsonObject1.getString("mobile"),jsonObject1.getString("insurance_company"),jsonObject1.getString("insurance_number"));
                                        insurance_list.add(insuranceReport);

                                        insuranceListAdapter = new InsuranceListAdapter(insurance_list,activity,this);
                                        recycler_pucreport.setAdapter(insuranceListAdapter);
                                    }
                                    if(insurance_list.size()>0){
                                        insuranceListAdapter = new InsuranceListAdapter(insurance_list,activity,this);
                                        recycler_pucreport.setAdapter(insuranceListAdapter);
                                    }

                                }else {
                                    txt_nodata.setVisibility(View.VISIBLE);
                                    insurance_list.clear();
                                    if(insuranceListAdapter!=null){
                                        insuranceListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                txt_nodata.setVisibility(View.VISIBLE);
                                insurance_list.clear();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Const.showSnackBar(activity,"Server not responding!");
                        }
                    },
                    error -> {
                        pDialog.dismiss();
                        Const.showSnackBar(activity,"Server not responding!");
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",user_id);
                    params.put("start_date",startdate);
                    params.put("end_date",enddate);
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            // Reuses the "insurance_report" tag, which onDestroyView cancels along with the other
            // two.
            AppSingleton.getInstance().addToRequestQueue(stringRequest,"insurance_report");

        }
    }


    /**
     * Used only for flag "3". Opens the start picker fragment set to today and passes this
     * fragment as its delegate, since this class implements DatePickerSelectionInterface.
     */
    private void openStartDatePicker(){
        StartDatePickerFragment startDatePicker = new StartDatePickerFragment();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putInt("year", cal.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so the picker receives for example 2 for March.
        bundle.putInt("month", cal.get(Calendar.MONTH));
        bundle.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        startDatePicker.setArguments(bundle);
        startDatePicker.delegate = this;
        // The picker cannot be closed with Back or an outside tap, so the user has to pick a date
        // or leave through the picker's own controls.
        startDatePicker.setCancelable(false);
        // Shown through the activity's framework FragmentManager under the tag "datePicker", which
        // the end picker uses as well.
        startDatePicker.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * The end-date counterpart of openStartDatePicker. It also opens on today's date and reports
     * back through the delegate.
     */
    private void openEndDatePicker(){
        EndDatePickerFragment endDatePicker = new EndDatePickerFragment();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putInt("year", cal.get(Calendar.YEAR));
        bundle.putInt("month", cal.get(Calendar.MONTH));
        bundle.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        endDatePicker.setArguments(bundle);
        endDatePicker.delegate = this;
        endDatePicker.setCancelable(false);
        endDatePicker.show(getActivity().getFragmentManager(), "datePicker");
    }
    /**
     * Takes no action; this screen uses only the separate start and end callbacks.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSelected(int year, int month, int day) {

    }

    /**
     * Writes the three numbers as received, joined with hyphens and not zero-padded, and copies
     * the text into StartDt for the flag "3" request.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onStartDateSelected(int year, int month, int day) {
        txt_startdate.setText(year+"-"+month+"-"+day);
        StartDt = txt_startdate.getText().toString();
        // Choosing a start date clears the end date and its text, so the user must pick the end
        // again and Go stays blocked until they do.
        EndDt ="";
        txt_enddate.setText("");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onEndDateSelected(int year, int month, int day) {
        // Copies the displayed text into EndDt, so the flag "3" request sends exactly what is
        // shown.
        txt_enddate.setText(year+"-"+month+"-"+day);
        EndDt = txt_enddate.getText().toString();
    }
    /**
     * Parses both strings with the given SimpleDateFormat pattern and returns true when ToDate
     * falls after FromDate or the two strings are identical. Any parse failure or null argument
     * returns false.
     */
    public static boolean dateValidation(String FromDate, String ToDate, String dateFormat) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date convertedToDate = sdf.parse(ToDate);
            Date convertedFromDate = sdf.parse(FromDate);

            boolean validity = false;

            if (convertedToDate.after(convertedFromDate)) {
                validity = true;
            } else {
                validity = false;
            }
            // Equal strings are accepted because after() returns false for equal instants, which
            // would otherwise reject a single-day range.
            if (FromDate.equals(ToDate))
                validity = true;
            return validity;
        } catch (Exception e) {

            return false;
        }
    }
    /**
     * Adds the search box and sends each query change to the adapter of the current report. The
     * filter works on the rows already loaded and makes no new request.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        final MenuItem menuItem1 = menu.findItem(R.id.action_search);
        SearchView searchView= (SearchView) menuItem1.getActionView();
        // Expanded so the listener is set on a live view, then collapsed again below.
        searchView.setIconified(false);
        searchView.setQueryHint("Search Customer...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView itself, because
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each report filters through its own adapter: the PUC reports, flags "3" and "4",
                // and the insurance reports, flags "5" and "6". Before the first fetch the adapter
                // is null, and the resulting exception is caught here, so typing then has no effect.
                try {
                    if(flag.equals("3")){
                        addpucReportAdapter.getFilter().filter(s);

                    }else if(flag.equals("4")){
                        expirepucReportAdapter.getFilter().filter(s);
                    }else if(flag.equals("5")||flag.equals("6")){
                        insuranceListAdapter.getFilter().filter(s);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true marks every change as handled, including those that were ignored
                // because no adapter existed yet.
                return true;

            }
        });
        // Collapses the box again and clears its query, so the menu starts with search closed.
        searchView.onActionViewCollapsed();
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {

        // The search item has no action of its own and falls through, so every item is passed to
        // the superclass.
        switch(menuItem.getItemId()) {

            case R.id.action_search:

            default:
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Used by flags "4", "5" and "6". Opens the platform date dialog on today in the dark device
     * theme and writes only the text view, leaving EndDt untouched; those flags send the text.
     */
    public void EndDatepickerDialog() {
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        // The dialog gives months from zero, so one is added before display; picking March writes
        // 3.
        DatePickerDialog.OnDateSetListener datePickerListener = (view, selectedYear, selectedMonth, selectedDay) -> {
            // show the picked date as day-month-year in the text view
            txt_enddate.setText(selectedDay + "-" + (selectedMonth
                    + 1) + "-" + selectedYear);

        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                datePickerListener, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    /**
     * The start counterpart of EndDatepickerDialog. Unlike the flag "3" callback, it does not
     * clear the end date, so changing the start keeps the end already chosen.
     */
    @SuppressLint("SetTextI18n")
    public void StartDatepickerDialog() {
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        // One is added to the zero-based month here as well, so both texts use the same numbering.
        DatePickerDialog.OnDateSetListener datePickerListener = (view, selectedYear, selectedMonth, selectedDay) -> {
            // show the picked date as day-month-year in the text view
            txt_startdate.setText(selectedDay + "-" + (selectedMonth
                    + 1) + "-" + selectedYear);

        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                datePickerListener, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    /**
     * A PUC row's share tap goes to Const.shareReminder together with this fragment and the row.
     */
    @Override
    public void onShareClick(TodayPuc todayPuc) {
        Const.shareReminder(this, todayPuc);
    }

    @Override
    public void onSendClick(TodayPuc todayPuc) {
        Const.sendReminder(this, todayPuc);
    }

    /**
     * Builds the reminder text as the stored "name" (empty if none is stored) followed by the
     * vehicle company, model, number and expiry date, then lets the user pick an app through a
     * chooser titled "Share PUC".
     */
    @Override
    public void onShareoneClick(InsuranceReport insuranceReport) {
        String name = SharedPreferenceUtil.getString("name","");
        String shareSub = "\n\nYour vehicle "+insuranceReport.getVehiclecompny()+" "+insuranceReport.getVehiclename()+" his number is "+insuranceReport.getVehicleno();
        String shareSub1 = "  it is expire on "+insuranceReport.getExpiredate()+". So, please renew your vehicle Insurance\nThank You.";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, name+shareSub+ shareSub1);
        startActivity(Intent.createChooser(share, "Share PUC"));
    }

    /**
     * Opens the messaging app addressed to the row's mobile number and prefills the "sms_body"
     * extra. This text leaves out the vehicle company that the share version includes.
     */
    @Override
    public void onSendoneClick(InsuranceReport insuranceReport) {
        String name = SharedPreferenceUtil.getString("name","");
        String shareSub = "\n\nYour vehicle "+insuranceReport.getVehiclename()+" his number is "+insuranceReport.getVehicleno();
        String shareSub2 = "  it is expire on "+insuranceReport.getExpiredate()+". So, please renew your vehicle Insurance\nThank You.";
        String msg =name+shareSub+ shareSub2;
        // startActivity throws ActivityNotFoundException if no installed app handles the "sms:"
        // URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+insuranceReport.getMobile()));
        intent.putExtra("sms_body", msg);
        startActivity(intent);
    }
}
