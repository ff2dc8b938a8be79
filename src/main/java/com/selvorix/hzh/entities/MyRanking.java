/*
 * Holds five ranking and contribution values as strings, set and read only through the accessors
 * with no checks. Because even the count-like values are text, any sum, comparison or ordering
 * must parse them first, and a value never set reads as null.
 */
package com.selvorix.hzh.entities;

import java.io.Serializable;

public class MyRanking implements Serializable {
    /**
     * Compared as text, "10" orders before "9", so numeric comparison needs parsing.
     */
    private String ronum;
    private String allro;
    private String usercontribution;
    private String todaycontribution;
    private String allcontribution;

    public String getAllcontribution() {
        return allcontribution;
    }

    public String getAllro() {
        return allro;
    }

    public String getRonum() {
        return ronum;
    }

    public String getTodaycontribution() {
        return todaycontribution;
    }

    public String getUsercontribution() {
        return usercontribution;
    }

    public void setAllcontribution(String allcontribution) {
        this.allcontribution = allcontribution;
    }

    public void setAllro(String allro) {
        this.allro = allro;
    }

    public void setRonum(String ronum) {
        this.ronum = ronum;
    }

    public void setTodaycontribution(String todaycontribution) {
        this.todaycontribution = todaycontribution;
    }

    public void setUsercontribution(String usercontribution) {
        this.usercontribution = usercontribution;
    }
}
