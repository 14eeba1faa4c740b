/*
 * Login page inside LoginActivity's view pager. It checks a 10-digit mobile number and a password,
 * posts them, and on status "1" stores the returned user fields in shared preferences before
 * opening DrawerActivity and finishing the login activity. The registration link moves the pager
 * to page 1. The stored user_id and token are the values later screens read, such as the user_id
 * posted by the expired-PUC list.
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mpt.storage.SharedPreferenceUtil;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.activity.LoginActivity;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.utils.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLogin extends Fragment implements View.OnClickListener {
    private LoginActivity activity;
    public EditText edt_username;
    public EditText edt_password;
    public TextView txt_registration;
    public FloatingActionButton btn_Login;
    private View view;
    /**
     * matches() must cover the whole string: "9876543210" passes, while 9 digits, 11 digits or a
     * leading "+" fail.
     */
    String MobilePattern = "[0-9]{10}";
    public static FragmentLogin newInstance()
    {
        return new FragmentLogin();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is LoginActivity, whose viewPager is used by the registration
        // link.
        activity=(LoginActivity)getActivity();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If an earlier view is still attached, it is removed from its parent before the
        // replacement is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_login, container, false);
        }catch (InflateException e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeView(view);
    }

    private void initializeView(View view) {
        edt_username=view.findViewById(R.id.Edt_UserName);
        edt_password=view.findViewById(R.id.Edt_Password);
        txt_registration=view.findViewById(R.id.Txt_registration);
        btn_Login=view.findViewById(R.id.Bt_Login);
        txt_registration.setOnClickListener(this);
        btn_Login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order (connectivity, empty number, pattern, empty password), and only
            // the first failure is reported.
            case R.id.Bt_Login:
                if (!Consts.isInternet(activity)) {
                    Const.showSnackBar(activity,getResources().getString(R.string.check_internet));
                } else {
                    if (TextUtils.isEmpty(edt_username.getText().toString().trim())) {
                        Const.showSnackBar(activity,"Please enter mobile no!!");
                    } else if (!edt_username.getText().toString().matches(MobilePattern)) {
                        Const.showSnackBar(activity,"Please enter 10 digit mobile no!");
                    }  else if (TextUtils.isEmpty(edt_password.getText().toString().trim())) {
                        Const.showSnackBar(activity,"Please enter password!");
                    } else {
                        // Both values are passed untrimmed; the password is sent exactly as typed.
                        UserLogin(edt_username.getText().toString(),edt_password.getText().toString());
                    }
                }
                break;
            case R.id.Txt_registration:
                // Page 1 is the registration page; true makes the change a smooth scroll.
                activity.viewPager.setCurrentItem(1,true);
                break;
        }
    }

    public void UserLogin(String User_Mbno,String User_Password) {
        // Connectivity is checked again because this method is public and callable directly.
        if (!Consts.isInternet(activity)) {
            Const.showSnackBar(activity,getResources().getString(R.string.check_internet));
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest postRequest = new StringRequest(Request.Method.POST, Consts.API_LOGIN, response -> {
                // The response carries the session token, so its body is not logged
                Log.d(VolleyLog.TAG, "Login : response received");
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // Only status "1" counts as success; any other value shows the server's
                    // message.
                    if (object.getString("status").equals("1")) {
                        // Any of the five keys missing from "data" throws JSONException, so the
                        // error snackbar appears and no navigation happens.
                        JSONObject object1 = object.getJSONObject("data");
                        // The username saved is the number the user typed, not a value from the
                        // response.
                        SharedPreferenceUtil.putValue("username",User_Mbno);
                        SharedPreferenceUtil.putValue("user_id",object1.getString("id"));
                        SharedPreferenceUtil.putValue("user_state",object1.getString("state_id"));
                        SharedPreferenceUtil.putValue("name",object1.getString("shop_name"));
                        SharedPreferenceUtil.putValue("contact",object1.getString("contact_person"));
                        SharedPreferenceUtil.putValue("token",object1.getString("mobile_token"));
                        // Saving after all puts and before starting DrawerActivity lets the next
                        // screen read every stored value.
                        SharedPreferenceUtil.save();
                        startActivity(new Intent(activity,DrawerActivity.class));
                        // Finishing removes the login screen, so Back from the drawer does not
                        // return to it.
                        activity.finish();
                    } else {
                        Const.showSnackBar(activity,object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Const.showSnackBar(activity,"Server not responding!");
                }

            }, error -> {
                VolleyLog.d(VolleyLog.TAG, "Error: " + error.getMessage());
                progressDialog.dismiss();
                // Transport failures and HTTP errors both come here and show one generic message.
                Const.showSnackBar(activity,"Network Error!");
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Credentials go as form fields named username and password in the POST body.
                    params.put("username",User_Mbno);
                    params.put("password",User_Password);
                    return params;
                }
            };
            // Adding request to request queue
            postRequest.setShouldCache(false);
            // Queued on the shared queue with the tag "login", with caching turned off just above.
            AppSingleton.getInstance().addToRequestQueue(postRequest,"login");
        }
    }
}
