/*
 * A serializable bean of three strings, each with a plain getter and setter and no validation.
 * toString prints all three in declaration order, each in single quotes, so a new instance gives
 * File{upUrl='null', vCode='null', showCode='null'}.
 */
package com.zenlevio.dtidoctor.entity;

import java.io.Serializable;

public class File implements Serializable {
    private String upUrl;  //路径
    private String vCode;  //编号
    private String showCode;  //重复访问的图片索引

    @Override
    public String toString() {
        return "File{" +
                "upUrl='" + upUrl + '\'' +
                ", vCode='" + vCode + '\'' +
                ", showCode='" + showCode + '\'' +
                '}';
    }

    public String getUpUrl() {
        return upUrl;
    }

    public void setUpUrl(String upUrl) {
        this.upUrl = upUrl;
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public String getShowCode() {
        return showCode;
    }

    public void setShowCode(String showCode) {
        this.showCode = showCode;
    }
}
