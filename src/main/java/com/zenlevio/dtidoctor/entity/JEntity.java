/*
 * Groups a cookie string, one JInfoEntity and a list of JDataEntity records, and its accessors
 * store and return the given references without copying them. The info type is this class's own
 * non-static inner JInfoEntity, not the top-level JInfo class, so it has to be created through an
 * existing JEntity, e.g. entity.new JInfoEntity().
 */
package com.zenlevio.dtidoctor.entity;

import com.zenlevio.dtidoctor.entity.data.JDataEntity;

import java.util.List;

public class JEntity {
    private String Cookie;
    private JInfoEntity JInfo;
    private List<JDataEntity> JData;

    public void setCookie(String Cookie) {
        this.Cookie = Cookie;
    }

    public String getCookie() {
        return this.Cookie;
    }

    public void setJData(List<JDataEntity> JData) {
        this.JData = JData;
    }

    public List<JDataEntity> getJData() {
        return this.JData;
    }

    public void setJInfo(JInfoEntity JInfo) {
        this.JInfo = JInfo;
    }

    public JInfoEntity getJInfo() {
        return this.JInfo;
    }

    public class JInfoEntity {
        private String infoCode;

        public void setInfoCode(String infoCode) {
            this.infoCode = infoCode;
        }

        public String getInfoCode() {
            return this.infoCode;
        }
    }
}
