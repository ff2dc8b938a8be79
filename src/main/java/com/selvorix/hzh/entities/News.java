/*
 * Holds three text values for one entry: a member name, a produced value and a collection time,
 * each stored as set with no parsing, so ordering by time or summing values needs conversion
 * first.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;

public class News implements Serializable {
    private String memname;
    private String produceValue;
    private String collectTime;

    public String getCollectTime() {
        return collectTime;
    }

    public String getMemname() {
        return memname;
    }

    public String getProduceValue() {
        return produceValue;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public void setProduceValue(String produceValue) {
        this.produceValue = produceValue;
    }
}
