/*
 * Stand-in for the Easemob chat SDK (not served by any registry): groups. The in-process service
 * has no groups, so there is nothing to load.
 */
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
