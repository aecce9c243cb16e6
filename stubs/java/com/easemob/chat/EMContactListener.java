/*
 * Stand-in for the Easemob chat SDK (not served by any registry): told of contact events for the
 * signed-in user (set with EMContactManager.setContactListener).
 */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
    void onContactAdded(List<String> usernameList);

    void onContactDeleted(List<String> usernameList);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
