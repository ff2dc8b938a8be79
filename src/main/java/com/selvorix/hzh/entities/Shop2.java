/*
 * Holds one shop's text details plus a list of Partslist entries, each a set of goods fields.
 * Every value, prices and quantities included, is a String stored as given, so callers parse
 * before arithmetic or comparison. Partslist is a non-static inner class: each instance carries a
 * hidden reference to a Shop2, is created as shop.new Partslist(), and serializing it also writes
 * that enclosing shop. The list setter keeps the caller's list, so later edits to it show through
 * getPartslist.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Shop2 implements Serializable {
    private String shopname;
    private String img;
    private String address;
    private String phone;
    private String remark;
    /**
     * Null until setPartslist runs; the class never creates an empty list.
     */
    private ArrayList<Partslist> partslist;

    public String getAddress() {
        return address;
    }

    public String getImg() {
        return img;
    }

    public ArrayList<Partslist> getPartslist() {
        return partslist;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getShopname() {
        return shopname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPartslist(ArrayList<Partslist> partslist) {
        this.partslist = partslist;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    /**
     * Seventeen text fields, each with one getter and one setter; none is derived from another.
     */
    public class Partslist implements Serializable {
        private String goodsId;
        private String goodsName;
        private String shop;
        private String parent;
        /**
         * Text, so "12.50" and "12.5" differ here though equal as numbers.
         */
        private String price;
        private String restqty;
        /**
         * Separate from iamgeurl below; each has its own setter and neither falls back to the
         * other.
         */
        private String imgurl;
        /**
         * Also text; comparing it with price needs both parsed, since "9" sorts after "10" as
         * strings.
         */
        private String sccPrice;
        private String stock;
        private String keyword;
        /**
         * Set per entry and independent of the enclosing Shop2's shopname; nothing keeps the two
         * equal.
         */
        private String shopname;
        private String iamgeurl;
        private String parentname;
        private String shopurl;
        private String parttype;
        private String paturl;
        /**
         * A String, not a boolean; Boolean.parseBoolean reads anything but "true", ignoring case,
         * as false.
         */
        private String bl_valid;

        public String getBl_valid() {
            return bl_valid;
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

        public String getImgurl() {
            return imgurl;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getParent() {
            return parent;
        }

        public String getParentname() {
            return parentname;
        }

        public String getParttype() {
            return parttype;
        }

        public String getPaturl() {
            return paturl;
        }

        public String getPrice() {
            return price;
        }

        public String getRestqty() {
            return restqty;
        }

        public String getSccPrice() {
            return sccPrice;
        }

        public String getShop() {
            return shop;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShopurl() {
            return shopurl;
        }

        public String getStock() {
            return stock;
        }

        public void setBl_valid(String bl_valid) {
            this.bl_valid = bl_valid;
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

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setParentname(String parentname) {
            this.parentname = parentname;
        }

        public void setParttype(String parttype) {
            this.parttype = parttype;
        }

        public void setPaturl(String paturl) {
            this.paturl = paturl;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRestqty(String restqty) {
            this.restqty = restqty;
        }

        public void setSccPrice(String sccPrice) {
            this.sccPrice = sccPrice;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public void setShopurl(String shopurl) {
            this.shopurl = shopurl;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
