package com.selvorix.hzh.entities;

import java.io.Serializable;

/**
 * An entry of the other-applications menu; serviceId picks the page it opens.
 */
public class MenuShow implements Serializable {
    /**
     * serviceId is text and is matched as a string.
     */
    private String serviceId;
    private String name;
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    public String getServiceId() {
        return serviceId;
    }
}
