/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the contacts of each user of the
 * in-process chat service (both ways: a contact pair is made by accepting an invitation) and the
 * listener told of contact events for the signed-in user.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private EMContactListener contactListener;

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    synchronized EMContactListener getContactListener() {
        return contactListener;
    }

    /** Ends the contact between the signed-in user and username, on both sides. */
    public void deleteContact(String username) throws EaseMobException {
        String me = EMChatManager.getInstance().getCurrentUser();
        synchronized (this) {
            contactsOf(me).remove(username);
            contactsOf(username).remove(me);
        }
    }

    synchronized void addContactPair(String user1, String user2) {
        contactsOf(user1).add(user2);
        contactsOf(user2).add(user1);
    }

    private Set<String> contactsOf(String username) {
        Set<String> set = contacts.get(username);
        if (set == null) {
            set = new HashSet<String>();
            contacts.put(username, set);
        }
        return set;
    }
}
