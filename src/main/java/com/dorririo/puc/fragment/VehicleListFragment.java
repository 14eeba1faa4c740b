/*
 * Loads the full vehicle model list into a RecyclerView, with no search box or row callback. When
 * its view is created and a connection exists, it posts the list request with vehicle_type_id and
 * vehicle_company_id sent empty. Each data element's id and name become a Vehicles row, and the
 * rows go to a new VehicleListAdapter.
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.adapter.VehicleListAdapter;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.Vehicles;
import com.dorririo.puc.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every vehicle model: the type and company ids are sent empty, which matches any.
 */
public class VehicleListFragment extends Fragment {
    private static final String TAG = VehicleListFragment.class.getSimpleName();
    private DrawerActivity activity;
    private TextView txt_nodata;
    RecyclerView recycler_vehicle;
    private ArrayList<Vehicles> vehicle_list;

    public static VehicleListFragment newInstance() {
        return new VehicleListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a DrawerActivity host; the activity is passed to the adapter and used
        // for snack bars.
        activity = ((DrawerActivity) getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_list, container, false);
        recycler_vehicle = view.findViewById(R.id.Recycler_VehicleList);
        txt_nodata = view.findViewById(R.id.Txt_Nodata);
        // A new list for each created view, so a recreated view starts empty.
        vehicle_list = new ArrayList<>();
        recycler_vehicle.setLayoutManager(new LinearLayoutManager(activity));
        recycler_vehicle.setNestedScrollingEnabled(false);
        recycler_vehicle.setItemAnimator(new DefaultItemAnimator());
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(), "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
        } else {
            // Takes no user id, unlike the other list screens; the request carries only the two
            // empty filters.
            GetVehicleList();
        }
        return view;
    }

    public void GetVehicleList() {
        // Clearing first stops a repeat load from duplicating rows.
        vehicle_list.clear();
        // The dialog cannot be cancelled and stays open until either callback dismisses it.
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.loading));
        pd.setCancelable(false);
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, Consts.API_LIST_VEHICLE,
                response -> {
                    Log.d(TAG, response);
                    // Dismissed before parsing, so a parse failure still closes the dialog.
                    pd.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        // A success status with an empty array still shows the no-data text; data
                        // is read only after the status check passes.
                        if (object.getString("status").equals("1") && object.getJSONArray("data").length() > 0) {
                            txt_nodata.setVisibility(View.GONE);
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                // Only id and name are read and other keys are ignored; a missing
                                // one throws into the catch, which shows the server snack bar.
                                vehicle_list.add(new Vehicles(object1.getString("id"), object1.getString("name")));
                            }
                            // The adapter gets the activity rather than a click listener and is
                            // rebuilt on every successful load.
                            recycler_vehicle.setAdapter(new VehicleListAdapter(vehicle_list, activity));
                        } else {
                            txt_nodata.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A malformed body leaves the list as it was and the no-data text
                        // unchanged.
                        Const.showSnackBar(activity, "Server not responding!");
                        e.printStackTrace();
                    }
                }, error -> {
            // Network errors are only logged; the no-data text is not shown.
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            pd.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both keys are sent on every call, always as empty strings.
                params.put("vehicle_type_id", "");
                params.put("vehicle_company_id", "");
                return params;
            }
        };
        request.setShouldCache(false);
        // Cancelling by tag must use this exact string, "Vehicle", including its capital letter.
        AppSingleton.getInstance().addToRequestQueue(request, "Vehicle");
    }
}
