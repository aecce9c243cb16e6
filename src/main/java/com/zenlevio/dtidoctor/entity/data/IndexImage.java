/*
 * Serializable holder for one home-page carousel image address, read through getImg.
 */
package com.zenlevio.dtidoctor.entity.data;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class IndexImage implements Serializable {

    private String img;     //图片地址

    public String getImg() {
        return img;
    }
}
