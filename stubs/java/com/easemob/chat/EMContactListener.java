/*
 * Stand-in for the Easemob chat SDK (not served by any registry): told of contact events for the
 * signed-in user (set with EMContactManager.setContactListener).
 */
package com.easemob.chat;

public interface EMContactListener {
    void onContactInvited(String username, String reason);
}
