/*
 * Reminder history screen for the stored user. onCreateView prepares an empty list and the
 * RecyclerView; then, if online, it posts the user id and turns each element of the data array
 * into an SmsHistory built from id, puc_expiry_date, send_sms_number and sms_content. A new
 * adapter is built on each successful load. Until then the search box does nothing; after that,
 * each keystroke goes to the adapter's filter.
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.dorririo.puc.adapter.SmsHistoryAdapter;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.SmsHistory;
import com.dorririo.puc.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the reminders sent for the stored user's entries. The search box filters by number.
 */
public class SmsHistoryFragment extends Fragment {
    private static final String TAG = SmsHistoryFragment.class.getSimpleName();
    private DrawerActivity activity;
    private TextView txt_nodata;
    RecyclerView recycler_smshistory;
    private ArrayList<SmsHistory> smshistory_list;
    private SmsHistoryAdapter smsHistoryAdapter;

    public static SmsHistoryFragment newInstance() {
        return new SmsHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search item does not appear.
        setHasOptionsMenu(true);
        // The cast ties this screen to a DrawerActivity host; the activity is also handed to the
        // adapter.
        activity = ((DrawerActivity) getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_history, container, false);
        recycler_smshistory = view.findViewById(R.id.Recycler_SmsHistory);
        txt_nodata = view.findViewById(R.id.Txt_Nodata);
        // The list is created per view, not in onCreate, so each new view starts empty.
        smshistory_list = new ArrayList<>();
        recycler_smshistory.setLayoutManager(new LinearLayoutManager(activity));
        recycler_smshistory.setNestedScrollingEnabled(false);
        recycler_smshistory.setItemAnimator(new DefaultItemAnimator());
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(), "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
        } else {
            GetSmsHistory(SharedPreferenceUtil.getString(Consts.TAG_USERID, "0"));
        }
        return view;
    }

    public void GetSmsHistory(String user_id) {
        // Clearing first makes a repeat call replace the rows instead of appending to them.
        smshistory_list.clear();
        // The dialog cannot be cancelled and stays until one of the two callbacks dismisses it.
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.loading));
        pd.setCancelable(false);
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, Consts.API_SMSHISTORY,
                response -> {
                    Log.d(TAG, response);
                    // Dismissed before parsing, so a parse failure still closes the dialog.
                    pd.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Rows are shown only when both conditions hold: status "1" with an empty
                        // array takes the else branch. Because && short-circuits, data is read
                        // only when status is "1", and a missing data key there throws into the
                        // catch.
                        if (object.getString("status").equals("1") && object.getJSONArray("data").length() > 0) {
                            txt_nodata.setVisibility(View.GONE);
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                smshistory_list.add(new SmsHistory(object1.getString("id"),
                                        object1.getString("puc_expiry_date"),
                                        object1.getString("send_sms_number"),
                                        object1.getString("sms_content")));
                            }
                            // The adapter receives this same list instance; search works only
                            // after this line has run.
                            smsHistoryAdapter = new SmsHistoryAdapter(smshistory_list, activity);
                            recycler_smshistory.setAdapter(smsHistoryAdapter);
                        } else {
                            // The no-data text is shown both for a non-success status and for an
                            // empty array.
                            txt_nodata.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        Const.showSnackBar(activity, "Server not responding!");
                        e.printStackTrace();
                    }
                }, error -> {
            // Errors only log and close the dialog; no message appears and the no-data text keeps
            // its current visibility.
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            pd.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Consts.TAG_USERID, user_id);
                return params;
            }
        };
        request.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(request, "sms_history");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search by number...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is null until the first successful load, so typing before then is
                // ignored.
                if (smsHistoryAdapter != null) {
                    smsHistoryAdapter.getFilter().filter(newText);
                }
                // Returning true marks the text change as handled here.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
