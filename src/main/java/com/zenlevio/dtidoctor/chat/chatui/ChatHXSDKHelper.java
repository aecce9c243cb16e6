package com.zenlevio.dtidoctor.chat.chatui;

import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.chat.applib.controller.HXSDKHelper;
import com.zenlevio.dtidoctor.chat.chatui.db.InviteMessgeDao;
import com.zenlevio.dtidoctor.chat.chatui.domain.InviteMessage;
import com.zenlevio.dtidoctor.chat.chatui.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's chat helper: keeps the contact list in memory (with the "item_new_friends" entry
 * that counts unread invitations) and stores each invitation that arrives.
 */
public class ChatHXSDKHelper extends HXSDKHelper {

    private Map<String, User> contactList;

    private UserProfileManager userProfileManager;

    @Override
    protected void initListener() {
        EMContactManager.getInstance().setContactListener(new MyContactListener());
    }

    /** The contact list, never null (empty until set or until an invitation arrives). */
    public synchronized Map<String, User> getContactList() {
        if (contactList == null) {
            contactList = new HashMap<String, User>();
        }
        return contactList;
    }

    public synchronized void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    @Override
    protected void reset() {
        super.reset();
        setContactList(null);
    }

    /** Keeps the signed-in user's avatar. */
    public static class UserProfileManager {

        private byte[] avatar;

        public synchronized void uploadUserAvatar(byte[] data) {
            avatar = data;
        }
    }

    private class MyContactListener implements EMContactListener {

        /** Saves the invitation (replacing an earlier one from the same user) and bumps the new-friends count. */
        @Override
        public void onContactInvited(String username, String reason) {
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(appContext);
            inviteMessgeDao.deleteMessage(username);
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setReason(reason);
            msg.setTime(System.currentTimeMillis());
            msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
            inviteMessgeDao.saveMessage(msg);

            synchronized (ChatHXSDKHelper.this) {
                Map<String, User> contacts = getContactList();
                User newFriends = contacts.get("item_new_friends");
                if (newFriends == null) {
                    newFriends = new User();
                    newFriends.setUsername("item_new_friends");
                    newFriends.setNick(appContext.getString(R.string.Application_and_notify));
                    contacts.put("item_new_friends", newFriends);
                }
                newFriends.setUnreadMsgCount(newFriends.getUnreadMsgCount() + 1);
            }
        }
    }
}
