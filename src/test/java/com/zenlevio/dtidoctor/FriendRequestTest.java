/*
 * Tests of the friend-request flow under Robolectric. An invitation is delivered through the chat
 * manager and stored by the invite DAO. The home screen shows or hides its address badge from what
 * is stored. openRequests leaves the home controller stopped, so a later restart and resume makes
 * home read the badge again. noWorkerLeft scans every live thread's stack so that assertions made
 * after an agree or refuse click cannot run while that screen's background work is still going.
 * Each test signs in before it delivers any invitation.
 */
package com.zenlevio.dtidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenlevio.dtidoctor.chat.chatui.activity.AlertDialog;
import com.zenlevio.dtidoctor.chat.chatui.activity.MainActivity;
import com.zenlevio.dtidoctor.chat.chatui.activity.NewFriendsMsgActivity;
import com.zenlevio.dtidoctor.chat.chatui.db.InviteMessgeDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Friend requests: an invitation arrives, the home badge shows it, the doctor agrees into a group or refuses. */
public class FriendRequestTest extends AppCase {

    /**
     * Returns the visibility constant of the unread marker, not a count, so callers compare it
     * with View.GONE or View.VISIBLE.
     */
    private static int badge(Activity main) {
        return main.findViewById(R.id.unread_address_number).getVisibility();
    }

    /** 新的朋友 on the home tab, then the screen it starts. */
    private static NewFriendsMsgActivity openRequests(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.rl_addfriend).performClick();
        Intent next = nextStarted(main.get());
        assertEquals(NewFriendsMsgActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping home here matches a real screen change, so that
        // main.restart().resume() later goes through the resume path that re-reads the badge.
        main.pause().stop();
        return Robolectric.buildActivity(NewFriendsMsgActivity.class, next).setup().get();
    }

    private static List<?> storedInvitations() {
        // A new DAO is built on each call, so the result is what the app has persisted at that
        // moment.
        return new InviteMessgeDao(RuntimeEnvironment.getApplication()).getMessagesList();
    }

    /** Waits until no thread runs this screen's code: the agree and refuse workers end once done. */
    private static boolean noWorkerLeft() {
        // The "$" suffix matches frames of classes nested inside the screen, such as anonymous
        // Runnables, but not frames of the screen's own methods.
        String worker = NewFriendsMsgActivity.class.getName() + "$";
        // Each poll takes a fresh snapshot of all threads, so the condition becomes true only when
        // no nested-class frame is found anywhere.
        return waitUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith(worker)));
    }

    @Test
    public void invitationShowsTheHomeBadge() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, badge(main));

        EMChatManager.getInstance().deliverInvitation("13900000003", "我是陈芳");
        // The delivery is already stored when the call returns, before the home tab is touched.
        assertEquals(1, storedInvitations().size());
        // The badge is checked only after leaving the home tab and coming back.
        main.findViewById(R.id.tv_tab_my).performClick();
        main.findViewById(R.id.tv_tab_main).performClick();
        assertEquals(View.VISIBLE, badge(main));
    }

    @Test
    public void agreeingNeedsAGroupThenPutsThePatientInANewGroup() {
        signIn();
        EMChatManager.getInstance().deliverInvitation("13900000003", "我是陈芳");
        EMChatManager.getInstance().deliverInvitation("13900000002", "我是赵强");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NewFriendsMsgActivity a = openRequests(main);

        // newest first; the first one's reason shows
        ListView list = (ListView) a.findViewById(R.id.list);
        // Two deliveries give two rows, and the invitation delivered later sits in row 0, so its
        // reason is shown first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("我是赵强", text(a, R.id.message));
        ListView groups = (ListView) a.findViewById(R.id.lv_group_list);
        // The group list is filled asynchronously, so the test waits for its adapter before
        // reading row 0.
        assertTrue(waitUntil(() -> groups.getAdapter() != null));
        assertEquals("新建分组", groups.getAdapter().getItem(0));

        a.findViewById(R.id.bt_agreed).performClick();
        // Agreeing with no group chosen is refused with a toast and the screen stays open.
        assertTrue(waitForToast("请选择分组"));
        assertFalse(a.isFinishing());
        // Waiting for the rejected attempt's workers to end keeps them from overlapping the steps
        // that follow.
        assertTrue(noWorkerLeft());

        // the popup's first row makes a new group
        a.findViewById(R.id.bt_select_group).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_popup).getVisibility());
        tapRow(groups, 0);
        Intent ask = nextStarted(a);
        AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, ask).setup().get();
        ((EditText) dialog.findViewById(R.id.et_alert_edit)).setText("孕期随访");
        dialog.findViewById(R.id.bt_alert_ok).performClick();
        // The dialog screen is built on its own, so its result code and intent are handed to the
        // requests screen by hand.
        shadowOf(a).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(waitForToast("新建分组成功"));
        // doctor/group/list is asked again; the new group comes last
        assertTrue(waitUntil(() -> "孕期随访".equals(groups.getAdapter().getItem(groups.getAdapter().getCount() - 1))));
        tapRow(groups, groups.getAdapter().getCount() - 1);
        assertEquals("孕期随访", text(a, R.id.bt_select_group));

        // the second row is 13900000003: its id from common/account/id goes to the server
        tapRow(list, 1);
        assertEquals("我是陈芳", text(a, R.id.message));
        ((EditText) a.findViewById(R.id.et_remark)).setText("陈芳");
        a.findViewById(R.id.bt_agreed).performClick();
        assertTrue(waitForToast("添加好友成功"));
        assertTrue(waitUntil(a::isFinishing));
        // On success the screen finishes, and the latest dialog, its progress dialog, is no longer
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(noWorkerLeft());
        // The server records the new group for the signed-in doctor against the patient id it
        // looked up.
        assertEquals("孕期随访", server.groupNameOf(MOBILE, "2003"));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("13900000003").getAllMessages();
        assertEquals(a.getString(R.string.text_send_newmsg),
                ((TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());
        // Only the agreed invitation is removed, so the count drops from 2 to 1.
        assertEquals(1, storedInvitations().size());

        main.restart().resume();
        // One invitation is still stored, so the badge stays visible after home resumes.
        assertEquals(View.VISIBLE, badge(main.get()));
    }

    @Test
    public void refusingDropsTheInvitationAndTheBadge() {
        signIn();
        // With a null reason, the screen falls back to its default message, which is checked
        // below.
        EMChatManager.getInstance().deliverInvitation("13900000001", null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, badge(main.get()));
        NewFriendsMsgActivity a = openRequests(main);
        assertEquals("请求加你为好友", text(a, R.id.message));

        a.findViewById(R.id.bt_refused).performClick();
        assertTrue(waitForToast("您已拒绝加他为好友！"));
        assertTrue(waitUntil(a::isFinishing));
        // Refusing deletes the only stored invitation, which is why the badge is hidden after the
        // restart.
        assertTrue(storedInvitations().isEmpty());
        assertTrue(noWorkerLeft());

        main.restart().resume();
        assertEquals(View.GONE, badge(main.get()));
    }
}
