/*
 * Shows a form for recording a PUC or insurance entry for a customer's vehicle and posts it to the
 * server. Three spinners form a chain: the vehicle type list is fetched when the view is built,
 * picking a type fetches that type's companies, and picking a company fetches the matching
 * vehicles. Each spinner has a parallel model list whose index 0 is a placeholder, so a spinner
 * position is also an index into its list. A search by mobile number fills the form from a server
 * lookup and stores the found ids in the search fields. It then selects the type, which sets off
 * the same chain, and each list preselects its stored id when it arrives.
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mpt.storage.SharedPreferenceUtil;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.State;
import com.dorririo.puc.comman.VehicleCompny;
import com.dorririo.puc.comman.VehicleType;
import com.dorririo.puc.comman.Vehicles;
import com.dorririo.puc.utils.Const;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the add button, the date label and the search button through the
 * single onClick switch.
 */
public class AddPucFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onCreate. It serves as the Context for adapters, toasts and snackbars,
     * and supplies the fragment manager and action bar used by setFragment.
     */
    public DrawerActivity activity;
    private Spinner sp_vehicle, sp_vehicletype, sp_vehiclecompny;
    private EditText edt_search, edt_vehicleno, edt_custnm, edt_mobile, edt_vehicleno2, edt_vehicleno3, edt_vehicleno4, edt_insurancecompanyname, edt_insurancenumber;
    private Button btn_search;
    private TextView txt_date;
    /**
     * Today's date, captured once in Initializeview. The month is 1-based because Calendar.MONTH
     * counts from 0. cleardata reuses these values to reset the date label.
     */
    private int date, year, month;
    private RadioGroup radioGroup;
    private RadioButton radio_half, radio_full, radio_threemonth, radio_puc, radio_insurance;
    private FloatingActionButton bt_addpuc;
    private Fragment Frtodaypuc;
    /**
     * Entry kind sent as the "type" parameter: "10" while the PUC radio is checked and "11" while
     * the insurance radio is checked.
     */
    private String type;
    private List<State> stateList;
    /**
     * Set from the checked validity radio just before AddPuc is called, and read later when the
     * add request builds its body.
     */
    private String validity = "";
    /**
     * These three lists mirror the spinner adapters entry for entry, so spinner position k maps to
     * list index k. Each starts with a placeholder whose id is "0".
     */
    private List<VehicleType> vehicletype_list = new ArrayList<>();
    private List<VehicleCompny> vehiclecompny_list = new ArrayList<>();
    private List<Vehicles> vehicle_list = new ArrayList<>();
    /**
     * Ids of the current spinner picks. They become "" when a spinner is back on its placeholder,
     * and the listing and add requests send them.
     */
    private String vehicletype_id, vehicle_id, vehiclecompny_id, vehicleno;
    private ArrayAdapter<String> adapter_vehicletype, adapter_vehiclecompny, adapter_vehicle;
    /**
     * Ids found by the customer search. They stay null until a search succeeds and become "" after
     * cleardata, so neither value matches any list entry.
     */
    private String search_type, search_vehicle, search_cmpny;

    public AddPucFragment() {
        // Required empty public constructor
    }

    public static AddPucFragment newInstance() {
        return new AddPucFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here rather than in onCreateView so it is ready before the view is built. The cast
        // throws if the host is not a DrawerActivity.
        activity = (DrawerActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_add_pucdrawer, container, false);
        Initializeview(view);
        return view;
    }

    /**
     * Binds the views, sets the default radio, date and state prefix, wires the listeners and
     * starts the type download. Without internet at this point GetVehicleCompny and GetVehicleList
     * never run. The type and company spinners then get no listeners, and picking an entry loads
     * nothing.
     */
    private void Initializeview(View view) {
        sp_vehicletype = view.findViewById(R.id.Sp_Vehicletype);
        sp_vehicle = view.findViewById(R.id.Sp_Vehicle);
        sp_vehiclecompny = view.findViewById(R.id.Sp_Vehiclecompany);
        btn_search = view.findViewById(R.id.Btn_search);
        edt_search = view.findViewById(R.id.Edt_search);
        edt_vehicleno = view.findViewById(R.id.Edt_Vehicleno);
        edt_vehicleno2 = view.findViewById(R.id.Edt_Vehicleno2);
        edt_vehicleno3 = view.findViewById(R.id.Edt_Vehicleno3);
        edt_vehicleno4 = view.findViewById(R.id.Edt_Vehicleno4);
        txt_date = view.findViewById(R.id.Txt_date);
        edt_custnm = view.findViewById(R.id.Edt_custnm);
        edt_mobile = view.findViewById(R.id.Edt_custmobile);
        radioGroup = view.findViewById(R.id.Radio_group);
        radio_half = view.findViewById(R.id.Rb_half);
        radio_full = view.findViewById(R.id.Rb_full);
        bt_addpuc = view.findViewById(R.id.Bt_AddPuc);

        edt_insurancecompanyname = view.findViewById(R.id.Edt_InsuranceCompanyname);
        edt_insurancenumber = view.findViewById(R.id.Edt_InsuranceNumber);

        radio_threemonth = view.findViewById(R.id.Rb_ThreeMonth);
        radio_puc = view.findViewById(R.id.Rb_Puc);
        radio_insurance = view.findViewById(R.id.Rb_Insurance);

        bt_addpuc.setOnClickListener(this);
        txt_date.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        // The state list may be null, for example before it has been loaded into the singleton,
        // and the loop below is skipped in that case.
        stateList = AppSingleton.getInstance().getStateList();

        // Prefill the first part of the vehicle number with the user's state code
        if (stateList != null) {
            // The loop has no break, so if several states share the stored id, the last one's code
            // wins.
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getId().equals(SharedPreferenceUtil.getString("user_state", ""))) {
                    // This runs before the text watchers are attached, so prefilling the first
                    // segment does not move focus to the second.
                    edt_vehicleno.setText(stateList.get(i).getCode());
                }
            }
        }

        // The PUC radio is checked before its listener is registered, so the listener does not
        // fire here and type has to be set by hand.
        radio_puc.setChecked(true);
        type = "10";

        // Each radio listener acts only when its button becomes checked. The other button's
        // listener covers the switch in the opposite direction.
        radio_puc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    type = "10";
                    edt_insurancecompanyname.setVisibility(View.GONE);
                    edt_insurancenumber.setVisibility(View.GONE);
                }
            }
        });

        radio_insurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    type = "11";
                    edt_insurancecompanyname.setVisibility(View.VISIBLE);
                    edt_insurancenumber.setVisibility(View.VISIBLE);
                }
            }
        });

        // The first three plate segments move focus on to the next box once they hold two
        // characters. The fourth has no watcher, so focus stays in it.
        edt_vehicleno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is on the whole field length, not on the change count, so it fires
                // only when the length is exactly 2. Pasting three characters at once does not
                // move focus.
                if (edt_vehicleno.getText().toString().length() == 2) {
                    edt_vehicleno2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_vehicleno2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (edt_vehicleno2.getText().toString().length() == 2) {
                    edt_vehicleno3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_vehicleno3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (edt_vehicleno3.getText().toString().length() == 2) {
                    edt_vehicleno4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        date = calendar.get(Calendar.DATE);
        // twoChar pads the parts, so day 5 of month 3 shows as "05-03-" followed by the four-digit
        // year.
        txt_date.setText(twoChar(date) + "-" + twoChar(month) + "-" + year);

        if (Consts.isInternet(activity)) {
            GetVehicleType();
            GetVehicleCompny();
            GetVehicleList();
        } else {
            Const.showSnackBar(activity, "Please Check Internet Connection!");
        }

        // The vehicle spinner only records its pick. It starts no request.
        sp_vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    // The position equals the index into vehicle_list because both hold the
                    // placeholder at 0.
                    vehicle_id = vehicle_list.get(sp_vehicle.getSelectedItemPosition()).getId();
                } else {
                    vehicle_id = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Posts with no parameters and expects {"status":"1","data":[{"id","name"}...]}. It rebuilds
     * vehicletype_list and the type spinner, then resets the company and vehicle spinners to a
     * single placeholder each.
     */
    public void GetVehicleType() {
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_LIST_VEHICLE_TYPE, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                // Only the string "1" counts as success. Any other status, an empty data array, or
                // a missing key (through JSONException) gives the same snackbar and leaves the
                // spinners unchanged.
                if (status.equals("1")) {
                    if (jsonObject.getJSONArray("data").length() > 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<String> list = new ArrayList<>(jsonArray.length());
                        vehicletype_list.clear();
                        // The placeholder is added first so that spinner positions and list
                        // indexes stay aligned.
                        vehicletype_list.add(new VehicleType("0", "Select VehicleType"));
                        list.add("Select VehicleType");
                        Consts.vehicletype = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            String id = jObj.getString("id");
                            String name = jObj.getString("name");
                            list.add(name);
                            VehicleType vehicleType = new VehicleType(id, name);
                            vehicletype_list.add(vehicleType);
                        }
                        // A new adapter replaces the old one, so no stale entries from an earlier
                        // load remain.
                        adapter_vehicletype = new ArrayAdapter<String>(activity, R.layout.dropdownvalue, list);
                        adapter_vehicletype.setNotifyOnChange(true);
                        sp_vehicletype.setAdapter(adapter_vehicletype);

                        // The company and vehicle spinners are reset because their old entries
                        // belonged to no type in the new list.
                        List<String> listcomm = new ArrayList<>(jsonArray.length());
                        listcomm.add("Select Vehicle Company");
                        adapter_vehiclecompny = new ArrayAdapter<String>(activity, R.layout.dropdownvalue, listcomm);
                        adapter_vehiclecompny.setNotifyOnChange(true);
                        sp_vehiclecompny.setAdapter(adapter_vehiclecompny);

                        List<String> listcomm1 = new ArrayList<>(jsonArray.length());
                        listcomm1.add("Select Vehicle");
                        adapter_vehicle = new ArrayAdapter<String>(activity, R.layout.dropdownvalue, listcomm1);
                        adapter_vehicle.setNotifyOnChange(true);
                        sp_vehicle.setAdapter(adapter_vehicle);

                    } else {
                        Const.showSnackBar(activity, "No VehicleType Found!");
                    }
                } else {
                    Const.showSnackBar(activity, "No VehicleType Found!");
                }
            } catch (JSONException e) {
                Const.showSnackBar(activity, "No VehicleType Found!");
                e.printStackTrace();
            }
        }, error -> {
            VolleyLog.d("TAG", "Error: " + error.getMessage());
            Toast.makeText(activity, "Server not responding!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // Caching is off, so each call reaches the server.
        stringRequest.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(stringRequest, "listcustomer");
    }

    /**
     * Only installs the type spinner's listener. The company request is sent on each
     * non-placeholder pick, including picks made in code by CheckCustomer.
     */
    public void GetVehicleCompny() {
        sp_vehicletype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // Going back to the placeholder clears only vehicletype_id. The company spinner
                // keeps whatever list it holds.
                if (position != 0) {
                    vehicletype_id = vehicletype_list.get(sp_vehicletype.getSelectedItemPosition()).getId();
                    // Emptied right away, before the answer arrives.
                    vehiclecompny_list.clear();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_LIST_VEHICLE_COMPANY, response -> {
                        Log.d("TAG", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                if (jsonObject.getJSONArray("data").length() > 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    List<String> list = new ArrayList<>(jsonArray.length());
                                    // Cleared again here, as an earlier pick's answer may have
                                    // filled it since this pick cleared it.
                                    vehiclecompny_list.clear();
                                    vehiclecompny_list.add(new VehicleCompny("0", "Select Vehicle Company"));
                                    list.add("Select Vehicle Company");
                                    Consts.list = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jObj = jsonArray.getJSONObject(i);
                                        String id = jObj.getString("id");
                                        String name = jObj.getString("name");
                                        list.add(name);
                                        VehicleCompny vehicleCompny = new VehicleCompny(id, name);
                                        vehiclecompny_list.add(vehicleCompny);
                                    }
                                    adapter_vehiclecompny = new ArrayAdapter<String>(activity, R.layout.dropdownvalue, list);
                                    adapter_vehiclecompny.setNotifyOnChange(true);
                                    sp_vehiclecompny.setAdapter(adapter_vehiclecompny);

                                    // Preselect the company found by the customer search
                                    for (int k = 0; k < vehiclecompny_list.size(); k++) {
                                        if (vehiclecompny_list.get(k).getId().equals(search_cmpny)) {
                                            sp_vehiclecompny.setSelection(k);
                                        }
                                    }

                                    // Vehicles from the previously chosen company are cleared.
                                    List<String> listvehi = new ArrayList<>(jsonArray.length());
                                    listvehi.add("Select Vehicle");
                                    adapter_vehicle = new ArrayAdapter<String>(activity, R.layout.dropdownvalue, listvehi);
                                    adapter_vehicle.setNotifyOnChange(true);
                                    sp_vehicle.setAdapter(adapter_vehicle);
                                } else {
                                    // With no adapter the spinner reports -1 as its selected
                                    // position, which the add checks reject as "Select vehicle
                                    // company!".
                                    vehiclecompny_list.clear();
                                    sp_vehiclecompny.setAdapter(null);
                                    Const.showSnackBar(activity, "No Vehicle Company Found!");
                                }
                            } else {
                                vehiclecompny_list.clear();
                                sp_vehiclecompny.setAdapter(null);
                                Const.showSnackBar(activity, "No Vehicle Company Found!");
                            }
                        } catch (JSONException e) {
                            Const.showSnackBar(activity, "No Vehicle Company Found!");
                            e.printStackTrace();
                        }
                    }, error -> {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        Toast.makeText(activity, "Network Error!", Toast.LENGTH_SHORT).show();
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls getParams when it builds the body, so the field's value
                            // at send time is what goes out.
                            Map<String, String> params = new HashMap<>();
                            params.put("vehicle_type_id", vehicletype_id);
                            return params;
                        }
                    };
                    stringRequest.setShouldCache(false);
                    AppSingleton.getInstance().addToRequestQueue(stringRequest, "listcustomer");
                } else {
                    vehicletype_id = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only installs the company spinner's listener. Each non-placeholder pick posts the current
     * type and company ids and rebuilds vehicle_list and the vehicle spinner.
     */
    public void GetVehicleList() {
        sp_vehiclecompny.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                if (position != 0) {
                    vehiclecompny_id = vehiclecompny_list.get(sp_vehiclecompny.getSelectedItemPosition()).getId();
                    vehicle_list.clear();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_LIST_VEHICLE, response -> {
                        Log.d("TAG", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                if (jsonObject.getJSONArray("data").length() > 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    List<String> list = new ArrayList<>(jsonArray.length());
                                    vehicle_list.clear();
                                    vehicle_list.add(new Vehicles("0", "Select Vehicle"));
                                    list.add("Select Vehicle");
                                    Consts.vehicle = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jObj = jsonArray.getJSONObject(i);
                                        String id = jObj.getString("id");
                                        String name = jObj.getString("name");
                                        list.add(name);
                                        Vehicles vehicles = new Vehicles(id, name);
                                        vehicle_list.add(vehicles);
                                    }
                                    adapter_vehicle = new ArrayAdapter<String>(activity, R.layout.dropdownvalue, list);
                                    adapter_vehicle.setNotifyOnChange(true);
                                    sp_vehicle.setAdapter(adapter_vehicle);

                                    // Preselect the vehicle found by the customer search
                                    for (int k = 0; k < vehicle_list.size(); k++) {
                                        if (vehicle_list.get(k).getId().equals(search_vehicle)) {
                                            sp_vehicle.setSelection(k);
                                        }
                                    }

                                } else {
                                    // An empty answer removes the adapter, which leaves the
                                    // vehicle spinner at -1, so the add checks ask the user to
                                    // select a vehicle.
                                    vehicle_list.clear();
                                    sp_vehicle.setAdapter(null);
                                    Const.showSnackBar(activity, "No Vehicle Found!");
                                }
                            } else {
                                vehicle_list.clear();
                                sp_vehicle.setAdapter(null);
                                Const.showSnackBar(activity, "No Vehicle Found!");
                            }
                        } catch (JSONException e) {
                            Const.showSnackBar(activity, "No Vehicle Found!");
                            e.printStackTrace();
                        }
                    }, error -> {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        Toast.makeText(activity, "Network Error!", Toast.LENGTH_SHORT).show();
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("vehicle_type_id", vehicletype_id);
                            params.put("vehicle_company_id", vehiclecompny_id);
                            // Logs the outgoing ids at error level.
                            Log.e(VolleyLog.TAG, "getParams: " + params.toString());
                            return params;
                        }
                    };
                    stringRequest.setShouldCache(false);
                    AppSingleton.getInstance().addToRequestQueue(stringRequest, "listcustomer");
                } else {
                    vehiclecompny_id = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Bt_AddPuc:
                // The plate is joined before validation without trimming, so "AB", "12", "CD" and
                // "3456" become "AB-12-CD-3456". CheckCustomer later splits on the same dash.
                vehicleno = edt_vehicleno.getText().toString() + "-" + edt_vehicleno2.getText().toString() +
                        "-" + edt_vehicleno3.getText().toString() + "-" + edt_vehicleno4.getText().toString();
                if (Consts.isInternet(activity)) {

                    // The insurance fields are visible only while the insurance radio is checked,
                    // so their visibility decides whether they are required.
                    if (edt_insurancecompanyname.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(edt_insurancecompanyname.getText().toString())) {
                            Const.showSnackBar(activity, "Please enter Insurance Company Name!");
                            return;
                        }
                    }

                    if (edt_insurancenumber.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(edt_insurancenumber.getText().toString())) {
                            Const.showSnackBar(activity, "Please enter Insurance Number!");
                            return;
                        }
                    }

                    // The checks run in order and the first failure shows its message and returns,
                    // so only one message appears per tap.
                    if (TextUtils.isEmpty(edt_custnm.getText().toString())) {
                        Const.showSnackBar(activity, "Please enter customer name!");
                        return;
                    }
                    if (TextUtils.isEmpty(edt_mobile.getText().toString())) {
                        Const.showSnackBar(activity, "Please enter customer mobile no.!");
                        return;
                    }
                    // Only the length is checked here. Exactly 10 characters passes.
                    if (edt_mobile.getText().toString().length() != 10) {
                        Const.showSnackBar(activity, "Please check mobile no.!");
                        return;
                    }
                    // Position 0 in each spinner is the placeholder, so 0 means the user has not
                    // chosen a real entry. -1 means the spinner has no list at all.
                    if (sp_vehicletype.getSelectedItemPosition() <= 0) {
                        Const.showSnackBar(activity, "Select vehicleType!");
                        return;
                    }
                    if (sp_vehiclecompny.getSelectedItemPosition() <= 0) {
                        Const.showSnackBar(activity, "Select vehicle company!");
                        return;
                    }

                    if (sp_vehicle.getSelectedItemPosition() <= 0) {
                        Const.showSnackBar(activity, "Select vehicle!");
                        return;
                    }

                    // Trimmed here, so a segment of only spaces counts as empty, although the
                    // joined plate above keeps the spaces.
                    if (TextUtils.isEmpty(edt_vehicleno.getText().toString().trim())) {
                        Const.showSnackBar(activity, "Please enter vehicle no!");
                        return;
                    }
                    if (TextUtils.isEmpty(edt_vehicleno2.getText().toString().trim())) {
                        Const.showSnackBar(activity, "Please enter vehicle no!");
                        return;
                    }
                    if (TextUtils.isEmpty(edt_vehicleno3.getText().toString().trim())) {
                        Const.showSnackBar(activity, "Please enter vehicle no!");
                        return;
                    }
                    if (TextUtils.isEmpty(edt_vehicleno4.getText().toString().trim())) {
                        Const.showSnackBar(activity, "Please enter vehicle no!");
                        return;
                    }
                    // -1 means no validity button is checked. The message is shown but nothing is
                    // sent.
                    if (radioGroup.getCheckedRadioButtonId() == -1) {
                        Const.showSnackBar(activity, "Please select validity of PUC!");
                    } else {
                        int id = radioGroup.getCheckedRadioButtonId();
                        // The three-month button maps to "2", half to "0" and full to "1", the
                        // same codes CheckCustomer reads back.
                        if (id == R.id.Rb_ThreeMonth) {
                            validity = "2";
                        } else if (id == R.id.Rb_half) {
                            validity = "0";
                        } else if (id == R.id.Rb_full) {
                            validity = "1";
                        }
                        // The user id falls back to "0" when none is stored. Customer name,
                        // mobile, validity and the insurance fields are not passed in; the request
                        // reads them from the views and fields when it is sent.
                        AddPuc(SharedPreferenceUtil.getString("user_id", "0"), vehicletype_id, vehiclecompny_id, vehicle_id, vehicleno, txt_date.getText().toString(), type);
                    }

                } else {
                    Toast.makeText(getContext(), "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Txt_date:

                break;
            // The search needs the same 10-character mobile as the form and does not need the
            // other fields.
            case R.id.Btn_search:
                if (TextUtils.isEmpty(edt_search.getText().toString())) {
                    Const.showSnackBar(activity, "Please enter customer mobile no.!");
                    return;
                }
                if (edt_search.getText().toString().length() != 10) {
                    Const.showSnackBar(activity, "Please check mobile no.!");
                    return;
                }
                CheckCustomer(edt_search.getText().toString());
                break;
        }
    }

    /**
     * Left-pads one-digit values with a zero: 7 gives "07", while 12 stays "12".
     */
    private String twoChar(int monthDay) {
        String days = String.valueOf(monthDay);
        if (days.length() == 1) {
            days = "0" + monthDay;
        }
        return days;
    }

    /**
     * Shows a progress dialog and posts the entry. On status "1" it clears the form, shows today's
     * list in place of this fragment and reports success. Otherwise it shows the server's message.
     */
    public void AddPuc(String user_id, String vehicle_t, String vehicle_compny, String vehicle, String vehicleno, String date, String type) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.addpuc));
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_ADDPUC, response -> {
            Log.d("RESPONSE >> ", response);
            // The dialog is dismissed before parsing, so it closes even when the response is not
            // valid JSON.
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");

                if (status.equals("1")) {
                    // The form is cleared before the fragment is replaced, while its views are
                    // still in use.
                    cleardata();
                    Frtodaypuc = TodaysPUCFragment.newInstance();
                    setFragment(Frtodaypuc, "Today Puc List");
                    Const.showSnackBar(activity, "PUC added successfully");
                } else {
                    // If the failure response has no "message" key, getString throws and the catch
                    // shows the generic toast.
                    Const.showSnackBar(activity, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                Toast.makeText(activity, "Problem to add Puc", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }, error -> {
            VolleyLog.d("RESPONSE >> ", "Error: " + error.getMessage());
            Log.e("TAG", "ETtot : " + error.getMessage());
            progressDialog.dismiss();
            Toast.makeText(activity, "Network Error!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                // Read from the views when Volley builds the body, not when AddPuc was called.
                params.put("cust_nm", edt_custnm.getText().toString());
                params.put("cust_mobile", edt_mobile.getText().toString());
                params.put("vehicle_type_id", vehicle_t);
                params.put("company_id", vehicle_compny);
                params.put("vehicle_id", vehicle);
                params.put("vehicle_no", vehicleno);
                params.put("validity", validity);
                params.put("puc_date", date);
                params.put("type", type);
                // Both insurance values are sent for either type. For a PUC entry they hold
                // whatever the hidden fields contain, which is empty after cleardata.
                params.put("insurance_company", edt_insurancecompanyname.getText().toString());
                params.put("insurance_number", edt_insurancenumber.getText().toString());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(stringRequest, "add_puc");
    }

    /**
     * Looks up a customer by mobile. On success it clears the form, fills the name, mobile,
     * validity radio and plate segments, stores the found ids, and selects the matching type so
     * the company and vehicle lists load and preselect.
     */
    public void CheckCustomer(String cust_mobile) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_CHECKCUST, response -> {
            Log.d("Check Cust >> ", response);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");

                if (status.equals("1")) {
                    // cleardata also wipes the search box and the search ids, so it must run
                    // before the new ids are stored below.
                    cleardata();
                    JSONObject jObj = jsonObject.getJSONObject("data");
                    edt_custnm.setText(jObj.getString("customer_name"));
                    edt_mobile.setText(jObj.getString("customer_mobile"));
                    search_type = jObj.getString("vehicle_type_id");
                    search_cmpny = jObj.getString("company_id");
                    search_vehicle = jObj.getString("vehicle_id");
                    String valid = jObj.getString("validity");
                    // "0" checks the half button and "2" the three-month button. Any other
                    // validity value checks the full button.
                    if (valid.equals("0")) {
                        radio_half.setChecked(true);
                    } else if (valid.equals("2")) {
                        radio_threemonth.setChecked(true);
                    } else {
                        radio_full.setChecked(true);
                    }


                    // Expects four dash-separated parts, as AddPuc builds them.
                    String[] parts = jObj.getString("vehicle_no").split("-");
                    // Each setText fires the segment's watcher, so two-character parts move focus
                    // along to the last segment.
                    edt_vehicleno.setText(parts[0]);
                    edt_vehicleno2.setText(parts[1]);
                    edt_vehicleno3.setText(parts[2]);
                    edt_vehicleno4.setText(parts[3]);

                    // Selecting the type triggers loading of companies and vehicles
                    for (int j = 0; j < vehicletype_list.size(); j++) {
                        VehicleType vehicleType = vehicletype_list.get(j);
                        Log.e(VolleyLog.TAG, "GetVehicleType: " + vehicleType.getId() + " Type : " + search_type);
                        if (vehicleType.getId().equals(search_type)) {
                            sp_vehicletype.setSelection(j);
                        }
                    }

                } else {
                    Const.showSnackBar(activity, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                Const.showSnackBar(activity, "Server not responding!");
                e.printStackTrace();
            }
        }, error -> {
            // The failure path dismisses the dialog too, so it never stays on screen.
            progressDialog.dismiss();
            Toast.makeText(activity, "Server not responding!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Here the user id falls back to "" when none is stored, unlike the "0" used for
                // AddPuc.
                params.put("user_id", SharedPreferenceUtil.getString("user_id", ""));
                params.put("mobile", cust_mobile);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(stringRequest, "check_user");
    }

    /**
     * Puts the form back to its starting state. The first plate segment is left alone, so a state
     * prefix survives. The validity radios keep their check and only the validity string resets.
     * Checking the PUC radio sets type to "10" and hides the insurance fields through its
     * listener; when it was already checked, type is already "10".
     */
    public void cleardata() {
        // Setting the type spinner back to 0 runs its listener's placeholder branch, which clears
        // vehicletype_id. It is applied at once, so a customer search that selects the same type
        // again still counts as a change and reloads the companies.
        sp_vehicletype.setSelection(0, false);
        radio_puc.setChecked(true);
        List<String> listcomm = new ArrayList<>();
        listcomm.add("Select Vehicle Company");
        adapter_vehiclecompny = new ArrayAdapter<String>(activity, R.layout.dropdownvalue, listcomm);
        adapter_vehiclecompny.setNotifyOnChange(true);
        // The company and vehicle spinners each get a single placeholder, so old picks cannot pass
        // the add checks.
        sp_vehiclecompny.setAdapter(adapter_vehiclecompny);
        List<String> listvehi = new ArrayList<>();
        listvehi.add("Select Vehicle");
        adapter_vehicle = new ArrayAdapter<String>(activity, R.layout.dropdownvalue, listvehi);
        adapter_vehicle.setNotifyOnChange(true);
        sp_vehicle.setAdapter(adapter_vehicle);
        edt_vehicleno2.setText("");
        edt_vehicleno3.setText("");
        edt_vehicleno4.setText("");
        edt_custnm.setText("");
        edt_mobile.setText("");
        edt_search.setText("");

        edt_insurancenumber.setText("");
        edt_insurancecompanyname.setText("");
        // The date label goes back to the date captured when the view was built, which is not read
        // again.
        txt_date.setText(twoChar(date) + "-" + twoChar(month) + "-" + year);
        validity = "";
        vehicletype_id = "";
        vehiclecompny_id = "";
        vehicle_id = "";
        search_type = "";
        search_vehicle = "";
        search_cmpny = "";
    }


    /**
     * Replaces the content of R.id.Container with the given fragment and sets the action bar title
     * when there is an action bar. A null fragment does nothing.
     */
    public void setFragment(Fragment fragment, String title) {
        if (fragment == null) return;
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
        FragmentTransaction transaction = activity
                .getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_enter,
                R.anim.left_out);
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, such as when a response arrives while the app is in the background. In that case
        // the swap may be lost on restore.
        transaction.replace(R.id.Container, fragment).commitAllowingStateLoss();
    }

}
