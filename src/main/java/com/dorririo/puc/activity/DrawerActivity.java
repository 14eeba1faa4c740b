/*
 * Hosts the main screen: a navigation drawer whose entries each put a fragment into one container
 * and set the toolbar title, plus logout, share, rate and a dialog for picking a report type.
 * onCreate sets up the toolbar first, then the drawer (which shows the home fragment), then the
 * click listeners and a single POST that loads the state list into AppSingleton. Every fragment
 * change goes through setFragment. The Frhome reference is shared with onBackPressed, which goes
 * back to home before it allows a double-press exit.
 */
package com.dorririo.puc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.comman.State;
import com.dorririo.puc.fragment.AddPucFragment;
import com.dorririo.puc.fragment.AddVehicleFragment;
import com.dorririo.puc.fragment.ExpirePUCFragment;
import com.dorririo.puc.fragment.FeedbackFragment;
import com.dorririo.puc.fragment.MainFragment;
import com.dorririo.puc.fragment.ReportFragment;
import com.dorririo.puc.fragment.SmsHistoryFragment;
import com.dorririo.puc.fragment.SupportFragment;
import com.dorririo.puc.fragment.TodaysPUCFragment;
import com.dorririo.puc.fragment.VehicleListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every drawer row registered in initializeView, so onClick chooses
 * what to do from the clicked view's id.
 */
public class DrawerActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    /**
     * Each field holds the latest instance created for its screen. onClick makes a fresh instance
     * on every tap, so no fragment state carries over between visits. Only Frhome is read
     * elsewhere, by onBackPressed.
     */
    public Fragment Frhome,Frpremiumfeature, FrAddpuc, Frviewvehicle, Frtodaypuc, Frexpirevehicle,Frreport,FrAddVehicle,Frsmshistory,FrFeedback;
    /**
     * Starts null and is set to an empty list in initializeView just before the request is queued,
     * so the response callback never sees null.
     */
    private List<State> stateList = null;
    public RelativeLayout relativeLayout;
    public NavigationView navigationView;

    /**
     * Report type arguments passed to ReportFragment by the two PUC report buttons. The insurance
     * buttons pass "5" and "6" as literals instead.
     */
    public String flag3 = "3";
    public String flag4 = "4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        toolbar = findViewById(R.id.toolbar);
        // Must run after toolbar is found and before initializeDrawer, because the drawer toggle
        // is built against the toolbar set as the support action bar here.
        initializeToolbar();
        // Also shows the home fragment, so the container is filled before any drawer row can be
        // tapped.
        initializeDrawer();
        initializeView();
    }

    private void initializeView() {
        findViewById(R.id.Lin_Home).setOnClickListener(this);
        findViewById(R.id.Lin_AddPuc).setOnClickListener(this);
        findViewById(R.id.Lin_VehicalList).setOnClickListener(this);
        findViewById(R.id.Lin_TodayPuc).setOnClickListener(this);
        findViewById(R.id.Lin_ExpirePuc).setOnClickListener(this);
        findViewById(R.id.Lin_Report).setOnClickListener(this);
        findViewById(R.id.Lin_Logout).setOnClickListener(this);
        findViewById(R.id.Lin_Premium_Feature).setOnClickListener(this);
        findViewById(R.id.Lin_addvehicle).setOnClickListener(this);
        findViewById(R.id.Lin_share).setOnClickListener(this);
        findViewById(R.id.Lin_rateus).setOnClickListener(this);
        findViewById(R.id.Lin_feedback).setOnClickListener(this);
        findViewById(R.id.Lin_SmsHistory).setOnClickListener(this);

        // The response callback appends to this list, so it must exist before the request is
        // queued.
        stateList = new ArrayList<>();
        getStateCode();
    }

    private void getStateCode() {
        // POSTs with an empty parameter map. If status is "1" and the data array is not empty,
        // each element becomes a State built from its id, name and code strings, and the whole
        // list is handed to AppSingleton. Any other status, an empty array or a network error
        // leaves AppSingleton unchanged. A JSON error partway through can leave stateList partly
        // filled without passing it on.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Consts.API_STATE,
                response -> {
                    Log.d("TAG", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals("1")) {
                            if (object.getJSONArray("data").length() > 0) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    State state = new State(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("code"));
                                    stateList.add(state);
                                }
                                AppSingleton.getInstance().setStateList(stateList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> VolleyLog.d("TAG", "Error: " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // Caching is off, so every call reaches the server. The request is tagged "listcustomer"
        // in the shared queue.
        stringRequest.setShouldCache(false);
        AppSingleton.getInstance().addToRequestQueue(stringRequest, "listcustomer");
    }

    @SuppressLint("SetTextI18n")
    private void initializeToolbar() {
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.home));
        // Walks the toolbar's children to find the title TextView set by setTitle above, and gives
        // it the bundled font in bold. A toolbar with no TextView child is left as it is.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/proximanovaregular.ttf"), Typeface.BOLD);
            }
        }
    }

    private void initializeDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        relativeLayout = findViewById(R.id.Relative_main);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shift the main content along with the drawer
                float slideX = navigationView.getWidth() * slideOffset;
                // slideOffset runs from 0 when closed to 1 when open. With a 300 px drawer half
                // open, the content moves 150 px right and stays in line with the drawer's edge.
                relativeLayout.setTranslationX(slideX);
            }
        };
        // With the default indicator turned off, the toggle shows the custom drawer icon and sends
        // taps on it to the listener below instead of handling them itself.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_drawer, this.getTheme()));
        // Checks isDrawerVisible rather than isDrawerOpen, so a tap while the drawer is still
        // sliding closes it rather than opening it again.
        drawerToggle.setToolbarNavigationClickListener(v -> {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the icon to the drawer's current state once the listener is attached.
        drawerToggle.syncState();

        // Keeps a home fragment that is already held; on first creation this builds a new one.
        if (Frhome == null)
            Frhome = MainFragment.newInstance();
        setFragment(Frhome, getResources().getString(R.string.home));
    }

    @Override
    public void onClick(View v) {
        // Most cases follow one pattern: build a new instance, pass it to setFragment with a fixed
        // title, then close the drawer. Report opens a dialog instead, and logout leaves this
        // activity.
        switch (v.getId()) {
            case R.id.Lin_Home:
                Frhome = MainFragment.newInstance();
                setFragment(Frhome, getResources().getString(R.string.home));
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_AddPuc:
                FrAddpuc = AddPucFragment.newInstance();
                setFragment(FrAddpuc, "Add PUC");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_VehicalList:
                Frviewvehicle = VehicleListFragment.newInstance();
                setFragment(Frviewvehicle, "Vehicle List");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

            case R.id.Lin_ExpirePuc:
                Frexpirevehicle = ExpirePUCFragment.newInstance();
                setFragment(Frexpirevehicle, "Expire PUC List");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_TodayPuc:
                Frtodaypuc = TodaysPUCFragment.newInstance();
                setFragment(Frtodaypuc, "Today PUC");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_Premium_Feature:
                Frpremiumfeature = SupportFragment.newInstance();
                setFragment(Frpremiumfeature, "Support");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_Report:
                Report();
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_addvehicle:
                FrAddVehicle = AddVehicleFragment.newInstance();
                setFragment(FrAddVehicle, "Add New Vehicle Request");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_SmsHistory:
                Frsmshistory = SmsHistoryFragment.newInstance();
                setFragment(Frsmshistory, "Sms History");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_Logout:
                // Clears the session through Consts, then opens the login screen and finishes this
                // activity so that back cannot return to the drawer.
                Consts.logout();
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;

            case R.id.Lin_feedback:
                FrFeedback= FeedbackFragment.newInstance();
                setFragment(FrFeedback, "Feedback");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

            case R.id.Lin_share:
                // Shares a plain-text recommendation with the app's store link through a chooser.
                // Any failure is only printed, and the drawer closes either way.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "PUC Management System");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.dorririo.puc" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.Lin_rateus:
                try {
                    // Tries the market: scheme first, which needs an installed app that can handle
                    // it. If none can, ActivityNotFoundException falls back to the web page for
                    // the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

        }
    }

    /**
     * Builds a cancelable dialog with no title and a transparent window background, so the
     * layout's own background shows. Each of the four buttons opens ReportFragment with a type
     * code and a title, then dismisses the dialog. The close icon only dismisses it.
     */
    private void Report() {
        final Dialog dialog = new Dialog(DrawerActivity.this, R.style.MyDialogTheme2);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_report);

        ImageView cancel = dialog.findViewById(R.id.Img_close);
        Button AddPucReport = dialog.findViewById(R.id.Btn_AddPucReport);
        Button ExpirePucReport = dialog.findViewById(R.id.Btn_ExpirePucReport);
        Button InsuranceReport = dialog.findViewById(R.id.Btn_InsuranceReport);
        Button ExpireInsuranceReport = dialog.findViewById(R.id.Btn_ExpireInsuranceReport);

        cancel.setOnClickListener(v -> dialog.dismiss());

        // The two PUC buttons pass "3" and "4" and share the title "PUC Report".
        AddPucReport.setOnClickListener(v -> {
            Frreport = ReportFragment.newInstance(flag3);
            setFragment(Frreport, "PUC Report");
            dialog.dismiss();
        });

        ExpirePucReport.setOnClickListener(v -> {
            Frreport = ReportFragment.newInstance(flag4);
            setFragment(Frreport, "PUC Report");
            dialog.dismiss();
        });

        InsuranceReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Frreport = ReportFragment.newInstance("5");
                setFragment(Frreport, "Insurance Report");
                dialog.dismiss();
            }
        });

        ExpireInsuranceReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Frreport = ReportFragment.newInstance("6");
                setFragment(Frreport, "Expire Insurance Report");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press can never exit.
     */
    long time = 0;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Next, if the home fragment exists but is not showing,
        // it returns to home. Only while home is showing does back count toward exiting.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (Frhome != null && !Frhome.isVisible()) {
            if (Frhome == null)
                Frhome = MainFragment.newInstance();
            setFragment(Frhome, getResources().getString(R.string.home));
        } else {
            // A second back press within two seconds exits
            if ((time + 2000) > System.currentTimeMillis()) {
                // For example, a press at 10000 ms sets time to 10000. A second press at 11500
                // exits because 12000 > 11500, while one at 12500 shows the toast again and
                // restarts the window.
                super.onBackPressed();
            } else {
                Toast.makeText(this, getString(R.string.action_exit), Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
            }
        }

    }

    /**
     * A null fragment is ignored and the title stays as it is. Otherwise the action bar title is
     * set and the fragment replaces whatever is in R.id.Container, with custom animations.
     * commitAllowingStateLoss lets the replace go ahead even after the activity has saved its
     * state, at the cost that the change can be lost if the activity is recreated.
     */
    public void setFragment(Fragment fragment, String title) {
        if (fragment == null) return;
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.right_enter, R.anim.left_out).replace(R.id.Container, fragment).commitAllowingStateLoss();
    }

}
