/*
 * Wraps one shared Gson instance. parse2Obj maps JSON text to a given class, and each list method
 * passes its element class to parse2List, which builds a typed ArrayList.
 */
package com.selvorix.hzh.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvorix.hzh.entities.Contribution;
import com.selvorix.hzh.entities.Friend;
import com.selvorix.hzh.entities.Good;
import com.selvorix.hzh.entities.MenuShow;
import com.selvorix.hzh.entities.MyAddress;
import com.selvorix.hzh.entities.NewGoods;
import com.selvorix.hzh.entities.Order;
import com.selvorix.hzh.entities.PayWay;
import com.selvorix.hzh.entities.Shop2;
import com.selvorix.hzh.entities.ShopMenu;
import com.selvorix.hzh.entities.SlideShow;

import java.util.ArrayList;

/**
 * Turns the server's JSON text into entities with Gson. The list methods take a JSON array's text;
 * an empty string gives an empty list.
 */
public class JsonUtils {
    /**
     * Static and reused by every call; no custom configuration is set.
     */
    private static Gson gson = new Gson();

    /**
     * Generic over the target class, so the caller needs no cast.
     */
    public static <T> T parse2Obj(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    private static <T> ArrayList<T> parse2List(String json, Class<T> clazz) {
        // Returns before reaching Gson, with a fresh list the caller may add to.
        if (json.equals("")) {
            return new ArrayList<T>();
        }
        // getParameterized builds the type ArrayList<clazz> at runtime, so Gson creates clazz
        // elements; a raw ArrayList type would yield maps instead.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public static ArrayList<Good> parse2GoodList(String json) {
        return parse2List(json, Good.class);
    }

    /**
     * Its elements are Shop2.Partslist, not Good.
     */
    public static ArrayList<Shop2.Partslist> parse2GoodList2(String json) {
        return parse2List(json, Shop2.Partslist.class);
    }

    public static ArrayList<Order> parse2OrderList(String json) {
        return parse2List(json, Order.class);
    }

    public static ArrayList<MyAddress> myAddress(String json) {
        return parse2List(json, MyAddress.class);
    }

    public static ArrayList<Contribution> getContribution(String json) {
        return parse2List(json, Contribution.class);
    }

    public static ArrayList<MenuShow> getOtherA(String json) {
        return parse2List(json, MenuShow.class);
    }

    public static ArrayList<SlideShow> getSlideShow(String json) {
        return parse2List(json, SlideShow.class);
    }

    public static ArrayList<NewGoods> getNewGood(String json) {
        return parse2List(json, NewGoods.class);
    }

    public static ArrayList<ShopMenu> getMenu(String json) {
        return parse2List(json, ShopMenu.class);
    }

    public static ArrayList<PayWay> getPayway(String json) {
        return parse2List(json, PayWay.class);
    }

    public static ArrayList<PayWay.Price> getPriceList(String json) {
        return parse2List(json, PayWay.Price.class);
    }

    public static ArrayList<Friend> getFriends(String json) {
        return parse2List(json, Friend.class);
    }
}
