/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the messages between the
 * signed-in user and one other user, oldest first.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
    }

    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    public EMConversation(String username) {
        this.username = username;
    }

    /** Adds a message once; a message already in the conversation is not added again. */
    public synchronized void addMessage(EMMessage message) {
        if (messages.contains(message)) {
            return;
        }
        messages.add(message);
        if (username.equals(message.getFrom())) {
            unreadMsgCount++;
        }
    }

    /** A copy of the messages as they are now, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** Messages received from the other user so far (nothing here marks them read). */
    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
