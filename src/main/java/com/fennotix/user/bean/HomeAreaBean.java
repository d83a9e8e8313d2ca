/*
 * Mutable location state for the home page: the chosen city and district with their ids and code,
 * the coordinates, and whether location is turned on. The string fields start empty, so a fresh
 * bean reads as the whole city through isCity.
 */
package com.fennotix.user.bean;

/**
 * 首页当前所在区域
 */
public class HomeAreaBean {
    private String cityID = "";                             //城市id
    private String districtID = "";                         //区域id
    private String cityCode = "";                           //城市编码
    private String city = "";                               //城市名称
    private String district = "";                           //区域名称
    /**
     * Both coordinates stay at 0.0 until set; apart from openGPS, nothing here records whether a
     * real position was received.
     */
    private double longitude;                               //经度
    private double latitude;                                //纬度
    private boolean openGPS;                                //是否开启定位

    /**
     * 未选区域（或区域即城市）时为全城
     */
    public boolean isCity() {
        // District null or "" gives true, and city "A" with district "A" gives true while district
        // "B" gives false; the null check comes first, so equals is never called on null.
        return district == null || district.equals("") || district.equals(city);
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getDistrictID() {
        return districtID;
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isOpenGPS() {
        return openGPS;
    }

    public void setOpenGPS(boolean openGPS) {
        this.openGPS = openGPS;
    }
}
