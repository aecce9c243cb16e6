/*
 * Stand-in for the Easemob chat SDK (not served by any registry): listener registered with
 * EMChatManager.registerEventListener; told of each new message for the signed-in user, on the
 * thread that delivered it.
 */
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
