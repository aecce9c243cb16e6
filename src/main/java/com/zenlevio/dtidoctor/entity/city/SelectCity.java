/*
 * Holds a chosen city and county or district, each as a display name plus a code. city and
 * cityCode can only be read here, while region and regionCode also have setters, so the district
 * can change without touching the city.
 */
package com.zenlevio.dtidoctor.entity.city;

/**
 * 选择的地址：市和县区，各带名称与代码
 */
public class SelectCity {

    private String city;        //市
    private String cityCode;    //市代码
    private String region;      //县区
    private String regionCode;  //县区代码

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    @Override
    public String toString() {
        // Each value is quoted even when it is null, for example city='null'.
        return "SelectCity{" +
                "city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", region='" + region + '\'' +
                ", regionCode='" + regionCode + '\'' +
                '}';
    }
}
