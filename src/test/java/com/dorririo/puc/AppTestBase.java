package com.dorririo.puc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririo.puc.activity.DrawerActivity;
import com.mpt.storage.SharedPreferenceUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.PucServer;

/**
 * Starts the replacement server in stubs/ once per JVM and points Consts.BASE_URL at it (the
 * property must be set before Consts is loaded), and gives the tests a few shared steps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String BASE;
    /** The server started here, or null when puc.base.url names one already running. */
    static PucServer server;

    static {
        if (System.getProperty("puc.base.url") == null) {
            try {
                server = PucServer.start(0);
                System.setProperty("puc.base.url", "http://127.0.0.1:" + server.port() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        BASE = System.getProperty("puc.base.url");
    }

    private static final Random RANDOM = new Random();

    /**
     * material keeps its Snackbar queue in a static: one left showing by an earlier test (its
     * timeout gone with that test's looper) would hold back every later Snackbar.
     */
    @Before
    public void freshSnackbars() throws Exception {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** A mobile number no other test has registered. */
    static String newMobile() {
        return "9" + String.format("%09d", RANDOM.nextInt(1_000_000_000));
    }

    /** Posts form fields straight to the server, as test setup. */
    static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a new shop in state 1 (code MH) and returns its user id. */
    static String register(String mobile, String password) throws Exception {
        post("api/Registration/", "shop_name", "Shop " + mobile, "contact_person", "Ravi",
                "mobile", mobile, "password", password, "state_id", "1");
        return post("api/Login", "username", mobile, "password", password).getJSONObject("data").getString("id");
    }

    /** Stores a new registered user as a login does, and opens the drawer on Home. */
    static DrawerActivity loggedInDrawer() throws Exception {
        String mobile = newMobile();
        String id = register(mobile, "pw");
        SharedPreferenceUtil.putValue("username", mobile);
        SharedPreferenceUtil.putValue("user_id", id);
        SharedPreferenceUtil.putValue("user_state", "1");
        SharedPreferenceUtil.putValue("name", "Shop " + mobile);
        SharedPreferenceUtil.save();
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps a drawer item with the drawer open, and returns the screen it shows. */
    static Fragment open(DrawerActivity a, int item) {
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        a.findViewById(item).performClick();
        return shown(a);
    }

    static Fragment shown(DrawerActivity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    /** Runs the drawer's slide shut, whose frames Robolectric skips. */
    static void settle(DrawerActivity a) {
        for (int i = 0; i < 60; i++) {
            a.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Connects or disconnects the mobile network, the only one the phone uses. */
    static void mobileNetwork(Activity a, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Volley delivers answers, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /**
     * Taps once the last Snackbar has run out (LENGTH_LONG and its slide): a new one then shows at
     * once, where queued behind it material holds it only weakly and a GC can drop it.
     */
    static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(id).performClick();
        idle();
    }

    /** The text of the Snackbar shown last, or null. */
    static String snackbar(Activity activity) {
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for a Snackbar with this text. */
    static void waitForSnackbar(Activity activity, String message) {
        waitFor(() -> message.equals(snackbar(activity)));
    }

    /** The texts of every TextView below the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lays the list out so that its rows are bound, and returns the rows. */
    static List<View> rows(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 10_000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            out.add(recycler.getChildAt(i));
        }
        return out;
    }
}
