package com.dorririo.puc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.PucServer;

/**
 * The start: Robolectric is the app's host here. Starts the server in stubs/ unless one answers at
 * puc.base.url, launches the manifest's launcher activity as the system would, follows it to the
 * screen it opens (logging in first when start.mobile and start.password are given), writes that
 * screen to target/start.png and prints its visible text. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    static {
        String base = System.getProperty("puc.base.url", "http://127.0.0.1:18080/");
        System.setProperty("puc.base.url", base);
        try {
            ((HttpURLConnection) new URL(base + "api/State_listing").openConnection()).getResponseCode();
        } catch (IOException notAnswering) {
            try {
                PucServer.start(new URL(base).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = follow(launch);
        String mobile = System.getProperty("start.mobile");
        if (mobile != null) {
            ((EditText) activity.findViewById(R.id.Edt_UserName)).setText(mobile);
            ((EditText) activity.findViewById(R.id.Edt_Password)).setText(System.getProperty("start.password", ""));
            activity.findViewById(R.id.Bt_Login).performClick();
            run(3);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = follow(next);
        }
        run(2);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        print(screen);
    }

    /** Starts the intent's activity, then each activity it starts in turn, and returns the last. */
    private static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            run(1);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Runs the main looper, where the server's answers arrive, for this many seconds. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
