/*
 * Holds four text values for one contribution record, each written by its setter and returned
 * unchanged by its getter. Nothing is checked or defaulted, so a field never set reads as null,
 * and even the count-like num stays a String.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;

public class Contribution implements Serializable {
    private String memname;
    private String contribution;
    private String num;
    private String imgurl;

    public String getContribution() {
        return contribution;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getMemname() {
        return memname;
    }

    public String getNum() {
        return num;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
