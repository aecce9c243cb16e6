/*
 * Runs the app end to end under Robolectric with native graphics. A local server takes the
 * backend's place, and both base URLs are set as system properties before any activity exists. The
 * package manager's launch intent gives the launcher class, which is built and set up. The main
 * looper is then idled in rounds so network answers can land, the visible texts are printed, and
 * the decor view is laid out and drawn twice into a bitmap.
 */
package com.zenlevio.dtidoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import server.AppServer;

/**
 * The start command (see README): starts the server replacement, launches the launcher activity that the manifest
 * names, as Android would, prints what the first screen shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through port() to build
        // the URLs.
        AppServer server = AppServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("dtidoctor.url", base + "/DOnline/mobile");
        System.setProperty("dtidoctor.urlup", base + "/pvserver");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // 100 rounds of idling with 20 ms sleeps give about two seconds for work posted from
        // network threads to reach the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName() + "; the first screen shows:");
        print(root);

        // Exact measure specs force a 480×800 layout that matches the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Fresco fades a picture in from the first draw on: let the fade run, then draw again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }

    private static void print(View v) {
        // isShown also checks the ancestors, so a hidden view and its whole subtree are skipped.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
