package com.selvorix.hzh.entities;

import java.io.Serializable;

/**
 * A friend, a friend request or a member found by phone; status "1" marks a friend's row, type is
 * the request's state ("1" pending, "2" added, "3" ignored), flag "2" means a request can be sent.
 */
public class Friend implements Serializable {
    /**
     * All fields are text, so states such as "1" are compared as strings. There are no setters, so
     * the class only reads.
     */
    private String friendId;
    private String fid;
    private String memname;
    private String phone;
    private String imgurl;
    private String contribution;
    private String status;
    private String type;
    private String flag;

    public String getContribution() {
        return contribution;
    }

    public String getFid() {
        return fid;
    }

    public String getFlag() {
        return flag;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getMemname() {
        return memname;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
