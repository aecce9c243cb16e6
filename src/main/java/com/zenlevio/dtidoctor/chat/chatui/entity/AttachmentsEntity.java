package com.zenlevio.dtidoctor.chat.chatui.entity;

/**
 * One attachment of a visit record (FamilyHistorysEntity.attachments): its picture address and its
 * name. FamilyHistorysEntity uses it only as the element type of that list.
 */
public class AttachmentsEntity {

    private String img;     //附件图片地址
    private String name;    //附件名称

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
