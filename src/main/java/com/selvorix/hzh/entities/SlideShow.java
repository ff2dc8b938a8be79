/*
 * Holds five strings for one slide entry: a shop and its name, an image link, a type and a standby
 * value, each stored and returned unchanged. No field is checked, so an unset one reads as null
 * and any meaning of type is left to the caller.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;

public class SlideShow implements Serializable{
    private String shopname;

    private String imgurl;

    private String shop;

    private String type;

    private String standby;

    public String getImgurl() {
        return imgurl;
    }

    public String getShop() {
        return shop;
    }

    public String getShopname() {
        return shopname;
    }

    public String getStandby() {
        return standby;
    }

    public String getType() {
        return type;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setStandby(String standby) {
        this.standby = standby;
    }

    public void setType(String type) {
        this.type = type;
    }
}
