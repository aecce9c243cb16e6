/*
 * Stand-in for the Easemob chat SDK (not served by any registry): a chat message from one user
 * name to another, with its body.
 */
package com.easemob.chat;

public class EMMessage {

    public enum Type {
        TXT
    }

    private final Type type;
    private String from;
    private String to;
    private MessageBody body;

    EMMessage(Type type, String from, String to) {
        this.type = type;
        this.from = from;
        this.to = to;
    }

    /** A message sent by the signed-in user; its receiver is set with setReceipt. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, EMChatManager.getInstance().getCurrentUser(), null);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String username) {
        this.to = username;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
