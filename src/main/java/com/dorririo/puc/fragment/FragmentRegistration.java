/*
 * Registration page inside LoginActivity's pager. When its view is created it fetches states into
 * a spinner and keeps state_list aligned index-for-index with the spinner labels, with a
 * placeholder at 0. The register button runs checks in a fixed order, then posts the form with the
 * selected state's id; a status of 1 moves the pager to page 0.
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.activity.LoginActivity;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.State;
import com.dorririo.puc.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginActivity's second page: registers a shop, then moves the pager back to the login page.
 */
public class FragmentRegistration extends Fragment implements View.OnClickListener {
    private LoginActivity activity;
    private EditText edt_shopname, edt_contactperson, edt_mobile, edt_password;
    private Spinner sp_state;
    // Position 0 of the spinner and of this list is the placeholder.
    private List<State> state_list = new ArrayList<>();
    /**
     * String.matches tests the whole string, so only exactly ten digits pass: 9876543210 passes,
     * while +919876543210 or a number with a space fails.
     */
    String MobilePattern = "[0-9]{10}";

    public static FragmentRegistration newInstance() {
        return new FragmentRegistration();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment works only inside LoginActivity, whose viewPager is used
        // after a successful registration.
        activity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        edt_shopname = view.findViewById(R.id.Edt_ShopName);
        edt_contactperson = view.findViewById(R.id.Edt_ContactPerson);
        edt_mobile = view.findViewById(R.id.Edt_Mobile);
        edt_password = view.findViewById(R.id.Edt_RegPassword);
        sp_state = view.findViewById(R.id.Sp_State);
        view.findViewById(R.id.Bt_Register).setOnClickListener(this);
        // With no connection nothing is fetched and the spinner stays empty, so the state check in
        // onClick blocks registration.
        if (Consts.isInternet(activity)) {
            GetStateList();
        }
        return view;
    }

    public void GetStateList() {
        StringRequest request = new StringRequest(Request.Method.POST, Consts.API_STATE, response -> {
            try {
                JSONObject object = new JSONObject(response);
                // Only a status string of "1" fills the spinner; any other status is ignored
                // silently.
                if (object.getString("status").equals("1")) {
                    JSONArray array = object.getJSONArray("data");
                    List<String> list = new ArrayList<>();
                    // Clearing first stops a repeat fetch from appending a second copy and
                    // breaking the index match with the spinner.
                    state_list.clear();
                    // Placeholder at index 0 pairs with the first label; onClick rejects position
                    // 0, so its id "0" is never sent.
                    state_list.add(new State("0", "Select State", ""));
                    list.add("Select State");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        State state = new State(object1.getString("id"), object1.getString("name"), object1.getString("code"));
                        state_list.add(state);
                        list.add(state.getName());
                    }
                    // The adapter gets names only; the State at the same index supplies the id
                    // later.
                    sp_state.setAdapter(new ArrayAdapter<>(activity, R.layout.dropdownvalue, list));
                }
            } catch (JSONException e) {
                // A malformed body or a missing key leaves the spinner unchanged, and no message
                // is shown.
                e.printStackTrace();
            }
        }, error -> VolleyLog.d("TAG", "Error: " + error.getMessage()));
        // With caching off, every fetch goes to the server.
        request.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(request, "state");
    }

    @Override
    public void onClick(View v) {
        // Checks stop at the first failure, so each tap shows at most one snack bar.
        if (!Consts.isInternet(activity)) {
            Const.showSnackBar(activity, getResources().getString(R.string.check_internet));
        } else if (TextUtils.isEmpty(edt_shopname.getText().toString().trim())) {
            Const.showSnackBar(activity, "Please enter shop name!");
        } else if (TextUtils.isEmpty(edt_contactperson.getText().toString().trim())) {
            Const.showSnackBar(activity, "Please enter contact person!");
        } else if (TextUtils.isEmpty(edt_mobile.getText().toString().trim())) {
            Const.showSnackBar(activity, "Please enter mobile no!!");
        } else if (!edt_mobile.getText().toString().matches(MobilePattern)) {
            Const.showSnackBar(activity, "Please enter 10 digit mobile no!");
        } else if (TextUtils.isEmpty(edt_password.getText().toString().trim())) {
            Const.showSnackBar(activity, "Please enter password!");
        } else if (sp_state.getSelectedItemPosition() <= 0) {
            Const.showSnackBar(activity, "Please select state!");
        } else {
            // Example: picking the third label gives position 2, which maps to state_list.get(2),
            // the second state the server sent.
            UserRegister(state_list.get(sp_state.getSelectedItemPosition()).getId());
        }
    }

    public void UserRegister(String state_id) {
        // The dialog cannot be cancelled, so input stays blocked until the success or error
        // callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Consts.API_REGISTER, response -> {
            Log.d(VolleyLog.TAG, "Registration : " + response);
            progressDialog.dismiss();
            try {
                JSONObject object = new JSONObject(response);
                // The server's message is shown for both success and failure statuses.
                Const.showSnackBar(activity, object.getString("message"));
                if (object.getString("status").equals("1")) {
                    // Success returns to the login page; the form fields keep their text.
                    activity.viewPager.setCurrentItem(0, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Const.showSnackBar(activity, "Server not responding!");
            }
        }, error -> {
            VolleyLog.d(VolleyLog.TAG, "Error: " + error.getMessage());
            progressDialog.dismiss();
            Const.showSnackBar(activity, "Network Error!");
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("shop_name", edt_shopname.getText().toString());
                params.put("contact_person", edt_contactperson.getText().toString());
                params.put("mobile", edt_mobile.getText().toString());
                params.put("password", edt_password.getText().toString());
                // Only state_id is fixed at click time, captured from the argument.
                params.put("state_id", state_id);
                return params;
            }
        };
        postRequest.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(postRequest, "register");
    }
}
