/*
 * Robolectric tests of the logged-in drawer screen, checking that each drawer item swaps the
 * screen and title and that back presses step through a fixed order. The helper tap does the
 * checks every drawer item needs: it opens the item, checks the fragment class, that the fragment
 * is visible and the title, then settles the drawer and checks that it closed. Each test starts
 * from loggedInDrawer, so the first screen is Home. The report item differs from the others: it
 * opens a dialog whose buttons each open the report screen with its own flag.
 */
package com.dorririo.puc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.dorririo.puc.activity.DrawerActivity;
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


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerActivityTest extends AppTestBase {

    /**
     * The screen and title are checked right after open returns, but the closed-drawer check waits
     * for settle, so the drawer's closing slide has ended before its state is read.
     */
    private static void tap(DrawerActivity activity, int item, Class<? extends Fragment> screen, String title) {
        Fragment fragment = open(activity, item);
        assertEquals(screen, fragment.getClass());
        assertTrue(fragment.isVisible());
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** Runs the drawer's slide to its end: the frames that drawing would run, which Robolectric skips. */
    @Test
    public void eachDrawerItemShowsItsScreenAndTitle() throws Exception {
        DrawerActivity activity = loggedInDrawer();
        assertEquals(MainFragment.class, shown(activity).getClass());
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());

        // Each tap moves away from the previous screen. Ending on Lin_Home shows that Home can be
        // reached again after other screens.
        tap(activity, R.id.Lin_AddPuc, AddPucFragment.class, "Add PUC");
        tap(activity, R.id.Lin_VehicalList, VehicleListFragment.class, "Vehicle List");
        tap(activity, R.id.Lin_TodayPuc, TodaysPUCFragment.class, "Today PUC");
        tap(activity, R.id.Lin_ExpirePuc, ExpirePUCFragment.class, "Expire PUC List");
        tap(activity, R.id.Lin_addvehicle, AddVehicleFragment.class, "Add New Vehicle Request");
        tap(activity, R.id.Lin_SmsHistory, SmsHistoryFragment.class, "Sms History");
        tap(activity, R.id.Lin_Premium_Feature, SupportFragment.class, "Support");
        tap(activity, R.id.Lin_feedback, FeedbackFragment.class, "Feedback");
        tap(activity, R.id.Lin_Home, MainFragment.class, "Home");
    }

    @Test
    public void reportDialogOpensEachReportWithItsFlagAndTitle() throws Exception {
        DrawerActivity activity = loggedInDrawer();
        // buttons and titles pair up by index, and the expected flag is 3 + i. For example, i = 0
        // (Btn_AddPucReport) expects "3" and i = 3 (Btn_ExpireInsuranceReport) expects "6". Both
        // PUC buttons share the title "PUC Report".
        int[] buttons = {R.id.Btn_AddPucReport, R.id.Btn_ExpirePucReport, R.id.Btn_InsuranceReport, R.id.Btn_ExpireInsuranceReport};
        String[] titles = {"PUC Report", "PUC Report", "Insurance Report", "Expire Insurance Report"};
        for (int i = 0; i < buttons.length; i++) {
            // The dialog is opened again on each pass because tapping a button dismisses it, which
            // the test checks below.
            activity.findViewById(R.id.Lin_Report).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            ReportFragment report = (ReportFragment) shown(activity);
            // flag is a string, so the number is compared through String.valueOf. With i = 2, the
            // insurance report must carry "5".
            assertEquals(String.valueOf(3 + i), report.flag);
            assertEquals(titles[i], activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void backClosesDrawerThenReturnsHomeThenAsksTwiceToExit() throws Exception {
        DrawerActivity activity = loggedInDrawer();
        tap(activity, R.id.Lin_Premium_Feature, SupportFragment.class, "Support");

        // The drawer opens without animation (false), so idle alone is enough to make it open
        // before back is pressed.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        // While the drawer is open, back only closes it, and Support stays on screen.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(SupportFragment.class, shown(activity).getClass());

        // With the drawer closed and a screen other than Home shown, back returns to Home and its
        // title.
        activity.onBackPressed();
        assertEquals(MainFragment.class, shown(activity).getClass());
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());

        // On Home, the first back only shows the toast and leaves the activity running. Only the
        // second back finishes it.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
