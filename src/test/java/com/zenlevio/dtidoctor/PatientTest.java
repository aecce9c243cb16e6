/*
 * Robolectric tests of the patient profile screen, reached the way a doctor reaches it: sign in,
 * open the telephone-order list, pick the first order, then tap its patient button. Each test gets
 * the screen from openPatient and compares what it shows or changes with the `server` object
 * inherited from AppCase, polling with waitUntil or waitForToast because replies arrive off the
 * main thread. The group-move and password tests change server state that later tests read, so
 * their finally blocks put it back through the two post helpers. Those helpers call the server
 * directly with the same envelope the app sends, carrying the MD5 of the password.
 */
package com.zenlevio.dtidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenlevio.dtidoctor.act.main.TelephoneCounSelingAct;
import com.zenlevio.dtidoctor.act.main.mainson.TelephoneDetailsAct;
import com.zenlevio.dtidoctor.act.patient.ContactAallergyAct;
import com.zenlevio.dtidoctor.act.patient.DrugAallergyAct;
import com.zenlevio.dtidoctor.act.patient.FamilyHistoryAct;
import com.zenlevio.dtidoctor.act.patient.HealthRecordAct;
import com.zenlevio.dtidoctor.act.patient.ObstericalHistoryAct;
import com.zenlevio.dtidoctor.act.patient.PatientInfoAct;
import com.zenlevio.dtidoctor.act.patient.SurgeryAct;
import com.zenlevio.dtidoctor.act.patient.TabooAct;
import com.zenlevio.dtidoctor.app.MyApp;
import com.zenlevio.dtidoctor.chat.chatui.activity.ChatActivity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.ui.Picture.ShowGalleryAct;
import com.zenlevio.dtidoctor.ui.sal.HorizontalListView;
import com.zenlevio.dtidoctor.utils.MyPreferences;
import com.zenlevio.dtidoctor.utils.ToolMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Patient 2001 (王小红, group 高血压随访) through the first pending order 3001. */
public class PatientTest extends AppCase {

    /** Signs in, opens the first pending order from the order list, then its patient link. */
    private static PatientInfoAct openPatient() {
        signIn();
        // Empties the application's queue of started intents so an intent queued by the sign-in
        // cannot be taken later for one this method expects.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home screen the sign-in started
        }
        TelephoneCounSelingAct list = Robolectric.buildActivity(TelephoneCounSelingAct.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_telephoneorderlist);
        // The list loads off the main thread, so this polls. More than two items means the header
        // plus at least two orders.
        assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2));
        lv.performItemClick(null, 1, 1);   // row 0 is the list's header
        // The order list only records the intent it started, so the detail screen is built from
        // that intent by hand. The same is done for the patient screen below.
        TelephoneDetailsAct detail = Robolectric.buildActivity(TelephoneDetailsAct.class, nextStarted(list)).setup().get();
        detail.findViewById(R.id.bt_patientInfo).performClick();
        return Robolectric.buildActivity(PatientInfoAct.class, nextStarted(detail)).setup().get();
    }

    /** Opens the move popup from tv_group and ticks the given row. */
    private static PopupWindow chooseGroup(PatientInfoAct a, int row) {
        a.findViewById(R.id.tv_group).performClick();
        // The popup the click opened is the latest one the shadow application recorded. The row is
        // only ticked here; callers confirm with btn_sure themselves.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = (ListView) popup.getContentView().findViewById(R.id.lv_group_list);
        groups.performItemClick(null, row, row);
        return popup;
    }

    /** The group the server now has the patient in. */
    private static String serverGroup() {
        // Reads back null while the patient belongs to no group. The halfway-move test relies on
        // this to see the gap between leaving one group and joining the next.
        return server.groupNameOf(MOBILE, "2001");
    }

    private static int background(Activity a, int id) {
        // Returns the drawable resource the view's background was created from, so tests can
        // compare it with R.drawable constants instead of drawable objects.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void settle() {
        // Gives background work about a second (50 rounds of a waitUntil pass plus 20 ms) where
        // there is no condition to wait for, such as checking that no new toast came.
        for (int i = 0; i < 50; i++) {
            waitUntil(() -> true);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    @Test
    public void profileShowsPatientCasesAndAttachments() {
        PatientInfoAct a = openPatient();
        assertEquals("王小红", text(a, R.id.tv_name));
        assertEquals("52", text(a, R.id.tv_age));
        assertEquals("女", text(a, R.id.tv_sex));
        assertEquals("高血压随访", text(a, R.id.tv_group));
        // Fresco loads the head picture, so the test looks for the file name in the controller's
        // text instead of waiting for decoded pixels.
        assertTrue(((SimpleDraweeView) a.findViewById(R.id.iv_head)).getController().toString().contains("head_p1.png"));

        HorizontalListView cases = (HorizontalListView) a.findViewById(R.id.hlistView);
        // Two cases are shown in the horizontal list. The first one's details fill the fields
        // below by default.
        assertEquals(2, cases.getChildCount());
        assertEquals("病例档案1", text(cases.getChildAt(1), R.id.tv_complainedIllness));
        assertEquals("原发性高血压", text(a, R.id.tv_casename));
        assertEquals("2024-11-05", text(a, R.id.tv_casedate));
        assertEquals("心血管内科", text(a, R.id.tv_departments));
        assertEquals("李明", text(a, R.id.tv_doctor));
        assertEquals("低盐饮食，按时服药，每周测量血压三次。", text(a, R.id.tv_physicianorder));
        GridView grid = (GridView) a.findViewById(R.id.gv_caseenclosure);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("血压记录", text(grid.getAdapter().getView(1, null, grid), R.id.tv_itemcasename));

        // Tapping the second attachment starts the gallery with the whole picture list in "data".
        // The expected "position" extra is 2 for this second tile.
        grid.performItemClick(null, 1, 1);
        Intent gallery = nextStarted(a);
        assertEquals(ShowGalleryAct.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("position", 0));
        List<?> pictures = (List<?>) gallery.getSerializableExtra("data");
        assertTrue(((JDataEntity.Images) pictures.get(1)).getImgUrl().endsWith("/files/case2.png"));

        // a case without attachments empties the grid; going back fills it again
        cases.performItemClick(cases.getChildAt(1), 1, 1);
        // Selecting the second case reloads every detail field from that case, not only the name.
        assertEquals("空腹血糖偏高", text(a, R.id.tv_casename));
        assertEquals(0, grid.getAdapter().getCount());
        TextView none = (TextView) a.findViewById(R.id.tv_casetext);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("未添加附件", none.getHint().toString());
        // Going back to case 0 must refill the grid and hide the no-attachment text again, so the
        // empty state does not stick.
        cases.performItemClick(cases.getChildAt(0), 0, 0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void moveToAnotherGroupAndBack() throws Exception {
        PatientInfoAct a = openPatient();
        PopupWindow popup = chooseGroup(a, 2);
        // Ticking a row already shows a toast before anything is confirmed. The confirm step is
        // what actually calls the server.
        assertTrue(waitForToast("Tv...."));
        try {
            popup.getContentView().findViewById(R.id.btn_sure).performClick();
            assertFalse(popup.isShowing());
            // The popup closes at once on confirm. The success toast and the label change follow
            // the server's answer, so the test waits for the toast before reading both.
            assertTrue(waitForToast("好友移动成功 "));
            assertEquals("普通患者", text(a, R.id.tv_group));
            assertEquals("普通患者", serverGroup());

            // the current group is refused; the group it came from is a move again
            chooseGroup(a, 2).getContentView().findViewById(R.id.btn_sure).performClick();
            // Confirming the group the patient is already in must not start a move. After
            // settling, the latest toast is still the one the pick itself shows, so no success
            // toast came.
            settle();
            assertEquals("Tv....", ShadowToast.getTextOfLatestToast());
            chooseGroup(a, 0).getContentView().findViewById(R.id.btn_sure).performClick();
            assertTrue(waitForToast("好友移动成功 "));
            assertEquals("高血压随访", text(a, R.id.tv_group));
            assertEquals("高血压随访", serverGroup());
        } finally {
            // the seed's place for the other tests, whatever happened above
            post(PASSWORD, "/doctor/group/friend/edit", "{\"groupId\":\"501\",\"aliasName\":\"王阿姨\",\"optType\":\"1\",\"id\":\"2001\"}");
        }
    }

    @Test
    public void moveWithTheServerLostHalfwaySaysSo() throws Exception {
        PatientInfoAct a = openPatient();
        try {
            chooseGroup(a, 2).getContentView().findViewById(R.id.btn_sure).performClick();
            // the old group let the patient go; the connection is lost before the new group is asked
            for (int i = 0; i < 500 && serverGroup() != null; i++) Thread.sleep(20);
            assertNull(serverGroup());
            server.down = true;
            assertTrue(waitForToast("服务器连接异常"));
            // The label keeps the old group although the server already removed the patient from
            // it. The test pins exactly that.
            assertEquals("高血压随访", text(a, R.id.tv_group));
        } finally {
            server.down = false;
            post(PASSWORD, "/doctor/group/friend/edit", "{\"groupId\":\"501\",\"aliasName\":\"王阿姨\",\"optType\":\"1\",\"id\":\"2001\"}");
        }
    }

    @Test
    public void moveWithAPasswordChangedElsewhereSignsOut() throws Exception {
        PatientInfoAct a = openPatient();
        PopupWindow popup = chooseGroup(a, 2);
        // The password changes on the server after the popup is open, so the app's stored
        // credentials are already stale when it confirms.
        changePassword(PASSWORD, "654321");
        try {
            popup.getContentView().findViewById(R.id.btn_sure).performClick();
            assertTrue(waitForToast("账号或密码错误"));
            // An empty stored mobile and a cleared IsLogin flag are how the sign-out is observed.
            assertEquals("", new MyPreferences(RuntimeEnvironment.getApplication()).getMobile());
            assertFalse(MyApp.getInstance().IsLogin);
            assertEquals("高血压随访", text(a, R.id.tv_group));
        } finally {
            // Puts the seeded password back so later sign-ins in other tests still work.
            changePassword("654321", PASSWORD);
        }
    }

    /** The doctor changes the password from another phone (the server's editpwd). */
    private static void changePassword(String from, String to) throws Exception {
        // Built by string concatenation, so neither password may contain a quote or backslash.
        post(from, "/doctor/login/editpwd", "{\"oldPasswd\":\"" + from + "\",\"newPwd\":\"" + to + "\",\"confirmNewPwd\":\"" + to + "\"}");
    }

    /** A call of the seeded doctor straight to the server, as another phone would make it. */
    private static void post(String passwd, String path, String data) throws Exception {
        // The same DataRoot/User/Data envelope the app posts, with passwd as ToolMD5's digest of
        // the plain password and data spliced in as the single Data element.
        String body = "{\"DataRoot\":[{\"User\":[{\"mobile\":\"" + MOBILE + "\",\"passwd\":\"" + new ToolMD5().getMD5ofStr(passwd)
                + "\"}],\"Data\":[" + data + "]}]}";
        // Fails on any reply without the quoted "888", so a restore in a finally block cannot fail
        // without anyone noticing.
        assertTrue(post(path, body).contains("\"888\""));
    }

    @Test
    public void callAsksFirstThenDialsTheAccount() {
        PatientInfoAct a = openPatient();
        a.findViewById(R.id.bt_telephone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("您即将给王小红拨打电话"));
        // Until the dialog is confirmed no call intent may be queued.
        assertNull(nextStarted(a));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper, which is what queues the
        // call intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the patient's account, the same value the chat test sees as
        // userId.
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void chatWithThePatient() {
        PatientInfoAct a = openPatient();
        a.findViewById(R.id.bt_online).performClick();
        Intent intent = nextStarted(a);
        assertEquals("13900000001", intent.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("王小红", text(chat, R.id.title));
        ListView messages = (ListView) chat.findViewById(R.id.lv_chat_messages);
        int before = messages.getAdapter().getCount();

        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("请按时服药");
        chat.findViewById(R.id.bt_chat_send).performClick();
        // The send adds the message to the adapter at once, without a wait. The new message sits
        // at index before.
        assertEquals(before + 1, messages.getAdapter().getCount());
        EMMessage sent = (EMMessage) messages.getAdapter().getItem(before);
        // The sender is the signed-in doctor's mobile with an "e" in front, while the receiver is
        // the patient's mobile as it is.
        assertEquals("e" + MOBILE, sent.getFrom());
        assertEquals("13900000001", sent.getTo());
        assertEquals("请按时服药", text(messages.getAdapter().getView(before, null, messages), R.id.tv_chat_text));

        // Injects an incoming message from the patient. It reaches the list off the calling
        // thread, so the count is polled.
        EMChatManager.getInstance().deliverTextMessage("13900000001", "好的，谢谢医生");
        assertTrue(waitUntil(() -> messages.getAdapter().getCount() == before + 2));
        assertEquals("好的，谢谢医生", text(messages.getAdapter().getView(before + 1, null, messages), R.id.tv_chat_text));
    }

    @Test
    public void healthRecordScreensMarkTheRecord() {
        PatientInfoAct a = openPatient();
        a.findViewById(R.id.tv_health).performClick();
        HealthRecordAct menu = Robolectric.buildActivity(HealthRecordAct.class, nextStarted(a)).setup().get();
        assertEquals("王小红", text(menu, R.id.tv_name));
        assertEquals("女", text(menu, R.id.tv_sex));
        assertEquals("52", text(menu, R.id.tv_age));

        // row, screen, marked labels, an unmarked label, note ("" = no note on the screen)
        Object[][] rows = {
                {R.id.rl_drugAallergy, DrugAallergyAct.class, new int[]{R.id.tv_qingmeisu, R.id.tv_asipilin}, R.id.tv_toubaolei, "注射青霉素后出现皮疹"},
                {R.id.rl_contactAallergy, ContactAallergyAct.class, new int[]{R.id.tv_mangguo, R.id.tv_haixian}, R.id.tv_niunai, "食用海鲜后皮肤瘙痒"},
                {R.id.rl_taboo, TabooAct.class, new int[]{R.id.tv_jiuzuo, R.id.tv_aoye}, R.id.tv_xiyan, "每天伏案工作八小时"},
                {R.id.rl_obstericalHistory, ObstericalHistoryAct.class, new int[]{R.id.tv_yihun, R.id.tv_yishengyu}, R.id.tv_weihun, ""},
                {R.id.rl_surgery, SurgeryAct.class, new int[]{R.id.tv_guzhe}, R.id.tv_shaoshang, "2010年右前臂骨折"},
                {R.id.rl_familyHistory, FamilyHistoryAct.class, new int[]{R.id.tv_gaoxueya, R.id.tv_tangniaobing}, R.id.tv_xinzangbing, "母亲患高血压"},
        };
        for (Object[] row : rows) {
            menu.findViewById((Integer) row[0]).performClick();
            Intent intent = nextStarted(menu);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            // Every health screen receives the patient id as the string extra "id".
            assertEquals("2001", intent.getStringExtra("id"));
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], intent).setup().get();
            int[] marked = (int[]) row[2];
            // The first marked label is polled because the record loads off the main thread. The
            // class name is the failure message, so a failure names the screen.
            assertTrue(row[1].toString(), waitUntil(() -> background(screen, marked[0]) == R.drawable.bg_healthtext_focused));
            // Checking the last marked label as well catches a screen that marks only its first
            // match.
            assertEquals(row[1].toString(), R.drawable.bg_healthtext_focused, background(screen, marked[marked.length - 1]));
            assertEquals(row[1].toString(), R.drawable.bg_healthtext_unfocused, background(screen, (Integer) row[3]));
            // An empty expected note skips the check, for screens without a note field.
            if (!"".equals(row[4])) {
                assertEquals(row[4], text(screen, R.id.et_memo));
            }
        }
    }

    @Test
    public void healthRecordWithoutNoteShowsNone() {
        signIn();
        DrugAallergyAct drug = Robolectric.buildActivity(DrugAallergyAct.class,
                new Intent(RuntimeEnvironment.getApplication(), DrugAallergyAct.class).putExtra("id", "2002")).setup().get();
        // Patient 2002 has a drug-allergy record but no note, so once the label is marked the note
        // is still empty and shows its hint.
        assertTrue(waitUntil(() -> background(drug, R.id.tv_toubaolei) == R.drawable.bg_healthtext_focused));
        EditText memo = (EditText) drug.findViewById(R.id.et_memo);
        assertEquals("", memo.getText().toString());
        assertEquals("无", memo.getHint().toString());

        // patient 2003 never filled in the record: its fields come back null, and each screen opens with no note
        for (Class<? extends Activity> c : Arrays.asList(DrugAallergyAct.class, ContactAallergyAct.class,
                TabooAct.class, ObstericalHistoryAct.class, SurgeryAct.class, FamilyHistoryAct.class)) {
            // Each screen is built directly with id 2003 instead of from the menu, since only the
            // screen's own request is under test.
            Activity screen = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", "2003")).setup().get();
            settle();
            EditText none = (EditText) screen.findViewById(R.id.et_memo);
            // A screen without et_memo passes. One with it must show the empty-note hint after the
            // null fields came back.
            assertTrue(c.getName(), none == null || "无".equals(none.getHint().toString()));
        }
    }

    @Test
    public void healthRecordWithTheServerDownSaysSo() {
        signIn();
        // The server goes down before the screen is built, so its first request fails. finally
        // brings it back up for the other tests.
        server.down = true;
        try {
            Robolectric.buildActivity(DrugAallergyAct.class,
                    new Intent(RuntimeEnvironment.getApplication(), DrugAallergyAct.class).putExtra("id", "2001")).setup();
            assertTrue(waitForToast("服务器连接异常"));
        } finally {
            server.down = false;
        }
    }
}
