/*
 * Sets up the app once at process start and then serves the rest of the code through static
 * members. onCreate builds the shared OkHttp client with 10-second timeouts and an interceptor
 * that can send requests to another server, then starts the push and share SDKs. The signed-in
 * user is held in a static field; when it is empty it is rebuilt from JSON in the "users"
 * preferences, stored under the member id that SharedPreferencesUtils keeps. Each server call
 * joins a method name to the base URL, turns alternating key/value strings into a parameter map
 * and hands both to MAQuery. The static context is set only in onCreate, so the preference helpers
 * need onCreate to have run first.
 */
package com.selvorix.scc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.selvorix.hzh.baseact.MAQuery;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.User;
import com.selvorix.hzh.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application: keeps the signed-in user and sends every server call.
 */
public class Global extends Application {

    /**
     * Name of the system property that replaces the base URL. Start and the tests set or clear it
     * at run time, and it is read again on every call.
     */
    private static final String SERVER = "scc.server";
    /**
     * Base URL used when the property is unset; getUrl appends the method name straight to it, so
     * it ends with a slash.
     */
    private static final String HOST = "https://app.shop.example/apiShop/";
    /**
     * Marker used to split a URL into the part before the method and the method path; toServer
     * keeps only what follows it.
     */
    private static final String PATH = "/apiShop/";

    /**
     * Public and static, so the tests read it and reset it to null. Null means nobody is signed
     * in, and getUserInstance then tries the preference cache.
     */
    public static User user;
    /**
     * The application context, kept for the preference helpers; it stays null until onCreate runs.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The client is installed with OkHttpUtils.initClient. The tests replace it with a copy
        // that has different DNS and put it back afterwards, so anything set here must be carried
        // by newBuilder copies.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // Every outgoing request is passed through toServer first, so a change to
                        // the scc.server property takes effect on the next request without
                        // rebuilding the client.
                        return chain.proceed(toServer(chain.request()));
                    }
                })
                .build();
        OkHttpUtils.initClient(client);
        // The push SDK is switched out of debug mode before init.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        ShareSDK.initSDK(this);
    }

    /**
     * With the scc.server setting, a call written for the product's hosts (as the update URLs
     * are) goes to the set server.
     */
    private static Request toServer(Request request) {
        // Example: with the property set to S and a request whose URL holds /apiShop/myRanking, i
        // is the index of that marker and the new URL is S + "myRanking". Only the first
        // occurrence of PATH counts.
        String server = System.getProperty(SERVER);
        String url = request.url().toString();
        int i = url.indexOf(PATH);
        // The request goes out unchanged when no server is set, when its URL already starts with
        // the server (as URLs from getUrl do once the property is set), or when PATH is absent.
        if (server == null || url.startsWith(server) || i < 0) {
            return request;
        }
        return request.newBuilder().url(HttpUrl.parse(server + url.substring(i + PATH.length()))).build();
    }

    private static String getUrl(String method) {
        // The property is read on each call rather than cached, so setting or clearing it between
        // calls changes where the next call goes. The method name is appended with no separator.
        return System.getProperty(SERVER, HOST) + method;
    }

    public static Context getContext() {
        return context;
    }

    public static User getUserInstance() {
        // Rebuilds the user only when none is held and onCreate has run. Before onCreate this
        // returns null, even if a cached user exists on disk.
        if (user == null && context != null) {
            String userId = SharedPreferencesUtils.readMemId(context);
            String json = cache().getString(userId, "");
            // A user is restored only when both the stored member id and the JSON cached under it
            // are non-empty. After logout blanks the id, this check fails and the method returns
            // null.
            if (!userId.equals("") && !json.equals("")) {
                user = new Gson().fromJson(json, User.class);
            }
        }
        return user;
    }

    public static void setUserInstance(User u) {
        user = u;
    }

    public static void writeCachedUserInfo(String userId, User u) {
        // The key must be the same member id that keepMemId stores, because getUserInstance looks
        // the JSON up by that id. commit writes synchronously.
        cache().edit().putString(userId, new Gson().toJson(u)).commit();
    }

    /**
     * Keeps the name, password and member id for the next start. The member id is what
     * getUserInstance later uses as the cache key.
     */
    public static void keepLoginInfo(String username, String pwd, String userId) {
        SharedPreferencesUtils.keepUser(context, username);
        SharedPreferencesUtils.keepPwd(context, pwd);
        SharedPreferencesUtils.keepMemId(context, userId);
    }

    /**
     * Ends the session. Signing out from the settings (byUser) also forgets every setting kept
     * for this member; a session the server ended keeps the phone number for the sign-in screen.
     */
    public static void logout(boolean byUser) {
        // The static user is dropped first, so a later getUserInstance has to go to the
        // preferences.
        user = null;
        // Clearing the whole "users" file removes the cached JSON of every member id, not only the
        // current one.
        cache().edit().clear().commit();
        if (byUser) {
            SharedPreferencesUtils.clear(context);
        } else {
            // Blanking the password and member id leaves the kept username for the sign-in form.
            // The empty id also stops getUserInstance from restoring the user.
            SharedPreferencesUtils.keepPwd(context, "");
            SharedPreferencesUtils.keepMemId(context, "");
        }
    }

    private static SharedPreferences cache() {
        return context.getSharedPreferences("users", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, the method reports false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Reads the arguments two at a time: ("cid", "7") gives {cid=7}. A repeated key keeps its
        // last value, and an odd count throws ArrayIndexOutOfBoundsException when it reaches the
        // final key. With no arguments the map is empty.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static void ajax(Context c, boolean loading, String method, MStringCallback callback, String... keyValues) {
        // Every call after sign-in goes through here. The loading flag is passed to MAQuery as
        // given.
        MAQuery.ajax(c, loading, getUrl(method), params(keyValues), callback);
    }

    private static void ajax0(Context c, boolean loading, String method, MStringCallback callback, String... keyValues) {
        MAQuery.ajax0(c, loading, getUrl(method), params(keyValues), callback);
    }

    public static void login(Context c, boolean loading, String username, String password, MStringCallback callback) {
        // The calls made before a user exists (login, wxUserCheck, getUpDate, sendSmsCode,
        // register and forgetPassword) go through ajax0 and MAQuery.ajax0; all the others use
        // ajax.
        ajax0(c, loading, "login", callback, "username", username, "password", password);
    }

    public static void wxUserCheck(Context c, boolean loading, String userId, MStringCallback callback) {
        ajax0(c, loading, "wxUserCheck", callback, "userId", userId);
    }

    public static void getUpDate(Context c, boolean loading, MStringCallback callback) {
        // Sends the installed versionCode so the server can decide whether an update is due.
        ajax0(c, loading, "getUpDate", callback, "versionCode", versionCode(c));
    }

    private static String versionCode(Context c) {
        try {
            // Any failure while reading the package yields "0", so the update check is still sent
            // with a value.
            return String.valueOf(c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    public static void sendSmsCode(Context c, String phone, MStringCallback callback) {
        ajax0(c, true, "sendSmsCode", callback, "phone", phone);
    }

    public static void register(Context c, String phone, String code, String password, String wxUserId,
                                String memname, String iconimg, MStringCallback callback) {
        ajax0(c, true, "register", callback, "phone", phone, "code", code, "password", password,
                "wxUserId", wxUserId, "memname", memname, "iconimg", iconimg);
    }

    public static void forgetPassword(Context c, String phone, String code, String password, MStringCallback callback) {
        ajax0(c, true, "forgetPassword", callback, "phone", phone, "code", code, "password", password);
    }

    public static void userIndividualAccount(Context c, MStringCallback callback) {
        // The loading flag is fixed here. Other wrappers take it from the caller, and the ones
        // that change data, such as addressAdd and payOrder, fix it to true.
        ajax(c, false, "userIndividualAccount", callback);
    }

    public static void contributionIntegralList(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "contributionIntegralList", callback);
    }

    public static void collectIntegral(Context c, String cid, MStringCallback callback) {
        ajax(c, false, "collectIntegral", callback, "cid", cid);
    }

    public static void contributionCumulative(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "contributionCumulative", callback);
    }

    public static void myRanking(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "myRanking", callback);
    }

    public static void getMenuImg(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "getMenuImg", callback);
    }

    public static void storeSlideshow(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "storeSlideshow", callback);
    }

    public static void newproducts(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "newproducts", callback);
    }

    public static void ShopMenu(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "ShopMenu", callback);
    }

    public static void getGoodsList(Context c, boolean loading, String shop, String type, int page, MStringCallback callback) {
        // Page numbers are sent as decimal strings, like every other parameter in the map.
        ajax(c, loading, "getGoodsList", callback, "shop", shop, "type", type, "page", String.valueOf(page));
    }

    public static void getSearchlist(Context c, boolean loading, String type, String keyword, int page, MStringCallback callback) {
        ajax(c, loading, "getSearchlist", callback, "type", type, "keyword", keyword, "page", String.valueOf(page));
    }

    public static void goodsCarList(Context c, boolean loading, int page, MStringCallback callback) {
        ajax(c, loading, "goodsCarList", callback, "page", String.valueOf(page));
    }

    public static void updateGoodsCar(Context c, boolean loading, String parent, String num, MStringCallback callback) {
        ajax(c, loading, "updateGoodsCar", callback, "parent", parent, "num", num);
    }

    public static void cleanGoodsCar(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "cleanGoodsCar", callback);
    }

    public static void addresslist(Context c, boolean loading, String shop, MStringCallback callback) {
        ajax(c, loading, "addresslist", callback, "shop", shop);
    }

    public static void addressAdd(Context c, String province, String city, String district, String address,
                                  String name, String tel, MStringCallback callback) {
        ajax(c, true, "addressAdd", callback, "province", province, "city", city, "district", district,
                "address", address, "name", name, "tel", tel);
    }

    public static void addressmod(Context c, String province, String city, String district, String address,
                                  String name, String tel, String aid, MStringCallback callback) {
        ajax(c, true, "addressmod", callback, "province", province, "city", city, "district", district,
                "address", address, "name", name, "tel", tel, "aid", aid);
    }

    public static void addressDel(Context c, String aid, MStringCallback callback) {
        ajax(c, true, "addressDel", callback, "aid", aid);
    }

    public static void makesureord(Context c, boolean loading, String aid, String memo, String goods, MStringCallback callback) {
        ajax(c, loading, "makesureord", callback, "aid", aid, "memo", memo, "goods", goods);
    }

    public static void myOrderList(Context c, boolean loading, int page, MStringCallback callback) {
        ajax(c, loading, "myOrderList", callback, "page", String.valueOf(page));
    }

    public static void myOrderListDetail(Context c, boolean loading, String docno, MStringCallback callback) {
        ajax(c, loading, "myOrderListDetail", callback, "docno", docno);
    }

    public static void doOrder(Context c, boolean loading, String docno, String type, MStringCallback callback) {
        ajax(c, loading, "doOrder", callback, "docno", docno, "type", type);
    }

    public static void ifSetPwd(Context c, MStringCallback callback) {
        ajax(c, false, "ifSetPwd", callback);
    }

    public static void getPayWay(Context c, String type, MStringCallback callback) {
        ajax(c, false, "getPayWay", callback, "type", type);
    }

    public static void payOrder(Context c, String docno, String payType, String paypwd, MStringCallback callback) {
        ajax(c, true, "payOrder", callback, "docno", docno, "payType", payType, "paypwd", paypwd);
    }

    public static void getPriceList(Context c, MStringCallback callback) {
        ajax(c, false, "getPriceList", callback);
    }

    public static void mackorder(Context c, String prizeCode, String pyType, MStringCallback callback) {
        ajax(c, true, "mackorder", callback, "prizeCode", prizeCode, "pyType", pyType);
    }

    public static void setCertification(Context c, String name, String idNum, MStringCallback callback) {
        ajax(c, true, "setCertification", callback, "name", name, "idNum", idNum);
    }

    public static void updatePassword(Context c, String username, String oldpassword, String newpassword, MStringCallback callback) {
        ajax(c, true, "updatePassword", callback, "username", username, "oldpassword", oldpassword, "newpassword", newpassword);
    }

    public static void updatePayPassword(Context c, String username, String oldpassword, String newpassword, MStringCallback callback) {
        ajax(c, true, "updatePayPassword", callback, "username", username, "oldpassword", oldpassword, "newpassword", newpassword);
    }

    public static void setPayPassword(Context c, String idNum, String paypwd, MStringCallback callback) {
        ajax(c, true, "setPayPassword", callback, "idNum", idNum, "paypwd", paypwd);
    }

    public static void updateMemname(Context c, String memname, MStringCallback callback) {
        ajax(c, true, "updateMemname", callback, "memname", memname);
    }

    public static void uploadPortrait(Context c, File file, MStringCallback callback) {
        // The only upload: the parameter map is empty, and the file's own name is passed with the
        // file to MAQuery's portrait upload.
        MAQuery.ajaxwithFile4Portrait(c, true, getUrl("uploadPortrait"), params(), file.getName(), file, callback);
    }

    public static void searchfriendslist(Context c, boolean loading, String phone, MStringCallback callback) {
        ajax(c, loading, "searchfriendslist", callback, "phone", phone);
    }

    public static void addFriend(Context c, boolean loading, String friendId, MStringCallback callback) {
        ajax(c, loading, "addFriend", callback, "friendId", friendId);
    }

    public static void addFriendAgree(Context c, boolean loading, String fid, MStringCallback callback) {
        ajax(c, loading, "addFriendAgree", callback, "fid", fid);
    }

    public static void userIgnore(Context c, boolean loading, String fid, MStringCallback callback) {
        ajax(c, loading, "userIgnore", callback, "fid", fid);
    }

    public static void friendsList(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "friendsList", callback);
    }

    public static void delFriend(Context c, String friendId, MStringCallback callback) {
        ajax(c, true, "delFriend", callback, "friendId", friendId);
    }

    public static void getShareText(Context c, boolean loading, MStringCallback callback) {
        ajax(c, loading, "getShareText", callback);
    }
}
