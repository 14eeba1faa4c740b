/*
 * End-to-end tests of the home counts, the today, expired and expiring-tomorrow lists, the four
 * date-range reports and the SMS history. Each test logs in, then seeds entries through seed,
 * which posts to api/Add_puc for the stored user and returns the expiry date the server worked
 * out. It then opens a screen and waits for the list to hold an exact number of rows, because
 * lists fill asynchronously. The helpers build on one another: report opens a report from the
 * dialog, pick works whichever date picker that report uses, range picks both dates and taps Go,
 * and search types into the toolbar's SearchView. assertSms and assertShared tap a row's buttons
 * and inspect the next intent the activity started. Every date is worked out from TODAY, not
 * fixed.
 */
package com.dorririo.puc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.fragment.EndDatePickerFragment;
import com.dorririo.puc.fragment.ExpirePUCFragment;
import com.dorririo.puc.fragment.ExpirePucCustomerFragment;
import com.dorririo.puc.fragment.ReportFragment;
import com.dorririo.puc.fragment.SmsHistoryFragment;
import com.dorririo.puc.fragment.StartDatePickerFragment;
import com.dorririo.puc.fragment.TodaysPUCFragment;
import com.mpt.storage.SharedPreferenceUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ListsAndReportsTest extends AppTestBase {
    /**
     * TODAY is read once for the class, so every seed and expected value in a run shares one base
     * date.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * These are the type values sent with each seeded entry. The screens split on them: for
     * example, an insurance entry that is four months old is left out of the expired PUC list.
     */
    private static final String PUC = "10", INSURANCE = "11";

    /**
     * Pads day and month to two digits, as lists show PUC and expiry dates. The report date fields
     * instead show unpadded numbers, which pick checks.
     */
    private static String d(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Seeds one entry of model 1 (Honda Activa 6G) for the stored user; returns its expiry as the lists show it. */
    private static String seed(String name, String mobile, String no, LocalDate date, String validity, String type) throws Exception {
        // The user id is read from stored preferences, so seed only works after loggedInDrawer has
        // stored a user. The insurance company and number are built from the name, so tests can
        // expect "Ins Asha" and "POL-Asha".
        return post("api/Add_puc", "user_id", SharedPreferenceUtil.getString("user_id", ""), "cust_nm", name,
                "cust_mobile", mobile, "vehicle_type_id", "1", "company_id", "1", "vehicle_id", "1", "vehicle_no", no,
                "validity", validity, "puc_date", d(date), "type", type, "insurance_company", "Ins " + name,
                "insurance_number", "POL-" + name).getJSONObject("data").getString("expiry_date");
    }

    /**
     * Opens the report item, taps one of the dialog's buttons, and idles so the fragment
     * transaction commits before the container fragment is read.
     */
    private static ReportFragment report(DrawerActivity a, int button) {
        open(a, R.id.Lin_Report);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        return (ReportFragment) a.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    /** Waits until the list holds n rows and returns them laid out. */
    private static List<View> list(DrawerActivity a, int recyclerId, int n) {
        // The wait is for an exact count n, not any rows. That way, a list still holding an
        // earlier load, or not yet filtered by a search, does not pass.
        RecyclerView recycler = a.findViewById(recyclerId);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == n);
        return rows(recycler);
    }

    private static void search(DrawerActivity a, String query) {
        // Rebuilding the options menu and idling ties action_search to the screen shown now.
        // setQuery is given false, so nothing is submitted; any filtering must come from the text
        // change alone.
        a.invalidateOptionsMenu();
        idle();
        ((SearchView) a.toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /**
     * Reads a TextView inside one row; the overload below reads it from the whole activity.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(DrawerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForNodata(DrawerActivity a) {
        // Used where a list or report should come back empty: the empty-state text becomes visible
        // instead of rows.
        waitFor(() -> a.findViewById(R.id.Txt_Nodata).getVisibility() == View.VISIBLE);
    }

    /** Picks a date in the report's own picker for the field, and checks the field shows it. */
    private static void pick(DrawerActivity a, ReportFragment report, int field, LocalDate date) {
        // Tapping the field opens the report's picker; idle lets a picker fragment attach before
        // it is looked up.
        a.findViewById(field).performClick();
        idle();
        DatePickerDialog dialog;
        // Only flag "3", the added-PUC report, uses picker fragments on the framework fragment
        // manager under the tag "datePicker", one class for the start field and another for the
        // end. The other reports show a DatePickerDialog directly, so the latest dialog is taken.
        if (report.flag.equals("3")) {
            DialogFragment picker = (DialogFragment) a.getFragmentManager().findFragmentByTag("datePicker");
            assertEquals(field == R.id.Txt_start ? StartDatePickerFragment.class : EndDatePickerFragment.class, picker.getClass());
            dialog = (DatePickerDialog) picker.getDialog();
        } else {
            dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        }
        // DatePickerDialog months count from zero, hence the minus 1 on the month.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The field shows day, month and year without padding; for example, day 7 of month 3 is
        // expected as "7-3-" followed by the year.
        assertEquals(date.getDayOfMonth() + "-" + date.getMonthValue() + "-" + date.getYear(), text(a, field));
    }

    private static void range(DrawerActivity a, ReportFragment report, LocalDate from, LocalDate to) {
        // Start is picked before end, then Go is tapped without waiting. Callers wait for the
        // result through list or waitForNodata.
        pick(a, report, R.id.Txt_start, from);
        pick(a, report, R.id.Txt_end, to);
        a.findViewById(R.id.Txt_go).performClick();
    }

    /** Taps the row's SMS button and checks the SMS screen opened for the mobile with these words in its text. */
    private static void assertSms(DrawerActivity a, View row, String mobile, String... words) {
        row.findViewById(R.id.Img_send).performClick();
        // Each tap starts exactly one activity, so the next started intent is the one this button
        // produced.
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The number travels in the sms: URI and the message text in the sms_body extra. The
        // assertion message prints the body when a word is missing.
        assertEquals("sms:" + mobile, sms.getDataString());
        for (String w : words) assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(w));
    }

    /** Taps the row's share button and checks a chooser for plain text with these words. */
    private static void assertShared(DrawerActivity a, View row, String... words) {
        row.findViewById(R.id.Img_share).performClick();
        // Sharing goes through a chooser that wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        for (String w : words) assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(w));
    }

    /** A PUC date whose expiry, with validity "1" (12 months) or "0" (6 months), is tomorrow. */
    private static String seedExpiringTomorrow(String name, String mobile, String no) throws Exception {
        LocalDate tomorrow = TODAY.plusDays(1);
        // Going back 12 months and forward 12 returns to the same day for every date except 29
        // February, which clamps to the 28th and comes back as the 28th. In that case year is
        // false, and six months are used instead: from 29 February, minus 6 months lands on 29
        // August, and 6 months on from there returns to 29 February.
        boolean year = tomorrow.minusMonths(12).plusMonths(12).equals(tomorrow);
        return seed(name, mobile, no, tomorrow.minusMonths(year ? 12 : 6), year ? "1" : "0", PUC);
    }

    @Test
    public void homeShowsTheUsersCountsAndEachCountOpensItsList() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // Today's count expects 2 because it takes both the PUC entry and the insurance entry
        // dated today. The expired count takes only the one dated four months back, and the
        // tomorrow count takes only Soon.
        seed("Asha", "9800000001", "MH-12-AB-1111", TODAY, "2", PUC);
        seed("Vijay", "9800000002", "MH-12-AB-2222", TODAY, "1", INSURANCE);
        seed("Old", "9800000003", "MH-14-EF-3333", TODAY.minusMonths(4), "2", PUC);
        seedExpiringTomorrow("Soon", "9800000004", "MH-01-GH-4444");
        // Home is opened again after seeding, so its counts are fetched once the entries exist.
        // The three counts are awaited together because they load asynchronously.
        open(a, R.id.Lin_Home);
        waitFor(() -> text(a, R.id.Txt_TodayPucCount).equals("2") && text(a, R.id.Txt_ExpirePucCount).equals("1")
                && text(a, R.id.Txt_ExpireTomorrowCount).equals("1"));

        // The count views are clickable and each leads to its matching list and title.
        a.findViewById(R.id.Txt_TodayPucCount).performClick();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof TodaysPUCFragment);
        assertEquals("Today PUC", a.getSupportActionBar().getTitle().toString());
        List<View> rows = list(a, R.id.Recycler_TodayPuc, 2);
        assertEquals("MH-12-AB-1111", text(rows.get(0), R.id.Txt_Vehicleno));
        assertEquals("MH-12-AB-2222", text(rows.get(1), R.id.Txt_Vehicleno));

        // Each count is tapped from a freshly opened Home, so its value is awaited again before
        // the click.
        open(a, R.id.Lin_Home);
        waitFor(() -> text(a, R.id.Txt_ExpirePucCount).equals("1"));
        a.findViewById(R.id.Txt_ExpirePucCount).performClick();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof ExpirePUCFragment);
        assertEquals("Expire PUC List", a.getSupportActionBar().getTitle().toString());
        assertEquals("MH-14-EF-3333", text(list(a, R.id.Recycler_ExpirePuc, 1).get(0), R.id.Txt_Vehicleno));

        open(a, R.id.Lin_Home);
        waitFor(() -> text(a, R.id.Txt_ExpireTomorrowCount).equals("1"));
        a.findViewById(R.id.Txt_ExpireTomorrowCount).performClick();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof ExpirePucCustomerFragment);
        assertEquals("MH-01-GH-4444", text(list(a, R.id.Recycler_ExpirePucCustomer, 1).get(0), R.id.Txt_Vehicleno));
    }

    @Test
    public void todaysPucListsTodaysEntriesSearchesAndSendsOrSharesReminders() throws Exception {
        DrawerActivity a = loggedInDrawer();
        open(a, R.id.Lin_TodayPuc);
        // Before any entry exists, today's list shows the empty-state text. The list is opened
        // again after seeding to load the entries.
        waitForNodata(a);

        String expiry = seed("Asha", "9800000001", "MH-12-AB-1111", TODAY, "2", PUC);
        seed("Vijay", "9800000002", "GJ-05-CD-2222", TODAY, "0", PUC);
        // An entry dated three days back is not today's, so the list keeps only the two entries
        // dated today.
        seed("Old", "9800000003", "MH-14-EF-3333", TODAY.minusDays(3), "2", PUC);
        open(a, R.id.Lin_TodayPuc);
        List<View> rows = list(a, R.id.Recycler_TodayPuc, 2);
        // The vehicle name, type and company come from the model 1 ids that seed sends. The PUC
        // date is padded through d, and the expiry is checked against what the server returned.
        assertEquals(List.of("Asha", "Activa 6G", "Two Wheeler", "MH-12-AB-1111", "Honda", d(TODAY), expiry),
                List.of(text(rows.get(0), R.id.Txt_Customername), text(rows.get(0), R.id.Txt_VehicleName),
                        text(rows.get(0), R.id.Txt_VehicleType), text(rows.get(0), R.id.Txt_Vehicleno),
                        text(rows.get(0), R.id.Txt_CompnyName), text(rows.get(0), R.id.Txt_PucDate),
                        text(rows.get(0), R.id.Txt_ExpireDate)));
        assertEquals("Vijay", text(rows.get(1), R.id.Txt_Customername));

        // The lower-case "gj-05" finds "GJ-05-CD-2222", so matching ignores case. An empty query
        // brings back both rows, and a mobile number also matches.
        search(a, "gj-05");
        assertEquals("Vijay", text(list(a, R.id.Recycler_TodayPuc, 1).get(0), R.id.Txt_Customername));
        search(a, "");
        list(a, R.id.Recycler_TodayPuc, 2);
        search(a, "9800000001");
        View row = list(a, R.id.Recycler_TodayPuc, 1).get(0);
        assertSms(a, row, "9800000001", "MH-12-AB-1111", expiry);
        assertShared(a, row, "MH-12-AB-1111", expiry);
    }

    @Test
    public void expiredPucListsPastExpiriesOnlySearchesAndSendsOrShares() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // Only the first two entries have expired. Old uses validity "2" four months back, and
        // Older uses validity "1", twelve months, thirteen months back. Asha, with validity "2"
        // two months back, has not expired yet, and Ins is an insurance entry.
        seed("Old", "9800000003", "MH-14-EF-3333", TODAY.minusMonths(4), "2", PUC);
        String expiry = seed("Older", "9800000005", "GJ-01-XY-5555", TODAY.minusMonths(13), "1", PUC);
        seed("Asha", "9800000001", "MH-12-AB-1111", TODAY.minusMonths(2), "2", PUC);
        seed("Ins", "9800000006", "MH-12-ZZ-6666", TODAY.minusMonths(4), "2", INSURANCE);
        open(a, R.id.Lin_ExpirePuc);
        List<View> rows = list(a, R.id.Recycler_ExpirePuc, 2);
        assertEquals("MH-14-EF-3333", text(rows.get(0), R.id.Txt_Vehicleno));
        assertEquals("GJ-01-XY-5555", text(rows.get(1), R.id.Txt_Vehicleno));

        search(a, "gj-01");
        list(a, R.id.Recycler_ExpirePuc, 1);
        // The shared prefix "98000000" matches both mobiles, so both rows return.
        search(a, "98000000");
        list(a, R.id.Recycler_ExpirePuc, 2);
        search(a, "9800000005");
        View row = list(a, R.id.Recycler_ExpirePuc, 1).get(0);
        assertEquals(expiry, text(row, R.id.Txt_ExpireDate));
        assertSms(a, row, "9800000005", "GJ-01-XY-5555", expiry);
        assertShared(a, row, "GJ-01-XY-5555", expiry);
    }

    @Test
    public void expiringTomorrowFromHomeCallsAndSharesTheCustomer() throws Exception {
        DrawerActivity a = loggedInDrawer();
        String expiry = seedExpiringTomorrow("Soon", "9800000004", "MH-01-GH-4444");
        // Asha's entry is dated today, so it does not count as expiring tomorrow; the list holds
        // only Soon.
        seed("Asha", "9800000001", "MH-12-AB-1111", TODAY, "2", PUC);
        open(a, R.id.Lin_Home);
        waitFor(() -> text(a, R.id.Txt_ExpireTomorrowCount).equals("1"));
        a.findViewById(R.id.Txt_ExpireTomorrowCount).performClick();
        idle();
        assertEquals("Expire Tomorrow", a.getSupportActionBar().getTitle().toString());
        View row = list(a, R.id.Recycler_ExpirePucCustomer, 1).get(0);
        // The expiry the server returned must equal tomorrow in the padded list format.
        assertEquals(List.of("Soon", "MH-01-GH-4444", d(TODAY.plusDays(1))),
                List.of(text(row, R.id.Txt_Customername), text(row, R.id.Txt_Vehicleno), expiry));

        row.findViewById(R.id.Img_call).performClick();
        // The call button dials rather than calls: ACTION_DIAL with a tel: URI carrying the
        // customer's number.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000004", dial.getDataString());
        assertShared(a, row, "MH-01-GH-4444", expiry);
    }

    @Test
    public void addedPucReportAsksForBothDatesThenListsEntriesAddedInTheRange() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // The range of 12 to 3 days back keeps the entries added 10 and 5 days back. The one from
        // 30 days back falls outside it, and the insurance entry is left out of this PUC report.
        String expiry = seed("Asha", "9800000001", "MH-12-AB-1111", TODAY.minusDays(10), "2", PUC);
        seed("Vijay", "9800000002", "GJ-05-CD-2222", TODAY.minusDays(5), "2", PUC);
        seed("Old", "9800000003", "MH-14-EF-3333", TODAY.minusDays(30), "2", PUC);
        seed("Ins", "9800000006", "MH-12-ZZ-6666", TODAY.minusDays(5), "2", INSURANCE);
        ReportFragment report = report(a, R.id.Btn_AddPucReport);

        // With no dates, Go warns about the start date; once a start is picked, it warns about the
        // end date.
        a.findViewById(R.id.Txt_go).performClick();
        waitForSnackbar(a, "Please Select Start Date!");
        // No entry was added between 100 and 90 days back, so this range gives the empty state.
        pick(a, report, R.id.Txt_start, TODAY.minusDays(100));
        tap(a, R.id.Txt_go);
        waitForSnackbar(a, "Please Select End Date!");
        pick(a, report, R.id.Txt_end, TODAY.minusDays(90));
        a.findViewById(R.id.Txt_go).performClick();
        waitForNodata(a);

        range(a, report, TODAY.minusDays(12), TODAY.minusDays(3));
        List<View> rows = list(a, R.id.Recycler_pucReport, 2);
        assertFalse(a.findViewById(R.id.Txt_Nodata).isShown());
        assertEquals("MH-12-AB-1111", text(rows.get(0), R.id.Txt_Vehicleno));
        assertEquals("GJ-05-CD-2222", text(rows.get(1), R.id.Txt_Vehicleno));

        // Only MH-12-AB-1111 matches "mh-12" among the rows left, because the insurance entry with
        // MH-12 was never in this report.
        search(a, "mh-12");
        View row = list(a, R.id.Recycler_pucReport, 1).get(0);
        // The added-PUC report shows each row's padded PUC date.
        assertEquals(d(TODAY.minusDays(10)), text(row, R.id.Txt_PucDate));
        assertSms(a, row, "9800000001", "MH-12-AB-1111", expiry);
        assertShared(a, row, "MH-12-AB-1111", expiry);

        // The screen turns while a report loads: its request and its dialog go with it.
        Dialog loading;
        synchronized (server) { // the stand-in answers one request at a time, under this lock
            // While the lock is held the request gets no answer, so the load and its dialog are
            // still pending when recreate destroys the screen. The server answers only after the
            // block ends.
            a.findViewById(R.id.Txt_go).performClick();
            loading = ShadowDialog.getLatestDialog();
            a.recreate();
            idle();
        }
        // The loading dialog of the destroyed screen must be closed, not left showing.
        assertFalse(loading.isShowing());
    }

    @Test
    public void expiredPucReportListsEntriesExpiringInTheRangeAndSearches() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // With validity "2", the entries dated 100 and 120 days back expire between 40 and 1 days
        // back. The one dated 50 days back expires later, the one dated 150 days back expires
        // earlier, and the insurance entry is not part of this PUC report.
        String expiry = seed("Asha", "9800000001", "MH-12-AB-1111", TODAY.minusDays(100), "2", PUC);
        seed("Vijay", "9800000002", "GJ-05-CD-2222", TODAY.minusDays(120), "2", PUC);
        seed("Later", "9800000003", "MH-14-EF-3333", TODAY.minusDays(50), "2", PUC);
        seed("Early", "9800000007", "MH-14-EF-7777", TODAY.minusDays(150), "2", PUC);
        seed("Ins", "9800000006", "MH-12-ZZ-6666", TODAY.minusDays(100), "2", INSURANCE);
        ReportFragment report = report(a, R.id.Btn_ExpirePucReport);

        range(a, report, TODAY.minusDays(40), TODAY.minusDays(1));
        List<View> rows = list(a, R.id.Recycler_pucReport, 2);
        // Rows show the expiry date, not the PUC date; the first row carries the expiry seed
        // returned for Asha.
        assertEquals(List.of("MH-12-AB-1111", expiry), List.of(text(rows.get(0), R.id.Txt_Vehicleno), text(rows.get(0), R.id.Txt_ExpireDate)));
        assertEquals("GJ-05-CD-2222", text(rows.get(1), R.id.Txt_Vehicleno));

        // Go again offline, while a short screen shows the first row: the rows shown must go, or
        // scrolling binds a row that is gone.
        RecyclerView recycler = a.findViewById(R.id.Recycler_pucReport);
        // The recycler is given an exact size of 1080 by 100 pixels, so only the top rows are laid
        // out before the offline Go.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 100);
        mobileNetwork(a, false);
        a.findViewById(R.id.Txt_go).performClick();
        recycler.scrollBy(0, 1000);
        // Zero children after the scroll means the offline Go emptied what the recycler holds, so
        // scrolling had no row to bind.
        assertEquals(0, recycler.getChildCount());
        mobileNetwork(a, true);
        // Back online, Go loads the same two rows again.
        a.findViewById(R.id.Txt_go).performClick();
        list(a, R.id.Recycler_pucReport, 2);

        search(a, "9800000002");
        assertEquals("Vijay", text(list(a, R.id.Recycler_pucReport, 1).get(0), R.id.Txt_Customername));
    }

    @Test
    public void insuranceReportsListInsuranceByAddedAndByExpiryDateSearchAndSendOrShare() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // The insurance report for 15 to 5 days back keeps Asha, 10 days back, and Ravi, 8 days
        // back. Vijay, 100 days back, falls outside it, and the two PUC entries are left out.
        String expiry = seed("Asha", "9800000001", "MH-12-AB-1111", TODAY.minusDays(10), "2", INSURANCE);
        String pastExpiry = seed("Vijay", "9800000002", "GJ-05-CD-2222", TODAY.minusDays(100), "2", INSURANCE);
        seed("Ravi", "9800000005", "GJ-01-XY-5555", TODAY.minusDays(8), "2", INSURANCE);
        seed("Puc", "9800000003", "MH-14-EF-3333", TODAY.minusDays(10), "2", PUC);
        seed("Puc2", "9800000004", "MH-14-EF-4444", TODAY.minusDays(100), "2", PUC);

        ReportFragment report = report(a, R.id.Btn_InsuranceReport);
        range(a, report, TODAY.minusDays(15), TODAY.minusDays(5));
        list(a, R.id.Recycler_pucReport, 2);
        search(a, "mh-12");
        View row = list(a, R.id.Recycler_pucReport, 1).get(0);
        // Insurance rows also show the company and policy number that seed built from the name.
        assertEquals(List.of("MH-12-AB-1111", "Ins Asha", "POL-Asha"), List.of(text(row, R.id.Txt_Vehicleno),
                text(row, R.id.Txt_InsuranceCompany), text(row, R.id.Txt_InsuranceNumber)));
        assertSms(a, row, "9800000001", "MH-12-AB-1111", expiry);
        assertShared(a, row, "MH-12-AB-1111", expiry);

        // The report helper reopens the dialog to switch report type. From 20 to 1 days back, only
        // Vijay's insurance has expired: Asha's and Ravi's expire later, and Puc2 is a PUC entry.
        report = report(a, R.id.Btn_ExpireInsuranceReport);
        range(a, report, TODAY.minusDays(20), TODAY.minusDays(1));
        row = list(a, R.id.Recycler_pucReport, 1).get(0);
        assertEquals(List.of("GJ-05-CD-2222", pastExpiry, "Ins Vijay", "POL-Vijay"), List.of(text(row, R.id.Txt_Vehicleno),
                text(row, R.id.Txt_ExpireDate), text(row, R.id.Txt_InsuranceCompany), text(row, R.id.Txt_InsuranceNumber)));
        assertSms(a, row, "9800000002", "GJ-05-CD-2222", pastExpiry);
    }

    @Test
    public void smsHistoryListsTheReminderOfEachEntryAndSearchesByNumber() throws Exception {
        DrawerActivity a = loggedInDrawer();
        String expiry = seed("Asha", "9800000001", "MH-12-AB-1111", TODAY, "2", PUC);
        String insExpiry = seed("Vijay", "9800000002", "GJ-05-CD-2222", TODAY.minusDays(10), "1", INSURANCE);
        assertTrue(open(a, R.id.Lin_SmsHistory) instanceof SmsHistoryFragment);
        List<View> rows = list(a, R.id.Recycler_SmsHistory, 2);
        // Each entry gets one history row showing its mobile, its expiry and a reminder. The
        // reminder names PUC or Insurance according to the entry's type and quotes that entry's
        // expiry.
        assertEquals(List.of("9800000001", expiry, "Dear Asha, PUC of your vehicle MH-12-AB-1111 expires on " + expiry
                + ". Please renew it in time."), List.of(text(rows.get(0), R.id.Txt_Mobileno),
                text(rows.get(0), R.id.Txt_PucExpireDate), text(rows.get(0), R.id.Txt_SmsContent)));
        assertEquals("Dear Vijay, Insurance of your vehicle GJ-05-CD-2222 expires on " + insExpiry
                + ". Please renew it in time.", text(rows.get(1), R.id.Txt_SmsContent));

        // Searching by the full number leaves only Vijay's row.
        search(a, "9800000002");
        assertEquals("9800000002", text(list(a, R.id.Recycler_SmsHistory, 1).get(0), R.id.Txt_Mobileno));
    }
}
