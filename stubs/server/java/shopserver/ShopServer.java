/*
 * Stands in for the product's shop server (https://app.shop.example/apiShop/): a loopback HTTP server
 * doing the server's work on in-memory state loaded from seed.json beside it.
 *
 * Contract (Global <-> this server):
 * - Each call is a form POST to <address><Global method name> (e.g. .../login) with the parameters
 *   Global's callers pass, plus userId and guid that MAQuery.ajax adds once a user is signed in.
 *   Version checks also answer at androidVersion (the XUpdate path of MainActivity/SettingActivity).
 * - Success: {"result":1,"msg":..,"data":..}. Refused: {"result":2,"resultcode":0,"msg":reason},
 *   shown by MCallback as a toast. Unknown userId/guid pair: {"result":-2,"msg":..}, MCallback signs
 *   out. Every call needs a known pair except login, wxUserCheck, getUpDate, androidVersion,
 *   sendSmsCode, register and forgetPassword.
 * - JSON field names are the entities' field names (User, Good, Order with goodarray and candoarray,
 *   MyAddress, Contribution, MyRanking, Water/MWater, SlideShow, NewGoods, Shop2.Partslist, Friend,
 *   MenuShow, PayWay, PayWay.Price, ShopMenu). Lists come 15 to a page, page 1 first.
 * - Order actions (candoarray cando, doOrder type, as OrderAdapter reads them): "1" pay and "2" cancel
 *   while unpaid, "3" confirm arrival once paid.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer implements HttpHandler {
    private static final List<String> OPEN = Arrays.asList("login", "wxUserCheck", "getUpDate", "androidVersion",
            "sendSmsCode", "register", "forgetPassword");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 15;

    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> portraits = new HashMap<>();
    private final Random random = new Random();
    private int seq = 100;

    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private ShopServer(int port) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("seed.json");
        db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apiShop/", this);
        server.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apiShop/";
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject db() {
        return db;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/apiShop/".length());
        try {
            if (method.startsWith("portrait/")) {
                byte[] b = portraits.get(method.substring("portrait/".length()).replace(".png", ""));
                send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b,
                        b != null && b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "image/png");
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""), p, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            JsonObject me = null;
            if (!OPEN.contains(method)) {
                me = find("users", "userId", p.get("userId"));
                if (me == null || s(me, "guid").isEmpty() || !s(me, "guid").equals(p.get("guid"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("result", -2);
                    r.addProperty("msg", "登录已失效，请重新登录");
                    send(ex, 200, r);
                    return;
                }
            }
            JsonObject r;
            try {
                r = call(method, p, files, me);
            } catch (Refused e) {
                r = refused(e.getMessage());
            }
            send(ex, r == null ? 404 : 200, r == null ? refused("接口不存在：" + method) : r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject call(String method, Map<String, String> p, Map<String, byte[]> files, JsonObject me) {
        switch (method) {
            case "login": {
                JsonObject u = find("users", "phone", p.get("username"));
                if (u == null || !s(u, "password").equals(p.get("password"))) throw new Refused("用户名或密码错误");
                u.addProperty("guid", UUID.randomUUID().toString().replace("-", ""));
                return ok("登录成功", userView(u));
            }
            case "wxUserCheck": {
                String wx = p.get("userId");
                JsonObject d = new JsonObject();
                JsonObject u = wx == null || wx.isEmpty() ? null : find("users", "wxUserId", wx);
                d.addProperty("status", u == null ? "0" : "1");
                if (u != null) {
                    d.addProperty("phone", s(u, "phone"));
                    d.addProperty("password", s(u, "password"));
                }
                return ok("", d);
            }
            case "getUpDate":
            case "androidVersion": {
                JsonObject d = db.getAsJsonObject("version").deepCopy();
                d.addProperty("UpdateStatus", n(d, "VersionCode") > num(p.get("versionCode"), 0) ? "1" : "0");
                return ok("", d);
            }
            case "sendSmsCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("phone"), code);
                System.out.println("sms code for " + p.get("phone") + ": " + code);
                return ok("验证码已发送", new JsonObject());
            }
            case "register": {
                checkCode(p);
                if (find("users", "phone", p.get("phone")) != null) throw new Refused("该手机号已注册");
                JsonObject u = new JsonObject();
                u.addProperty("userId", String.valueOf(++seq));
                u.addProperty("phone", p.get("phone"));
                u.addProperty("password", md5(md5(str(p.get("password")))));
                u.addProperty("memname", str(p.get("memname")));
                u.addProperty("iconimg", str(p.get("iconimg")));
                u.addProperty("realname", "");
                u.addProperty("idcard", "");
                u.addProperty("blCertifica", "0");
                u.addProperty("paypwd", "");
                for (String k : new String[]{"balance", "cash", "contribution", "todaycontribution", "day"})
                    u.addProperty(k, 0);
                u.addProperty("memtype", "1");
                u.addProperty("memtypename", "普通会员");
                u.addProperty("gradeImg", "");
                u.addProperty("wxUserId", str(p.get("wxUserId")));
                u.addProperty("guid", UUID.randomUUID().toString().replace("-", ""));
                arr("users").add(u);
                codes.remove(p.get("phone"));
                return ok("注册成功", userView(u));
            }
            case "forgetPassword": {
                checkCode(p);
                JsonObject u = find("users", "phone", p.get("phone"));
                if (u == null) throw new Refused("该手机号未注册");
                u.addProperty("password", md5(md5(str(p.get("password")))));
                codes.remove(p.get("phone"));
                return ok("密码重置成功", new JsonObject());
            }
            case "userIndividualAccount": {
                JsonObject d = new JsonObject();
                d.addProperty("cash", fmt(n(me, "cash")));
                d.addProperty("contribution", fmt(n(me, "contribution")));
                d.addProperty("day", fmt(n(me, "day")));
                return ok("", d);
            }
            case "contributionIntegralList": {
                JsonArray list = new JsonArray();
                for (JsonObject b : mine("balls", me)) {
                    JsonObject w = copy(b, "cid", "creatTime");
                    w.addProperty("produceValue", fmt(n(b, "produceValue")));
                    list.add(w);
                }
                JsonObject d = new JsonObject();
                d.addProperty("balance", fmt(n(me, "cash")));
                d.addProperty("contribution", fmt(n(me, "contribution")));
                d.add("list", list);
                return ok("", d);
            }
            case "collectIntegral": {
                JsonObject b = find("balls", "cid", p.get("cid"));
                if (b == null || !s(b, "userId").equals(s(me, "userId"))) throw new Refused("能量球不存在或已收取");
                arr("balls").remove(b);
                me.addProperty("cash", round(n(me, "cash") + n(b, "produceValue")));
                JsonObject d = new JsonObject();
                d.addProperty("cash", fmt(n(me, "cash")));
                return ok("收取成功", d);
            }
            case "contributionCumulative": {
                JsonArray list = new JsonArray();
                List<JsonObject> ranked = ranked();
                for (int i = 0; i < ranked.size(); i++) {
                    JsonObject u = ranked.get(i), c = new JsonObject();
                    c.addProperty("memname", s(u, "memname"));
                    c.addProperty("contribution", fmt(n(u, "contribution")));
                    c.addProperty("num", String.valueOf(i + 1));
                    c.addProperty("imgurl", s(u, "iconimg"));
                    list.add(c);
                }
                JsonObject d = new JsonObject();
                d.add("imgList", list);
                return ok("", d);
            }
            case "myRanking": {
                List<JsonObject> ranked = ranked();
                double all = 0;
                for (JsonObject u : ranked) all += n(u, "contribution");
                JsonObject d = new JsonObject();
                d.addProperty("ronum", String.valueOf(ranked.indexOf(me) + 1));
                d.addProperty("allro", String.valueOf(ranked.size()));
                d.addProperty("usercontribution", fmt(n(me, "contribution")));
                d.addProperty("todaycontribution", fmt(n(me, "todaycontribution")));
                d.addProperty("allcontribution", fmt(all));
                return ok("", d);
            }
            case "getMenuImg":
                return ok("", arr("menus").deepCopy());
            case "storeSlideshow": {
                JsonObject d = new JsonObject();
                d.add("imgList", arr("slides").deepCopy());
                return ok("", d);
            }
            case "newproducts": {
                List<JsonObject> goods = onSale();
                Collections.sort(goods, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return s(b, "creatTime").compareTo(s(a, "creatTime"));
                    }
                });
                JsonArray d = new JsonArray();
                for (JsonObject g : goods.subList(0, Math.min(6, goods.size()))) {
                    JsonObject v = copy(g, "goodsName", "shop", "price", "imgurl", "sccPrice");
                    v.addProperty("parent", s(g, "goodsId"));
                    d.add(v);
                }
                return ok("", d);
            }
            case "ShopMenu":
                return ok("", arr("categories").deepCopy());
            case "getGoodsList": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : onSale())
                    if ((str(p.get("shop")).isEmpty() || s(g, "shop").equals(p.get("shop")))
                            && (str(p.get("type")).isEmpty() || s(g, "type").equals(p.get("type"))))
                        found.add(goodView(g));
                return ok("", page(found, p));
            }
            case "getSearchlist": {
                String key = str(p.get("keyword"));
                boolean byShop = "shopname".equals(p.get("type"));
                List<JsonObject> found = new ArrayList<>();
                List<String> shops = new ArrayList<>();
                for (JsonObject g : onSale()) {
                    JsonObject shop = find("shops", "shop", s(g, "shop"));
                    if ((byShop ? s(shop, "shopname") : s(g, "goodsName")).contains(key)
                            && !(byShop && shops.contains(s(g, "shop")))) {
                        shops.add(s(g, "shop"));
                        found.add(goodView(g));
                    }
                }
                return ok("", page(found, p));
            }
            case "goodsCarList": {
                List<JsonObject> lines = new ArrayList<>();
                for (JsonObject c : mine("cart", me)) {
                    JsonObject v = goodView(find("goods", "goodsId", s(c, "parent")));
                    v.add("num", c.get("num"));
                    lines.add(v);
                }
                return ok("", page(lines, p));
            }
            case "updateGoodsCar": {
                JsonObject line = null;
                for (JsonObject c : mine("cart", me)) if (s(c, "parent").equals(p.get("parent"))) line = c;
                int delta = (int) num(p.get("num"), 0);
                if (line == null) {
                    if (delta <= 0 || find("goods", "goodsId", p.get("parent")) == null) throw new Refused("购物车中没有该商品");
                    line = new JsonObject();
                    line.addProperty("userId", s(me, "userId"));
                    line.addProperty("parent", p.get("parent"));
                    line.addProperty("num", 0);
                    arr("cart").add(line);
                }
                line.addProperty("num", (int) n(line, "num") + delta);
                if (n(line, "num") <= 0) arr("cart").remove(line);
                return ok("修改成功", new JsonObject());
            }
            case "cleanGoodsCar":
                for (JsonObject c : mine("cart", me)) arr("cart").remove(c);
                return ok("购物车已清空", new JsonObject());
            case "addresslist": {
                JsonArray list = new JsonArray();
                for (JsonObject a : mine("addresses", me)) list.add(strip(a));
                JsonObject d = new JsonObject();
                d.add("list", list);
                return ok("", d);
            }
            case "addressAdd": {
                JsonObject a = new JsonObject();
                a.addProperty("aid", "A" + (++seq));
                a.addProperty("userId", s(me, "userId"));
                arr("addresses").add(a);
                setAddress(a, p);
                return ok("添加成功", strip(a));
            }
            case "addressmod": {
                JsonObject a = myAddress(me, p.get("aid"));
                setAddress(a, p);
                return ok("修改成功", strip(a));
            }
            case "addressDel":
                arr("addresses").remove(myAddress(me, p.get("aid")));
                return ok("删除成功", new JsonObject());
            case "makesureord":
                return makeOrder(me, p);
            case "myOrderList": {
                List<JsonObject> orders = mine("orders", me);
                Collections.sort(orders, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(n(b, "seq"), n(a, "seq"));
                    }
                });
                List<JsonObject> views = new ArrayList<>();
                for (JsonObject o : orders) views.add(orderView(o));
                JsonObject d = new JsonObject();
                d.add("list", page(views, p));
                return ok("", d);
            }
            case "myOrderListDetail":
                return ok("", orderView(myOrder(me, p.get("docno"))));
            case "doOrder": {
                JsonObject o = myOrder(me, p.get("docno"));
                String state = s(o, "state"), type = str(p.get("type"));
                if (type.equals("2") && state.equals("1")) {
                    setState(o, "5", "已取消");
                    return ok("订单已取消", new JsonObject());
                }
                if (type.equals("3") && (state.equals("2") || state.equals("3"))) {
                    setState(o, "4", "已完成");
                    return ok("确认收货成功", new JsonObject());
                }
                throw new Refused("当前订单状态不能进行此操作");
            }
            case "ifSetPwd": {
                JsonObject d = new JsonObject();
                d.addProperty("status", s(me, "paypwd").isEmpty() ? "0" : "1");
                return ok("", d);
            }
            case "getPayWay": {
                JsonArray d = new JsonArray();
                for (JsonElement e : arr("payWays"))
                    if (e.getAsJsonObject().getAsJsonArray("types").contains(new JsonPrimitive(str(p.get("type")))))
                        d.add(copy(e.getAsJsonObject(), "payType", "remark"));
                return ok("", d);
            }
            case "payOrder": {
                JsonObject o = myOrder(me, p.get("docno"));
                if (!s(o, "state").equals("1")) throw new Refused("该订单不是待付款状态");
                String type = str(p.get("payType"));
                if (type.equals("1")) {
                    if (s(me, "paypwd").isEmpty()) throw new Refused("请先设置交易密码");
                    if (!s(me, "paypwd").equals(p.get("paypwd"))) throw new Refused("交易密码错误");
                    if (n(me, "balance") < n(o, "money")) throw new Refused("余额不足");
                    if (n(me, "cash") < n(o, "sccMoney")) throw new Refused("聚能值不足");
                    me.addProperty("balance", round(n(me, "balance") - n(o, "money")));
                    me.addProperty("cash", round(n(me, "cash") - n(o, "sccMoney")));
                    setState(o, "2", "待发货");
                    o.addProperty("peisong", "余额支付");
                    o.addProperty("paymentname", "余额支付");
                    return ok("支付成功", new JsonObject());
                }
                return ok("", payData(type, n(o, "money"), s(o, "docno"), s(o, "title")));
            }
            case "getPriceList": {
                JsonObject d = new JsonObject();
                d.add("list", arr("prices").deepCopy());
                return ok("", d);
            }
            case "mackorder": {
                JsonObject price = find("prices", "rid", p.get("prizeCode"));
                if (price == null) throw new Refused("该金额不存在");
                return ok("", payData(str(p.get("pyType")), n(price, "money"),
                        "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq), s(price, "remark")));
            }
            case "setCertification": {
                me.addProperty("realname", str(p.get("name")));
                me.addProperty("idcard", str(p.get("idNum")));
                me.addProperty("blCertifica", "1");
                JsonObject d = new JsonObject();
                d.addProperty("realName", s(me, "realname"));
                d.addProperty("cardNo", s(me, "idcard"));
                return ok("认证成功", d);
            }
            case "updatePassword":
                if (!s(me, "password").equals(md5(md5(str(p.get("oldpassword")))))) throw new Refused("原密码错误");
                me.addProperty("password", md5(md5(str(p.get("newpassword")))));
                return ok("修改成功", new JsonObject());
            case "updatePayPassword":
                if (s(me, "paypwd").isEmpty() || !s(me, "paypwd").equals(p.get("oldpassword"))) throw new Refused("原交易密码错误");
                me.addProperty("paypwd", str(p.get("newpassword")));
                return ok("修改成功", new JsonObject());
            case "setPayPassword":
                if (!s(me, "blCertifica").equals("1")) throw new Refused("请先进行实名认证");
                if (!s(me, "idcard").equals(p.get("idNum"))) throw new Refused("身份证号码不正确");
                me.addProperty("paypwd", str(p.get("paypwd")));
                return ok("设置成功", new JsonObject());
            case "updateMemname":
                me.addProperty("memname", str(p.get("memname")));
                return ok("修改成功", userView(me));
            case "uploadPortrait": {
                byte[] b = files.get("file0");
                if (b == null || b.length == 0) throw new Refused("请选择图片");
                portraits.put(s(me, "userId"), b);
                me.addProperty("iconimg", address() + "portrait/" + s(me, "userId") + ".png?v=" + (++seq));
                return ok("上传成功", userView(me));
            }
            case "searchfriendslist": {
                JsonObject m = find("users", "phone", p.get("phone"));
                if (m == null) throw new Refused("该用户不存在");
                JsonObject rel = relation(me, m), f = friendView(m, rel);
                f.addProperty("flag", m != me && (rel == null || s(rel, "type").equals("3")) ? "2" : "1");
                return ok("", f);
            }
            case "friendsList": {
                JsonArray friends = new JsonArray(), applies = new JsonArray();
                for (JsonObject u : ranked()) {
                    JsonObject rel = relation(me, u);
                    if (rel != null && s(rel, "type").equals("2")) friends.add(friendView(u, rel));
                }
                for (JsonElement e : arr("friends")) {
                    JsonObject rel = e.getAsJsonObject();
                    if (s(rel, "to").equals(s(me, "userId"))) applies.add(friendView(find("users", "userId", s(rel, "from")), rel));
                }
                JsonObject d = new JsonObject();
                d.add("list", friends);
                d.add("applyList", applies);
                return ok("", d);
            }
            case "addFriend": {
                JsonObject m = find("users", "userId", p.get("friendId"));
                if (m == null) throw new Refused("该用户不存在");
                if (m == me) throw new Refused("不能添加自己为好友");
                JsonObject rel = relation(me, m);
                if (rel != null && s(rel, "type").equals("2")) throw new Refused("对方已是你的好友");
                if (rel != null && s(rel, "type").equals("1")) throw new Refused("好友请求待处理");
                if (rel == null) {
                    rel = new JsonObject();
                    rel.addProperty("fid", "F" + (++seq));
                    arr("friends").add(rel);
                }
                rel.addProperty("from", s(me, "userId"));
                rel.addProperty("to", s(m, "userId"));
                rel.addProperty("type", "1");
                return ok("好友请求已发送", new JsonObject());
            }
            case "addFriendAgree":
            case "userIgnore": {
                JsonObject rel = find("friends", "fid", p.get("fid"));
                if (rel == null || !s(rel, "to").equals(s(me, "userId")) || !s(rel, "type").equals("1"))
                    throw new Refused("该好友请求不存在或已处理");
                boolean agree = method.equals("addFriendAgree");
                rel.addProperty("type", agree ? "2" : "3");
                return ok(agree ? "已添加好友" : "已忽略", new JsonObject());
            }
            case "delFriend": {
                JsonObject rel = relation(me, find("users", "userId", p.get("friendId")));
                if (rel == null || !s(rel, "type").equals("2")) throw new Refused("对方不是你的好友");
                arr("friends").remove(rel);
                return ok("删除成功", new JsonObject());
            }
            case "getShareText": {
                JsonObject r = ok("", new JsonObject());
                for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("share").entrySet()) r.add(e.getKey(), e.getValue());
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject makeOrder(JsonObject me, Map<String, String> p) {
        JsonObject a = find("addresses", "aid", p.get("aid"));
        if (a == null || !s(a, "userId").equals(s(me, "userId"))) throw new Refused("收货地址不存在");
        if (str(p.get("goods")).isEmpty()) throw new Refused("请选择商品");
        JsonArray items = new JsonArray();
        double money = 0, scc = 0;
        JsonObject shop = null;
        for (String pair : p.get("goods").split("@")) {
            String[] idAndCount = pair.split("!");
            JsonObject g = find("goods", "goodsId", idAndCount[0]);
            int count = idAndCount.length > 1 ? (int) num(idAndCount[1], 0) : 0;
            if (g == null || !s(g, "status").equals("Y") || count <= 0) throw new Refused("商品不存在或已下架");
            JsonObject gShop = find("shops", "shop", s(g, "shop"));
            if (shop == null) shop = gShop;
            JsonObject it = new JsonObject();
            it.addProperty("num", count);
            it.addProperty("price", n(g, "price"));
            it.addProperty("parent", s(g, "goodsId"));
            it.addProperty("iamgeurl", s(g, "imgurl"));
            it.addProperty("parentname", s(g, "goodsName"));
            it.addProperty("shopname", s(gShop, "shopname"));
            it.addProperty("sphone", s(gShop, "phone"));
            items.add(it);
            money += n(g, "price") * count;
            scc += n(g, "sccPrice") * count;
        }
        for (JsonElement it : items)
            for (JsonObject c : mine("cart", me)) if (s(c, "parent").equals(s(it.getAsJsonObject(), "parent"))) arr("cart").remove(c);
        JsonObject o = new JsonObject();
        o.addProperty("docno", "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq));
        o.addProperty("userId", s(me, "userId"));
        o.addProperty("seq", seq);
        o.addProperty("title", items.get(0).getAsJsonObject().get("parentname").getAsString());
        o.addProperty("orderamt", round(money));
        o.addProperty("yfmoney", 0);
        o.addProperty("money", round(money));
        o.addProperty("sccMoney", round(scc));
        o.addProperty("summoney", round(money));
        o.addProperty("number", "");
        o.addProperty("codeType", "");
        o.addProperty("name", s(a, "contact"));
        o.addProperty("mobilephone", s(a, "telno"));
        o.addProperty("address", s(a, "province") + s(a, "city") + s(a, "districtq") + s(a, "address"));
        o.addProperty("creatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("shopname", s(shop, "shopname"));
        o.addProperty("peisong", "未支付");
        o.addProperty("paymentname", "未支付");
        o.addProperty("bz", str(p.get("memo")));
        o.add("goodarray", items);
        setState(o, "1", "待付款");
        arr("orders").add(o);
        JsonObject d = new JsonObject();
        d.addProperty("docno", s(o, "docno"));
        return ok("下单成功", d);
    }

    /** WeChat types "2"/"4" give the WXPayModel fields, Alipay "3"/"5" give orderStr; nothing is paid here. */
    private JsonObject payData(String type, double money, String tradeNo, String subject) {
        JsonObject cfg = db.getAsJsonObject("pay"), d = new JsonObject();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        if (type.equals("2") || type.equals("4")) {
            d.addProperty("appid", s(cfg, "wxAppId"));
            d.addProperty("partnerid", s(cfg, "wxPartnerId"));
            // In this stub the prepay id is built locally from the trade number and a random
            // number, unlike WeChat Pay, where the prepay id is issued by its unified order call.
            d.addProperty("prepayid", "wx" + tradeNo + Integer.toHexString(random.nextInt()));
            d.addProperty("packageValue", "Sign=WXPay");
            d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.addProperty("timestamp", time);
            d.addProperty("sign", md5("appid=" + s(d, "appid") + "&noncestr=" + s(d, "noncestr") + "&package=Sign=WXPay&partnerid="
                    + s(d, "partnerid") + "&prepayid=" + s(d, "prepayid") + "&timestamp=" + time + "&key=" + s(cfg, "wxKey")).toUpperCase());
            return d;
        }
        if (type.equals("3") || type.equals("5")) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", tradeNo);
            biz.addProperty("total_amount", new BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
            biz.addProperty("subject", subject);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String unsigned = "app_id=" + s(cfg, "alipayAppId") + "&biz_content=" + enc(GSON.toJson(biz))
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + time + "&version=1.0";
            // The orderStr declares sign_type RSA2, but in this stub the sign is the MD5 hex of
            // the unsigned string. Alipay, by contrast, expects an RSA2 sign that is a
            // Base64-encoded SHA256withRSA signature.
            d.addProperty("orderStr", unsigned + "&sign=" + md5(unsigned));
            return d;
        }
        throw new Refused("不支持的支付方式");
    }

    private void checkCode(Map<String, String> p) {
        if (str(p.get("code")).isEmpty() || !p.get("code").equals(codes.get(p.get("phone")))) throw new Refused("验证码错误");
    }

    private void setAddress(JsonObject a, Map<String, String> p) {
        String[][] keys = {{"province", "province"}, {"city", "city"}, {"district", "districtq"}, {"address", "address"},
                {"name", "contact"}, {"tel", "telno"}};
        for (String[] k : keys) if (p.get(k[0]) != null) a.addProperty(k[1], p.get(k[0]));
    }

    private JsonObject myAddress(JsonObject me, String aid) {
        JsonObject a = find("addresses", "aid", aid);
        if (a == null || !s(a, "userId").equals(s(me, "userId"))) throw new Refused("地址不存在");
        return a;
    }

    private JsonObject myOrder(JsonObject me, String docno) {
        JsonObject o = find("orders", "docno", docno);
        if (o == null || !s(o, "userId").equals(s(me, "userId"))) throw new Refused("订单不存在");
        return o;
    }

    private void setState(JsonObject o, String state, String name) {
        o.addProperty("state", state);
        o.addProperty("enable", name);
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = strip(o);
        v.remove("state");
        v.remove("seq");
        JsonArray cando = new JsonArray();
        String state = s(o, "state");
        if (state.equals("1")) {
            cando.add(cando("1", "去付款"));
            cando.add(cando("2", "取消订单"));
        } else if (state.equals("2") || state.equals("3")) {
            cando.add(cando("3", "确认收货"));
        }
        v.add("candoarray", cando);
        return v;
    }

    private static JsonObject cando(String cando, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("cando", cando);
        c.addProperty("candoname", name);
        return c;
    }

    /** One shape for Good and Shop2.Partslist: parent is the goods id, as the screens' detail URLs use it. */
    private JsonObject goodView(JsonObject g) {
        JsonObject v = copy(g, "goodsId", "goodsName", "shop", "price", "sccPrice", "stock", "restqty", "imgurl", "keyword",
                "status", "ifhot", "ifrecommend");
        JsonObject shop = find("shops", "shop", s(g, "shop"));
        v.addProperty("parent", s(g, "goodsId"));
        v.addProperty("iamgeurl", s(g, "imgurl"));
        v.addProperty("shopname", s(shop, "shopname"));
        v.addProperty("shopurl", s(shop, "img"));
        return v;
    }

    private static JsonObject userView(JsonObject u) {
        return copy(u, "guid", "phone", "userId", "realname", "idcard", "memtype", "memname", "memtypename", "iconimg",
                "gradeImg", "blCertifica");
    }

    /** A Friend row: the member m, and rel, the relation between m and the caller (or null). */
    private JsonObject friendView(JsonObject m, JsonObject rel) {
        JsonObject f = new JsonObject();
        f.addProperty("friendId", s(m, "userId"));
        f.addProperty("fid", s(rel, "fid"));
        f.addProperty("memname", s(m, "memname"));
        f.addProperty("phone", s(m, "phone"));
        f.addProperty("imgurl", s(m, "iconimg"));
        f.addProperty("contribution", fmt(n(m, "contribution")));
        f.addProperty("status", mine("balls", m).isEmpty() ? "0" : "1");
        f.addProperty("type", s(rel, "type"));
        return f;
    }

    private JsonObject relation(JsonObject a, JsonObject b) {
        if (a == null || b == null) return null;
        for (JsonElement e : arr("friends")) {
            JsonObject r = e.getAsJsonObject();
            if (s(r, "from").equals(s(a, "userId")) && s(r, "to").equals(s(b, "userId"))
                    || s(r, "from").equals(s(b, "userId")) && s(r, "to").equals(s(a, "userId"))) return r;
        }
        return null;
    }

    private List<JsonObject> ranked() {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : arr("users")) users.add(e.getAsJsonObject());
        Collections.sort(users, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(n(b, "contribution"), n(a, "contribution"));
            }
        });
        return users;
    }

    private List<JsonObject> onSale() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("goods")) if (s(e.getAsJsonObject(), "status").equals("Y")) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> mine(String name, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(name)) if (s(e.getAsJsonObject(), "userId").equals(s(me, "userId"))) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int from = ((int) Math.max(1, num(p.get("page"), 1)) - 1) * PAGE;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) a.add(list.get(i));
        return a;
    }

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr(name)) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject strip(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("userId");
        return v;
    }

    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject v = new JsonObject();
        for (String k : keys) if (o.has(k)) v.add(k, o.get(k).deepCopy());
        return v;
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static double n(JsonObject o, String k) {
        return num(s(o, k), 0);
    }

    private static double num(String s, double dflt) {
        try {
            return s == null ? dflt : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static double round(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String fmt(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    private static JsonObject refused(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 2);
        r.addProperty("resultcode", 0);
        r.addProperty("msg", msg);
        return r;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        int i = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
        Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
        while (i >= 0) {
            i += delim.length - 2;
            if (i + 1 >= b.length || b[i] == '-' && b[i + 1] == '-') return;
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), i);
            int end = head < 0 ? -1 : indexOf(b, delim, head + 4);
            if (end < 0) return;
            String h = new String(b, i, head - i, StandardCharsets.UTF_8);
            Matcher m = name.matcher(h);
            if (m.find()) {
                byte[] content = Arrays.copyOfRange(b, head + 4, end);
                if (h.contains("filename=")) files.put(m.group(1), content);
                else p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            i = end + 2;
        }
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, JsonObject r) throws IOException {
        send(ex, code, GSON.toJson(r).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
