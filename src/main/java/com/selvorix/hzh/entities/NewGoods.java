/*
 * Carries the display data of one goods entry: name, shop, parent, image link and two prices, each
 * a String passed through unchanged. Unlike Good, which keeps price and sccPrice as double, this
 * class leaves parsing and number formatting to its callers.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;

/*
 * 新品尝鲜
 */
public class NewGoods implements Serializable{

    private String goodsName;
    private String shop;
    private String parent;
    /**
     * Kept exactly as set, so "9.90" stays "9.90" and never becomes 9.9.
     */
    private String price;
    private String imgurl;
    private String sccPrice;

    public String getGoodsName() {
        return goodsName;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getParent() {
        return parent;
    }

    public String getPrice() {
        return price;
    }

    public String getSccPrice() {
        return sccPrice;
    }

    public String getShop() {
        return shop;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSccPrice(String sccPrice) {
        this.sccPrice = sccPrice;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }
}
