/*
 * A serializable bean with one string, infoCode, and plain accessors, the same shape as JEntity's
 * inner JInfoEntity.
 */
package com.zenlevio.dtidoctor.entity;

import java.io.Serializable;

public class JInfo implements Serializable {

    private String infoCode;

    public String getInfoCode() {

        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

}
