/*
 * Fetches the signed-in user's expired-PUC customer records from the server and shows them in a
 * searchable list, with share and dial actions on each row. Creating the view sets up the
 * RecyclerView and, when online, posts the stored user_id. The response callback refills the
 * shared list and binds a new adapter to the RecyclerView. The search box filters through that
 * adapter, and the adapter calls back into this fragment through onShareClick and onCallClick.
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.dorririo.puc.adapter.ExpirePucCustomerAdapter;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.ExpirePuc;
import com.dorririo.puc.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpirePucCustomerFragment extends Fragment implements ExpirePucCustomerAdapter.onClick {
    RecyclerView recycler_expirepuccustomer;
    /**
     * Rows parsed from the latest response; cleared at the start of each fetch and again on an
     * empty or non-"1" response.
     */
    private ArrayList<ExpirePuc> expirepuc_list;
    private DrawerActivity activity;
    /**
     * Stays null until a response with at least one row arrives; the search listener and the
     * empty-data branch both read it.
     */
    private ExpirePucCustomerAdapter expirePucCustomerAdapter;
    private TextView txt_nodata;
    public static ExpirePucCustomerFragment newInstance()
    {
        return new ExpirePucCustomerFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the search view never appears.
        setHasOptionsMenu(true);
        // The cast assumes the host is DrawerActivity; any other host throws ClassCastException
        // here.
        activity=(DrawerActivity)getActivity();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_expirepuccustomer, container, false);
        initializeView(view);
        return view;
    }

    private void initializeView(View view) {
        // The list is created before any request is sent, so the response callback always has a
        // list to clear and fill.
        expirepuc_list=new ArrayList<>();
        recycler_expirepuccustomer=view.findViewById(R.id.Recycler_ExpirePucCustomer);
        txt_nodata=view.findViewById(R.id.Txt_Nodata);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recycler_expirepuccustomer.setLayoutManager(mLayoutManager);
        recycler_expirepuccustomer.setNestedScrollingEnabled(false);
        recycler_expirepuccustomer.setItemAnimator(new DefaultItemAnimator());
        // Offline only shows a toast and sends no request, so the list stays empty.
        if (!Consts.isInternet(activity)) {
            Toast.makeText(getContext(), "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
        } else {
            // Falls back to "0" when no user_id has been stored, and that value is posted as-is.
            GetCustomerList(SharedPreferenceUtil.getString("user_id", "0"));
        }
    }
    public void GetCustomerList(String user_id) {
        // Clearing first keeps a repeated call from appending a second copy of the same rows.
        expirepuc_list.clear();
        // The dialog cannot be cancelled, so the screen is blocked until the success or error
        // callback dismisses it; dismissal happens before parsing, so a bad body still closes it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Volley delivers this callback on the main thread, which is why it can touch views
        // directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Consts.API_EXPIREPUC_CUSTOMER, response -> {
            Log.d(VolleyLog.TAG, response);
            progressDialog.dismiss();
            try {
                JSONObject object = new JSONObject(response);
                // Status is compared as the string "1"; any other value falls through to the
                // empty-state branch.
                if (object.getString("status").equals("1")) {
                    txt_nodata.setVisibility(View.GONE);
                    // For example, a "data" array of 3 entries yields 3 ExpirePuc rows, appended
                    // in server order.
                    if (object.getJSONArray("data").length() > 0) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            // Each getString throws JSONException if its key is absent, which ends
                            // the loop; rows added before that point stay in the list.
                            ExpirePuc expirePuc = new ExpirePuc(object1.getString("id"), object1.getString("customer_name"), object1.getString("vehicle_types_name"), object1.getString("vehicles_companyname"), object1.getString("vehicle_name"),object1.getString("vehicle_no"),object1.getString("puc_date"),object1.getString("expiry_date"),object1.getString("mobile"));
                            expirepuc_list.add(expirePuc);
                            expirePucCustomerAdapter = new ExpirePucCustomerAdapter(expirepuc_list, activity,this);
                            recycler_expirepuccustomer.setAdapter(expirePucCustomerAdapter);
                        }
                        // Binding once more after the loop leaves the adapter holding the complete
                        // list.
                        if(expirepuc_list.size() > 0) {
                            expirePucCustomerAdapter = new ExpirePucCustomerAdapter(expirepuc_list, activity,this);
                            recycler_expirepuccustomer.setAdapter(expirePucCustomerAdapter);
                        }
                    } else {
                        txt_nodata.setVisibility(View.VISIBLE);
                        // Clears the rows and notifies any adapter from an earlier fetch, so its
                        // old rows disappear behind the no-data message.
                        expirepuc_list.clear();
                        if (expirePucCustomerAdapter != null) {
                            expirePucCustomerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-"1" status shows the no-data message.
                    txt_nodata.setVisibility(View.VISIBLE);
                    expirepuc_list.clear();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key lands here.
                Const.showSnackBar(activity,"No Customer Found!");
                e.printStackTrace();
            }
        }, error -> {
            VolleyLog.d(VolleyLog.TAG, "Error: " + error.getMessage());
            progressDialog.dismiss();
            Const.showSnackBar(activity,"server not responding!");
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // user_id is sent as a form field in the POST body.
                params.put("user_id", user_id);
                return params;
            }
        };
        // Adding request to request queue
        postRequest.setShouldCache(false);
        // Queued with the tag "listCustomer" on the app-wide queue reached through AppSingleton.
        AppSingleton.getInstance().addToRequestQueue(postRequest, "listCustomer");
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The field is expanded for configuration and collapsed again at the end of this method.
        searchView.setIconified(false);
        searchView.setQueryHint("Search Customer...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already runs on every keystroke.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Before any data has arrived the adapter is null; the resulting exception is
                    // caught and logged, and nothing is filtered.
                    expirePucCustomerAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });
        // Collapsing clears any query, so the menu opens showing the search icon rather than an
        // open field.
        searchView.onActionViewCollapsed();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShareClick(ExpirePuc expirePuc) {
        // Hands both the fragment and the tapped row to Const.shareExpiry.
        Const.shareExpiry(this, expirePuc);

    }
    @Override
    public void onCallClick(String mobile) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }


}
