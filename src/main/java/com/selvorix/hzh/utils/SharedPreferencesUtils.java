package com.selvorix.hzh.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	/**
	 * 保存在手机里面的文件名
	 */
	private static final String PREFERENCES_NAME = "com.selvorix.scc";
	
	/**
	 * 缓存用户
	 * @param context
	 * @param user
	 */
	public static void keepUser(Context context,String user) {
		// 获取SharedPreferences对象
		// All getters and setters share one private preferences file, so every key here must be
		// unique.
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// commit writes synchronously on the calling thread and its boolean result is ignored.
		editor.putString("user", user);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 读取用户
	 * @param context
	 * @return
	 */
	public static String readUser(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when no user is stored, so callers test for empty rather than
		// null.
		return sp.getString("user", "");
	}
	
	/**
	 * 读取开屏广告
	 * @param context
	 * @return
	 */
	public static String readAdpic(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString("adpic", "");
	}

	/**
	 * 缓存开屏广告
	 * @param context
	 * @param adpic
	 */
	public static void keepAdpic(Context context,String adpic) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("adpic", adpic);
		// 提交所有
		editor.commit();
	}

	/**
	 * 缓存启动页面的md5码
	 * @param context
	 * @param md5
	 */
	public static void keepSplashMd5(Context context,String md5) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Uses the same "splash" key as keepSplash; both write the one value.
		editor.putString("splash", md5);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 缓存启动页面的md5码
	 * @param context
	 * @param md5
	 */
	public static void keepSplash(Context context,String md5) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Shares the "splash" key with keepSplashMd5, so readSplash and readSplashMd5 return the
		// same value.
		editor.putString("splash", md5);
		// 提交所有
		editor.commit();
	}
	
	
	/**
	 * 读取启动页面的md5码
	 * @param context
	 * @return
	 */
	public static String readSplashMd5(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString("splash", "");
	}
	
	/**
	 * 读取启动页面
	 * @param context
	 * @return
	 */
	public static String readSplash(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString("splash", "");
	}
	
	
	/**
	 * 缓存密码(雇佣)
	 * @param context
	 * @param pwd
	 */
	public static void keepPwd(Context context,String pwd) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored as plain text under "pwd"; clear removes it along with everything else.
		editor.putString("pwd", pwd);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 读取密码(雇佣)
	 * @param context
	 * @return
	 */
	public static String readPwd(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString("pwd", "");
	}
	
	
	/**
	 * 缓存会员id(雇佣)
	 * @param context
	 * @param id
	 */
	public static void keepMemId(Context context,String id) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("memid", id);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 读取会员id(雇佣)
	 * @param context
	 * @return
	 */
	public static String readMemId(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString("memid", "");
	}
	
	/**
	 * 缓存token
	 * @param context
	 * @param token
	 */
	public static void keepToken(Context context,String token) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Empty string from readToken means no token has been saved.
		editor.putString("token", token);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 读取token
	 * @param context
	 * @return
	 */
	public static String readToken(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString("token", "");
	}
	
	/**
	 * 缓存首页今日文本
	 * @param context
	 * @param text
	 */
	public static void keepText(Context context,String text) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("text", text);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 读取首页今日文本
	 * @param context
	 * @return
	 */
	public static String readText(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString("text", "");
	}
	
	/**
	 * 缓存购物车未读
	 * @param context
	 * @param unread
	 */
	public static void keepCartUnread(Context context,int unread) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Negative counts are stored as 0 so the badge never goes below zero.
		int u=unread<0?0:unread;
		editor.putInt("cartunread", u);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 读取购物车未读
	 * @param context
	 * @return
	 */
	public static int readCartUnread(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getInt("cartunread", 0);
	}
	
	/**
	 * 缓存加购物车未读
	 * @param context
	 * @param unread
	 */
	public static void keepHcCartUnread(Context context,int unread) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Same clamping as the cart count: negatives become 0.
		int u=unread<0?0:unread;
		editor.putInt("hccartunread", u);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 读取加购物车未读
	 * @param context
	 * @return
	 */
	public static int readHcCartUnread(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getInt("hccartunread", 0);
	}
	
	/**
	 * 蒲甘币、金币未读
	 * @param context
	 * @param unread
	 */
	public static void keepUnread(Context context,int unread) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Unlike the cart counters this value is stored as given, negatives included.
		editor.putInt("unread", unread);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 蒲甘币、金币未读
	 * @param context
	 * @return
	 */
	public static int readUnread(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getInt("unread", 0);
	}
	
	/**
	 * 新手专享是否领取提醒
	 * @param context
	 * @param unread
	 */
	public static void keepRead(Context context,int unread) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored as an int flag; 0 is returned when it was never set.
		editor.putInt("read", unread);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 读取新手专享是否领取提醒
	 * @param context
	 * @return
	 */
	public static int readRead(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getInt("read", 0);
	}
	
	/**
	 * 购物车第一次进入的时候是否为新人
	 * @param context
	 */
	public static void keepNewbie(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only ever sets true; it returns to false only through clear.
		editor.putBoolean("newbie", true);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 购物车第一次进入的时候是否为新人
	 * @param context
	 * @return
	 */
	public static boolean readNewbie(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean("newbie", false);
	}
	
	/**
	 * 购物车缓存当前城市id
	 * @param context
	 * @param cityid
	 */
	public static void keepCityId(Context context,String cityid) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("cityid", cityid);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 购物车读取当前城市id
	 * @param context
	 * @return
	 */
	public static String readCityId(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// When no city has been saved this default city id is returned instead of an empty string.
		return sp.getString("cityid", "210200");
	}
	
	/**
	 * 购物车缓存列表拖动状态
	 * @param context
	 * @param listCheckedStatus
	 */
	public static void keepListCheckedStatus(Context context,String listCheckedStatus) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("listcheckedstatus", listCheckedStatus);
		// 提交所有
		editor.commit();
	}
	
	/**
	 * 购物车读取列表拖动状态
	 * @param context
	 * @return
	 */
	public static String readListCheckedStatus(Context context) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString("listcheckedstatus", "");
	}
	
	/**
	 * Removes every key in the file, including user, token and the splash value, not just one
	 * entry.
	 */
	public static void clear(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
}
