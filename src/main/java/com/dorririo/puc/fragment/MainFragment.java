/*
 * Home screen that shows three counts for the stored user and turns each count into a link. When
 * its view is created and a connection exists, it posts the user id and writes the data object's
 * today_puc, expire_puc and expire_puc_tomorrow strings into the three TextViews. Tapping a count
 * asks the host DrawerActivity to swap in the matching list fragment under the given title.
 */
package com.dorririo.puc.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.mpt.storage.SharedPreferenceUtil;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.utils.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home: the counts of today's entries, expired PUCs and PUCs expiring tomorrow. Tapping a count
 * opens its list.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MainFragment.class.getSimpleName();
    private DrawerActivity activity;
    private TextView txt_today, txt_expire, txt_tomorrow;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a DrawerActivity host, because onClick calls its setFragment.
        activity = ((DrawerActivity) getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        txt_today = view.findViewById(R.id.Txt_TodayPucCount);
        txt_expire = view.findViewById(R.id.Txt_ExpirePucCount);
        txt_tomorrow = view.findViewById(R.id.Txt_ExpireTomorrowCount);
        // Listeners are set before the fetch, so a count can be tapped while it still shows the
        // layout's starting text.
        txt_today.setOnClickListener(this);
        txt_expire.setOnClickListener(this);
        txt_tomorrow.setOnClickListener(this);
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(), "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
        } else {
            // When no id is stored, the user id falls back to "0", and the request is still sent
            // with it.
            GetDashboard(SharedPreferenceUtil.getString(Consts.TAG_USERID, "0"));
        }
        return view;
    }

    public void GetDashboard(String user_id) {
        StringRequest request = new StringRequest(Request.Method.POST, Consts.API_HOME,
                response -> {
                    Log.d(TAG, response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // Any status other than "1" shows the server's message and leaves the
                        // counts unchanged.
                        if (object.getString("status").equals("1")) {
                            JSONObject data = object.getJSONObject("data");
                            // Counts are shown exactly as the server sends them, with no number
                            // parsing.
                            txt_today.setText(data.getString("today_puc"));
                            txt_expire.setText(data.getString("expire_puc"));
                            txt_tomorrow.setText(data.getString("expire_puc_tomorrow"));
                        } else {
                            Const.showSnackBar(activity, object.getString("message"));
                        }
                    } catch (JSONException e) {
                        Const.showSnackBar(activity, "Server not responding!");
                        e.printStackTrace();
                    }
                }, error -> VolleyLog.d(TAG, "Error: " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Consts.TAG_USERID, user_id);
                return params;
            }
        };
        request.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(request, "home");
    }

    @Override
    public void onClick(View v) {
        // An id not listed below falls through with no action.
        switch (v.getId()) {
            case R.id.Txt_TodayPucCount:
                activity.setFragment(TodaysPUCFragment.newInstance(), "Today PUC");
                break;
            case R.id.Txt_ExpirePucCount:
                activity.setFragment(ExpirePUCFragment.newInstance(), "Expire PUC List");
                break;
            case R.id.Txt_ExpireTomorrowCount:
                activity.setFragment(ExpirePucCustomerFragment.newInstance(), "Expire Tomorrow");
                break;
        }
    }
}
