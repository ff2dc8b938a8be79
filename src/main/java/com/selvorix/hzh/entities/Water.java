/*
 * Serializable model for a user's water summary: a balance, a contribution total and a list of
 * collectable items. Each MWater item holds an id, a creation time and a produced value, all as
 * strings. Values are stored as given and never parsed into numbers here.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Water implements Serializable {
    private String balance;
    private String contribution;
    /**
     * May be null when the source data has no list, which is why Fragment1 checks for null as well
     * as for an empty list before using it.
     */
    private ArrayList<MWater> list;

    public String getBalance() {
        return balance;
    }

    public String getContribution() {
        return contribution;
    }

    public ArrayList<MWater> getList() {
        return list;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }

    public void setList(ArrayList<MWater> list) {
        this.list = list;
    }

    /**
     * Static nested, so it can be created and serialized without an outer Water instance; it must
     * itself be Serializable because the outer list is written along with Water.
     */
    public static class MWater implements Serializable{
        private String cid;
        private String creatTime;
        private String produceValue;

        public String getCid() {
            return cid;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public String getProduceValue() {
            return produceValue;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCreatTime(String creatTime) {
            this.creatTime = creatTime;
        }

        public void setProduceValue(String produceValue) {
            this.produceValue = produceValue;
        }
    }
}
