/*
 * Patient record that doubles as a chat conversation: it extends the chat SDK's conversation type
 * and adds profile fields (id, sex, age, account, name, avatar), group and friend ids, a linked
 * data entity and a message. Most fields are plain local copies that callers fill through setters.
 * The overridden unread count and the other accessors return only what was set on this object.
 */
package com.zenlevio.dtidoctor.chat.chatui.entity;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;

import java.io.Serializable;

public class PatientEntity extends EMConversation implements Serializable{
    private String id;
    private String sex;
    private String age;
    private String account;
    private String patientName;
    private String groupId;

    private String avatar;
    private String headImgUrl;
    private int unreadMsgCount = 0;
    private String username;
    private EMContact opposite = null;
    private EMConversationType chat_type;
    private JDataEntity jDataEntity;
    private EMMessage emMessage;

    private String GroupName;

    private String aliasName;


    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    /**
     * The username goes only to the superclass constructor. The local username field stays null
     * until setUsername is called, so getUsername returns null on a fresh object.
     */
    public PatientEntity(String username) {
        super(username);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the local counter, which starts at 0 and changes only through setUnreadMsgCount,
     * instead of the count kept by the superclass.
     */
    @Override
    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public EMContact getOpposite() {
        return opposite;
    }

    public void setOpposite(EMContact opposite) {
        this.opposite = opposite;
    }

    public EMConversationType getChat_type() {
        return chat_type;
    }

    public void setChat_type(EMConversationType chat_type) {
        this.chat_type = chat_type;
    }

    /**
     * Package-private, unlike the other fields, so classes in this package can set it directly as
     * well as through setMsg_Count.
     */
    long msg_Count;

    public long getMsg_Count() {
        return msg_Count;
    }

    public void setMsg_Count(long msg_Count) {
        this.msg_Count = msg_Count;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    private String friendId;


    public JDataEntity getjDataEntity() {
        return jDataEntity;
    }

    public void setjDataEntity(JDataEntity jDataEntity) {
        this.jDataEntity = jDataEntity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getId() {
        return id;
    }

    public String getSex() {

        return sex;
    }

    /**
     * Maps a sex code to its display word: "1" gives 男, "0" gives 女, and any other code gives an
     * empty string. It reads the argument, not the sex field. A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public String selectSex(String sex) {
        String result = "";
        switch (sex) {
            case "1":
                result = "男";
                break;
            case "0":
                result = "女";
                break;
            default:

                break;
        }
        return result;
    }

    public String getAge() {
        return age;
    }

    public String getAccount() {
        return account;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    @Override
    public String toString() {
        // Lists the fields on one line for logging; GroupName is the only field left out.
        return "PatientEntity{" +
                "id='" + id + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", account='" + account + '\'' +
                ", patientName='" + patientName + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", jDataEntity=" + jDataEntity +
                ", avatar='" + avatar + '\'' +
                ", unreadMsgCount=" + unreadMsgCount +
                ", username='" + username + '\'' +
                ", opposite=" + opposite +
                ", chat_type=" + chat_type +
                ", msg_Count=" + msg_Count +
                ", emMessage=" + emMessage +
                ", aliasName='" + aliasName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", friendId='" + friendId + '\'' +
                '}';
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
}
