package com.zenlevio.dtidoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlevio.dtidoctor.act.my.LoginAct;
import com.zenlevio.dtidoctor.utils.MyPreferences;
import com.zenlevio.dtidoctor.utils.http.RequestManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.AppServer;

/** Starts the server replacement once and points the app at it; waits for answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
            String base = "http://127.0.0.1:" + server.port();
            System.setProperty("dtidoctor.url", base + "/DOnline/mobile");
            System.setProperty("dtidoctor.urlup", base + "/pvserver");
        }
    }

    @Before
    public void clearPreferences() {
        // the request queue and the preferences object are kept in static fields of the app, so they outlive one
        // test's application: answers still on their way to an earlier test must not write into this one
        if (RequestManager.getRequestQueue() != null) {
            RequestManager.getRequestQueue().cancelAll(request -> true);
        }
        MyPreferences.getInstance(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** The doctor that the server replacement's seed holds. */
    protected static final String MOBILE = "13800000000", PASSWORD = "123456";

    /** Signs the seeded doctor in through the login screen, as MyFragment's 登录 does. */
    protected static void signIn() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        if (!waitUntil(login::isFinishing)) throw new AssertionError("sign-in did not finish");
    }

    /** Idles the main looper until the condition holds (the server answers on Volley's threads). */
    protected static boolean waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    protected static boolean waitForToast(String text) {
        return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
