/*
 * Stand-in for the Easemob chat SDK (not served by any registry): a small chat service held in
 * this process's memory. It knows the account names created or signed in since the process
 * started, the signed-in user, the conversations of every user and the event listeners. Callbacks
 * and listeners are called directly, on the calling thread.
 *
 * As a sign-in service's stand-in it checks no password: login signs any name in. The app changes
 * a doctor's password on its own server only, so a chat password could not follow it.
 *
 * Two added methods play the other party (for runs and tests): deliverInvitation and
 * deliverTextMessage.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Error code of createAccountOnServer for a name that has an account already. */
    private static final int USER_ALREADY_EXISTS = -1015;

    private static final EMChatManager instance = new EMChatManager();

    private final Set<String> accounts = new HashSet<String>();
    /** owner -> (other user -> conversation) */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (!accounts.add(username)) {
            throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists: " + username);
        }
    }

    /** Signs the name in; a name the service has never seen is an account from before the process started. */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            accounts.add(username);
            currentUser = username;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    /** The signed-in user's name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations stay in memory for the whole process, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The signed-in user's conversation with username (made when first asked for). */
    public synchronized EMConversation getConversation(String username) {
        return conversationOf(currentUser, username);
    }

    /** Stores the message in the conversations of its sender and of its receipt, then calls back. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        deliver(message);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The signed-in user accepts the invitation of username: they become contacts. */
    public void acceptInvitation(String username) throws EaseMobException {
        EMContactManager.getInstance().addContactPair(getCurrentUser(), username);
    }

    /** The signed-in user turns down the invitation of username; no contact is made. */
    public void refuseInvitation(String username) throws EaseMobException {
    }

    public void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** Other party: user from invites the signed-in user to be a contact. */
    public void deliverInvitation(String from, String reason) {
        EMContactListener listener = EMContactManager.getInstance().getContactListener();
        if (listener != null) {
            listener.onContactInvited(from, reason);
        }
    }

    /** Other party: user from sends a text message to the signed-in user. */
    public EMMessage deliverTextMessage(String from, String text) {
        EMMessage message = new EMMessage(EMMessage.Type.TXT, from, getCurrentUser());
        message.addBody(new TextMessageBody(text));
        deliver(message);
        return message;
    }

    private void deliver(EMMessage message) {
        boolean toMe;
        synchronized (this) {
            conversationOf(message.getFrom(), message.getTo()).addMessage(message);
            conversationOf(message.getTo(), message.getFrom()).addMessage(message);
            toMe = currentUser != null && currentUser.equals(message.getTo());
        }
        if (toMe) {
            for (EMEventListener listener : eventListeners) {
                listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
            }
        }
    }

    private EMConversation conversationOf(String owner, String other) {
        Map<String, EMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversations.put(owner, map);
        }
        EMConversation conversation = map.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            map.put(other, conversation);
        }
        return conversation;
    }
}
