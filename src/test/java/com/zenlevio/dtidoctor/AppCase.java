package com.zenlevio.dtidoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.dtidoctor.act.my.LoginAct;
import com.zenlevio.dtidoctor.utils.Constance;
import com.zenlevio.dtidoctor.utils.MyPreferences;
import com.zenlevio.dtidoctor.utils.ToolMD5;
import com.zenlevio.dtidoctor.utils.http.RequestManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        signInAs(MOBILE, PASSWORD);
    }

    protected static void signInAs(String mobile, String password) {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
        if (!waitUntil(login::isFinishing)) throw new AssertionError("sign-in did not finish");
    }

    /** Registers a doctor straight with the server (vcode, then reg), for the tests that change what a doctor stored. */
    protected static void newDoctor(String mobile, String password) throws Exception {
        post("/common/vcode", "{\"DataRoot\":[{\"Data\":[{\"mobile\":\"" + mobile + "\"}]}]}");
        String answer = post("/doctor/login/reg", "{\"DataRoot\":[{\"User\":[{}],\"Data\":[{\"mobile\":\"" + mobile
                + "\",\"passwd\":\"" + new ToolMD5().getMD5ofStr(password) + "\",\"vcode\":\"" + server.lastCode(mobile) + "\"}]}]}");
        if (!answer.contains("\"888\"")) throw new AssertionError(answer);
    }

    /** POSTs a body to the server replacement, as another phone would, and returns its answer. */
    protected static String post(String path, String body) throws Exception {
        // the app's own setting: each sandbox (one a graphics mode) has its own server
        HttpURLConnection c = (HttpURLConnection) new URL(Constance.Encryption.URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Opens MainActivity's 我的 tab and returns MyFragment's view. */
    protected static View myTab(FragmentActivity main) {
        main.findViewById(R.id.tv_tab_my).performClick();
        View my = main.getSupportFragmentManager().findFragmentByTag("my").getView();
        if (my == null) throw new AssertionError("no 我的 tab");
        return my;
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Idles the main looper until the condition holds (the server answers on Volley's threads). */
    protected static boolean waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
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
