/*
 * Mutable goods record holding names, image links, a quantity, two prices and several status
 * values. Only price and sccPrice are numeric (double) and num is an int; stock, restqty and the
 * flag fields stay strings, so callers parse them. The single constructor fills five fields and
 * the rest arrive through setters.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;

public class Good implements Serializable {
    /**
     * Separate from imgurl below; setting one never changes the other.
     */
    private String iamgeurl;
    private String parent;
    private String goodsName;
    private int num;
    private double price;
    /**
     * Written by both setCheck and setIsCheck, and read through isCheck.
     */
    private boolean isCheck;
    private String goodsId;
    private String imgurl;
    private String shop;
    private String status;
    private String ifrecommend;
    private String ifhot;
    private String multiple;
    private String restqty;
    private double sccPrice;
    private String stock;
    private String keyword;

    /**
     * The only constructor, so every instance gets these five values up front and all other fields
     * start at null, zero or false. The float price widens to double, so 0.1f is stored as
     * 0.10000000149011612.
     */
    public Good(String iamgeurl, String parent, String goodsName, int num,float price) {
        this.iamgeurl = iamgeurl;
        this.parent = parent;
        this.goodsName = goodsName;
        this.num = num;
        this.price = price;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getIamgeurl() {
        return iamgeurl;
    }

    public String getIfhot() {
        return ifhot;
    }

    public String getIfrecommend() {
        return ifrecommend;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMultiple() {
        return multiple;
    }

    public int getNum() {
        return num;
    }

    public String getParent() {
        return parent;
    }

    public double getPrice() {
        return price;
    }

    public String getRestqty() {
        return restqty;
    }

    public double getSccPrice() {
        return sccPrice;
    }

    public String getShop() {
        return shop;
    }

    public String getStatus() {
        return status;
    }

    public String getStock() {
        return stock;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setIamgeurl(String iamgeurl) {
        this.iamgeurl = iamgeurl;
    }

    public void setIfhot(String ifhot) {
        this.ifhot = ifhot;
    }

    public void setIfrecommend(String ifrecommend) {
        this.ifrecommend = ifrecommend;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * With an int argument such as setPrice(5), Java picks this float overload because float is
     * the more specific widening target; the value then widens to double as in the constructor.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setRestqty(String restqty) {
        this.restqty = restqty;
    }

    public void setSccPrice(double sccPrice) {
        this.sccPrice = sccPrice;
    }

    /**
     * Same widening as the float setPrice, so binary rounding in a float argument carries into the
     * stored double.
     */
    public void setSccPrice(float sccPrice) {
        this.sccPrice = sccPrice;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
