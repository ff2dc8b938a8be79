/*
 * Serializable data holder for a user's account and profile values, all kept as strings, plus one
 * boolean selection flag for list rows. Each field has a plain getter and setter with no checks,
 * so any value, null included, is stored exactly as given.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;

/**
 * Implementing Serializable means every non-transient field here is written when an instance is
 * serialized; all of them are String or boolean, so no custom serialization code is needed.
 */
public class User implements Serializable {
    // 序列化id，每个序列化类确保该id一致
    private static final long serialVersionUID = 1L;

    private String guid;
    private String phone;
    private String userId;
    private String password;
    private String realname;
    private String idcard;
    private String memtype;
    private String memname;
    private String memtypename;
    private String iconimg;
    private String gradeImg;
    private String blCertifica;

    /**
     * Unlike the other fields, this name starts with a capital letter, while its accessors use the
     * usual getFirstPinYin and setFirstPinYin spelling, so mapping by field name and mapping by
     * accessor name give different keys.
     */
    private String FirstPinYin;
    private boolean isCheck = false;  // ListView item上的选择框是否被选中

    /**
     * Static accessor for the serialization version constant; it always returns 1 and does not
     * depend on any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getBlCertifica() {
        return blCertifica;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }

    public String getGradeImg() {
        return gradeImg;
    }

    public String getGuid() {
        return guid;
    }

    public String getIconimg() {
        return iconimg;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getMemname() {
        return memname;
    }

    public String getMemtype() {
        return memtype;
    }

    public String getMemtypename() {
        return memtypename;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Boolean getter for the selection flag; it returns false until one of the two setters below
     * is called.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setBlCertifica(String blCertifica) {
        this.blCertifica = blCertifica;
    }

    /**
     * setCheck and setIsCheck both write the same isCheck field and behave identically, so callers
     * may use either name.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFirstPinYin(String firstPinYin) {
        FirstPinYin = firstPinYin;
    }

    public void setGradeImg(String gradeImg) {
        this.gradeImg = gradeImg;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIconimg(String iconimg) {
        this.iconimg = iconimg;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public void setMemtype(String memtype) {
        this.memtype = memtype;
    }

    public void setMemtypename(String memtypename) {
        this.memtypename = memtypename;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
