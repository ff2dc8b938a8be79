/*
 * Opens the ShareSDK one-key share panel with the caller's title, text and image URL, plus an
 * invite page link that carries the current user's id.
 */
package com.selvorix.hzh.utils;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvorix.scc.Global;

public class ShareSdkUtils {
	/**
	 * 分享
	 */
	public static void share(Context context,String title,String shareText,String shareImg){
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
			
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(title);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareText);
		// Both links below embed the id from Global's user instance.
		oks.setImageUrl(shareImg);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://app.invite.example/z_html_page/wx_invite/wx_invite.html?userId="+Global.getUserInstance().getUserId());
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://app.invite.example/z_html_page/wx_invite/wx_invite.html?userId="+Global.getUserInstance().getUserId());
		// 启动分享GUI
		oks.show(context);
	}
}
