/*
 * Plain holder for one address entry: an id, a contact, a phone, a street address and three region
 * fields, all strings passed through the accessors unchanged. Nothing is validated or joined; a
 * caller needing one full address line must combine province, city, districtq and address itself.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;

public class MyAddress implements Serializable {
    private String aid;
    private String contact;
    private String address;
    /**
     * Text rather than a number, so leading zeros and separators survive as given.
     */
    private String telno;
    private String province;
    private String city;
    private String districtq;

    public String getAddress() {
        return address;
    }

    public String getAid() {
        return aid;
    }

    public String getCity() {
        return city;
    }

    public String getContact() {
        return contact;
    }

    public String getDistrictq() {
        return districtq;
    }

    public String getProvince() {
        return province;
    }

    public String getTelno() {
        return telno;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDistrictq(String districtq) {
        this.districtq = districtq;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }
}
