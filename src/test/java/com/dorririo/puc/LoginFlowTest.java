/*
 * Robolectric tests of the launcher, login, registration and logout, and of the drawer's share,
 * rate-us, support and feedback items. Before each test, recordRequests adds a listener to the
 * app's shared Volley queue that records every queued request as its URL and body. sentTo then
 * counts what reached an API, which lets tests prove that refused input sent nothing. launch runs
 * SplashActivity, checks that it finished, and returns the intent it started, which shows whether
 * the stored login state leads to the drawer or to login. started waits for and checks such
 * intents, and loginScreen and type drive the login screen's fields.
 */
package com.dorririo.puc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.activity.LoginActivity;
import com.dorririo.puc.activity.SplashActivity;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.fragment.MainFragment;
import com.dorririo.puc.fragment.SupportFragment;
import com.mpt.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LoginFlowTest extends AppTestBase {

    /** Every request the app queues, as "url body". */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void recordRequests() {
        // Only the REQUEST_QUEUED event is recorded, so each request appears once even though the
        // queue also reports later events for it.
        AppSingleton.getInstance().getRequestQueue().addRequestEventListener((r, event) -> {
            if (event != RequestQueue.RequestEvent.REQUEST_QUEUED) return;
            try {
                byte[] body = r.getBody();
                // A request with no body is recorded as the URL followed by a single space, which
                // is the form sentTo matches.
                sent.add(r.getUrl() + " " + (body == null ? "" : new String(body, UTF_8)));
            } catch (AuthFailureError e) {
                // getBody declares the checked AuthFailureError, which the listener lambda cannot
                // throw, so it is wrapped in an unchecked exception.
                throw new IllegalStateException(e);
            }
        });
    }

    private long sentTo(String url) {
        // The space after the URL stops a longer URL that shares the prefix from being counted.
        return sent.stream().filter(s -> s.startsWith(url + " ")).count();
    }

    /** Runs the launcher, checks that it opened this screen and finished, and returns its intent. */
    private static Intent launch(Class<? extends Activity> screen) {
        // setup runs the splash through to resume; the splash must finish itself and hand over to
        // the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return started(splash, screen);
    }

    private static Intent started(Activity a, Class<? extends Activity> screen) {
        // The next screen may be started after this call returns, so the test waits until an
        // intent is queued before taking it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static LoginActivity loginScreen(Intent intent) {
        // Several tests pass null and build the login screen directly, without going through the
        // launcher.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Types into the fields: id, text, id, text... */
    private static void type(Activity a, Object... idText) {
        // Arguments come in id-then-text pairs, so i steps by 2.
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    private static Fragment tapDrawer(DrawerActivity a, int item) {
        Fragment screen = open(a, item);
        settle(a);
        return screen;
    }

    private static void assertHome(DrawerActivity a) {
        // Idle first, so a pending fragment transaction commits before the container is read.
        idle();
        assertEquals(MainFragment.class, a.getSupportFragmentManager().findFragmentById(R.id.Container).getClass());
        assertEquals("Home", a.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void launcherOpensLoginAndLoginStoresUserAndOpensHome() throws Exception {
        String mobile = newMobile();
        String id = register(mobile, "secret");
        LoginActivity login = loginScreen(launch(LoginActivity.class));
        // A Wi-Fi only tablet: no mobile network at all.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network and connecting Wi-Fi checks that login still goes through
        // with Wi-Fi as the only connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        type(login, R.id.Edt_UserName, mobile, R.id.Edt_Password, "secret");
        tap(login, R.id.Bt_Login);
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, started(login, DrawerActivity.class)).setup().get();
        assertTrue(login.isFinishing());
        assertHome(drawer);
        // After login, the password is not kept in preferences.
        assertFalse(SharedPreferenceUtil.contains("password"));

        // Logging in directly fetches the user's mobile_token, which must equal the token the app
        // stored.
        JSONObject user = post("api/Login", "username", mobile, "password", "secret").getJSONObject("data");
        assertEquals(id, SharedPreferenceUtil.getString("user_id", ""));
        assertEquals("1", SharedPreferenceUtil.getString("user_state", ""));
        assertEquals("Shop " + mobile, SharedPreferenceUtil.getString("name", ""));
        assertEquals("Ravi", SharedPreferenceUtil.getString("contact", ""));
        assertEquals(user.getString("mobile_token"), SharedPreferenceUtil.getString("token", ""));
        // With the login now stored, the launcher must open the drawer instead of login.
        launch(DrawerActivity.class);
    }

    @Test
    public void loginRefusesBadInputWrongPasswordAndOffline() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret");
        LoginActivity a = loginScreen(null);
        // The cases are an empty mobile, nine digits (substring(1) drops the first digit) and a
        // password of one space, which is refused as empty. None of them may reach the login API.
        String[][] cases = {{"", "secret", "Please enter mobile no!!"},
                {mobile.substring(1), "secret", "Please enter 10 digit mobile no!"},
                {mobile, " ", "Please enter password!"}};
        for (String[] c : cases) {
            type(a, R.id.Edt_UserName, c[0], R.id.Edt_Password, c[1]);
            tap(a, R.id.Bt_Login);
            assertEquals(c[2], snackbar(a));
        }
        assertEquals(0, sentTo(Consts.API_LOGIN));

        // A wrong password does reach the server, which refuses it, and no login is stored.
        type(a, R.id.Edt_UserName, mobile, R.id.Edt_Password, "wrong");
        tap(a, R.id.Bt_Login);
        waitForSnackbar(a, "Wrong Username or Password!");
        assertFalse(Consts.isLogin());

        // Offline, the login is refused before sending. The count stays at the single
        // wrong-password request, and no screen starts.
        mobileNetwork(a, false);
        type(a, R.id.Edt_Password, "secret");
        tap(a, R.id.Bt_Login);
        assertEquals(a.getString(R.string.check_internet), snackbar(a));
        assertEquals(1, sentTo(Consts.API_LOGIN));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Moves to the registration page and waits for the server's states in the spinner. */
    private static Spinner registrationPage(LoginActivity a) {
        // Registration is page 1 of the pager. The wait needs more than one item, because item 0
        // is the "Select State" prompt and states come from the server.
        tap(a, R.id.Txt_registration);
        assertEquals(1, a.viewPager.getCurrentItem());
        Spinner states = a.findViewById(R.id.Sp_State);
        waitFor(() -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        assertEquals("Select State", states.getAdapter().getItem(0));
        return states;
    }

    @Test
    public void newShopRegistersThenLogsInAndCannotRegisterTwice() {
        LoginActivity a = loginScreen(null);
        Spinner states = registrationPage(a);
        // Finds Gujarat's position by scanning the adapter items.
        int gujarat = 0;
        while (!"Gujarat".equals(states.getAdapter().getItem(gujarat))) gujarat++;
        states.setSelection(gujarat);
        idle();
        String mobile = newMobile();
        type(a, R.id.Edt_ShopName, "Sai PUC", R.id.Edt_ContactPerson, "Anil", R.id.Edt_Mobile, mobile, R.id.Edt_RegPassword, "pw1");
        tap(a, R.id.Bt_Register);
        // A successful registration returns the pager to the login page.
        waitForSnackbar(a, "Registration successful, please login");
        assertEquals(0, a.viewPager.getCurrentItem());

        // The form keeps its fields, so registering again with the same mobile is refused by the
        // server.
        registrationPage(a);
        tap(a, R.id.Bt_Register);
        waitForSnackbar(a, "Mobile number already registered!");

        type(a, R.id.Edt_UserName, mobile, R.id.Edt_Password, "pw1");
        tap(a, R.id.Bt_Login);
        started(a, DrawerActivity.class);
        // The stored name and contact come from the registration fields.
        assertEquals("2", SharedPreferenceUtil.getString("user_state", ""));
        assertEquals("Sai PUC", SharedPreferenceUtil.getString("name", ""));
        assertEquals("Anil", SharedPreferenceUtil.getString("contact", ""));
    }

    @Test
    public void registrationRefusesEachMissingFieldAndOffline() {
        LoginActivity a = loginScreen(null);
        Spinner states = registrationPage(a);
        String m = newMobile();
        // Each case differs from valid input in one field, in the order the screen checks them.
        // The last is fully typed but still has the prompt selected as state.
        String[][] cases = {{"", "Anil", m, "pw", "Please enter shop name!"},
                {"Sai PUC", " ", m, "pw", "Please enter contact person!"},
                {"Sai PUC", "Anil", "", "pw", "Please enter mobile no!!"},
                {"Sai PUC", "Anil", m.substring(1), "pw", "Please enter 10 digit mobile no!"},
                {"Sai PUC", "Anil", m, "", "Please enter password!"},
                {"Sai PUC", "Anil", m, "pw", "Please select state!"}};
        for (String[] c : cases) {
            type(a, R.id.Edt_ShopName, c[0], R.id.Edt_ContactPerson, c[1], R.id.Edt_Mobile, c[2], R.id.Edt_RegPassword, c[3]);
            tap(a, R.id.Bt_Register);
            assertEquals(c[4], snackbar(a));
        }
        // Selecting a real state completes the form, so the offline check is the only refusal
        // left, and no registration request is sent.
        states.setSelection(1);
        idle();
        mobileNetwork(a, false);
        tap(a, R.id.Bt_Register);
        assertEquals(a.getString(R.string.check_internet), snackbar(a));
        assertEquals(0, sentTo(Consts.API_REGISTER));
    }

    @Test
    public void logoutForgetsUserAndLauncherOpensLogin() throws Exception {
        DrawerActivity a = loggedInDrawer();
        // Logout clears the login and the stored user id, starts login and finishes the drawer.
        // After that, the launcher goes to login too.
        tapDrawer(a, R.id.Lin_Logout);
        assertFalse(Consts.isLogin());
        assertFalse(SharedPreferenceUtil.contains("user_id"));
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
        launch(LoginActivity.class);
    }

    @Test
    public void shareSendsStoreLinkAndRateUsOpensMarket() throws Exception {
        DrawerActivity a = loggedInDrawer();
        tapDrawer(a, R.id.Lin_share);
        // Share opens a chooser around plain text holding the app's store link. Rate us then opens
        // the store's market URI.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.dorririo.puc"));

        tapDrawer(a, R.id.Lin_rateus);
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.dorririo.puc", rate.getDataString());
    }

    @Test
    public void supportShowsSupportText() throws Exception {
        DrawerActivity a = loggedInDrawer();
        Fragment support = tapDrawer(a, R.id.Lin_Premium_Feature);
        assertEquals(SupportFragment.class, support.getClass());
        assertEquals("Support", a.getSupportActionBar().getTitle().toString());
        // The support text must appear among the texts inside the fragment's view.
        assertTrue(texts(support.getView()).contains(a.getString(R.string.support_text)));
    }

    @Test
    public void feedbackIsSentAndReturnsHome() throws Exception {
        DrawerActivity a = loggedInDrawer();
        tapDrawer(a, R.id.Lin_feedback);
        type(a, R.id.Edt_issue, "Crashes on report", R.id.Edt_suggestion, "Add dark mode");
        tap(a, R.id.Btn_Add);
        waitForSnackbar(a, "Thank you for your feedback!");
        assertHome(a);
        // The body is form-encoded, so spaces arrive as "+", and it carries the stored user id.
        // Exactly one such request must be sent.
        assertEquals(1, sent.stream().filter(s -> s.startsWith(Consts.API_FEEDBACK + " ")
                && s.contains("user_id=" + SharedPreferenceUtil.getString("user_id", ""))
                && s.contains("issue=Crashes+on+report") && s.contains("suggestion=Add+dark+mode")).count());
    }

    @Test
    public void feedbackRefusesEmptyFieldsAndOffline() throws Exception {
        DrawerActivity a = loggedInDrawer();
        tapDrawer(a, R.id.Lin_feedback);
        // A space-only issue is refused like an empty one, and so is an empty suggestion. The last
        // typing is then reused: the issue stays "Crashes" and only the suggestion is filled in
        // before going offline.
        String[][] cases = {{" ", "Add dark mode", "Please enter issue of application!"},
                {"Crashes", "", "Please enter issue of suggestion!"}};
        for (String[] c : cases) {
            type(a, R.id.Edt_issue, c[0], R.id.Edt_suggestion, c[1]);
            tap(a, R.id.Btn_Add);
            assertEquals(c[2], snackbar(a));
        }
        mobileNetwork(a, false);
        type(a, R.id.Edt_suggestion, "Add dark mode");
        tap(a, R.id.Btn_Add);
        assertEquals(a.getString(R.string.check_internet), snackbar(a));
        // The offline refusal happens before sending, so no feedback request reaches the queue.
        assertEquals(0, sentTo(Consts.API_FEEDBACK));
    }
}
