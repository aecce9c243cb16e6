/*
 * Serializable holder for one case attachment: an image address and a name, both read through
 * getters.
 */
package com.zenlevio.dtidoctor.entity.data;

import java.io.Serializable;

/**
 * 病例附件
 */
public class Attachments implements Serializable {

    private String img;     //附件图片地址
    private String name;    //附件名称

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
