/*
 * Exercises phone consultations against the server replacement's seeded orders. openList signs in,
 * goes from the home screen to the order list and waits for its first load. The helpers then find
 * rows by order code, open an order's detail screen from its row, switch between the 未回复 and 已回复
 * tabs and pull to refresh. pick sets a reply time through the date-time dialog, and toast()
 * clears the latest toast so that repeated messages can be told apart. The tests cover list
 * content and status, submitting a reply and seeing it move tabs, the order of the reply's checks,
 * account error answers, the picture gallery and the link to the patient.
 */
package com.zenlevio.dtidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TimePicker;

import com.zenlevio.dtidoctor.act.main.TelephoneCounSelingAct;
import com.zenlevio.dtidoctor.act.main.mainson.TelephoneDetailsAct;
import com.zenlevio.dtidoctor.act.my.LoginAct;
import com.zenlevio.dtidoctor.act.my.RegisterAct;
import com.zenlevio.dtidoctor.act.patient.PatientInfoAct;
import com.zenlevio.dtidoctor.app.MyApp;
import com.zenlevio.dtidoctor.chat.chatui.activity.MainActivity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.photo.zoom.PhotoView;
import com.zenlevio.dtidoctor.ui.Picture.ShowGalleryAct;
import com.zenlevio.dtidoctor.ui.date_time.DateTimePickerDialogHaveHour;
import com.zenlevio.dtidoctor.ui.listView.XListView;
import com.zenlevio.dtidoctor.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Phone consultations: the order list, an order's detail and the doctor's reply, its pictures, its patient. */
public class ConsultationTest extends AppCase {

    /** Signed in, from the home tab's 电话咨询 to the loaded order list (the 未回复 tab). */
    private static TelephoneCounSelingAct openList() {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl_telephonecounseling).performClick();
        Intent i = nextStarted(home);
        assertEquals(TelephoneCounSelingAct.class.getName(), i.getComponent().getClassName());
        TelephoneCounSelingAct list = Robolectric.buildActivity(TelephoneCounSelingAct.class, i).setup().get();
        // The list loads over the network; both the adapter and at least one row must be present
        // before codes are read.
        assertTrue(waitUntil(() -> listOf(list).getAdapter() != null && !codes(list).isEmpty()));
        return list;
    }

    private static XListView listOf(TelephoneCounSelingAct a) {
        return (XListView) a.findViewById(R.id.lv_telephoneorderlist);
    }

    /** The order codes the rows show (row n is list position n + 1, under the pull header). */
    private static List<String> codes(TelephoneCounSelingAct a) {
        XListView lv = listOf(a);
        List<String> codes = new ArrayList<>();
        // Position 0 is the pull header, so codes.get(0) is the order at position 1.
        for (int p = 1; p < lv.getAdapter().getCount(); p++) {
            codes.add(text(lv.getAdapter().getView(p, null, lv), R.id.tv_ordercode));
        }
        return codes;
    }

    private static View row(TelephoneCounSelingAct a, String code) {
        XListView lv = listOf(a);
        // indexOf gives -1 for an absent code, which maps to position 0, the header; tap asserts
        // against that case, row does not.
        return lv.getAdapter().getView(codes(a).indexOf(code) + 1, null, lv);
    }

    /** Taps the row of that order; returns the Intent it starts. */
    private static Intent tap(TelephoneCounSelingAct a, String code) {
        XListView lv = listOf(a);
        int p = codes(a).indexOf(code) + 1;
        // p is 0 exactly when the code is absent; the code is the failure message.
        assertTrue(code, p > 0);
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        Intent i = nextStarted(a);
        assertEquals(TelephoneDetailsAct.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static TelephoneDetailsAct open(TelephoneCounSelingAct a, String code) {
        return Robolectric.buildActivity(TelephoneDetailsAct.class, tap(a, code)).setup().get();
    }

    private static void tab(TelephoneCounSelingAct a, int id, String firstCode) {
        a.findViewById(id).performClick();
        // A tab switch reloads from the server, so the wait ends when a code known to be on that
        // tab shows up.
        assertTrue(waitUntil(() -> codes(a).contains(firstCode)));
    }

    /** Pulls the list down past the refresh point and lets the 3 s delay pass. */
    private static void pull(XListView lv) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; moving from y 10 to y 600 drags the list well down
        // before release.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        // Advancing the main looper's clock by 3000 ms runs the delayed refresh without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    /** Taps a time row, sets the picker to the time and presses 确定. */
    private static void pick(TelephoneDetailsAct a, int rowId, Calendar c) {
        a.findViewById(rowId).performClick();
        // The tap must have opened the date-time dialog; its date and time pickers are found by
        // walking its decor view.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DateTimePickerDialogHaveHour);
        DatePicker date = find(d.getWindow().getDecorView(), DatePicker.class);
        TimePicker time = find(d.getWindow().getDecorView(), TimePicker.class);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // setHour and setMinute need API 23 or later, which the test environment provides.
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so texts and toasts are in place when pick
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search: the view itself, then each child in order; the first match wins, and
        // null means none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static Calendar daysFromNow(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // add rolls over month and year, so -1 on the 1st of a month gives the last day of the
        // month before; seconds stay as they were.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    private static String stamp(Calendar c) {
        // %tF gives year-month-day and %<tH:%<tM reuses the same argument, for example "2025-03-02
        // 10:00", which is the form the time rows show.
        return String.format("%tF %<tH:%<tM", c);
    }

    /** The latest toast's text; forgets it, so that a repeated text is seen as a new toast. */
    private static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    /** Fills a valid reply: yesterday 10:00 to 10:20 and a memo. */
    private static void fillReply(TelephoneDetailsAct d, String memo) {
        // Both times lie in the past and the end is 20 minutes after the start, passing every time
        // check.
        pick(d, R.id.rl_callBackTimeStart, daysFromNow(-1, 10, 0));
        pick(d, R.id.rl_callBackTimeEnd, daysFromNow(-1, 10, 20));
        ((EditText) d.findViewById(R.id.et_memo)).setText(memo);
    }

    @Test
    public void orderListHasTwoTabsAndShowsStatus() {
        // Lists open on the 未回复 tab.
        TelephoneCounSelingAct a = openList();
        assertEquals("会诊专家预约", text(a, R.id.title));
        assertEquals("TEL202503010001", codes(a).get(0));
        View pending = row(a, "TEL202503010001");
        assertEquals("血压控制不理想", text(pending, R.id.tv_consultingTitle));
        assertEquals("王小红", text(pending, R.id.tv_patientName));
        // The row shows the order's call-back time.
        assertEquals("2025-03-02 10:00", text(pending, R.id.tv_callBackTime));
        // Orders not yet replied to hide the status area.
        assertEquals(View.GONE, pending.findViewById(R.id.rl_orderStatus).getVisibility());
        // A completed order is not listed under 未回复.
        assertFalse(codes(a).contains("TEL202502200003"));
        // With orders present, the empty-list notice stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_notice).getVisibility());

        tab(a, R.id.tv_replyed, "TEL202502200003");
        assertFalse(codes(a).contains("TEL202503010001"));
        assertEquals("已完成", text(row(a, "TEL202502200003"), R.id.tv_orderStatus));
        // The selected tab's background is created from the cambridgeblue colour resource.
        assertEquals(R.color.cambridgeblue, shadowOf(a.findViewById(R.id.tv_replyed).getBackground()).getCreatedFromResId());

        // a done order shows the reply and the patient's evaluation, read only
        TelephoneDetailsAct d = open(a, "TEL202502200003");
        assertEquals("已完成", text(d, R.id.tv_orderStatus));
        // A done order offers no submit action.
        assertEquals(View.GONE, d.findViewById(R.id.title_rtext).getVisibility());
        assertEquals("2025-02-20 14:20", text(d, R.id.tv_callBackTimeEnd));
        assertEquals("建议早晨起床后服用，并记录一周血压。", text(d, R.id.et_memo));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_evaluation).getVisibility());
        // Zero tolerance: the rating must be exactly 5.
        assertEquals(5f, ((RatingBar) d.findViewById(R.id.rtb_value)).getRating(), 0f);
        assertTrue(((CheckBox) d.findViewById(R.id.cb_affirm)).isChecked());
        assertEquals("医生讲解很耐心。", text(d, R.id.tv_evaluationMemo));

        tab(a, R.id.tv_notreply, "TEL202503010001");
        assertFalse(codes(a).contains("TEL202502200003"));
    }

    @Test
    public void replyIsStoredAndShownUnderReplied() {
        TelephoneCounSelingAct list = openList();
        TelephoneDetailsAct d = open(list, "TEL202503030002");
        // A pending order shows 待处理 and offers 提交 in the title bar.
        assertEquals("待处理", text(d, R.id.tv_orderStatus));
        assertEquals("提交", text(d, R.id.title_rtext));
        assertEquals("术后伤口偶有疼痛", text(d, R.id.tv_consultingTitle));
        assertEquals("未使用优惠劵", text(d, R.id.tv_coupon));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_accessorytext).getVisibility());
        assertEquals("赵强", text(d, R.id.tv_name));
        assertEquals("男", text(d, R.id.tv_sex));
        assertEquals("38", text(d, R.id.tv_age));

        fillReply(d, "伤口无感染，继续观察一周。");
        // Computed the same way fillReply computes them, so they match the picker's values to the
        // minute.
        String start = stamp(daysFromNow(-1, 10, 0)), end = stamp(daysFromNow(-1, 10, 20));
        assertEquals(start, text(d, R.id.tv_callBackTimeStart));
        assertEquals(end, text(d, R.id.tv_callBackTimeEnd));
        d.findViewById(R.id.title_rtext).performClick();
        assertTrue(waitForToast("提交成功"));
        // The detail screen finishes once the reply is stored.
        assertTrue(d.isFinishing());

        // pull to refresh: the order has left 未回复 and is under 已回复, showing the reply
        pull(listOf(list));
        // After the refresh the order must drop out of 未回复.
        assertTrue(waitUntil(() -> !codes(list).contains("TEL202503030002")));
        tab(list, R.id.tv_replyed, "TEL202503030002");
        // Under 已回复 a replied order now awaits the patient's evaluation.
        assertEquals("待评价", text(row(list, "TEL202503030002"), R.id.tv_orderStatus));
        TelephoneDetailsAct again = open(list, "TEL202503030002");
        assertEquals("待评价", text(again, R.id.tv_orderStatus));
        // A replied order can no longer be submitted.
        assertEquals(View.GONE, again.findViewById(R.id.title_rtext).getVisibility());
        assertEquals(start, text(again, R.id.tv_callBackTimeStart));
        assertEquals(end, text(again, R.id.tv_callBackTimeEnd));
        assertEquals("伤口无感染，继续观察一周。", text(again, R.id.et_memo));
        // The stored memo is shown read-only.
        assertFalse(again.findViewById(R.id.et_memo).isEnabled());
    }

    @Test
    public void replyChecksTimesThenTheEmptyFields() {
        TelephoneDetailsAct d = open(openList(), "TEL202503010001");
        d.findViewById(R.id.title_rtext).performClick();
        // With both times empty, the end time is checked first.
        assertEquals("请选择咨询结束时间", toast());
        pick(d, R.id.rl_callBackTimeEnd, daysFromNow(-1, 10, 20));
        // An end time without a start is refused and the end row is emptied.
        assertEquals("请先填写开始时间", toast());
        assertEquals("", text(d, R.id.tv_callBackTimeEnd));
        pick(d, R.id.rl_callBackTimeStart, daysFromNow(1, 10, 0));
        // A start time in the future is refused and its row stays empty.
        assertEquals("当前时间不可选", toast());
        assertEquals("", text(d, R.id.tv_callBackTimeStart));

        pick(d, R.id.rl_callBackTimeStart, daysFromNow(-1, 10, 0));
        pick(d, R.id.rl_callBackTimeEnd, daysFromNow(-1, 10, 0));
        // An end equal to the start is refused and emptied, while the start keeps its value.
        assertEquals("结束时间必须晚于开始时间", toast());
        assertEquals("", text(d, R.id.tv_callBackTimeEnd));
        pick(d, R.id.rl_callBackTimeEnd, daysFromNow(-1, 10, 20));
        // A later end is accepted and shown.
        assertEquals(stamp(daysFromNow(-1, 10, 20)), text(d, R.id.tv_callBackTimeEnd));

        // a later start that is not allowed empties the start again
        pick(d, R.id.rl_callBackTimeStart, daysFromNow(1, 10, 0));
        // Discards the refusal toast; only the submit's toast is checked next.
        toast();
        d.findViewById(R.id.title_rtext).performClick();
        // The start row is empty again, so the submit names the start time.
        assertEquals("请选择咨询开始时间", toast());
        pick(d, R.id.rl_callBackTimeStart, daysFromNow(-1, 10, 0));
        d.findViewById(R.id.title_rtext).performClick();
        // With both times valid, the empty memo is what stops the submit.
        assertEquals("请输入回复内容", toast());
        assertFalse(d.isFinishing());
    }

    @Test
    public void accountCodesAndAnEmptyList() throws Exception {
        // list, wrong password (108): toast, signed out, preferences cleared
        signIn();
        // A second preferences object over the app's stored credentials: the assertions below see
        // the app's own clearing through it.
        MyPreferences prefs = new MyPreferences(RuntimeEnvironment.getApplication());
        // A wrong stored password makes the list request come back with code 108.
        prefs.setPasswd("654321");
        Robolectric.buildActivity(TelephoneCounSelingAct.class).setup();
        assertTrue(waitForToast("账号或密码错误，请重新登录"));
        // The app marks itself signed out.
        assertFalse(MyApp.getInstance().IsLogin);
        assertEquals("", prefs.getMobile());

        // reply, unknown account (107): to the register screen; wrong password (108): to the login screen
        TelephoneCounSelingAct list = openList();
        Intent order = tap(list, "TEL202503010001");
        // The mobile is changed after the row was tapped, so the detail screen sends an unknown
        // account: code 107.
        prefs.setMobile("13800009999");
        TelephoneDetailsAct d = Robolectric.buildActivity(TelephoneDetailsAct.class, order).setup().get();
        fillReply(d, "请按时服药。");
        d.findViewById(R.id.title_rtext).performClick();
        assertTrue(waitForToast("请先注册账号！"));
        // Code 107 sends the doctor to registration.
        assertEquals(RegisterAct.class.getName(), nextStarted(d).getComponent().getClassName());
        prefs.setMobile(MOBILE);
        prefs.setPasswd("654321");
        // A new detail screen for the same order, now with the right mobile and a wrong password.
        d = Robolectric.buildActivity(TelephoneDetailsAct.class, order).setup().get();
        fillReply(d, "请按时服药。");
        while (nextStarted(d) != null) {
            // the screens that sign-in started
        }
        d.findViewById(R.id.title_rtext).performClick();
        // d is reassigned above, so the lambda needs this final copy; the array holds the intent
        // it finds.
        TelephoneDetailsAct d108 = d;
        Intent[] login = new Intent[1];
        assertTrue(waitUntil(() -> (login[0] = nextStarted(d108)) != null));
        assertEquals(LoginAct.class.getName(), login[0].getComponent().getClassName());
        // Code 108 clears the stored mobile and signs out before opening login.
        assertEquals("", prefs.getMobile());
        assertFalse(MyApp.getInstance().IsLogin);

        // a doctor without orders: tv_notice
        String mobile = "13899990007";
        // A freshly registered doctor has no orders, so the list shows its empty notice.
        newDoctor(mobile, PASSWORD);
        prefs.setMobile(mobile);
        prefs.setPasswd(PASSWORD);
        TelephoneCounSelingAct empty = Robolectric.buildActivity(TelephoneCounSelingAct.class).setup().get();
        assertTrue(waitUntil(() -> empty.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE));
    }

    @Test
    public void attachmentOpensTheGalleryAtThatPicture() {
        TelephoneDetailsAct d = open(openList(), "TEL202503010001");
        GridView grid = (GridView) d.findViewById(R.id.gv_accessory);
        // The order carries two pictures.
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second picture opens the gallery at index 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent i = nextStarted(d);
        assertEquals(ShowGalleryAct.class.getName(), i.getComponent().getClassName());
        ShowGalleryAct g = Robolectric.buildActivity(ShowGalleryAct.class, i).setup().get();
        // The page label counts from one: 2 of 2.
        assertEquals("2/2", text(g, R.id.tv_page));
        ViewPager pager = (ViewPager) g.findViewById(R.id.gallery01);
        assertEquals(1, pager.getCurrentItem());
        // Pages are tagged with their position as a string.
        PhotoView picture = (PhotoView) pager.findViewWithTag("1");
        assertNotNull(picture);
        // The picture loads asynchronously, so the wait is for its drawable.
        assertTrue(waitUntil(() -> picture.getDrawable() != null));
        g.findViewById(R.id.gallery_back).performClick();
        // The back button closes the gallery.
        assertTrue(g.isFinishing());

        // four pictures, paged to the last and back: the pager holds only the pages it keeps
        List<JDataEntity.Images> four = new ArrayList<>((List<JDataEntity.Images>) i.getSerializableExtra("data"));
        // Adding the list to itself doubles the two pictures to four; the copy made above leaves
        // the extra's own list untouched.
        four.addAll(four);
        ShowGalleryAct g4 = Robolectric.buildActivity(ShowGalleryAct.class,
                new Intent(i).putExtra("data", (Serializable) four)).setup().get();
        ViewPager pager4 = (ViewPager) g4.findViewById(R.id.gallery01);
        pager4.setCurrentItem(3, false);
        pager4.setCurrentItem(0, false);
        // Jumping without animation to the last page and back leaves only the kept pages, page 0
        // and its neighbour: two children.
        assertEquals(2, pager4.getChildCount());
    }

    @Test
    public void patientButtonOpensThePatientsProfile() {
        TelephoneDetailsAct d = open(openList(), "TEL202503010001");
        d.findViewById(R.id.bt_patientInfo).performClick();
        Intent i = nextStarted(d);
        assertNotNull(i);
        assertEquals(PatientInfoAct.class.getName(), i.getComponent().getClassName());
        // The whole order is passed along, serialized, together with the patient's id.
        JDataEntity order = (JDataEntity) i.getSerializableExtra("patientJdata");
        assertEquals("TEL202503010001", order.getOrderCode());
        // 2001 is the patient of this seeded order.
        assertEquals("2001", i.getStringExtra("patientId"));
        // the group may have been changed by the patient screens' own jobs: the order's row carries the current one
        assertEquals(order.getGroupName(), i.getStringExtra("groupName"));
        PatientInfoAct p = Robolectric.buildActivity(PatientInfoAct.class, i).setup().get();
        assertEquals("王小红", text(p, R.id.tv_name));
        // The profile screen shows the same group the order's row carries.
        assertEquals(order.getGroupName(), text(p, R.id.tv_group));
    }
}
