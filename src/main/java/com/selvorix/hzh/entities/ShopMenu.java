package com.selvorix.hzh.entities;

import java.io.Serializable;

/**
 * A goods category of the shop home; id is the type the goods list asks for.
 */
public class ShopMenu implements Serializable {
    /**
     * id is text and is passed on unchanged as the type.
     */
    private String id;
    private String name;
    private String imgurl;

    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }
}
