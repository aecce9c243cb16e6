/*
 * Plain holder for one chat contact. UserDao stores only username and nick, so unreadMsgCount
 * exists in memory only and starts at 0.
 */
package com.zenlevio.dtidoctor.chat.chatui.domain;

/**
 * A chat contact: user name, nick and the count of unread items.
 */
public class User {
    private String username;
    private String nick;
    private int unreadMsgCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
