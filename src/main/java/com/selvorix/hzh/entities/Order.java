/*
 * Mutable order record carrying header text, amount fields, delivery and rider details, and three
 * nested lists: goods lines, cando/candoname pairs, and groups of goods lists. Each setter stores
 * its argument as is, lists included, so getters hand back the very list a caller passed in and
 * later changes to it show through the order. No field is checked or computed from another; totals
 * such as orderamt and summoney match the lines only if whoever sets them keeps them so. The
 * nested Arraylist declares its own GoodArray, distinct from Order.GoodArray, so the two goods
 * lists hold different types.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Order record: float money fields and String text fields.
 */
public class Order implements Serializable {

    private String title;

    /**
     * Money fields here are float, which keeps about seven significant digits: 12345.67f is really
     * 12345.669921875, so display should round and repeated sums can drift.
     */
    private float orderamt;

    private float yfmoney;

    private String number;

    private String docno;

    private String name;

    private String creatTime;

    private String shopname;

    private String address;

    private String mobilephone;

    private String bigOrder;

    private String paymentname;

    /**
     * Set separately from shipmet; nothing here keeps the name and the value in step.
     */
    private String shipmetname;

    private String bz;

    /**
     * Held as text, so any on/off meaning is tested by string comparison, not as a boolean.
     */
    private String bill;

    private String enable;

    private String shipmet;

    private String codeType;

    /**
     * A String, unlike the float amount fields; arithmetic with it needs parsing first.
     */
    private String totalorder;

    /**
     * Each entry is a CanDoArray holding a cando value and its candoname.
     */
    private ArrayList<CanDoArray> candoarray;

    /**
     * Element type is Order.GoodArray, the nine-field line, not the five-field
     * Arraylist.GoodArray.
     */
    private ArrayList<GoodArray> goodarray;

    /**
     * Defaults to false; written by both setIsAdded and setAdded.
     */
    private boolean isAdded;

    /**
     * List of groups, each wrapping its own list of Arraylist.GoodArray; the groups carry no
     * amounts of their own.
     */
    private ArrayList<Arraylist> arrayList;

    private float curtamt;

    private float summoney;

    private float remoney;

    private float retamt;

    /**
     * Kept as text like creatTime, so time arithmetic needs parsing.
     */
    private String disfeeamttime;

    private String riderPhone;

    private String riderMemname;

    /**
     * Float like the other amounts, while its disfeeamttime partner stays a String.
     */
    private float disfeeamt;

    private String peisong;

    private float sccMoney;

    private float money;

    public float getSummoney() {
        return summoney;
    }

    public void setSummoney(float summoney) {
        this.summoney = summoney;
    }

    public float getRemoney() {
        return remoney;
    }

    public void setRemoney(float remoney) {
        this.remoney = remoney;
    }

    public float getSccMoney() {
        return sccMoney;
    }

    public void setSccMoney(float sccMoney) {
        this.sccMoney = sccMoney;
    }

    public float getCurtamt() {
        return curtamt;
    }

    public void setCurtamt(float curtamt) {
        this.curtamt = curtamt;
    }

    public ArrayList<Arraylist> getArrayList() {
        return arrayList;
    }

    /**
     * Stores the caller's list itself, with no copy; setGoodarray and setCandoarray do the same.
     */
    public void setArrayList(ArrayList<Arraylist> arrayList) {
        this.arrayList = arrayList;
    }

    public boolean isAdded() {
        return isAdded;
    }

    /**
     * Same effect as setAdded below; either one writes isAdded.
     */
    public void setIsAdded(boolean added) {
        isAdded = added;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public ArrayList<GoodArray> getGoodarray() {
        return goodarray;
    }

    public void setGoodarray(ArrayList<GoodArray> goodarray) {
        this.goodarray = goodarray;
    }

    public ArrayList<CanDoArray> getCandoarray() {
        return candoarray;
    }

    public void setCandoarray(ArrayList<CanDoArray> candoarray) {
        this.candoarray = candoarray;
    }

    public String getTitle() {
        return title;
    }

    public float getOrderamt() {
        return orderamt;
    }

    public float getYfmoney() {
        return yfmoney;
    }

    public String getNumber() {
        return number;
    }

    public float getMoney() {
        return money;
    }

    public String getDocno() {
        return docno;
    }

    public String getName() {
        return name;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getShopname() {
        return shopname;
    }

    public String getAddress() {
        return address;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getBigOrder() {
        return bigOrder;
    }

    public String getPaymentname() {
        return paymentname;
    }

    public String getShipmetname() {
        return shipmetname;
    }

    public String getBz() {
        return bz;
    }

    public String getBill() {
        return bill;
    }

    public String getEnable() {
        return enable;
    }

    public String getShipmet() {
        return shipmet;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrderamt(float orderamt) {
        this.orderamt = orderamt;
    }

    public void setYfmoney(float yfmoney) {
        this.yfmoney = yfmoney;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getTotalorder() {
        return totalorder;
    }

    public void setTotalorder(String totalorder) {
        this.totalorder = totalorder;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public void setBigOrder(String bigOrder) {
        this.bigOrder = bigOrder;
    }

    public void setPaymentname(String paymentname) {
        this.paymentname = paymentname;
    }

    public void setShipmetname(String shipmetname) {
        this.shipmetname = shipmetname;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setShipmet(String shipmet) {
        this.shipmet = shipmet;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public float getRetamt() {
        return retamt;
    }

    public void setRetamt(float retamt) {
        this.retamt = retamt;
    }

    public String getPeisong() {
        return peisong;
    }

    public void setPeisong(String peisong) {
        this.peisong = peisong;
    }

    public float getDisfeeamt() {
        return disfeeamt;
    }

    public void setDisfeeamt(float disfeeamt) {
        this.disfeeamt = disfeeamt;
    }

    public String getRiderPhone() {
        return riderPhone;
    }

    public void setRiderPhone(String riderPhone) {
        this.riderPhone = riderPhone;
    }

    public String getRiderMemname() {
        return riderMemname;
    }

    public void setRiderMemname(String riderMemname) {
        this.riderMemname = riderMemname;
    }

    public String getDisfeeamttime() {
        return disfeeamttime;
    }

    public void setDisfeeamttime(String disfeeamttime) {
        this.disfeeamttime = disfeeamttime;
    }

    /**
     * One goods line: quantity as int and unit price as float, plus text fields for parent, image
     * link, shop, phone and type. Nothing here multiplies num by price, so a line total is the
     * caller's job, e.g. 3 × 2.5f = 7.5.
     */
    public static class GoodArray implements Serializable {
        private int num;

        /**
         * Reads back as set, but 0.1f widens to 0.10000000149011612 once used in double
         * arithmetic.
         */
        private float price;

        private String parent;

        private String st;

        private String iamgeurl;

        private String sphone;

        private String shopname;

        private String parentname;

        private String type;

        public int getNum() {
            return num;
        }

        public float getPrice() {
            return price;
        }

        public String getParent() {
            return parent;
        }

        public String getSt() {
            return st;
        }

        public String getIamgeurl() {
            return iamgeurl;
        }

        public String getSphone() {
            return sphone;
        }

        public String getShopname() {
            return shopname;
        }

        public String getParentname() {
            return parentname;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public void setIamgeurl(String iamgeurl) {
            this.iamgeurl = iamgeurl;
        }

        public void setSphone(String sphone) {
            this.sphone = sphone;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public void setParentname(String parentname) {
            this.parentname = parentname;
        }
    }

    /**
     * Pairs a cando value with its candoname, both strings and unchecked.
     */
    public static class CanDoArray implements Serializable {

        private String cando;

        private String candoname;

        public String getCando() {
            return cando;
        }

        public String getCandoname() {
            return candoname;
        }

        public void setCando(String cando) {
            this.cando = cando;
        }

        public void setCandoname(String candoname) {
            this.candoname = candoname;
        }
    }

    /**
     * Wrapper around one goods list; inside it the name GoodArray means the nested class below,
     * which shadows Order.GoodArray in this scope.
     */
    public static class Arraylist implements Serializable {

        private ArrayList<GoodArray> goodarray;

        public ArrayList<GoodArray> getGoodarray() {
            return goodarray;
        }

        public void setGoodarray(ArrayList<GoodArray> goodarray) {
            this.goodarray = goodarray;
        }

        /**
         * Reduced goods line with five of the outer GoodArray's fields (num, price, parent,
         * iamgeurl, parentname) and no st, sphone, shopname or type. The two classes share no
         * supertype, so converting between them means copying field by field.
         */
        public static class GoodArray implements Serializable {
            private int num;

            private float price;

            private String parent;

            private String iamgeurl;

            private String parentname;

            public int getNum() {
                return num;
            }

            public float getPrice() {
                return price;
            }

            public String getParent() {
                return parent;
            }

            public String getIamgeurl() {
                return iamgeurl;
            }

            public String getParentname() {
                return parentname;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }

            public void setIamgeurl(String iamgeurl) {
                this.iamgeurl = iamgeurl;
            }

            public void setParentname(String parentname) {
                this.parentname = parentname;
            }
        }
    }
}
