/*
 * Robolectric tests of the home tab in MainActivity. They cover the banner pager with its dots and
 * its picture detail screen, the hotline dialog, the schedule screen and QR scanning. Each test
 * builds a fresh activity and waits for asynchronous server answers with waitUntil. When a click
 * starts another screen, the test takes the intent with nextStarted and builds that screen from
 * it. The helpers split the work: idle runs queued main-looper tasks, background reads the
 * resource a drawable came from, month checks the calendar grid's shape, and frame builds camera
 * preview bytes.
 */
package com.zenlevio.dtidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenlevio.dtidoctor.act.main.MianPageDetailAct;
import com.zenlevio.dtidoctor.act.main.MyarrangeAct;
import com.zenlevio.dtidoctor.act.main.mainson.MipcaActivityCapture;
import com.zenlevio.dtidoctor.chat.chatui.activity.MainActivity;
import com.zenlevio.dtidoctor.fragment.MainFragment;
import com.zenlevio.dtidoctor.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;

/** The home tab's jobs: banner turning and detail, customer service call, my schedule, scan. */
public class HomeTest extends AppCase {

    /**
     * setup() runs create, start and resume, so the home tab's views exist and can be clicked as
     * soon as this returns.
     */
    private static FragmentActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs tasks already posted to the main looper, such as dialog button handlers and pager
        // turns whose time has come.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource a view's background was loaded from. */
    private static int background(View v) {
        // Uses the resource id the shadow recorded when the drawable was loaded, so the result can
        // be compared with mipmap ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The dark dot marks the page the pager shows; the others are light. */
    private static void assertDotsFollow(ViewPager pager, LinearLayout dots) {
        assertEquals(pager.getAdapter().getCount(), dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Example: with three pages and page 1 shown, the expected backgrounds are light,
            // dark, light.
            assertEquals(i == pager.getCurrentItem() ? R.mipmap.point_heise : R.mipmap.point_baise,
                    background(dots.getChildAt(i)));
        }
    }

    @Test
    public void bannerPageTapOpensItsPictureAndDotsFollowThePage() {
        // As on a device, the banner list arrives after the tab's start-up ticks: the server is held back
        // (it answers one call at a time, holding itself) while the tab starts.
        FragmentActivity home;
        // The lock is released as soon as home() returns, so the banner answer can only arrive
        // after setup has finished.
        synchronized (server) {
            home = home();
        }
        MainFragment main = (MainFragment) home.getSupportFragmentManager().findFragmentByTag("main");
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_show_info);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.viewPager_dots);
        assertTrue(waitUntil(() -> pager.getAdapter() != null));
        assertEquals(3, pager.getAdapter().getCount());
        assertDotsFollow(pager, dots);
        // Banner images are served from the local test server's files path, on whatever port it
        // took.
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        main.imageViewList.get(pager.getCurrentItem()).performClick();
        // Page i shows banner(i+1).png, so page 0 opens banner1.png.
        assertEquals(files + "banner" + (pager.getCurrentItem() + 1) + ".png", nextStarted(home).getStringExtra("imagePath"));

        // Moves forward one page and wraps at the end, so page 2 goes back to 0.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % 3);
        assertDotsFollow(pager, dots);
        main.imageViewList.get(pager.getCurrentItem()).performClick();
        Intent detail = nextStarted(home);
        assertEquals(MianPageDetailAct.class.getName(), detail.getComponent().getClassName());
        String picture = files + "banner" + (pager.getCurrentItem() + 1) + ".png";
        assertEquals(picture, detail.getStringExtra("imagePath"));

        MianPageDetailAct shown = Robolectric.buildActivity(MianPageDetailAct.class, detail).setup().get();
        assertEquals("图片详情", text(shown, R.id.title));
        // The detail screen loads exactly the picture URL it was given into its WebView.
        assertEquals(picture, shadowOf((WebView) shown.findViewById(R.id.wb_pagedital)).getLastLoadedUrl());
    }

    @Test
    public void bannerTurnsWhileTheHomeTabLivesAndStopsWithIt() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.vp_show_info);
        assertTrue(waitUntil(() -> pager.getAdapter() != null));
        int shown = pager.getCurrentItem();
        // The pager turns on its own, so waiting for any change from the first page proves the
        // auto-turn is running.
        assertTrue(waitUntil(() -> pager.getCurrentItem() != shown));
        home.pause().stop().destroy();
        int last = pager.getCurrentItem();
        // After a real sleep, idle runs any turn that is now due; once the tab is destroyed the
        // page must not move.
        Thread.sleep(4500);
        idle();
        assertEquals(last, pager.getCurrentItem());
    }

    @Test
    public void customerServiceAsksThenCallsTheHotline() {
        FragmentActivity home = home();
        home.findViewById(R.id.rl_customerservice).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("您即将拨打客服热线021-55501234，是否拨打？"));
        // The negative button only closes the dialog and starts nothing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(nextStarted(home));

        home.findViewById(R.id.rl_customerservice).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial string is the hotline with its dash removed, and ACTION_CALL places the call
        // without a dialer step.
        assertEquals("tel:02155501234", call.getDataString());
    }

    /** The cells of the grid as "day/forenoon/afternoon". */
    private static String cell(ListAdapter grid, int position, GridView parent) {
        // A null convertView forces a fresh view, so recycled state cannot leak into the check.
        View v = grid.getView(position, null, parent);
        // A padding cell has all three texts empty, so it reads "//".
        return text(v, R.id.tv_day) + "/" + text(v, R.id.tv_forenoon) + "/" + text(v, R.id.tv_afternoon);
    }

    /** Waits for a new adapter on the grid and checks it holds the month: padded to whole Monday-first weeks. */
    private static ListAdapter month(GridView grid, ListAdapter before, LocalDate first) {
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter() != before));
        ListAdapter a = grid.getAdapter();
        // DayOfWeek values run from Monday=1 to Sunday=7. For example, 1 Dec 2026 is a Tuesday, so
        // pad is 1; with 31 days that makes 32 cells, padded to 35.
        int pad = first.getDayOfWeek().getValue() - 1;
        int days = first.lengthOfMonth();
        assertEquals(0, a.getCount() % 7);
        // Trailing padding must be shorter than a full week.
        assertTrue(a.getCount() - pad - days < 7);
        for (int i = 0; i < pad; i++) {
            assertEquals("//", cell(a, i, grid));
        }
        assertTrue(cell(a, pad, grid).startsWith("1/"));
        assertTrue(cell(a, pad + days - 1, grid).startsWith(days + "/"));
        return a;
    }

    /** Under Robolectric the clock starts in 1970; the schedule screen reads today's date from it. */
    private static void today(LocalDate date) {
        // Noon UTC keeps the date the same in any time zone less than twelve hours from UTC.
        SystemClock.setCurrentTimeMillis(date.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
    }

    @Test
    public void myScheduleShowsMonthsAndStoresAHalfDay() {
        today(LocalDate.of(2026, 12, 17));
        LocalDate thisMonth = LocalDate.of(2026, 12, 1), nextMonth = LocalDate.of(2027, 1, 1);
        signIn();
        FragmentActivity home = home();
        home.findViewById(R.id.rl_myarrange).performClick();
        Intent open = nextStarted(home);
        assertEquals(MyarrangeAct.class.getName(), open.getComponent().getClassName());
        MyarrangeAct act = Robolectric.buildActivity(MyarrangeAct.class, open).setup().get();
        GridView grid = (GridView) act.findViewById(R.id.gv_doctor);
        // A null before value lets the first adapter count as new.
        ListAdapter a = month(grid, null, thisMonth);
        // "1" shows 坐诊: the seed's doctor works both halves of a Wednesday (2026-12-2)
        assertEquals("2/坐诊/坐诊", cell(a, 2, grid));
        // days before today are grayed; a grayed cell the grid reuses for a later day is white and enabled again
        View past = a.getView(1, null, grid);
        // With pad 1, position 1 is 1 December, which is before the 17th, so its cell is disabled.
        assertFalse(past.isEnabled());
        // Position 20 is 20 December, which is after today; reusing the grayed view checks that
        // the adapter resets enabled state and background.
        View reused = a.getView(20, past, grid);
        assertTrue(reused.isEnabled() && reused.findViewById(R.id.tv_forenoon).isEnabled());
        assertEquals(act.getResources().getColor(R.color.white), ((ColorDrawable) reused.getBackground()).getColor());

        act.findViewById(R.id.bt_next).performClick();
        // While the next month is shown, the button offers a way back to the current month.
        assertEquals("当前月", text(act, R.id.bt_next));
        a = month(grid, a, nextMonth);
        // 1 Jan 2027 is a Friday, so day1 is 4.
        int day1 = nextMonth.getDayOfWeek().getValue() - 1;
        String before = cell(a, day1, grid);

        // 设置: a tap on 1 January's forenoon sends the flipped value; the server's answer redraws the grid
        act.findViewById(R.id.bt_setarrange).performClick();
        assertEquals("保存", text(act, R.id.bt_setarrange));
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_hint).getVisibility());
        // Lets the grid lay out its children so getChildAt can reach the cell for 1 January.
        idle();
        // The expected value is the opposite of what is shown: an empty forenoon becomes 坐诊, and
        // 坐诊 becomes empty.
        String flipped = text(grid.getChildAt(day1), R.id.tv_forenoon).isEmpty() ? "坐诊" : "";
        grid.getChildAt(day1).findViewById(R.id.tv_forenoon).performClick();
        assertTrue(waitUntil(() -> flipped.equals(text(grid.getChildAt(day1), R.id.tv_forenoon))));
        // without a connection the tap says so, and the day keeps what the server stored
        server.down = true;
        // finally brings the server back up even if the toast assertion fails, so the steps below
        // run against a live server.
        try {
            grid.getChildAt(day1).findViewById(R.id.tv_forenoon).performClick();
            assertTrue(waitForToast("服务器连接异常"));
        } finally {
            server.down = false;
        }
        // A freshly built view still shows the value stored by the first tap, not the one from the
        // failed tap.
        assertEquals(flipped, text(a.getView(day1, null, grid), R.id.tv_forenoon));

        // the next lists of that month show what the server stored
        act.findViewById(R.id.bt_next).performClick();
        assertEquals("下个月", text(act, R.id.bt_next));
        a = month(grid, a, thisMonth);
        act.findViewById(R.id.bt_next).performClick();
        a = month(grid, a, nextMonth);
        // A limit of -1 keeps trailing empty strings, so "1//" splits into three parts and index 2
        // exists even when the afternoon is empty.
        assertEquals("1/" + flipped + "/" + before.split("/", -1)[2], cell(a, day1, grid));
    }

    @Test
    public void myScheduleNeedsASignedInCertifiedDoctor() throws Exception {
        FragmentActivity home = home();
        home.findViewById(R.id.rl_myarrange).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without sign-in the screen is not opened at all.
        assertNull(nextStarted(home));

        signIn();
        MyPreferences prefs = new MyPreferences(RuntimeEnvironment.getApplication());
        // Each pair holds an auth status and the toast it must produce; a certified status is not
        // among them.
        String[][] cases = {{"2", "认证未通过，请先认证"}, {"1", "认证中，请等待认证结果"}};
        for (String[] c : cases) {
            prefs.setAuthStatus(c[0]);
            MyarrangeAct act = Robolectric.buildActivity(MyarrangeAct.class).setup().get();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // Resetting means the next assertion can only pass on a toast raised by the bt_next
            // click.
            ShadowToast.reset();
            act.findViewById(R.id.bt_next).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals("下个月", text(act, R.id.bt_next));
            // no list is asked for
            Thread.sleep(300);
            idle();
            assertNull(((GridView) act.findViewById(R.id.gv_doctor)).getAdapter());
        }
    }

    /** An NV21 frame of the camera's preview size holding a QR code of the text (null: a blank frame). */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 holds w*h luminance bytes followed by w*h/2 interleaved chroma bytes, so a 640x480
        // preview takes 460800 bytes; 128 is neutral chroma.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // The whole luminance plane is set to white, which is also what a blank frame contains.
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        if (text != null) {
            // The code is a square with a 20-pixel margin on each side of the shorter edge.
            int side = Math.min(w, h) - 40;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int left = (w - side) / 2, top = (h - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Each dark module sets its luminance byte to 0 at row times width plus
                        // column, centred in the frame.
                        nv21[(top + y) * w + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void scanShowsTheTextOfAQrCodeInThePreview() throws Exception {
        FragmentActivity home = home();
        home.findViewById(R.id.iv_saoyisao).performClick();
        Intent open = nextStarted(home);
        assertEquals(MipcaActivityCapture.class.getName(), open.getComponent().getClassName());
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, open).setup().get();
        // The field is read by reflection because the test needs the activity's own Camera to feed
        // frames into.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertNotNull(camera);
        String hint = text(capture, R.id.tv_capture_result);

        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // A blank frame holds no code, so the hint text stays.
        assertEquals(hint, text(capture, R.id.tv_capture_result));
        shadowOf(camera).invokePreviewCallback(frame(camera, "李明医生 1001"));
        assertEquals("李明医生 1001", text(capture, R.id.tv_capture_result));
    }
}
