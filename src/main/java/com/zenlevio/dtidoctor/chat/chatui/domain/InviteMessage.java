package com.zenlevio.dtidoctor.chat.chatui.domain;

/**
 * A contact invitation: who sent it, the reason given, when it arrived and what became of it.
 */
public class InviteMessage {
    private String from;
    private String reason;
    private long time;
    private InviteMesageStatus status;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public enum InviteMesageStatus {
        /** this user accepted the other's invitation */
        AGREED,
        /** this user turned the other's invitation down */
        REFUSED,
        /** the other user accepted this user's invitation */
        BEAGREED,
        /** the other user invites this user */
        BEINVITEED,
        /** the other user asks to join a group */
        BEAPPLYED
    }
}
