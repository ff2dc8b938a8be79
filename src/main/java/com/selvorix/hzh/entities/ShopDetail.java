/*
 * Holds one shop's text details and a list of Array entries, each with its own shop, name, menuid,
 * id and sort strings. Values are stored as given, and the list setter keeps the caller's list, so
 * later changes show through getArray. Array is a non-static inner class, so each entry keeps a
 * hidden reference to a ShopDetail and is serialized along with it.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopDetail implements Serializable {
    private String shop;
    private String shopname;
    /**
     * Null until setArray is called; no empty list is created by default.
     */
    private ArrayList<Array> array;
    /**
     * Free text; no allowed values are checked.
     */
    private String status;
    private String remark;
    private String useroid;
    private String memid;
    private String address;
    private String imgurl;

    public String getAddress() {
        return address;
    }

    public ArrayList<Array> getArray() {
        return array;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getMemid() {
        return memid;
    }

    public String getRemark() {
        return remark;
    }

    public String getShop() {
        return shop;
    }

    public String getShopname() {
        return shopname;
    }

    public String getStatus() {
        return status;
    }

    public String getUseroid() {
        return useroid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArray(ArrayList<Array> array) {
        this.array = array;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMemid(String memid) {
        this.memid = memid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUseroid(String useroid) {
        this.useroid = useroid;
    }

    /**
     * One menu entry of the shop.
     */
    public class Array implements Serializable{
        /**
         * Set on its own, so it may differ from the enclosing ShopDetail's shop; nothing links the
         * two.
         */
        private String shop;
        private String name;
        private String menuid;
        private String id;
        /**
         * Held as text, so sorting entries by this string puts "10" before "9"; numeric order
         * needs parsing.
         */
        private String sort;

        public String getId() {
            return id;
        }

        public String getMenuid() {
            return menuid;
        }

        public String getName() {
            return name;
        }

        public String getShop() {
            return shop;
        }

        public String getSort() {
            return sort;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMenuid(String menuid) {
            this.menuid = menuid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
