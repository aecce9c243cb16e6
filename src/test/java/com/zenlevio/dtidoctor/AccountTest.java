/*
 * Drives the account screens by real clicks against the local server that AppCase starts. Each
 * test follows the intents a screen queues, reading them with nextStarted, and builds the next
 * activity from them. Server answers arrive on Volley threads, so checks that need a round trip
 * wait with waitUntil or waitForToast. Checks that fail locally read the latest toast at once.
 * Tests that change a password first register a doctor of their own with a distinct mobile, so the
 * seeded doctor other tests sign in as keeps PASSWORD.
 */
package com.zenlevio.dtidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.zenlevio.dtidoctor.act.my.ChangePassAct;
import com.zenlevio.dtidoctor.act.my.ForgetPasswordAct;
import com.zenlevio.dtidoctor.act.my.LoginAct;
import com.zenlevio.dtidoctor.act.my.RegisterAct;
import com.zenlevio.dtidoctor.chat.chatui.activity.MainActivity;
import com.zenlevio.dtidoctor.utils.MyPreferences;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Log in, register, forgotten password, change password and log out, each from the screen the app reaches it from. */
public class AccountTest extends AppCase {

    @Test
    public void logInFromTheMyTab() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        // Preferences are cleared before each test, so the tab starts signed out and offers the
        // login link.
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_login).getVisibility());
        my.findViewById(R.id.tv_login).performClick();
        // nextStarted pops the queued intent, so each call returns the next activity started and
        // null once none is left.
        Intent toLogin = nextStarted(main);
        assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());

        LoginAct login = Robolectric.buildActivity(LoginAct.class, toLogin).setup().get();
        type(login, R.id.et_mobile, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        // The login answer comes over the network, so the test waits for the screen to finish;
        // waitUntil allows up to 500 rounds of 20 ms, about ten seconds.
        assertTrue(waitUntil(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The chat account is the mobile prefixed with "e", for example "e13800000000".
        assertEquals("e" + MOBILE, EMChatManager.getInstance().getCurrentUser());
        Intent toMain = nextStarted(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // A fresh MainActivity built from the login's intent reads the stored profile; the name
        // and title come from the server's seed for that doctor.
        my = myTab(Robolectric.buildActivity(MainActivity.class, toMain).setup().get());
        assertEquals("李明", text(my, R.id.tv_doctorname));
        assertEquals("主治医师", text(my, R.id.tv_doctorLevel));
        // Signed in, the login link gives way to the exit button.
        assertEquals(View.GONE, my.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.bt_exit).getVisibility());
    }

    @Test
    public void logInStopsOnBlankMalformedAndWrongInput() throws Exception {
        // a doctor of its own: a wrong password would otherwise become the seeded doctor's chat password
        String mobile = "13911110005";
        newDoctor(mobile, "right1");
        // Only the mobile is filled: the blank password stops the click before any request, so the
        // toast is there at once.
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        type(login, R.id.et_mobile, MOBILE);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入用户名与密码", ShadowToast.getTextOfLatestToast());

        // A ten-digit number is refused locally as a malformed mobile.
        type(login, R.id.et_mobile, "1380000000");
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请正确填写手机号码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, "wrong1");
        login.findViewById(R.id.bt_login).performClick();
        // A wrong password is only known after the server answers, hence the wait.
        assertTrue(waitForToast("账号密码错误"));
        // The screen stays open for another try.
        assertFalse(login.isFinishing());
        // A failed login stores nothing: the mobile stays at its empty default.
        assertEquals("", MyPreferences.getInstance(login).getString("mobile", ""));
    }

    @Test
    public void loginScreenOnAPhoneWithoutMobileDataSaysWhenTheWifiGoes() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network at all and a disconnected wifi network; the connectivity broadcast
        // then must bring the no-network toast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitForToast("当前无网络连接"));
    }

    @Test
    public void aRequestToAServerThatNeverAnswersIsRetriedAsItsPolicySays() throws Exception {
        // A backlog of 5 on loopback: the socket accepts connections but never answers, so every
        // attempt runs into its timeout.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            List<Socket> calls = new CopyOnWriteArrayList<>();
            // Each accepted connection is one attempt by the request; closing the server socket
            // when the try ends makes accept throw and ends the thread.
            new Thread(() -> { try { while (true) calls.add(silent.accept()); } catch (IOException closed) { } }).start();
            // A one-element array lets the error lambda store the failure it receives.
            VolleyError[] failed = {null};
            JsonObjectPostRequest r = new JsonObjectPostRequest("http://127.0.0.1:" + silent.getLocalPort() + "/", "{}",
                    answer -> {}, error -> failed[0] = error);
            // 200 ms timeout, one retry and a backoff multiplier of 1: the first attempt plus one
            // retry, each timing out, give two connections and then a TimeoutError.
            r.setRetryPolicy(new DefaultRetryPolicy(200, 1, 1f));
            RequestManager.init(RuntimeEnvironment.getApplication()).add(r);
            assertTrue(waitUntil(() -> failed[0] instanceof TimeoutError));
            assertEquals(2, calls.size());
        }
    }

    @Test
    public void registerWithAVerificationCode() {
        String mobile = "13911110001";
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.tv_registernow).performClick();
        // Register is started for a result, so its intent sits in the for-result queue rather than
        // the one nextStarted reads.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterAct.class.getName(), toRegister.intent.getComponent().getClassName());

        RegisterAct register = Robolectric.buildActivity(RegisterAct.class, toRegister.intent).setup().get();
        type(register, R.id.et_phone, mobile);
        register.findViewById(R.id.bt_verification_code).performClick();
        assertTrue(waitForToast("获取验证码成功"));
        // The server replacement keeps the last code it issued per mobile, so the test can type
        // the real one.
        type(register, R.id.et_verify, server.lastCode(mobile));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_repassword, "abc123");
        register.findViewById(R.id.bt_regist).performClick();
        assertTrue(waitUntil(register::isFinishing));
        assertEquals("注册成功，果断登录", ShadowToast.getTextOfLatestToast());
        // 101 is the result code the login screen then receives with the new credentials.
        assertEquals(101, shadowOf(register).getResultCode());

        // Delivering the result by hand makes the login screen fill its fields from the result
        // intent; logging in with them then finishes the screen.
        shadowOf(login).receiveResult(toRegister.intent, 101, shadowOf(register).getResultIntent());
        assertEquals(mobile, text(login, R.id.et_mobile));
        assertEquals("abc123", text(login, R.id.et_password));
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(waitUntil(login::isFinishing));
    }

    @Test
    public void registerStopsOnBlankMismatchWrongCodeAndExistingMobile() {
        // Every field but the verification code is filled, so the blank code alone triggers the
        // incomplete-form toast.
        RegisterAct register = Robolectric.buildActivity(RegisterAct.class).setup().get();
        type(register, R.id.et_phone, "13911110002");
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_repassword, "abc123");
        register.findViewById(R.id.bt_regist).performClick();
        assertEquals("请完整填写注册信息", ShadowToast.getTextOfLatestToast());

        // A ten-digit number is refused before any code is requested.
        type(register, R.id.et_phone, "1391111000");
        register.findViewById(R.id.bt_verification_code).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone, "13911110002");
        register.findViewById(R.id.bt_verification_code).performClick();
        assertTrue(waitForToast("获取验证码成功"));
        String code = server.lastCode("13911110002");
        type(register, R.id.et_verify, code);
        // Differing repeat password: both password fields are emptied.
        type(register, R.id.et_repassword, "abc124");
        register.findViewById(R.id.bt_regist).performClick();
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(register, R.id.et_password));
        assertEquals("", text(register, R.id.et_repassword));

        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_repassword, "abc123");
        // Picks a code that surely differs from the issued one: 000001 if the issued code is
        // 000000, else 000000.
        type(register, R.id.et_verify, code.equals("000000") ? "000001" : "000000");
        register.findViewById(R.id.bt_regist).performClick();
        assertTrue(waitForToast("验证码错误"));
        assertFalse(register.isFinishing());

        // With the seeded doctor's mobile and the rest unchanged, the answer is that the account
        // already exists.
        type(register, R.id.et_phone, MOBILE);
        register.findViewById(R.id.bt_regist).performClick();
        assertTrue(waitForToast("账号已经存在"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        String mobile = "13911110003";
        // A doctor of its own with a known old password, replaced below.
        newDoctor(mobile, "old123");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        Intent toForget = nextStarted(login);
        assertEquals(ForgetPasswordAct.class.getName(), toForget.getComponent().getClassName());

        ForgetPasswordAct forget = Robolectric.buildActivity(ForgetPasswordAct.class, toForget).setup().get();
        type(forget, R.id.et_phone, mobile);
        forget.findViewById(R.id.bt_verification_code).performClick();
        assertTrue(waitForToast("获取验证码成功"));
        String code = server.lastCode(mobile);
        type(forget, R.id.et_password, "new123");
        type(forget, R.id.et_renewpassword, "new123");
        // The same trick as in registration makes a code that cannot match.
        type(forget, R.id.et_verification_code, code.equals("000000") ? "000001" : "000000");
        forget.findViewById(R.id.bt_commit).performClick();
        assertTrue(waitForToast("验证码错误"));
        assertFalse(forget.isFinishing());

        type(forget, R.id.et_verification_code, code);
        forget.findViewById(R.id.bt_commit).performClick();
        assertTrue(waitUntil(forget::isFinishing));
        assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());

        // Back on the login screen that opened the form, the old password now fails.
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, "old123");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(waitForToast("账号密码错误"));
        // Forgets earlier toasts, so the check below cannot match a chat-login failure from before
        // the new password.
        ShadowToast.reset();
        type(login, R.id.et_password, "new123");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(waitUntil(login::isFinishing));
        // the chat signs in too
        assertFalse(ShadowToast.showedToast(login.getString(R.string.Login_failed)));
        assertEquals("e" + mobile, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void changePasswordFromTheMyTab() throws Exception {
        String mobile = "13911110004";
        // signInAs stores this doctor's credentials, so MainActivity opens signed in.
        newDoctor(mobile, "old123");
        signInAs(mobile, "old123");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myTab(main).findViewById(R.id.ll_changepassword).performClick();
        Intent toChange = nextStarted(main);
        assertEquals(ChangePassAct.class.getName(), toChange.getComponent().getClassName());

        ChangePassAct change = Robolectric.buildActivity(ChangePassAct.class, toChange).setup().get();
        // The two new passwords differ, and that is caught locally before the wrong original
        // password is sent.
        type(change, R.id.et_password, "bad123");
        type(change, R.id.et_newpassword, "new123");
        type(change, R.id.et_renewpassword, "new124");
        change.findViewById(R.id.bt_submit).performClick();
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_renewpassword, "new123");
        change.findViewById(R.id.bt_submit).performClick();
        // A wrong original password is only refused by the server.
        assertTrue(waitForToast("原始密码错误"));
        assertFalse(change.isFinishing());

        type(change, R.id.et_password, "old123");
        change.findViewById(R.id.bt_submit).performClick();
        assertTrue(waitUntil(change::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The stored password becomes the new one in plain text.
        assertEquals("new123", MyPreferences.getInstance(change).getString("passwd", ""));

        // Clearing the preferences and signing in with the new password shows the server took the
        // change.
        MyPreferences.getInstance(change).edit().clear().commit();
        signInAs(mobile, "new123");
    }

    @Test
    public void logOutFromTheMyTab() {
        // The sign-in queues a start of MainActivity on this shared activity state; the loop below
        // drains every queued intent before the logout.
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        while (nextStarted(controller.get()) != null) {
            // drops the sign-in's start of MainActivity
        }
        View my = myTab(controller.get());
        my.findViewById(R.id.bt_exit).performClick();
        // Exit asks first in a dialog whose title is read from its own decor view.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗？", text(confirm.getWindow().getDecorView(), R.id.title));
        confirm.findViewById(R.id.btn_sure).performClick();
        assertTrue(waitForToast("退出成功"));
        // The chat signs out as well.
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals("", MyPreferences.getInstance(controller.get()).getString("mobile", ""));
        Intent toLogin = nextStarted(controller.get());
        assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());
        LoginAct login = Robolectric.buildActivity(LoginAct.class, toLogin).setup().get();
        // The login screen opened after logout starts with an empty mobile.
        assertEquals("", text(login, R.id.et_mobile));

        // Cycling the activity through pause to resume makes the tab refresh; my still holds the
        // same fragment view, now showing the signed-out state.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.bt_exit).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.ll_doctorinfo).getVisibility());
        my.findViewById(R.id.ll_changepassword).performClick();
        // Changing the password while signed out is refused with a toast and starts no screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(controller.get()));
    }
}
