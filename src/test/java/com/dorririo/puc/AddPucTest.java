/*
 * Robolectric tests that drive the Add PUC and Add Vehicle screens through the drawer against the
 * local PucServer. They type into form fields, pick spinner items and tap buttons, then check the
 * Snackbar text, the form reset, the list screens and the server's own reports. The helpers wrap
 * the base class's looper steps: pick waits for a label before selecting it, tapSays taps and then
 * waits for a message, and reported asks the server for today's report rows. Each test calls
 * loggedInDrawer, so it works under a newly registered user whose lists hold only what that test
 * adds.
 */
package com.dorririo.puc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.fragment.AddPucFragment;
import com.dorririo.puc.fragment.AddVehicleFragment;
import com.dorririo.puc.fragment.TodaysPUCFragment;
import com.dorririo.puc.fragment.VehicleListFragment;
import com.mpt.storage.SharedPreferenceUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.PucServer;

public class AddPucTest extends AppTestBase {
    /**
     * Uses the dd-MM-yyyy pattern that the list rows and report dates are compared in, and it is
     * sent as both start and end date of the reports.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    /**
     * Robolectric's Spinner otherwise calls the selection listener at once inside setSelection and
     * again when the spinner lays out, which a device never does: the cascade then asks twice and
     * clears its lists under its own feet. This gives the framework's single call, at layout.
     */
    @Before
    public void realSpinnerSelection() {
        // Set before each test so that it is in place when the activity and its spinners are
        // built.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // System properties are JVM-wide, so this is cleared to give later test classes
        // Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opens Add PUC through the drawer, once the state list is in, and waits for the vehicle types. */
    private static AddPucFragment openAddPuc(DrawerActivity a) {
        waitFor(() -> AppSingleton.getInstance().getStateList() != null);
        AddPucFragment f = (AddPucFragment) open(a, R.id.Lin_AddPuc);
        // Requires a position above 0. Item 0 is where the type spinner returns after a reset
        // (checked below), so it never counts as the label.
        waitFor(() -> position(a.findViewById(R.id.Sp_Vehicletype), "Two Wheeler") > 0);
        return f;
    }

    private static void type(DrawerActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(DrawerActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static int position(Spinner s, String label) {
        // Matches with label.equals(item), so only items equal to the String count. It returns -1
        // when the adapter is still null or lacks the label.
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            if (label.equals(s.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** Waits until the spinner offers this label (it may come from the server), then chooses it. */
    private static void pick(DrawerActivity a, int id, String label) {
        Spinner s = a.findViewById(id);
        // The label may arrive only with a server answer, so this polls the looper until it is
        // listed.
        waitFor(() -> position(s, label) > 0);
        s.setSelection(position(s, label));
        // Runs the selection listener now, so any request it sends for the next spinner is
        // dispatched before the caller goes on.
        idle();
    }

    private static String chosen(DrawerActivity a, int id) {
        // String.valueOf turns a missing selection into "null" instead of throwing.
        return String.valueOf(((Spinner) a.findViewById(id)).getSelectedItem());
    }

    private static void tapSays(DrawerActivity a, int button, String message) {
        tap(a, button);
        waitForSnackbar(a, message);
    }

    /** The row of today's PUC or insurance report of the stored user for this customer, or null. */
    private static JSONObject reported(String report, String name) throws Exception {
        JSONArray rows = post("api/Add_puc/" + report, "user_id", SharedPreferenceUtil.getString("user_id", ""),
                "start_date", TODAY, "end_date", TODAY).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("customer_name").equals(name)) return rows.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void stateListFetchedAtStartFillsFirstNumberBoxWithShopStateCode() throws Exception {
        DrawerActivity a = loggedInDrawer();
        openAddPuc(a);
        assertEquals("MH", text(a, R.id.Edt_Vehicleno));
    }

    @Test
    public void addPucSendsEachValidityAndTypeThenClearsFormAndShowsTodayList() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // Paired by index with months: three-month, half and full give 3, 6 and 12 months added to
        // today for the expected expiry.
        int[] radios = {R.id.Rb_ThreeMonth, R.id.Rb_half, R.id.Rb_full};
        int[] months = {3, 6, 12};
        for (int i = 0; i < 3; i++) {
            // Only the second pass (i == 1) adds insurance, so its row is looked up in the
            // insurance report and the others in the PUC report.
            boolean insurance = i == 1;
            // The form's view is kept because after a successful add the container shows the today
            // list, and the cleared fields are read from this view.
            View form = openAddPuc(a).getView();
            // For i = 1 the number is MH-12-AB-1001: the state code in the first box, then "12",
            // "AB" and "1001" typed below, joined by dashes.
            String name = "Customer " + i, number = "MH-12-AB-100" + i, mobile = newMobile();
            type(a, R.id.Edt_custnm, name);
            type(a, R.id.Edt_custmobile, mobile);
            pick(a, R.id.Sp_Vehicletype, "Two Wheeler");
            pick(a, R.id.Sp_Vehiclecompany, "Honda");
            pick(a, R.id.Sp_Vehicle, "Activa 6G");
            type(a, R.id.Edt_Vehicleno2, "12");
            type(a, R.id.Edt_Vehicleno3, "AB");
            type(a, R.id.Edt_Vehicleno4, "100" + i);
            a.findViewById(radios[i]).performClick();
            if (insurance) {
                a.findViewById(R.id.Rb_Insurance).performClick();
                type(a, R.id.Edt_InsuranceCompanyname, "LIC");
                type(a, R.id.Edt_InsuranceNumber, "POL-77");
            }
            tap(a, R.id.Bt_AddPuc);

            waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof TodaysPUCFragment);
            waitForSnackbar(a, "PUC added successfully");
            assertEquals("Today Puc List", a.getSupportActionBar().getTitle().toString());
            for (int box : new int[] {R.id.Edt_custnm, R.id.Edt_custmobile, R.id.Edt_Vehicleno2, R.id.Edt_Vehicleno3, R.id.Edt_Vehicleno4}) {
                assertEquals("", text(form, box));
            }
            assertEquals(0, ((Spinner) form.findViewById(R.id.Sp_Vehicletype)).getSelectedItemPosition());
            assertTrue(((RadioButton) form.findViewById(R.id.Rb_Puc)).isChecked());

            RecyclerView list = a.findViewById(R.id.Recycler_TodayPuc);
            int count = i + 1;
            // Each pass adds one entry for the same user, so pass i expects i + 1 rows. Row i is
            // checked, so the rows are expected in the order added.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
            String expiry = LocalDate.now().plusMonths(months[i]).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            // containsAll ignores the order of the texts within the row.
            assertTrue(texts(rows(list).get(i)).containsAll(List.of(name, number, "Activa 6G", TODAY, expiry)));

            JSONObject row = reported(insurance ? "add_insurance_report" : "add_puc_report", name);
            assertEquals(number, row.getString("vehicle_no"));
            assertEquals(mobile, row.getString("mobile"));
            assertEquals(expiry, row.getString("expiry_date"));
            assertNull(reported(insurance ? "add_puc_report" : "add_insurance_report", name));
            if (insurance) {
                assertEquals("LIC", row.getString("insurance_company"));
                assertEquals("POL-77", row.getString("insurance_number"));
            }
        }
    }

    @Test
    public void addPucRefusesEachMissingOrWrongFieldAndSendsNothing() throws Exception {
        DrawerActivity a = loggedInDrawer();
        openAddPuc(a);
        // Each tap shows only the first failing check, so the fields are filled one at a time in
        // the order the form validates them.
        tapSays(a, R.id.Bt_AddPuc, "Please enter customer name!");
        type(a, R.id.Edt_custnm, "Ravi");
        tapSays(a, R.id.Bt_AddPuc, "Please enter customer mobile no.!");
        type(a, R.id.Edt_custmobile, "98765");
        tapSays(a, R.id.Bt_AddPuc, "Please check mobile no.!");
        type(a, R.id.Edt_custmobile, newMobile());
        tapSays(a, R.id.Bt_AddPuc, "Select vehicleType!");
        // Two types picked in quick succession: both answers come after both picks, the first first.
        AtomicInteger answered = new AtomicInteger();
        // Counts finished dispatches of the company-list request; the loop below waits for at
        // least one.
        AppSingleton.getInstance().getRequestQueue().addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                    && r.getUrl().endsWith("Vehicle_companies_list")) answered.incrementAndGet();
        });
        Spinner types = a.findViewById(R.id.Sp_Vehicletype);
        // While this lock is held the server answers nothing, so both picks are made before either
        // company list comes back. The idle between them lets the first pick's request go out.
        synchronized (server) { // the stand-in answers one request at a time, under this lock
            types.setSelection(position(types, "Two Wheeler"), false);
            idle();
            types.setSelection(position(types, "Four Wheeler"), false);
        }
        // Sleeps in real time without running the looper, so any answer waits until the idle below
        // delivers it. The assertion fails after 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; answered.get() == 0; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        idle();
        // After the two quick picks no company is chosen, and the list then offers Four Wheeler's
        // companies, the later pick.
        tapSays(a, R.id.Bt_AddPuc, "Select vehicle company!");
        pick(a, R.id.Sp_Vehiclecompany, "Maruti Suzuki");
        tapSays(a, R.id.Bt_AddPuc, "Select vehicle!");
        pick(a, R.id.Sp_Vehicle, "Swift");
        int[] boxes = {R.id.Edt_Vehicleno, R.id.Edt_Vehicleno2, R.id.Edt_Vehicleno3, R.id.Edt_Vehicleno4};
        String[] parts = {"MH", "12", "AB", "1234"};
        for (int i = 0; i < 4; i++) {
            // On pass i only box i holds a single space. For i = 2 the boxes read MH, 12, " ",
            // 1234, which must still count as no vehicle number.
            for (int j = 0; j < 4; j++) type(a, boxes[j], i == j ? " " : parts[j]);
            tapSays(a, R.id.Bt_AddPuc, "Please enter vehicle no!");
            type(a, boxes[i], parts[i]);
            // Refilling box i lets validation reach the next check, so this message proves the
            // number passed.
            tapSays(a, R.id.Bt_AddPuc, "Please select validity of PUC!");
        }
        a.findViewById(R.id.Rb_Insurance).performClick();
        tapSays(a, R.id.Bt_AddPuc, "Please enter Insurance Company Name!");
        type(a, R.id.Edt_InsuranceCompanyname, "LIC");
        tapSays(a, R.id.Bt_AddPuc, "Please enter Insurance Number!");
        // A type with no companies leaves none chosen, whatever was picked before.
        type(a, R.id.Edt_InsuranceNumber, "POL-1");
        a.findViewById(R.id.Rb_full).performClick();
        // Every other field is filled here, so the only check left failing is the missing company
        // after a type with no companies.
        pick(a, R.id.Sp_Vehicletype, "Tractor");
        waitForSnackbar(a, "No Vehicle Company Found!");
        tapSays(a, R.id.Bt_AddPuc, "Select vehicle company!");
        // Status "0" from the user's today list shows that no refused tap stored an entry.
        assertEquals("0", post("api/Add_puc/today_puc", "user_id", SharedPreferenceUtil.getString("user_id", "")).getString("status"));
    }

    @Test
    public void customerSearchFillsFormAndCascadeFromEarlierEntry() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // validity, type / company / model ids, their names, vehicle no; radios[i] is the validity shown
        String[][] seeds = {
                {"2", "2", "2", "4", "Four Wheeler", "Maruti Suzuki", "Swift", "GJ-01-CD-2345"},
                {"0", "1", "1", "2", "Two Wheeler", "Honda", "Shine", "MH-14-EF-3456"},
                {"1", "3", "6", "9", "Three Wheeler", "Piaggio", "Ape City", "KA-05-GH-4567"},
                {"1", "3", "3", "7", "Three Wheeler", "Bajaj", "RE Compact", "DL-03-JK-5678"}};
        // Indexed like seeds. Validity "2" expects the three-month button, "0" half, and "1" full.
        int[] radios = {R.id.Rb_ThreeMonth, R.id.Rb_half, R.id.Rb_full, R.id.Rb_full};
        openAddPuc(a);
        for (int i = 0; i < seeds.length; i++) {
            String[] s = seeds[i];
            String mobile = newMobile();
            // Seeds the entry straight on the server, so the search below is the only path that
            // fills the form.
            post("api/Add_puc", "user_id", SharedPreferenceUtil.getString("user_id", ""), "cust_nm", "Seeded " + i,
                    "cust_mobile", mobile, "vehicle_type_id", s[1], "company_id", s[2], "vehicle_id", s[3],
                    "vehicle_no", s[7], "validity", s[0], "puc_date", TODAY, "type", "10");
            type(a, R.id.Edt_search, mobile);
            tap(a, R.id.Btn_search);
            // The model is the last step of the type, company and model cascade, so once it shows
            // the two spinners above have settled.
            waitFor(() -> s[6].equals(chosen(a, R.id.Sp_Vehicle)));
            assertEquals(s[4], chosen(a, R.id.Sp_Vehicletype));
            assertEquals(s[5], chosen(a, R.id.Sp_Vehiclecompany));
            assertEquals("Seeded " + i, text(a, R.id.Edt_custnm));
            assertEquals(mobile, text(a, R.id.Edt_custmobile));
            // The four number boxes are rejoined with dashes to compare with the seeded number,
            // e.g. GJ-01-CD-2345.
            assertEquals(s[7], text(a, R.id.Edt_Vehicleno) + "-" + text(a, R.id.Edt_Vehicleno2) + "-"
                    + text(a, R.id.Edt_Vehicleno3) + "-" + text(a, R.id.Edt_Vehicleno4));
            assertTrue(((RadioButton) a.findViewById(radios[i])).isChecked());
        }
    }

    @Test
    public void customerSearchRefusesEmptyShortAndUnknownMobiles() throws Exception {
        DrawerActivity a = loggedInDrawer();
        openAddPuc(a);
        tapSays(a, R.id.Btn_search, "Please enter customer mobile no.!");
        type(a, R.id.Edt_search, "98765");
        tapSays(a, R.id.Btn_search, "Please check mobile no.!");
        type(a, R.id.Edt_search, newMobile());
        tap(a, R.id.Btn_search);
        waitForSnackbar(a, "Customer not found!");
    }

    @Test
    public void addVehicleRefusesMissingFields() throws Exception {
        DrawerActivity a = loggedInDrawer();
        assertTrue(open(a, R.id.Lin_addvehicle) instanceof AddVehicleFragment);
        waitFor(() -> position(a.findViewById(R.id.Sp_Vehicletype), "Four Wheeler") > 0);
        tapSays(a, R.id.Btn_Add, "Select vehicleType!");
        pick(a, R.id.Sp_Vehicletype, "Four Wheeler");
        tapSays(a, R.id.Btn_Add, "Enter vehicle company name!");
        type(a, R.id.Edt_company, "Tata Motors");
        tapSays(a, R.id.Btn_Add, "Enter vehicle model name!");

        // The screen turns while the vehicle is sent, and the server goes down before answering.
        int port = server.port();
        type(a, R.id.Edt_vehiclemodel, "Nano");
        try {
            // Holding the lock keeps the add request unanswered through the recreate and the stop,
            // so it can only fail.
            synchronized (server) { // the stand-in answers one request at a time, under this lock
                a.findViewById(R.id.Btn_Add).performClick();
                a.recreate();
                idle();
                server.stop();
            }
            waitFor(() -> ShadowToast.showedToast("Network Error!"));
        } finally {
            // Reassigns the static field, so later tests reach the restarted server.
            server = PucServer.start(port);
        }
    }

    @Test
    public void addVehicleAddsNewModelRefusesRepeatAndModelShowsInCascadeAndNumberedList() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // newMobile's random digits make the model name new to the server, so the first pass adds
        // it.
        String model = "Model " + newMobile();
        assertTrue(open(a, R.id.Lin_addvehicle) instanceof AddVehicleFragment);
        // The same vehicle is sent twice: the first add succeeds, the repeat is refused.
        for (String answer : new String[] {"Vehicle added successfully", "Vehicle already exists!"}) {
            pick(a, R.id.Sp_Vehicletype, "Four Wheeler");
            type(a, R.id.Edt_company, "Tata Motors");
            type(a, R.id.Edt_vehiclemodel, model);
            tap(a, R.id.Btn_Add);
            waitForSnackbar(a, answer);
            if (answer.startsWith("Vehicle added")) {
                // Only a successful add resets the form; the refused repeat leaves it as typed.
                assertEquals(0, ((Spinner) a.findViewById(R.id.Sp_Vehicletype)).getSelectedItemPosition());
                assertEquals("", text(a, R.id.Edt_company) + text(a, R.id.Edt_vehiclemodel));
            }
        }

        openAddPuc(a);
        pick(a, R.id.Sp_Vehicletype, "Four Wheeler");
        pick(a, R.id.Sp_Vehiclecompany, "Tata Motors");
        // Picking the new model proves it appears under its type and company in the Add PUC
        // cascade.
        pick(a, R.id.Sp_Vehicle, model);

        // Empty type and company ids ask for every vehicle; this list is what the list screen must
        // show.
        JSONArray all = post("api/Vehicles_list", "vehicle_type_id", "", "vehicle_company_id", "").getJSONArray("data");
        assertTrue(all.toString().contains(model));
        assertTrue(open(a, R.id.Lin_VehicalList) instanceof VehicleListFragment);
        RecyclerView list = a.findViewById(R.id.Recycler_VehicleList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == all.length());
        List<View> rows = rows(list);
        assertEquals(all.length(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Rows are numbered from 1 with a trailing dot, and their names follow the server's
            // order.
            assertEquals((i + 1) + ".", text(rows.get(i), R.id.Txt_No));
            assertEquals(all.getJSONObject(i).getString("name"), text(rows.get(i), R.id.Txt_Name));
        }
    }
}
