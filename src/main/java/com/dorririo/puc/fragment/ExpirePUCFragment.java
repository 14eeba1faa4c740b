/*
 * Lists expired PUC records for the stored user, with search. Once the view is built and the
 * network is up, GetExpirePucList posts the user id to the expire endpoint. It parses each data
 * entry into an ExpirePuc in expirepuc_list and binds an ExpirePucAdapter to the recycler.
 * txt_nodata shows when the server reports failure or returns no entries. The SearchView in the
 * options menu passes each query change to the adapter's filter, and the adapter's send and share
 * taps go to Const helpers.
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.dorririo.puc.adapter.ExpirePucAdapter;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.ExpirePuc;
import com.dorririo.puc.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ExpirePucAdapter.onClick lets the adapter route each row's send and share buttons
 * back to this fragment.
 */
public class ExpirePUCFragment extends Fragment implements ExpirePucAdapter.onClick {
    private static final String TAG = ExpirePUCFragment.class.getSimpleName();
    private DrawerActivity activity;
    private View view;
    private TextView txt_nodata;
    RecyclerView recycler_expirepuc;

    private ArrayList<ExpirePuc> expirepuc_list;


    private ExpirePucAdapter expirePucAdapter;

    public static ExpirePUCFragment newInstance() {
        return new ExpirePUCFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu(true), onCreateOptionsMenu is never called and no search box
        // appears.
        setHasOptionsMenu(true);
        activity = ((DrawerActivity) getActivity());
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expire_puc, container, false);

        initializeView(view);
        return view;
    }

    private void initializeView(View v) {
        recycler_expirepuc = v.findViewById(R.id.Recycler_ExpirePuc);
        txt_nodata = v.findViewById(R.id.Txt_Nodata);
        // The list is created each time the view is built. Every adapter made later wraps this
        // same list.
        expirepuc_list = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recycler_expirepuc.setLayoutManager(layoutManager);
        recycler_expirepuc.setNestedScrollingEnabled(false);
        recycler_expirepuc.setItemAnimator(new DefaultItemAnimator());
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(), "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
        } else {
            // Posts "0" when no user id has been stored.
            GetExpirePucList(SharedPreferenceUtil.getString(Consts.TAG_USERID, "0"));
        }
    }

    public void GetExpirePucList(String user_id) {

        // The list is cleared first so that a reload does not append entries on top of the
        // previous ones.
        expirepuc_list.clear();

        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.loading));
        // The dialog cannot be dismissed by the user. It closes only in the response path or the
        // error path.
        pd.setCancelable(false);
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, Consts.API_EXPIREPUC,
                response -> {
                    Log.d(TAG, response);
                    pd.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        String sts = object.getString("status");
                        if (sts.equals("1")) {
                            txt_nodata.setVisibility(View.GONE);
                            // Status "1" hides the no-data text before the array is checked. An
                            // empty array then shows it again.
                            if (object.getJSONArray("data").length() > 0) {
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);

                                    // Each field is read with getString, so a missing key throws
                                    // JSONException. Entries parsed up to that point stay in the
                                    // list, and "Server not responding!" is shown.
                                    ExpirePuc puc = new ExpirePuc(object1.getString("id"),
                                            object1.getString("customer_name"),
                                            object1.getString("vehicle_types_name"),
                                            object1.getString("vehicles_companyname"),
                                            object1.getString("vehicle_name"),
                                            object1.getString("vehicle_no"),
                                            object1.getString("puc_date"),
                                            object1.getString("expiry_date"),
                                            object1.getString("mobile"));
                                    expirepuc_list.add(puc);
                                    // All the adapters made here share expirepuc_list, so
                                    // whichever adapter is bound last shows every entry parsed so
                                    // far.
                                    expirePucAdapter = new ExpirePucAdapter(expirepuc_list, activity, this);
                                    recycler_expirepuc.setAdapter(expirePucAdapter);
                                }
                                if (expirepuc_list.size() > 0) {
                                    expirePucAdapter = new ExpirePucAdapter(expirepuc_list, activity, this);
                                    recycler_expirepuc.setAdapter(expirePucAdapter);
                                }
                            } else {
                                txt_nodata.setVisibility(View.VISIBLE);
                                expirepuc_list.clear();
                                // The adapter is only created once data has arrived
                                if (expirePucAdapter != null) {
                                    expirePucAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            txt_nodata.setVisibility(View.VISIBLE);
                            expirepuc_list.clear();
                        }
                    } catch (JSONException e) {
                        // The progress dialog was already dismissed before parsing, so this path
                        // only shows the message.
                        Const.showSnackBar(activity, "Server not responding!");
                        e.printStackTrace();
                    }
                }, error -> {
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            pd.dismiss();
            Const.showSnackBar(activity, "Server not responding!");
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Consts.TAG_USERID, user_id);
                return params;
            }
        };
        request.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(request, "Vehicle");
    }

    @Override
    public void onSendClick(ExpirePuc expirePuc) {
        // The tapped record and this fragment are passed to Const, which handles the reminder from
        // there.
        Const.sendReminder(this, expirePuc);
    }

    @Override
    public void onShareClick(ExpirePuc expirePuc) {
        Const.shareExpiry(this, expirePuc);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Expands the search box so it is ready for input.
        searchView.setIconified(false);
        searchView.setQueryHint("Search Expire PUC...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to SearchView's default handling. Filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // expirePucAdapter stays null until data arrives. Typing before then throws an
                    // exception here, which is caught and printed, and the query is ignored.
                    expirePucAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // Collapses the search view again after the expand above, so the menu first shows search
        // as an icon.
        searchView.onActionViewCollapsed();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
