/*
 * Screen of the entries the stored user made today. With a connection, onCreateView posts the user
 * id. Each data element becomes a TodayPuc built from nine keys in constructor order, and the list
 * goes into a new TodayPucAdapter that calls back to this fragment. Row SMS and share taps go to
 * Const along with this fragment, and the search box passes each text change to the adapter's
 * filter once the adapter exists.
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
import com.dorririo.puc.adapter.TodayPucAdapter;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.TodayPuc;
import com.dorririo.puc.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the entries the stored user made today, with SMS and share actions. The search box
 * filters through the adapter.
 */
public class TodaysPUCFragment extends Fragment implements TodayPucAdapter.onClick {
    private static final String TAG = TodaysPUCFragment.class.getSimpleName();
    private DrawerActivity activity;
    private TextView txt_nodata;
    RecyclerView recycler_todaypuc;
    private ArrayList<TodayPuc> todaypuc_list;
    private TodayPucAdapter todayPucAdapter;

    public static TodaysPUCFragment newInstance() {
        return new TodaysPUCFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the search item is added.
        setHasOptionsMenu(true);
        // The cast requires a DrawerActivity host; the activity is used for the layout manager and
        // snack bars.
        activity = ((DrawerActivity) getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todays_puc, container, false);
        recycler_todaypuc = view.findViewById(R.id.Recycler_TodayPuc);
        txt_nodata = view.findViewById(R.id.Txt_Nodata);
        // A fresh list for each created view, so rows from an earlier view are not carried over.
        todaypuc_list = new ArrayList<>();
        recycler_todaypuc.setLayoutManager(new LinearLayoutManager(activity));
        recycler_todaypuc.setNestedScrollingEnabled(false);
        recycler_todaypuc.setItemAnimator(new DefaultItemAnimator());
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(), "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
        } else {
            // When no id is stored the user id falls back to "0", and the request is still sent.
            GetTodayPucList(SharedPreferenceUtil.getString(Consts.TAG_USERID, "0"));
        }
        return view;
    }

    public void GetTodayPucList(String user_id) {
        // Clearing first makes a repeat call replace the rows rather than append to them.
        todaypuc_list.clear();
        // getContext must be non-null here, so this method should only run while the fragment is
        // attached.
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.loading));
        pd.setCancelable(false);
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, Consts.API_TODAY_PUC,
                response -> {
                    Log.d(TAG, response);
                    // Dismissed before parsing, so the dialog closes even when parsing throws.
                    pd.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Status "1" with an empty array shows the no-data text. Because of
                        // short-circuiting, data is read only when status is "1".
                        if (object.getString("status").equals("1") && object.getJSONArray("data").length() > 0) {
                            txt_nodata.setVisibility(View.GONE);
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                // Keys map to constructor positions: vehicle_types_name is the
                                // type, vehicles_companyname the company. If any element lacks a
                                // key, the catch runs: rows added before it stay in the list, but
                                // no new adapter is set.
                                todaypuc_list.add(new TodayPuc(object1.getString("id"),
                                        object1.getString("customer_name"),
                                        object1.getString("vehicle_types_name"),
                                        object1.getString("vehicles_companyname"),
                                        object1.getString("vehicle_name"),
                                        object1.getString("vehicle_no"),
                                        object1.getString("puc_date"),
                                        object1.getString("expiry_date"),
                                        object1.getString("mobile")));
                            }
                            // Passing this fragment as the listener routes each row's SMS and
                            // share taps to the two methods below, with that row's entry.
                            todayPucAdapter = new TodayPucAdapter(todaypuc_list, this);
                            recycler_todaypuc.setAdapter(todayPucAdapter);
                        } else {
                            // The no-data text is shown for a non-success status or an empty data
                            // array.
                            txt_nodata.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        Const.showSnackBar(activity, "Server not responding!");
                        e.printStackTrace();
                    }
                }, error -> {
            // Network errors only log and close the dialog, without any message.
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            pd.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The same key names both the stored preference and the request parameter.
                params.put(Consts.TAG_USERID, user_id);
                return params;
            }
        };
        // With caching off, each load goes to the server.
        request.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(request, "today_puc");
    }

    @Override
    public void onSmsClick(TodayPuc todayPuc) {
        // Passes the fragment, not the activity, along with the tapped entry; composing and
        // sending the reminder is left to Const.
        Const.sendReminder(this, todayPuc);
    }

    @Override
    public void onShareClick(TodayPuc todayPuc) {
        // Like onSmsClick, sharing is handed to Const with the fragment and the tapped entry.
        Const.shareReminder(this, todayPuc);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search Today PUC...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is null until data has arrived.
                if (todayPucAdapter != null) {
                    todayPucAdapter.getFilter().filter(newText);
                }
                // Returning true marks the change as handled, even when no adapter exists yet.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
