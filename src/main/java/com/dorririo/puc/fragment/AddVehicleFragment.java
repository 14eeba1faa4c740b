/*
 * Form screen for adding a vehicle model: a type spinner filled from the server, plus company and
 * model text fields. When the view is built, GetVehicleType posts to the vehicle type endpoint and
 * fills the spinner with a placeholder at position 0 followed by each type. vehicletype_list is
 * kept aligned index for index with the spinner labels. Picking an item stores the matching type
 * id in vehicletype_id. Tapping add checks the inputs, then AddVehicle posts them with the stored
 * user id and clears the form when the server returns status "1".
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mpt.storage.SharedPreferenceUtil;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.VehicleType;
import com.dorririo.puc.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate by casting the host activity. Hosting this fragment in any activity other
     * than DrawerActivity throws ClassCastException there.
     */
    public DrawerActivity activity;
    private EditText edt_company, edt_model;
    private Spinner sp_type;
    private FloatingActionButton floating_add;
    /**
     * Stays empty until a real type is picked, and goes back to empty whenever the placeholder at
     * position 0 is selected.
     */
    String vehicletype_id = "";

    ArrayAdapter<String> adapter_vehicletype;

    /**
     * Index i matches spinner position i. Index 0 is the placeholder with id "0", and the server's
     * types follow in response order.
     */
    List<VehicleType> vehicletype_list = new ArrayList<>();


    public static AddVehicleFragment newInstance() {
        return new AddVehicleFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is captured here, before onCreateView runs, so the GetVehicleType call made
        // from Initializeview can already use it for the internet check and toasts.
        activity = ((DrawerActivity) getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_vehicle, container, false);
        Initializeview(view);
        return view;
    }

    private void Initializeview(View v) {
        edt_company = v.findViewById(R.id.Edt_company);
        edt_model = v.findViewById(R.id.Edt_vehiclemodel);
        sp_type = v.findViewById(R.id.Sp_Vehicletype);
        floating_add = v.findViewById(R.id.Btn_Add);
        floating_add.setOnClickListener(this);

        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder. For example, picking position 2 selects the
                // second type from the server, and vehicletype_list.get(2) supplies that type's
                // id.
                if (i != 0) {
                    vehicletype_id = vehicletype_list.get(sp_type.getSelectedItemPosition()).getId();

                } else {
                    vehicletype_id = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Runs each time the view is created, so returning to this screen reloads the types.
        GetVehicleType();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Btn_Add: {
                // Checks run in order and stop at the first failure, so only one message is shown
                // per tap. Position -1 means the types never loaded.
                if (sp_type.getSelectedItemPosition() <= 0) {
                    Const.showSnackBar(activity, "Select vehicleType!");
                } else if (TextUtils.isEmpty(edt_company.getText().toString())) {
                    Const.showSnackBar(activity, "Enter vehicle company name!");
                } else if (TextUtils.isEmpty(edt_model.getText().toString())) {
                    Const.showSnackBar(activity, "Enter vehicle model name!");
                } else {
                    AddVehicle();
                }
                break;
            }
        }
    }

    /**
     * This method uses its own ProgressDialog rather than Consts.showProgress. The dialog is
     * dismissed in both the response path and the error path.
     */
    private void AddVehicle() {
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.loading));
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, Consts.API_VEHICLE,
                response -> {
                    Log.d("RESPONSE >> ", response);
                    pd.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String sts = jsonObject.getString("status");
                        // Status "1" is success. Both branches show the server's message, but only
                        // success clears the form. A body that is not JSON, or that lacks "status"
                        // or "message", falls to the toast below.
                        if (sts.equals("1")) {
                            Const.showSnackBar(activity, jsonObject.getString("message"));
                            // clearDara resets the spinner to position 0. This fires
                            // onItemSelected with 0, which also empties vehicletype_id.
                            clearDara();
                        } else {
                            Const.showSnackBar(activity, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        Toast.makeText(activity, "Problem to add Puc", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }, error -> {
            VolleyLog.d("RESPONSE >> ", "Error: " + error.getMessage());
            pd.dismiss();
            Toast.makeText(activity, "Network Error!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends an empty string when no user id has been stored.
                params.put(Consts.TAG_USERID, SharedPreferenceUtil.getString(Consts.TAG_USERID, ""));
                params.put("vehicle_type", vehicletype_id);
                params.put("vehicle_company", edt_company.getText().toString());
                params.put("vehicle_name", edt_model.getText().toString());
                return params;
            }
        };
        // Caching is turned off, so every tap sends a fresh request to the server.
        request.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(request, "add_puc");
    }

    public void GetVehicleType() {
        // When offline the method returns before any request, leaving the spinner with no items.
        // onClick then sees position -1 and asks the user to select a type.
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }

        StringRequest request = new StringRequest(Request.Method.POST, Consts.API_LIST_VEHICLE_TYPE,
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        String sts = object.getString("status");
                        if (sts.equals("1")) {
                            // An empty data array, a status other than "1", or a parse error all
                            // show the same snackbar. The spinner keeps whatever it showed before.
                            if (object.getJSONArray("data").length() > 0) {
                                JSONArray array = object.getJSONArray("data");
                                List<String> list = new ArrayList<>(array.length());

                                // The placeholder is re-added after clearing, so repeated loads
                                // don't stack entries. For example, two server types give three
                                // spinner entries at positions 0 to 2 in both lists.
                                vehicletype_list.clear();
                                vehicletype_list.add(new VehicleType("0", "Select VehicleType"));
                                list.add("Select VehicleType");

                                Consts.vehicletype = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    String id = object1.getString("id");
                                    String name = object1.getString("name");
                                    list.add(name);

                                    VehicleType type = new VehicleType(id, name);
                                    vehicletype_list.add(type);
                                }

                                // A new adapter is built on each load. Setting it moves the
                                // spinner back to the first item, the placeholder.
                                adapter_vehicletype = new ArrayAdapter<>(activity, R.layout.dropdownvalue, list);
                                adapter_vehicletype.setNotifyOnChange(true);
                                sp_type.setAdapter(adapter_vehicletype);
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
                // The request carries no form fields.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        request.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(request, "listcustomer");
    }

    /**
     * Called only after a successful add, so the user can enter the next vehicle.
     */
    public void clearDara() {
        sp_type.setSelection(0);
        edt_model.setText("");
        edt_company.setText("");
    }
}
